package net.galtator;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Sizes PingScheduler's work to the device: batch size by memory, parallel pings by cores.
 */
public abstract class CacheSizer {

    /** Batch size, parallel pings, delay between batches (ms), ping count and ping interval. */
    public static class SizeConfig {
        public int lowCapacity;
        public int highCapacity;
        public int maxEntries;
        public int retryCount;
        public int concurrency;
    }

    public static SizeConfig computeConfig(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryMb = am == null ? 64 : am.getMemoryClass();
        SizeConfig config = new SizeConfig();
        config.lowCapacity = memoryMb >= 256 ? 100 : 50;
        config.highCapacity = Runtime.getRuntime().availableProcessors() * 4;
        config.maxEntries = 50;
        config.retryCount = 10;
        config.concurrency = 3;
        return config;
    }
}
