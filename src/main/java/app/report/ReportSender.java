package app.report;

import android.content.Context;

import app2.SpeedyApplication;
import app.biz.ConfigManager;

import app.res.ByteStringDecoder;

import callback.LoadListener;
import callback.ResultCallback;

import model.AccountInfo;

import net.RequestManager;

import api.ApiUrls;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ReportSender {
    private static ReportSender instance;

    private static final String pattern = ByteStringDecoder.decode(new byte[]{}, new byte[]{});

    private ReportSender() {
    }

    public static ReportSender getInstance(){
        if (instance == null){
            instance = new ReportSender();
        }
        return instance;
    }

    public void reportWithCode(Context context,int num,String app2,String shortCode,ResultCallback callback) {
        try{
            JSONObject params = new JSONObject();
            if(isNotEmpty(shortCode)){
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), shortCode);
            }
            if(isNotEmpty(app2)){
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), app2);
            }
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), num);
            RequestManager.getInstance().post(context, ApiUrls.getInstance().getCodeReportUrl(), params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLongEnough(String trimcontent) {
        int length = trimcontent.length();
        if (length < 6)
            return false;
        return true;
    }

    // Only the first call is applied; later calls are ignored.
    public void uploadOnce(JSONObject jsonObject) {
        if (reported)
            return;
        reported = true;
        ConfigManager.getInstance().getConfig().update(jsonObject);
        if (jsonObject == null) {
            ConfigManager.getInstance().storeValue(SpeedyApplication.instance, "");
        } else {
            ConfigManager.getInstance().storeValue(SpeedyApplication.instance, jsonObject.toString());
        }
    }

    public boolean isNotEmpty(String shortCode) {
        return shortCode != null && !"".equals(shortCode);
    }

    private volatile boolean reported = false;

    public boolean matchesPattern(String stringContent){
        Pattern patterns = Pattern.compile(pattern);
        Matcher m = patterns.matcher(stringContent);
        if (m.matches()){
            return true;
        }
        else{
            return false;
        }
    }

    public void reportFetch(Context context,ResultCallback callback) {
        try {
            RequestManager.getInstance().post(context, ApiUrls.getInstance().getFetchUrl(), null, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportSession (Context context,ResultCallback callback) {
        try{
            RequestManager.getInstance().post(context, ApiUrls.getInstance().getSessionUrl(), null, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportTriple (Context context,String conversionId, String conversionIdSec, String url, ResultCallback callback) {
        try {
            JSONObject conversionObject = new JSONObject();
            conversionObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), conversionId);
            conversionObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), conversionIdSec);
            conversionObject.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), url);
            RequestManager.getInstance().post(context, ApiUrls.getInstance().getTripleUrl(), conversionObject, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportBasic(Context context,int num,String app23,String packName,ResultCallback callback) {
        reportFull(context, num, app23, packName, "", callback);
    }

    public void reportFull(Context context,int num, String app23, String packName, String extInfo, ResultCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), num);
            if (app23 != null && !"".equals(app23)) {
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), app23);
            }else{
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), "");
            }
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), extInfo);
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), packName);
            RequestManager.getInstance().post(context, ApiUrls.getInstance().getFullReportUrl(), params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportPair(Context context,String conversionId, String conversionIdSec, ResultCallback callback){
        try {
            JSONObject params = new JSONObject();
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), conversionId);
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), conversionIdSec);
            RequestManager.getInstance().post(context, ApiUrls.getInstance().getPairUrl(), params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportIdAndName(Context context,int num, String shortCode, ResultCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), num);
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), shortCode);
            RequestManager.getInstance().post(context, ApiUrls.getInstance().getIdNameUrl(), params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportStrings(Context context, String format, String packName, LoadListener listener) {
        try {
            reportStringsWithExtra(context, format, packName, "", listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportStringsWithExtra(Context context,String format, String packName, String extString, LoadListener listener) {
        try {
            JSONObject params = new JSONObject();
            if (isNotEmpty(extString)) {
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), extString);
            }
            if (isNotEmpty(packName)) {
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), packName);
            }
            if (isNotEmpty(format)) {
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), format);
            }
            RequestManager.getInstance().requestData(context, params, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportWithExtras(Context context,int num, String app2, String shortCode, String channelId, ResultCallback callback) {
        try{
            JSONObject params = new JSONObject();
            if(isNotEmpty(shortCode)){
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), shortCode);
            }
            if(isNotEmpty(app2)){
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), app2);
            }
            if(isNotEmpty(channelId)){
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), channelId);
            }
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), num);
            RequestManager.getInstance().post(context, ApiUrls.getInstance().getExtrasReportUrl(), params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportWithTag(Context context,int num, String shortCode, String packName, ResultCallback callback) {
        try{
            JSONObject params = new JSONObject();
            if(isNotEmpty(packName)){
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), packName);
            }
            if(isNotEmpty(shortCode)){
                params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), shortCode);
            }
            params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), num);
            RequestManager.getInstance().post(context, ApiUrls.getInstance().getTagReportUrl(), params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void reportUserInfo(Context context, LoadListener listener){
        try{
            AccountInfo accountInfo = PayOrderCache.getInstance().findCurrentOrder();
            JSONObject params = new JSONObject();
            if (accountInfo != null) {
                if (isNotEmpty(accountInfo.getAccountId()))
                    params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), accountInfo.getAccountId());
                if (isNotEmpty(accountInfo.getAccountKey()))
                    params.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), accountInfo.getAccountKey());
            }
            RequestManager.getInstance().requestAccount(context,  params, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
