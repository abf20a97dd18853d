/*
 * Orders ConfigBean items into a list that is shuffled yet repeatable for each device. distribute
 * buckets items by the rank parsed from getDesc into groups of getPageSize ranks (default 100) and
 * walks the groups in ascending order. It sorts each group by timeout, cuts it into chunks of
 * getRetryCount items (default 3), and rotates each chunk by an offset hashed from the Android ID,
 * the group and the chunk index. Items whose rank is missing or out of range form a final group.
 * sortVisible is a separate sort by the checked flag.
 */
package app.biz;

import android.text.TextUtils;

import app.config2.ConfigBean;
import app.res.ByteStringDecoder;
import app.util2.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class ItemDistributor {

    /**
     * Sorts by ascending timeout. Collections.sort is stable, so items with equal timeouts keep
     * their input order.
     */
    private static final Comparator indexComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((ConfigBean) o1, (ConfigBean) o2);
        }

        private int compareItems(ConfigBean a, ConfigBean b) {
            return Integer.compare(a.getTimeout(), b.getTimeout());
        }
    };

    /**
     * Puts unchecked items before checked ones, keeping the input order within each.
     */
    private static final Comparator visibleComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((ConfigBean) o1, (ConfigBean) o2);
        }

        private int compareItems(ConfigBean a, ConfigBean b) {
            return Boolean.compare(a.getChecked(), b.getChecked());
        }
    };

    /**
     * For example, with n = 3 and shift = 1, the chunk [a, b, c] is written as b, c, a. Chunks of
     * size 0 or 1 are copied unchanged.
     */
    private static void rotateInto(List output, List chunk, String sessionKey, int groupKey, int batchIdx) {
        int n = chunk.size();
        if (n <= 1) {
            output.addAll(chunk);
            return;
        }
        int shift = computeOffset(sessionKey, groupKey, batchIdx, n);
        for (int i = 0; i < n; i++) {
            output.add((ConfigBean) chunk.get((i + shift) % n));
        }
    }

    /**
     * A non-positive value or an exception gives 100. This keeps the divisor positive in
     * groupIndex.
     */
    private static int getBatchSize() {
        try {
            int ps = ConfigManager.getInstance().getConfig().getPageSize();
            return (ps > 0) ? ps : 100;
        } catch (Exception ignored) {
            return 100;
        }
    }

    /**
     * Devices with an empty or unreadable ID all share the same decoded fallback key, so they get
     * the same rotations.
     */
    private static String getSessionKey() {
        try {
            String id = DeviceInfo.getAndroidId();
            return TextUtils.isEmpty(id) ? ByteStringDecoder.decode(new byte[]{}, new byte[]{}) : id;
        } catch (Exception ignored) {
            return ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * The value must be positive because distribute uses it as both a step and a divisor. Anything
     * else gives 3.
     */
    private static int getMaxPerGroup() {
        try {
            int mx = ConfigManager.getInstance().getConfig().getRetryCount();
            return (mx > 0) ? mx : 3;
        } catch (Exception ignored) {
            return 3;
        }
    }

    public static boolean isValidRank(ConfigBean item) {
        int r = parseRank(item);
        return r > 0 && r < 1000;
    }

    /**
     * The desc text is trimmed and parsed. Blank or non-numeric text gives 10000, which is outside
     * the valid range of 1 to 999.
     */
    private static int parseRank(ConfigBean item) {
        try {
            String raw = item.getDesc();
            return TextUtils.isEmpty(raw) ? 10000 : Integer.parseInt(raw.trim());
        } catch (Exception ignored) {
            return 10000;
        }
    }

    /**
     * With a batch of 100, ranks 1 to 100 map to 0, 101 to 200 map to 1, and 250 maps to 2. An
     * invalid rank maps to Integer.MAX_VALUE, so its group comes last.
     */
    private static int groupIndex(ConfigBean item, int batchSize) {
        int r = parseRank(item);
        if (r < 1 || r >= 1000) return Integer.MAX_VALUE;
        return (r - 1) / batchSize;
    }

    public static ArrayList sortVisible(List items) {
        ArrayList result = new ArrayList();
        if (items != null && !items.isEmpty()) {
            result.addAll(items);
            Collections.sort(result, visibleComparator);
        }
        return result;
    }

    // Groups items by rank bucket, then rotates each chunk by a key-derived offset
    public static ArrayList distribute(List items) {
        ArrayList result = new ArrayList();
        if (items == null || items.isEmpty()) return result;

        int batch = getBatchSize();
        int maxPerGroup = getMaxPerGroup();
        String key = getSessionKey();

        // TreeMap iterates its keys in ascending order, which fixes the order of the groups in the
        // output.
        TreeMap groups = new TreeMap<>();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            ConfigBean item = (ConfigBean) it.next();
            int gi = groupIndex(item, batch);
            List bucket = (List) groups.get(gi);
            if (bucket == null) {
                bucket = new ArrayList();
                groups.put(gi, bucket);
            }
            bucket.add(item);
        }

        Iterator ge = groups.entrySet().iterator();
        while (ge.hasNext()) {
            Map.Entry entry = (Map.Entry) ge.next();
            int gk = (Integer) entry.getKey();
            List bucket = (List) entry.getValue();
            Collections.sort(bucket, indexComparator);
            int start = 0;
            // For example, a bucket of 7 with maxPerGroup 3 gives chunks [0,3), [3,6) and [6,7),
            // with chunk indexes 0, 1 and 2. The last chunk has one item and is not rotated.
            while (start < bucket.size()) {
                int end = Math.min(start + maxPerGroup, bucket.size());
                rotateInto(result, bucket.subList(start, end), key, gk, start / maxPerGroup);
                start += maxPerGroup;
            }
        }
        return result;
    }

    private static int computeOffset(String sessionKey, int groupKey, int batchIdx, int n) {
        String combined = sessionKey + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + groupKey + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + batchIdx;
        // Masking the sign bit makes a negative hashCode non-negative before the modulo. The same
        // key, group and chunk index always give the same offset.
        return (combined.hashCode() & 0x7FFFFFFF) % n;
    }
}
