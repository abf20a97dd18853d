/*
 * Returns the key itself as the asset name, with no lookup.
 */
package app.check;

/**
 * Names of the config and image assets by their keys; an asset is named by its key.
 */
public abstract class PackageChecker {

    public static String getValue(String key) {
        return key;
    }
}
