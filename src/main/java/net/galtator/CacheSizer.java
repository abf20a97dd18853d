/*
 * computeConfig builds a SizeConfig from the app's per-process memory class and the processor
 * count. Only the batch size and the number of parallel pings vary; the other values are fixed.
 */
package net.galtator;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Sizes PingScheduler's work to the device: batch size by memory, parallel pings by cores.
 */
public abstract class CacheSizer {

    /** Batch size, parallel pings, delay between batches (ms), ping count and ping interval. */
    public static class SizeConfig {
        public int batchSize;
        public int maxParallelPings;
        public int batchDelayMs;
        public int pingCount;
        public int pingInterval;
    }

    public static SizeConfig computeConfig(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager it assumes 64 MB, which leads to the smaller batch.
        int memoryMb = am == null ? 64 : am.getMemoryClass();
        SizeConfig config = new SizeConfig();
        // For example, a 256 MB memory class gives batches of 100 and 192 MB gives 50. Eight cores
        // give 32 parallel pings.
        config.batchSize = memoryMb >= 256 ? 100 : 50;
        config.maxParallelPings = Runtime.getRuntime().availableProcessors() * 4;
        config.batchDelayMs = 50;
        config.pingCount = 10;
        config.pingInterval = 3;
        return config;
    }
}
