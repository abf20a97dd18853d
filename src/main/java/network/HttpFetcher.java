/*
 * fetchUrl opens an HttpURLConnection with ten-second connect and read timeouts, reads the body as
 * UTF-8 line by line and returns it.
 */
package network;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain HTTP GET of a URL, giving the response body, or "" when the request fails.
 */
public abstract class HttpFetcher {

    public static String fetchUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            // readLine strips line breaks and they are not added back, so a body of "a\nb" comes
            // back as "ab".
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            return body.toString();
        } catch (Exception e) {
            // Error statuses make getInputStream throw, so they also return "" and cannot be told
            // apart from an empty body.
            return "";
        } finally {
            // Runs on both the success and failure paths, so the connection is released either
            // way.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
