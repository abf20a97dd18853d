/*
 * getConnectInfoApi appends the name of the connect-info event's switch to the log host URL. Both
 * parts are read on each call, so a change to either shows up in the next address.
 */
package reportapi;

import ads.AdSdk;
import app.report2.EventSwitch;

/**
 * Addresses of the report endpoints on the log host.
 */
public class ReportApi {
    private static ReportApi instance;

    private ReportApi() {
    }

    public static ReportApi getInstance() {
        if (instance == null) {
            instance = new ReportApi();
        }
        return instance;
    }

    public String getConnectInfoApi() {
        return AdSdk.getLogUrl() + EventSwitch.EventType.EVENT_CONNECT_INFO.getEventSwitch().getName();
    }
}
