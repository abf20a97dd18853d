/*
 * Sorts host entries, each a HashMap with a "ping" string, in place by ascending ping, through a
 * lazily created single instance.
 */
package reporting;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PingSorter {
    private static PingSorter instance = null;

    private PingSorter() {
    }


    private static int getStringToIntIntDef(String str) {
        return getStringToIntToDef(str, 0);
    }

    /**
     * Null, empty or non-numeric text yields the default, so hosts without a usable ping count as
     * 0 and sort before every measured one.
     */
    private static int getStringToIntToDef(String str, int defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            return Integer.parseInt(str);
        } catch (Exception unused) {
            return defValue;
        }
    }

    public static PingSorter getInstance() {
        if (instance == null) {
            instance = new PingSorter();
        }
        return instance;
    }

    /**
     * Sorts the list passed in and returns that same list; for pings "120", "", "x", "45" the
     * order becomes "", "x", "45", "120", and the stable sort keeps the two zero entries in their
     * original order.
     */
    public ArrayList sortByPing(ArrayList list) {
        Collections.sort(list, new PingComparator());
        return list;
    }

    static class PingComparator implements Comparator {
        PingComparator() {
        }

        public int comparePing(HashMap host1, HashMap host2) {
            try {
                String ping1 = (String) host1.get("ping");
                String ping2 = (String) host2.get("ping");
                if (PingSorter.getStringToIntIntDef(ping1) > PingSorter.getStringToIntIntDef(ping2)) {
                    return 1;
                }
                return PingSorter.getStringToIntIntDef(ping1) < PingSorter.getStringToIntIntDef(ping2) ? -1 : 0;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        public int compare(Object h1, Object h2) {
            return comparePing((HashMap) h1, (HashMap) h2);
        }
    }
}
