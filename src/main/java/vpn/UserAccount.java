/*
 * Implemented by ServiceData and ReportData, each returning its own backing JSONObject.
 */
package vpn;

import org.json.JSONObject;

/**
 * What the time-consumption report reads of the connection's data: the user's info (uid, reg_time,
 * reg_country, is_vip).
 */
public interface UserAccount {
    JSONObject getUserInfo();
}
