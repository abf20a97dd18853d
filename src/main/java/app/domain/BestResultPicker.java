/*
 * Keeps the first domain entry seen for each of types 7, 8 and 1, and answers for types 7 and 8
 * with the type-1 entry when their own slot is empty. Callers feed entries through offer and can
 * ask whether both answers are available; reset clears all three slots for reuse.
 */
package app.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class BestResultPicker {

    /**
     * Arguments are swapped in Integer.compare so higher types come first: types 1, 8, 7 sort to
     * 8, 7, 1.
     */
    private static final Comparator<DomainManager.DomainEntry> DESC_BY_TYPE = new Comparator<DomainManager.DomainEntry>() {
        @Override
        public int compare(DomainManager.DomainEntry e1, DomainManager.DomainEntry e2) {
            return Integer.compare(e2.getType(), e1.getType());
        }
    };

    private DomainManager.DomainEntry sevenResult;
    private DomainManager.DomainEntry eightResult;
    private DomainManager.DomainEntry oneResult;

    /**
     * Always returns a new list, empty for null or empty input, so the caller's list is left
     * unchanged; the sort is stable, so entries of equal type keep their order.
     */
    static List sortedCopy(List list) {
        if (list == null || list.isEmpty()) {
            return new ArrayList();
        }
        ArrayList sorted = new ArrayList(list);
        Collections.sort(sorted, DESC_BY_TYPE);
        return sorted;
    }

    DomainManager.DomainEntry getSevenOrFallback() {
        DomainManager.DomainEntry entry = this.sevenResult;
        return entry == null ? this.oneResult : entry;
    }

    DomainManager.DomainEntry getEightOrFallback() {
        DomainManager.DomainEntry entry = this.eightResult;
        return entry == null ? this.oneResult : entry;
    }

    /**
     * True once both lookups resolve, which can happen with only a type-1 entry, since it fills
     * both fallbacks.
     */
    boolean isComplete() {
        return (getSevenOrFallback() == null || getEightOrFallback() == null) ? false : true;
    }

    /**
     * Only the first entry of each type is kept; later duplicates and all other types are ignored.
     */
    void offer(DomainManager.DomainEntry domainEntry) {
        if (domainEntry == null) {
            return;
        }
        if (domainEntry.getType() == 7 && this.sevenResult == null) {
            this.sevenResult = domainEntry;
        } else if (domainEntry.getType() == 8 && this.eightResult == null) {
            this.eightResult = domainEntry;
        } else if (domainEntry.getType() == 1 && this.oneResult == null) {
            this.oneResult = domainEntry;
        }
    }

    void reset() {
        this.sevenResult = null;
        this.eightResult = null;
        this.oneResult = null;
    }
}
