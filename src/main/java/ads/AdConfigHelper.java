/*
 * Static hook that takes an init callback and a remote config; its body is empty.
 */
package ads;

public abstract class AdConfigHelper {

    public static void applyRemoteConfig(AdSdk.InitCallback callback, com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig) {
    }
}
