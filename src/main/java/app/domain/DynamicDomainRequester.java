/*
 * Builds a JSON body carrying only the request type and wraps it with
 * ReportBuilder.buildProtocolPayload. It then hands the body to UploadManager together with the
 * host, the path from AppConfig and the caller's callback. After submission, the caller learns the
 * outcome only through that callback. If the host is empty, or an exception is thrown before the
 * upload call, the method logs and returns without ever invoking the callback.
 */
package app.domain;

import android.text.TextUtils;

import org.json.JSONObject;

import api.ApiCallback;
import app.util2.AppLogger;
import app2.AppConfig;
import app.report2.ReportBuilder;
import app.upload.UploadManager;

/**
 * 动态域名请求类
 * <p>
 * 该类负责构造获取动态域名的请求体并提交到动态域名服务器，请求结果通过回调通知上层。
 * </p>
 */
public class DynamicDomainRequester {

    /**
     * 发起动态域名请求的主入口方法
     *
     * @param activeType 请求类型标识
     * @param host       目标请求地址
     * @param callback   结果回调接口，用于通知上层请求结果
     */
    public void requestDynamicDomains(int activeType, String host, ApiCallback callback) {
        try {
            DomainFlowLog.logInfo("DynamicRequest",
                    "准备请求动态域名: activeType=" + activeType + ", host=" + host);

            // 1. 若 host 为空，则无法进行请求，直接返回
            if (TextUtils.isEmpty(host)) {
                DomainFlowLog.logInfo("DynamicRequest", "请求终止: host 为空");
                // This returns without touching the callback, so a caller that waits only on the
                // callback gets no answer for an empty host.
                return;
            }

            // 2. 构造请求体（JSON 格式）
            JSONObject requestBody = new JSONObject();
            requestBody.put("active_type", activeType); // 添加 active_type 字段
            // active_type is the only field put into the JSON before ReportBuilder turns it into
            // the final string body.
            String body = ReportBuilder.buildProtocolPayload(requestBody); // 使用 ReportBuilder 构建最终请求数据

            // 3. 发送过程打日志
            DomainFlowLog.logInfo("DynamicRequest",
                    "动态域名请求已提交: activeType=" + activeType + ", path=" + AppConfig.getInstance().getPath());

            // 4. 使用 UploadManager 发起请求
            UploadManager.getInstance().upload(
                    host,                               // 请求地址
                    AppConfig.getInstance().getPath(),  // 路径（由 AppConfig 指定）
                    body,                               // 请求体数据（由 ReportBuilder 构建）
                    callback                            // 回调接口，用于通知请求结果
            );

        } catch (Exception e) {
            // 捕获异常避免崩溃，并输出日志
            AppLogger.logWarn(com.tencent.logger.f.b_2.LogFromSDKNet, com.tencent.logger.f.a_2.LogDepthOne, "获取动态域名<----->Exception2 " + e.toString());
            // Exceptions from put, payload building or the upload call all end here. This method
            // itself never notifies the callback from this path.
            DomainFlowLog.logError("DynamicRequest", "构建或提交动态域名请求失败", e);
            e.printStackTrace();
        }
    }
}
