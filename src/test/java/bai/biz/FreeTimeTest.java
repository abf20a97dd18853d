/*
 * Checks UserRecord's remaining-time arithmetic: a saved total plus hours added, less the static
 * usedTime counter that tick advances, with PrefsStore set up first so the record has storage to
 * save into.
 */
package bai.biz;

import static org.junit.Assert.assertEquals;

import app.prefs.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's free time as the home screen uses it: set from the account, added by hours, spent by the second. */
@RunWith(RobolectricTestRunner.class)
public class FreeTimeTest {

    @Before
    public void setUp() {
        PrefsStore.init(RuntimeEnvironment.getApplication());
        // usedTime is static, so it is reset before each test; a count left by another test would
        // be subtracted from every remaining time checked here.
        UserRecord.usedTime = 0;
    }

    @Test
    public void timeIsAddedAndUsedUp() {
        UserRecord record = UserRecord.getInstance();
        record.saveTotalTime(120L);
        assertEquals(120L, record.getRemainingTime());

        record.addHours(1);
        // One hour adds 3600 seconds: 120 + 3600 = 3720.
        assertEquals(3720L, record.getRemainingTime());

        // the connected timer ticks once a second
        for (int i = 0; i < 20; i++) {
            record.tick();
        }
        assertEquals(20L, UserRecord.usedTime);
        // Twenty ticks raise usedTime by one each, and remaining time is the total less that
        // count: 3720 - 20 = 3700.
        assertEquals(3700L, record.getRemainingTime());

        // the account's total from the backend replaces what was kept
        record.saveTotalTime(0L);
        // usedTime is cleared by hand along with the new total, so the zero total is checked
        // without the 20 seconds ticked above.
        UserRecord.usedTime = 0;
        assertEquals(0L, record.getRemainingTime());
    }
}
