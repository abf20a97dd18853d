/*
 * Builds the encrypted request bodies for the report endpoints. Both builders add the same device
 * fields from DeviceInfo to the caller's JSONObject. They encrypt the whole object with
 * DesEncryptor, using the secret key and the app id prefix. The ciphertext goes into a small JSON
 * envelope next to the plain app version and package name. The protocol variant also adds
 * protocol_type, and either returns "" on any failure.
 */
package app.report2;

import org.json.JSONObject;

import reporting.DesEncryptor;

public abstract class ReportBuilder {
    public static String buildSignedPayload(JSONObject jsonObject) {
        try {
            // These puts modify the caller's object in place, so the device fields stay on it
            // after the call.
            jsonObject.put("version_name", DeviceInfo.getVersionName());
            jsonObject.put("app_version", DeviceInfo.getVersionName());
            jsonObject.put("app_id", DeviceInfo.getAppId());
            jsonObject.put("android_id", DeviceInfo.getAndroidId());
            jsonObject.put("mnc", DeviceInfo.getSimOperator());
            jsonObject.put("plat", "gp");
            jsonObject.put("md5", DeviceInfo.getSignatureMd5());
            jsonObject.put("package_name", DeviceInfo.getPackageName());
            jsonObject.put("device_name", DeviceInfo.getDeviceModel());
            jsonObject.put("lang", DeviceInfo.getLanguage());
            jsonObject.put("system_version", DeviceInfo.getOsVersion());
            // The server answers with check_data encrypted under the same key and prefix, which
            // EventReporter decrypts.
            String encrypt = DesEncryptor.encrypt(DeviceInfo.getSecretKey(), jsonObject.toString(), DeviceInfo.getAppIdPrefix());
            JSONObject requestObject = new JSONObject();
            requestObject.put("app_version", DeviceInfo.getVersionName());
            requestObject.put("package_name", DeviceInfo.getPackageName());
            requestObject.put("check_data", encrypt);
            return requestObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure callers get "", which HttpUtils.postRequest then sends with no body.
            return "";
        }
    }

    public static String buildProtocolPayload(JSONObject jsonObject) {
        try {
            jsonObject.put("version_name", DeviceInfo.getVersionName());
            jsonObject.put("app_version", DeviceInfo.getVersionName());
            jsonObject.put("app_id", DeviceInfo.getAppId());
            jsonObject.put("android_id", DeviceInfo.getAndroidId());
            jsonObject.put("mnc", DeviceInfo.getSimOperator());
            jsonObject.put("plat", "gp");
            jsonObject.put("md5", DeviceInfo.getSignatureMd5());
            jsonObject.put("package_name", DeviceInfo.getPackageName());
            // This field is the only difference from buildSignedPayload.
            jsonObject.put("protocol_type", "3");
            jsonObject.put("device_name", DeviceInfo.getDeviceModel());
            jsonObject.put("lang", DeviceInfo.getLanguage());
            jsonObject.put("system_version", DeviceInfo.getOsVersion());
            String encrypt = DesEncryptor.encrypt(DeviceInfo.getSecretKey(), jsonObject.toString(), DeviceInfo.getAppIdPrefix());
            JSONObject requestObject = new JSONObject();
            requestObject.put("app_version", DeviceInfo.getVersionName());
            requestObject.put("package_name", DeviceInfo.getPackageName());
            requestObject.put("check_data", encrypt);
            return requestObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
