/*
 * Sends requests on three paths. The send methods turn a path and its params into a POST to the
 * API host through EventReporter. The threaded upload posts a prepared body to any host and turns
 * the JSON reply into a decrypted success or a failure code. upload(File) streams a file to the
 * log host and reports only whether the answer was 200. No state is shared except the lazily
 * created singleton, so calls may come in any order.
 */
package app.upload;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ads.AdSdk;
import api.ApiCallback;
import app.report2.DeviceInfo;
import app.report2.EventReporter;
import app.report2.HttpUtils;
import app.res.ByteStringDecoder;
import app.util2.DesCipher;

/**
 * Sends requests to the backend through the app's own HTTP code: paths under the API host with a
 * protocol payload built from the params, a prepared body to a given host, and log archives to the
 * log host.
 */
public class UploadManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UploadManager instance;

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public void send(String path, JSONObject params, ApiCallback callback) {
        sendWithFlag(path, params, false, callback);
    }

    // The event type is not part of the request.
    public void sendWithCount(String path, JSONObject params, int eventType, ApiCallback callback) {
        sendWithFlag(path, params, false, callback);
    }

    // remoteLog: whether the request and its response go to the remote log.
    public void sendWithFlag(String path, JSONObject params, boolean remoteLog, ApiCallback callback) {
        // A null params is replaced with an empty object, so the request always has a JSON
        // payload.
        if (params == null) {
            params = new JSONObject();
        }
        EventReporter.getInstance().sendPostData(AdSdk.getApiUrl() + path, params, remoteLog, callback);
    }

    /**
     * Never blocks the caller: the request runs on a new thread, and the callback is called on
     * that thread, not on the main thread.
     */
    public void upload(final String host, final String path, final String body, final ApiCallback callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String response = HttpUtils.postRequest(host + path, body);
                    // An empty or null reply is reported as code -1, which tells a network failure
                    // apart from a server refusal.
                    if (TextUtils.isEmpty(response)) {
                        if (callback != null) {
                            callback.onFailure(-1, "net not work");
                        }
                        return;
                    }
                    JSONObject responseObject = new JSONObject(response);
                    // Only status 1 counts as success. Any other status passes the server's own
                    // code and msg to onFailure.
                    if (responseObject.optInt("status") == 1) {
                        String data = responseObject.optString("check_data");
                        // The check_data text is decrypted with the device secret key, with the
                        // app id prefix as the third argument. A decryption error lands in the
                        // catch below and is reported as -2.
                        String decrypted = DesCipher.decryptWithIv(DeviceInfo.getSecretKey(), data, DeviceInfo.getAppIdPrefix());
                        if (callback != null) {
                            // The second argument is always 1 here; the first is the server's
                            // code.
                            callback.onSuccess(responseObject.optInt("code"), 1, decrypted);
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onFailure(responseObject.optInt("code"), responseObject.optString("msg"));
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(-2, "UnKnow Error");
                    }
                }
            }
        }.start();
    }

    // Posts the file's bytes to the log host; returns whether the server answered 200.
    public boolean upload(File file) {
        // Kept outside the try so the finally block can disconnect it whatever path the method
        // leaves by.
        HttpURLConnection connection = null;
        try {
            String url = AdSdk.getLogUrl() + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Each of the connect and the read may wait up to 30 seconds, so this call must not
            // run on the main thread.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Copies the file in 8 KB chunks, so the whole file is never held in memory.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            // Any code other than 200, including other 2xx codes, counts as a failed upload.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
