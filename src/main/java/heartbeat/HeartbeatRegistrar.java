/*
 * Contributes one empty anonymous HeartbeatMonitor to the HeartbeatMonitor set, which
 * HeartbeatStore.recordHeartbeat needs to be non-empty before it records anything.
 */
package heartbeat;

import registry.ServiceComponent;

public abstract class HeartbeatRegistrar {
    public static ServiceComponent component() {
        return ServiceComponent.intoSet(new HeartbeatMonitor() {
        }, HeartbeatMonitor.class);
    }

}
