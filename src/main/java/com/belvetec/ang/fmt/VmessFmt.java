/*
 * Works like VlessFmt but tags the profile "vmess". A port such as "443" parses, while "", "44a"
 * or a value beyond int range yields null.
 */
package com.belvetec.ang.fmt;

import com.belvetec.ang.dto.CustomBean;
import com.belvetec.ang.dto.ProfileItem;

/**
 * Turns a vmess server of the app's config into a ProfileItem; null when its port is not a number.
 */
public final class VmessFmt {
    public static final VmessFmt INSTANCE = new VmessFmt();

    private VmessFmt() {
    }

    public ProfileItem parseCustom(CustomBean bean) {
        try {
            return new ProfileItem("vmess", bean.getAddress(), Integer.parseInt(bean.getPort()), bean.getNetwork(), bean.getId());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
