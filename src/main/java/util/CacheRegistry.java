/*
 * Holds two static maps and provides clearCaches, which, while holding the class lock, empties
 * each existing map and then drops its reference, so both fields are null afterwards.
 */
package util;

import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.util.Map;

public abstract class CacheRegistry {
    private static Logger log = LoggerFactory.getLogger(CacheRegistry.class);
    private static Map primaryCache;
    private static Map secondaryCache;


    public static synchronized void clearCaches() {
        if (CacheRegistry.primaryCache != null) {
            CacheRegistry.primaryCache.clear();
            CacheRegistry.primaryCache = null;
        }
        if (CacheRegistry.secondaryCache != null) {
            CacheRegistry.secondaryCache.clear();
            CacheRegistry.secondaryCache = null;
        }
    }
}
