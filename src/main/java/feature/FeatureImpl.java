package feature;

import model.AccountInfo;

/**
 * The feature object SdkGatedFactory makes on SDK 34 and above.
 */
public class FeatureImpl extends AccountInfo {
}
