/*
 * Tests BestResultPicker with DomainEntry values whose third constructor argument is the type read
 * by getType. The picker holds one slot for type 7 and one for type 8. A type 1 entry fills both
 * slots, and the picker counts as complete once both are set. sortedCopy orders entries by type
 * without touching its input.
 */
package app.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The domain picker keeps the first answer of each kind and falls back to the general one. */
@RunWith(RobolectricTestRunner.class)
public class BestResultPickerTest {

    @Test
    public void firstResultOfEachTypeWins() {
        BestResultPicker picker = new BestResultPicker();
        DomainManager.DomainEntry api = new DomainManager.DomainEntry("api-a.test", 1, 7);
        DomainManager.DomainEntry apiLater = new DomainManager.DomainEntry("api-b.test", 2, 7);
        DomainManager.DomainEntry log = new DomainManager.DomainEntry("log-a.test", 3, 8);

        // A null offer is ignored, and a second type 7 entry does not replace the first.
        picker.offer(null);
        picker.offer(api);
        assertFalse(picker.isComplete());
        picker.offer(apiLater);
        picker.offer(log);

        assertTrue(picker.isComplete());
        assertSame(api, picker.getSevenOrFallback());
        assertSame(log, picker.getEightOrFallback());
    }

    @Test
    public void generalResultFillsBothSlots() {
        BestResultPicker picker = new BestResultPicker();
        // Before any offer both slots are empty, so the getters give null.
        assertNull(picker.getSevenOrFallback());
        DomainManager.DomainEntry general = new DomainManager.DomainEntry("all.test", 5, 1);
        // A type 3 entry fills neither slot, so the picker completes only when the general entry
        // arrives.
        picker.offer(new DomainManager.DomainEntry("other.test", 6, 3));
        picker.offer(general);

        assertTrue(picker.isComplete());
        assertSame(general, picker.getSevenOrFallback());
        assertSame(general, picker.getEightOrFallback());

        // reset empties the slots, so isComplete goes back to false.
        picker.reset();
        assertFalse(picker.isComplete());
    }

    @Test
    public void sortedCopyPutsHighestTypeFirst() {
        List input = Arrays.asList(new DomainManager.DomainEntry("a", 1, 1),
                new DomainManager.DomainEntry("b", 2, 8), new DomainManager.DomainEntry("c", 3, 7));
        // Types 1, 8, 7 come out as 8, 7, 1, with the highest type first. The input list keeps its
        // order, and null gives an empty list.
        List sorted = BestResultPicker.sortedCopy(input);
        assertEquals(8, ((DomainManager.DomainEntry) sorted.get(0)).getType());
        assertEquals(7, ((DomainManager.DomainEntry) sorted.get(1)).getType());
        assertEquals(1, ((DomainManager.DomainEntry) sorted.get(2)).getType());
        assertEquals(1, ((DomainManager.DomainEntry) input.get(0)).getType());
        assertEquals(0, BestResultPicker.sortedCopy(null).size());
    }
}
