/* Stand-in for the com.tencent.logger library's LogTypes: its nested log accounts and depths, the values of f.b_2 and f.a_2. */
package com.tencent.logger;

public class LogTypes {

    public interface LogAccount {
        f.b_2 LogFromOnlyPrintLogcat = f.b_2.LogFromOnlyPrintLogcat;
        f.b_2 LogFromCommon = f.b_2.LogFromCommon;
        f.b_2 LogFromActivity = f.b_2.LogFromActivity;
        f.b_2 LogFromAccount = f.b_2.LogFromAccount;
        f.b_2 LogFromConnect = f.b_2.LogFromConnect;
        f.b_2 LogFromPay = f.b_2.LogFromPay;
        f.b_2 LogFromSDKAd = f.b_2.LogFromSDKAd;
        f.b_2 LogFromSDKEvent = f.b_2.LogFromSDKEvent;
        f.b_2 LogFromSDKFBRC = f.b_2.LogFromSDKFBRC;
        f.b_2 LogFromSDKNet = f.b_2.LogFromSDKNet;

        String getLogTag();
    }

    public interface LogDepth {
        f.a_2 LogDepthOne = f.a_2.LogDepthOne;
        f.a_2 LogDepthTwo = f.a_2.LogDepthTwo;
        f.a_2 LogDepthThree = f.a_2.LogDepthThree;
        f.a_2 LogDepthAll = f.a_2.LogDepthAll;
    }
}
