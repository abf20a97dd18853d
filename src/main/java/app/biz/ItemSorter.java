/*
 * A singleton that sorts ConfigBean lists in place, highest score first. Each item's score is
 * count − rank × parsed desc − priority × limit. A desc that is blank or not an integer counts as
 * 10000.
 */
package app.biz;

import android.text.TextUtils;

import app2.DebugLog;
import app.res.ByteStringDecoder;
import app.config2.ConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ItemSorter {

    private static ItemSorter instance;

    private ItemSorter() {

    }

    /**
     * Unlike ItemDistributor, this does not trim the text, so " 5" fails to parse and gives 10000,
     * as do "" and "abc".
     */
    private int parseRank(String rankStr) {
        int rank = 10000;
        try {
            if (TextUtils.isEmpty(rankStr)) {
                return rank;
            }
            rank = Integer.parseInt(rankStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rank;
    }

    public static ItemSorter getInstance() {
        if (instance == null) {
            instance = new ItemSorter();
        }
        return instance;
    }

    class PriorityComparator implements Comparator<ConfigBean> {

        // Sorts by descending score: count - rank * desc - priority * limit
        public int compareItems(ConfigBean o1, ConfigBean o2) {
            try {
                int count1 = o1.getCount();
                int rank1 = o1.getRank();
                int priority1 = o1.getPriority();
                int limit1 = o1.getLimit();
                String desc1 = o1.getDesc();

                String desc2 = o2.getDesc();
                int count2 = o2.getCount();
                int rank2 = o2.getRank();
                int priority2 = o2.getPriority();
                int limit2 = o2.getLimit();
                int score1, score2;
                try {
                    // For example, count 50, rank 2, desc "3", priority 1 and limit 4 give 50 − 6
                    // − 4 = 40. An int overflow wraps silently rather than throwing, so this catch
                    // does not see it.
                    score1 = count1 - rank1 * parseRank(desc1) - priority1 * limit1;
                    score2 = count2 - rank2 * parseRank(desc2) - priority2 * limit2;
                } catch (Exception e) {
                    String logMsg = ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + e;
                    DebugLog.logError(logMsg);
                    return 0;
                }
                // The scores are compared in reverse, which puts higher scores first.
                return Integer.compare(score2, score1);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        public int compare(ConfigBean o1, ConfigBean o2) {
            return compareItems(o1, o2);
        }

    }

    /**
     * The passed list itself is sorted, and the same object is returned.
     */
    public ArrayList sortByRank(ArrayList items) {
        Collections.sort(items, new PriorityComparator());
        return items;
    }
}
