/*
 * Minimal HTTP POST helper for the report classes. It returns the response body as text, or an
 * empty string on any failure.
 */
package app.report2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HttpUtils {
    // Posts the body and returns the trimmed response text, or "" on a failure
    public static String postRequest(String url, String body) {
        HttpURLConnection httpURLConnection = null;
        try {
            StringBuffer stringBuffer = new StringBuffer();
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            // Thirty-second connect and read timeouts bound each attempt. EventReporter's three
            // retries can therefore block its thread for several minutes when the server is
            // unresponsive.
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(30000);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            // A null or empty body sends no request content, but the POST is still made.
            if (!(body == null || "".equals(body))) {
                OutputStream outputStream = httpURLConnection.getOutputStream();
                // The writer and reader use the platform default charset, so both ends must agree
                // on it for non-ASCII text.
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
                BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
                bufferedWriter.write(body);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStreamWriter.close();
                outputStream.close();
            }
            // Any status other than 200 leaves the buffer empty, so the caller gets "" just as for
            // a network failure.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    stringBuffer.append(readLine);
                    // Lines are rejoined with the platform separator; the final trim removes the
                    // trailing one, along with any surrounding whitespace.
                    stringBuffer.append(System.getProperty("line.separator"));
                }
                bufferedReader.close();
                inputStreamReader.close();
                inputStream.close();
            }
            httpURLConnection.disconnect();
            return stringBuffer.toString().trim();
        } catch (Exception | Error e) {
            e.printStackTrace();
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            return "";
        } catch (Throwable th) {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            throw th;
        }
    }
}
