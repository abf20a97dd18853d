/* Stand-in for the com.tencent.logger library's log accounts under the model package: the values of f.b_2. */
package com.tencent.logger.model;

import com.tencent.logger.f;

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
