/*
 * Forwards dp to DensityUtil.dpToPx using the application instance as context.
 */
package app.util;

import app2.SpeedyApplication;
import bai.guideview.DensityUtil;

public abstract class DimenConverter {

	public static int dpToPx(float dp) {
		return DensityUtil.dpToPx(SpeedyApplication.instance, dp);
	}
	
}
