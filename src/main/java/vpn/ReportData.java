/*
 * Wraps one JSONObject that both getParams and getUserInfo return, so fields a caller puts in
 * through getParams are exactly what the report reads.
 */
package vpn;

import org.json.JSONObject;

/**
 * The user fields a time-consumption report reads (uid, reg_time, reg_country, is_vip), filled by
 * the caller; starts empty when given no JSON.
 */
public class ReportData implements UserAccount {
    private final JSONObject params;

    public ReportData(JSONObject params) {
        this.params = params == null ? new JSONObject() : params;
    }

    public JSONObject getParams() {
        return params;
    }

    @Override
    public JSONObject getUserInfo() {
        return params;
    }
}
