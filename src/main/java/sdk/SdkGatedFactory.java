/*
 * Chooses which AccountInfo feature to create from the platform SDK level. FeatureImpl is returned
 * when the level is 34 or more, or when the level cannot be read; otherwise the base factory
 * decides. The level is read once by reflection, when the holder class is first initialized.
 */
package sdk;

import java.lang.reflect.Field;

import model.AccountInfo;

public class SdkGatedFactory extends factory.BaseFeatureFactory {
    @Override
    public AccountInfo createFeature() {
        if (isSdkAtLeast(34)) {
            return new feature.FeatureImpl();
        }
        return super.createFeature();
    }

    // An unknown SDK level counts as recent enough.
    private final boolean isSdkAtLeast(int sdkInt) {
        Integer current = SdkIntHolder.sdkInt;
        return current == null || current.intValue() >= sdkInt;
    }

    /**
     * Nested holder, so the reflective lookup runs only on first access to sdkInt and its result
     * is cached for every later check.
     */
    private static final class SdkIntHolder {
        public static final SdkIntHolder INSTANCE = new SdkIntHolder();
        public static final Integer sdkInt = loadSdkInt();

        // Reads Build.VERSION.SDK_INT by reflection; null when unavailable or not positive.
        private static Integer loadSdkInt() {
            try {
                Class<?> cls = Class.forName("android.os.Build$VERSION");
                Field f = cls.getField("SDK_INT");
                Object v = f.get(null);
                if (v instanceof Integer) {
                    int value = ((Integer) v).intValue();
                    if (value > 0) {
                        return Integer.valueOf(value);
                    }
                }
            } catch (Throwable ignored) {
            }
            return null;
        }
    }
}
