/*
 * Keeps a lazily built list of four VPN protocol choices and decides which one matches the
 * preference currently held by VpnManager. getCurrentKey() turns that preference into one of five
 * decoded keys. The first call to getProtocols() builds the list, marks the entry with that key
 * active and makes it selectedProtocol. The index used by getSelected() is tracked separately
 * through setSelectedIndex(). ProtocolInfo carries one choice and is Parcelable so it can be
 * passed in a Parcel.
 */
package app.biz;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.belvetec.ang.dto.NetworkType;

import app.res.ByteStringDecoder;
import app.res.StringIds;
import belnovia.VpnManager;

import java.util.ArrayList;
import java.util.Objects;

public class VpnProtocolBiz {
    /**
     * The five keys getCurrentKey() can return; list entries are matched against them by equality.
     */
    private final String defaultKey = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private final String typeOneKey = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private final String wsKey = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private final String tcpKey = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    private final String grpcKey = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Used only by getSelected(); building the list does not change it, so getSelected() and
     * getSelectedProtocol() can name different entries.
     */
    private int selectedIndex = 0;
    private ProtocolInfo selectedProtocol;
    private static VpnProtocolBiz instance;

    /**
     * Lazily created singleton; the protocol list and selection live on this one instance.
     */
    public static VpnProtocolBiz getInstance() {
        if (instance == null) {
            instance = new VpnProtocolBiz();
        }
        return instance;
    }

    /**
     * Builds the list if needed, then indexes it; an index outside 0..3 throws.
     */
    public ProtocolInfo getSelected(Context context) {
        return (ProtocolInfo) getProtocols(context).get(selectedIndex);
    }

    /**
     * Auto-select gives defaultKey. Prefer type 1 gives typeOneKey. Type 2 gives the key for a WS,
     * GRPC or TCP subtype. Every other combination falls back to defaultKey.
     */
    public String getCurrentKey() {
        VpnManager vpnManager = VpnManager.getInstance();
        if (vpnManager.isAutoSelect()) {
            return defaultKey;
        } else {
            int prefer_type = vpnManager.getPreferType();
            String prefer_subType = vpnManager.getPreferSubType();
            if (prefer_type == 1) {
                return typeOneKey;
            } else if (prefer_type == 2) {
                if (Objects.equals(prefer_subType, NetworkType.WS.getType())) {
                    return wsKey;
                } else if (Objects.equals(prefer_subType, NetworkType.GRPC.getType())) {
                    return grpcKey;
                } else if (Objects.equals(prefer_subType, NetworkType.TCP.getType())) {
                    return tcpKey;
                }
            }
        }
        return defaultKey;
    }

    public ProtocolInfo getSelectedProtocol() {
        return selectedProtocol;
    }

    private ArrayList protocolList;

    /**
     * The list is built once, so only the first call's context supplies the labels; later contexts
     * are ignored.
     */
    public ArrayList getProtocols(final Context context) {
        if (protocolList == null) {
            // The anonymous subclass fills itself in an instance initializer, so get(0) there
            // refers to the list being built.
            protocolList = new ArrayList() {
                {
                    // The automatic entry takes its type and network type from VpnManager's
                    // current defaults, which are read only at build time.
                    add(new ProtocolInfo(true, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), context.getString(StringIds.auto_select_the_most_suitable_network), 1, ""));
                    ((ProtocolInfo) get(0)).setType(VpnManager.getInstance().defaultType);
                    ((ProtocolInfo) get(0)).setNetworkType(VpnManager.getInstance().extraInfo);
                    // The two type-2 entries carry the GRPC and WS network types; the type-1
                    // entries carry an empty one.
                    add(new ProtocolInfo(false, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), context.getString(StringIds.protocol_with_enhanced), 2, NetworkType.GRPC.getType()));
                    add(new ProtocolInfo(false, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), context.getString(StringIds.security_focused_protocol), 2, NetworkType.WS.getType()));
                    add(new ProtocolInfo(false, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), context.getString(StringIds.the_fastest_protocol), 1, ""));
                }
            };
            // Stays the automatic entry when no key matches, and then no entry is marked active.
            selectedProtocol = (ProtocolInfo) protocolList.get(0);
            String currentKey = getCurrentKey();
            // Mark the protocol matching the current preference as active
            for (Object item : protocolList) {
                ProtocolInfo protocolInfo = (ProtocolInfo) item;
                // Only the first matching entry is marked active, and this runs only when the list
                // is first built.
                if (Objects.equals(protocolInfo.getKey(), currentKey)) {
                    protocolInfo.setActive(true);
                    selectedProtocol = protocolInfo;
                    break;
                }
            }
        }
        return protocolList;
    }

    /**
     * Not range-checked here; a bad index fails later in getSelected().
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setSelectedProtocol(ProtocolInfo protocolInfo) {
        selectedProtocol = protocolInfo;
    }

    /**
     * One protocol choice: whether it is automatic, its key, its display label, its numeric type,
     * its network subtype, and its active and enabled flags.
     */
    public static class ProtocolInfo implements Parcelable {
        private boolean automatic;
        private String key;
        private String label;
        private String networkType;
        private int type;
        private boolean active = false;
        /**
         * Starts enabled; nothing in this class turns it off.
         */
        private boolean enabled = true;

        public ProtocolInfo(boolean automatic, String key, String label, int type, String networkType) {
            this.automatic = automatic;
            this.key = key;
            this.label = label;
            this.type = type;
            this.networkType = networkType;
        }

        public String getLabel() {
            return label;
        }

        public String getKey() {
            return key;
        }

        public String getNetworkType() {
            return networkType;
        }

        public int getType() {
            return type;
        }

        public boolean isAutomatic() {
            return automatic;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isActive() {
            return active;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the Parcel constructor exactly. Booleans are written as
            // one byte, 1 or 0.
            dest.writeByte((byte) (automatic ? 1 : 0));
            dest.writeString(key);
            dest.writeString(label);
            dest.writeByte((byte) (active ? 1 : 0));
            dest.writeInt(type);
            dest.writeString(networkType);
            dest.writeByte((byte) (enabled ? 1 : 0));
        }

        /**
         * Reads fields back in writeToParcel order; any nonzero byte counts as true.
         */
        protected ProtocolInfo(Parcel in) {
            automatic = in.readByte() != 0;
            key = in.readString();
            label = in.readString();
            active = in.readByte() != 0;
            type = in.readInt();
            networkType = in.readString();
            enabled = in.readByte() != 0;
        }

        /**
         * Android builds ProtocolInfo instances and arrays from a Parcel through this CREATOR
         * field.
         */
        public static final Creator<ProtocolInfo> CREATOR = new Creator<ProtocolInfo>() {
            @Override
            public ProtocolInfo createFromParcel(Parcel in) {
                return new ProtocolInfo(in);
            }

            @Override
            public ProtocolInfo[] newArray(int size) {
                return new ProtocolInfo[size];
            }
        };
    }
}
