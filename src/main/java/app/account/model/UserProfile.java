/*
 * Holds a user's account and subscription fields read from a JSON object in the constructor, with
 * getters and a few setters for later changes. Keys missing from the JSON leave the field
 * defaults: empty strings, false or zero. The registration time and country are also copied into
 * the InitSession singleton as they are read. The region code is never read from the JSON and
 * changes only through its setter.
 */
package app.account.model;

import session.InitSession;

import org.json.JSONObject;

public class UserProfile {
    private String uid = "";
    private String regionCode = "";
    private String regTime = "";
    private String regCountry = "";
    private Boolean subStatus = false;
    private Boolean newUser = false;
    private long endExpireTime = 0;
    private long surplusTime = 0;

    public UserProfile(JSONObject data) {
        // A key holding the wrong type throws here. The stack trace is printed, fields read before
        // the failure keep their values, and the rest keep their defaults.
        try {
            if (data.has("uid")) this.uid = data.getString("uid");
            if (data.has("reg_time")) {
                this.regTime = data.getString("reg_time");
                InitSession.getInstance().setRegTime(this.regTime);
            }
            if (data.has("reg_country")) {
                this.regCountry = data.getString("reg_country");
                InitSession.getInstance().setRegCountry(this.regCountry);
            }
            // Only the value 1 counts as subscribed; 0, 2 or any other number gives false.
            if (data.has("sub_status"))
                this.subStatus = data.getInt("sub_status") == 1;
            if (data.has("surplus_time"))
                this.surplusTime = data.getLong("surplus_time");
            if (data.has("end_expire_time")) {
                // Depends on sub_status being read above. With sub_status 0, an end_expire_time of
                // 5000 is dropped and 0 is stored, so the expiry is non-zero only for active
                // subscriptions.
                if (this.subStatus) {
                    this.endExpireTime = data.getLong("end_expire_time");
                } else {
                    this.endExpireTime = 0;
                }
            }
            if (data.has("is_new_user"))
                setNewUser(data.getInt("is_new_user") == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Subscription expiry timestamp. */
    public long getEndExpireTime() {
        return endExpireTime;
    }

    /** Whether this is a new (first-time) user. */
    public Boolean getNewUser() {
        return newUser;
    }

    /** Registration country. */
    public String getRegCountry() {
        return regCountry;
    }

    /** Registration time. */
    public String getRegTime() {
        return regTime;
    }

    /** Region code. */
    public String getRegionCode() {
        return regionCode;
    }

    /** User ID. */
    public String getUid() {
        return uid;
    }

    /** Subscription active status. */
    public Boolean getSubStatus() {
        return subStatus;
    }

    /** Set new user flag. */
    public void setNewUser(Boolean newUser) {
        this.newUser = newUser;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
