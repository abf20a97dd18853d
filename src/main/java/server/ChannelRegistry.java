/*
 * loadChannels copies the host's current channel list into a new ArrayList. The caller can then
 * add or remove entries without touching the host's list, although the Channel objects themselves
 * are shared.
 */
package server;

import java.util.ArrayList;
import java.util.List;

import vpn.VpnServiceHost;

/**
 * Hands the tunnel service the servers it was given for this connect (ServiceBinder.startConnect).
 */
public class ChannelRegistry {
    private static ChannelRegistry instance;

    public static ChannelRegistry getInstance() {
        if (instance == null) {
            instance = new ChannelRegistry();
        }
        return instance;
    }

    public List<Channel> loadChannels(VpnServiceHost host) {
        return new ArrayList<>(host.getData().channels);
    }
}
