/*
 * A lazily created singleton that builds each request address by appending a path from
 * ByteStringDecoder.decode to the host returned by AdSdk.getApiUrl(). The host is read again on
 * every call, so a changed host applies to the next address built. The object keeps no fields, so
 * it caches nothing apart from itself.
 */
package api;

import ads.AdSdk;
import app.res.ByteStringDecoder;

/**
 * The addresses of the account requests: the API host with each request's path.
 */
public class ApiUrls {
    private static ApiUrls instance;

    private ApiUrls() {
    }

    /**
     * Created on first use without locking; because the object has no fields, any instance built
     * this way serves equally.
     */
    public static ApiUrls getInstance() {
        if (instance == null) {
            instance = new ApiUrls();
        }
        return instance;
    }

    public String getCodeReportUrl() {
        // Host and path are joined with no separator added, so any slash between them must already
        // be part of one of the two parts.
        return AdSdk.getApiUrl() + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getFetchUrl() {
        return AdSdk.getApiUrl() + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getSessionUrl() {
        return AdSdk.getApiUrl() + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getTripleUrl() {
        return AdSdk.getApiUrl() + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getFullReportUrl() {
        return AdSdk.getApiUrl() + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getPairUrl() {
        return AdSdk.getApiUrl() + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getIdNameUrl() {
        return AdSdk.getApiUrl() + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getExtrasReportUrl() {
        return AdSdk.getApiUrl() + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getTagReportUrl() {
        return AdSdk.getApiUrl() + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getDataUrl() {
        return AdSdk.getApiUrl() + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getAccountUrl() {
        return AdSdk.getApiUrl() + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String getShowUrl() {
        return AdSdk.getApiUrl() + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
