/*
 * Shadows TunVpnService's native start so that it calls TunVpnServiceLib.nativeStart with the same
 * package name. Extending ShadowVpnService keeps Robolectric's VPN service behaviour, such as the
 * prepare result, for the rest of the class.
 */
package nativelib;

import com.bririlin.vpn.tun.channel.service.TunVpnService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

/**
 * TunVpnService's native method under Robolectric: System.loadLibrary("TunVpnService") is a no-op in
 * an instrumented class (robolectric.properties instrumentedPackages), and NativeStart starts the
 * engine stand-in instead of libTunVpnService.so.
 */
@Implements(TunVpnService.class)
public class ShadowTunVpnService extends ShadowVpnService {

    @Implementation
    protected void NativeStart(String packageName) {
        TunVpnServiceLib.nativeStart(packageName);
    }
}
