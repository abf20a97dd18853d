/*
 * Tracks cumulative download and upload byte totals in static fields and derives per-second speeds
 * from them. accumulate raises the totals, updateSpeed turns the growth since its last run into
 * speeds, and snapshot fixes the base that later deltas are added to. INSTANCE's methods and the
 * public static fields share this one state.
 */
package app.util;

import java.text.DecimalFormat;

public final class SpeedMonitor {

	// Accumulated stats, readable from outside
	public static long downloadSpeed = 0;
	public static long uploadSpeed = 0;
	public static long totalDownloaded = 0;
	public static long totalUploaded = 0;

	private static long lastDownloaded = 0;
	private static long lastUploaded = 0;
	private static long lastTime = 0;
	
	// Snapshot
	public static long snapshotDownloaded = 0;
	public static long snapshotUploaded = 0;
	
	public static final SpeedMonitor INSTANCE = new SpeedMonitor();
	
	/**
	 * Set whenever a total grows or on reset; cleared after speeds are recomputed.
	 */
	private static boolean changed = true;
	
	private static final String[] unitNames = {"", "", "", "", "", "", "", "", "BB", "", "", ""};
	private static final DecimalFormat megaFormat = new DecimalFormat("@@@");
	
	public static final String formatMegabytes(long bytes) {
		// For example, 1,572,864 bytes is 1.5 MiB and formats as "1.50", since the pattern keeps
		// exactly three significant digits.
		return megaFormat.format(bytes / 1024.0 / 1024.0);
	}
	
	public static final String formatBytes(long bytes) {
		double current = bytes;
		int unitIndex = -1;
		// Divides by 1024 while the value is above 1000; for example, 2048 stops at 2.0 with index
		// 0, and 800 skips the loop and prints "800 Bytes".
		while (current > 1000) {
			unitIndex++;
			current =  current / 1024;
		}
		if (unitIndex < 0) {
			return bytes + " Bytes";
		} else {
			return megaFormat.format(current) + " " + unitNames[unitIndex];
		}
	}
	
		
	public final void reset() {
		downloadSpeed = 0;
		uploadSpeed = 0;
		totalDownloaded = 0;
		totalUploaded = 0;
		lastDownloaded = 0;
		lastUploaded = 0;
		snapshotDownloaded = 0;
		snapshotUploaded = 0;
		changed = true;
	}

	public final void accumulate(long deltaDownload, long deltaUpload) {
		if (deltaDownload != 0) {

			// Deltas are measured from the last snapshot, not added to the running total; for
			// example, snapshot 500 and delta 200 give 700, and a total is never lowered.
			long nextTotal = snapshotDownloaded + deltaDownload;
			if (nextTotal > totalDownloaded) {
				totalDownloaded = nextTotal;
				changed = true;
			}
		}
		if (deltaUpload != 0) {
			long nextTotal = snapshotUploaded + deltaUpload;
			if (nextTotal > totalUploaded) {
				totalUploaded = nextTotal;
				changed = true;
			}
		}
	}

	/**
	 * Recomputes the speeds at most once per second.
	 * Returns true if the speeds were recomputed or reset to zero.
	 */
	public final boolean updateSpeed() {
		long now = System.currentTimeMillis();
		long elapsed = now - lastTime;
		boolean updated = false;
		if (elapsed >= 1000) {
			if (changed) {
				updated = true;
				// For example, totals rising by 2,000,000 bytes over 2000 ms give 1,000,000 bytes
				// per second.
				downloadSpeed = (totalDownloaded - lastDownloaded) * 1000 / elapsed;
				uploadSpeed = (totalUploaded - lastUploaded) * 1000 / elapsed;
				lastDownloaded = totalDownloaded;
				lastUploaded = totalUploaded;
				
				changed = false;
			} else {
				if (downloadSpeed != 0) {
					downloadSpeed = 0;
					updated = true;
				}
				if (uploadSpeed != 0) {
					uploadSpeed = 0;
					updated = true;
				}
			}
			lastTime = now;
		}
		return updated;
	}

	public final void snapshot() {
		snapshotDownloaded = totalDownloaded;
		snapshotUploaded = totalUploaded;
	}
}
