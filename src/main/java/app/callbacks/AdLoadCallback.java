/*
 * Reports a load success, or a failure naming the ad placement.
 */
package app.callbacks;

import admodel.AdType;

public interface AdLoadCallback {
   void onFailure(AdType.AdPlacement place);

   void onSuccess();
}
