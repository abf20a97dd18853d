/*
 * Builds a vless ProfileItem from a CustomBean's address, port, network and id, and returns null
 * instead of throwing when the port text does not parse as an int.
 */
package com.belvetec.ang.fmt;

import com.belvetec.ang.dto.CustomBean;
import com.belvetec.ang.dto.ProfileItem;

/**
 * Turns a vless server of the app's config into a ProfileItem; null when its port is not a number.
 */
public final class VlessFmt {
    public static final VlessFmt INSTANCE = new VlessFmt();

    private VlessFmt() {
    }

    public ProfileItem parseCustom(CustomBean bean) {
        try {
            return new ProfileItem("vless", bean.getAddress(), Integer.parseInt(bean.getPort()), bean.getNetwork(), bean.getId());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
