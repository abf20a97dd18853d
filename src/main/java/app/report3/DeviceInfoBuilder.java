/*
 * Builds one JSON object from the DeviceInfo getters plus the fixed platform value "gp" and
 * returns its text. Any exception is printed and the result is the empty string, so callers must
 * handle "" as meaning no info.
 */
package app.report3;

import org.json.JSONObject;

import app.report2.DeviceInfo;

/**
 * The device and app fields of a report, as JSON text.
 */
public abstract class DeviceInfoBuilder {

    public static String buildInfoJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version_name", DeviceInfo.getVersionName());
            // The version name is written under two keys, version_name and app_version, with the
            // same value.
            jsonObject.put("app_version", DeviceInfo.getVersionName());
            jsonObject.put("app_id", DeviceInfo.getAppId());
            jsonObject.put("android_id", DeviceInfo.getAndroidId());
            // The mnc key holds the SIM operator value.
            jsonObject.put("mnc", DeviceInfo.getSimOperator());
            jsonObject.put("plat", "gp");
            jsonObject.put("md5", DeviceInfo.getSignatureMd5());
            jsonObject.put("package_name", DeviceInfo.getPackageName());
            jsonObject.put("device_name", DeviceInfo.getDeviceModel());
            jsonObject.put("lang", DeviceInfo.getLanguage());
            jsonObject.put("system_version", DeviceInfo.getOsVersion());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
