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
                int c1 = o1.getCount();
                int cr1 = o1.getRank();
                int cp1 = o1.getPriority();
                int cl1 = o1.getLimit();
                String int_desc1 = o1.getDesc();

                String int_desc2 = o2.getDesc();
                int c2 = o2.getCount();
                int cr2 = o2.getRank();
                int cp2 = o2.getPriority();
                int cl2 = o2.getLimit();
                int rt1, rt2;
                try {
                    rt1 = c1 - cr1 * parseRank(int_desc1) - cp1 * cl1;
                    rt2 = c2 - cr2 * parseRank(int_desc2) - cp2 * cl2;
                } catch (Exception e) {
                    String logMsg = ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + e;
                    DebugLog.logError(logMsg);
                    return 0;
                }
                return Integer.compare(rt2, rt1);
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

    public ArrayList sortByRank(ArrayList bks) {
        Collections.sort(bks, new PriorityComparator());
        return bks;
    }
}
