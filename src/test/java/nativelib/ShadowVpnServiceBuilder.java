/*
 * Makes the builder's configuration calls no-ops that return the same builder, so the app's
 * chained calls keep working. establish always returns null.
 */
package nativelib;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * VpnService.Builder under Robolectric: the platform's builder parses addresses with Android's own
 * InetAddress.parseNumericAddress, which the JVM lacks, checks apps with the system package service,
 * which Robolectric does not register, and has no system VPN to establish. Here the addresses and
 * apps are taken as given and establish opens no tun interface (null), as the engine stand-in opens
 * no tunnel.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    /**
     * The builder being shadowed; returning it keeps chained calls such as
     * addAddress(...).addRoute(...) on one object.
     */
    @RealObject
    private VpnService.Builder realBuilder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        return realBuilder;
    }

    /**
     * On the platform a null descriptor means the app is not prepared; here every establish call
     * gives the service null.
     */
    @Implementation
    protected ParcelFileDescriptor establish() {
        return null;
    }
}
