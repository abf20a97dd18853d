/*
 * Creates a plain AccountInfo as the feature object; subclasses may override createFeature.
 */
package factory;

import model.AccountInfo;

/**
 * Makes the feature object; SdkGatedFactory picks another one on recent SDK levels.
 */
public class BaseFeatureFactory {

    public AccountInfo createFeature() {
        return new AccountInfo();
    }
}
