/*
 * Tracks a user's free-time balance and per-user usage records and reports them to a server. The
 * total balance lives in PrefsStore as seconds, while the static usedTime counts seconds used in
 * the current session and is subtracted from it when shown or settled. Usage records are JSON
 * objects keyed by the current order id, kept as one JSON array string in PrefsStore. addRecord
 * appends an entry to the current id's record, saves it, then postRecord sends it through
 * ActionReporter. The server's reply overwrites the total time and the stored record, and may show
 * a toast.
 */
package bai.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app2.AppInfo;
import app2.AppConfig;
import app2.DebugLog;
import app2.SpeedyApplication;

import app.analytics.EventReporter;
import app.biz.ConfigManager;
import app.biz.SpeedTestPanel;
import app.prefs.PrefsStore;
import app.report.PayOrderCache;
import app.report3.ActionReporter;
import app.res.ByteStringDecoder;
import app.res.StringIds;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiCallback;
import api.CallbackUtils;

public class UserRecord {
	
	/**
	 * Seconds used since the last settle or restore; tick adds one per call, and getRemainingTime
	 * and getRemainingText subtract it from the stored total.
	 */
	public  static long usedTime = 0;
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static UserRecord instance = null;
	/**
	 * Filled only by loadRecords; saveUserRecord edits and writes back this array, so it relies on
	 * loadRecords having run first.
	 */
	private JSONArray records;
	/**
	 * True from the start of postRecord until either callback runs; checkPendingReward skips
	 * sending while it is set, so a pending reward is not sent twice.
	 */
	private boolean requesting = false;
	/**
	 * Reported to the server on a successful type 6 post; stays 1 until setRewardType changes it.
	 */
	private int rewardType = 1;
	private String country = "";
	
	public static UserRecord getInstance() {
		if(instance == null) {
			instance = new UserRecord();
		}
		return instance;
	}
	
	private UserRecord() {
	}
	
	public void release() {

	}
	
	public void sendRecord(Context context,JSONObject report,Handler handler) {
		postRecord(context,report,handler,false,0);
	}
	
	/**
	 * report must be non-null or nothing is sent. showMessage controls whether toasts and the
	 * handler message fire on success, and type picks which success toast is shown.
	 */
	public void postRecord(Context context,final JSONObject report,final Handler handler,final boolean showMessage,final int type) {
		
		if(report == null) return;
		requesting = true;
		ActionReporter.getInstance().report(context,report, new ApiCallback() {
			
			@Override
			public void onSuccess(int errCode, int serverErr, String response) {
				try {
					// Cleared before parsing so that a failure to parse the reply still leaves
					// requesting false.
					requesting = false;
					DebugLog.logError(ByteStringDecoder.decode(new byte[]{},new byte[]{}) + errCode + showMessage + response);
					JSONObject jsonObject = new JSONObject(response);
					// optLong yields 0 when the field is absent, so a reply without it resets the
					// stored total to 0.
					long time = jsonObject.optLong(ByteStringDecoder.decode(new byte[]{},new byte[]{}));
					saveTotalTime(time);
					// The rebuilt record keeps only the current id and the two filtered reward
					// arrays from the reply. The true flag in updateRecords swaps it in for the
					// stored entry with the same id.
					JSONObject targetRecord = new JSONObject();
					JSONArray firstRewards = new JSONArray();
					JSONArray succRewards = new JSONArray();
					targetRecord.put(ByteStringDecoder.decode(new byte[]{},new byte[]{}),PayOrderCache.getInstance().getCurrentId());
					JSONArray firstArray = jsonObject.optJSONArray(ByteStringDecoder.decode(new byte[]{},new byte[]{}));
					JSONArray succArray = jsonObject.optJSONArray(ByteStringDecoder.decode(new byte[]{},new byte[]{}));
					copyFiltered(firstArray,firstRewards);
					copyFiltered(succArray,succRewards);
					targetRecord.put(ByteStringDecoder.decode(new byte[]{},new byte[]{}),firstRewards);
					targetRecord.put(ByteStringDecoder.decode(new byte[]{},new byte[]{}),succRewards);
					updateRecords(targetRecord, true);
					// Codes 10010 and 10012 show a failure toast only when showMessage is set. Any
					// other code counts as success.
					if(errCode == 10010) {
						if(showMessage) {
							SpeedTestPanel.getInstance().showToast(SpeedyApplication.instance.getString(StringIds.share_fail));
							return;
						}
					} else if(errCode == 10012) {
						if(showMessage) {
							SpeedTestPanel.getInstance().showToast(SpeedyApplication.instance.getString(StringIds.rate_reward_fail));
							return;
						}
					} else if(showMessage) {
						if(handler != null) {
							// Posts message what=5 after 100 ms so the caller's handler can
							// refresh once the stored total has changed.
							handler.sendEmptyMessageDelayed(5, 100);
						}
						if(type == 3) {
							// The reward is shown in minutes: for example, getRewardSeconds 1800
							// gives 1800/60 = 30.
							SpeedTestPanel.getInstance().showToast(String.format(SpeedyApplication.instance.getString(StringIds.share_success),
									"" + ConfigManager.getInstance().getConfigOrLoad(SpeedyApplication.instance).getRewardSeconds() / 60));
						}
						if(type == 6) {
							SpeedTestPanel.getInstance().showToast(SpeedyApplication.instance.getString(StringIds.rate_reward_success));
							EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{},new byte[]{}),getRewardType());
						}
					}
				} catch (Exception e) {
					
				}
			}

			@Override
			public void onFailure(int code, String message) {
				DebugLog.logError(ByteStringDecoder.decode(new byte[]{},new byte[]{}) + message);
				requesting = false;
			}

			@Override
			public void onResult(int code,String message,int extra) {
				CallbackUtils.onResult(this,code,message,extra);
			}
		});
	}
	
	/**
	 * Appends to dst each object in src whose decoded int field is not 3. A missing field reads as
	 * 0 and is kept. A null src leaves dst unchanged, and any exception stops the copy at that
	 * point.
	 */
	private void copyFiltered(JSONArray src,JSONArray dst) {
		try {
			if(src == null) return;
			for(int i = 0;i < src.length();i++) {
				JSONObject temp = src.optJSONObject(i);
				if(temp.optInt(ByteStringDecoder.decode(new byte[]{}, new byte[]{})) != 3) {
					dst.put(temp);
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	public void setRewardType(int type) {
		rewardType = type;
	}
	
	public int getRewardType() {
		return rewardType;
	}
	
	/**
	 * Returns null, not an empty array, when the stored string is empty or cannot be parsed;
	 * callers must check for null.
	 */
	private JSONArray readRecordList() {
		String listRecord = PrefsStore.getStringOrDefault(ByteStringDecoder.decode(new byte[]{},new byte[]{}), "");
		JSONArray records = null;
		if(!TextUtils.isEmpty(listRecord)) {
			try {
				records = new JSONArray(listRecord);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return records;
	}
	
	/**
	 * With update true, the stored list keeps every entry whose id differs from target's and then
	 * adds target at the end. With update false, the stored list is replaced by a list holding
	 * only target.
	 */
	private void updateRecords(JSONObject target, boolean update) {
		DebugLog.logError(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + target);
		if(target == null) return;
		//读取原有列表
		JSONArray records = readRecordList();
		JSONArray afterArray = new JSONArray();
		try {
			if(update && records != null){
				//保留其他id的记录，当前id的记录由target替换
				for(int i = 0;i< records.length();i++){
					JSONObject temp = records.optJSONObject(i);
					if(!temp.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})).equals(target.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})))){
						afterArray.put(temp);
					}
				}
			}
			afterArray.put(target);
		} catch (Exception e) {
			
		}
		// Written even when an exception stopped the loop, so the list may be saved partly
		// rebuilt.
		PrefsStore.putString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), afterArray.toString());
	}
	
	/**
	 * Total balance in seconds, with 0 passed as the default when nothing is stored.
	 */
	public long getStoredTime() {
		return PrefsStore.getLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0);
	}
	
	/**
	 * Sets usedTime on the first record whose id matches the current order id. If none matches, it
	 * appends a new {id, time} record, then saves the whole array.
	 */
	private void saveUserRecord() {
		boolean found = false;
		if(records != null && records.length() > 0) {
			for(int i = 0;i < records.length();i++) {
				JSONObject temp = records.optJSONObject(i);
				String id = temp.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
				if(PayOrderCache.getInstance().getCurrentId().equals(id)) {
					found = true;
					try {
						temp.put(ByteStringDecoder.decode(new byte[]{},new byte[]{}), usedTime);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
		if(!found) {
			JSONObject record = new JSONObject();
			try {
				record.put(ByteStringDecoder.decode(new byte[]{},new byte[]{}), PayOrderCache.getInstance().getCurrentId());
				record.put(ByteStringDecoder.decode(new byte[]{},new byte[]{}), usedTime);
				records.put(record);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		PrefsStore.putString(ByteStringDecoder.decode(new byte[]{},new byte[]{}), records.toString());
	}
	
	/**
	 * 生成一条使用记录，保存到当前id的记录中并上报
	 */
	private void addRecord(long oneMinute, int type,Handler handler,boolean isLottery) {
		DebugLog.logError(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + oneMinute + " " + type);
		// The entry id joins the current order id, the current time in milliseconds and a random
		// 0–99 with decoded separators, which keeps two entries made in the same millisecond apart
		// in most cases.
		String id = PayOrderCache.getInstance().getCurrentId() + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis() + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + AppInfo.getRandom().nextInt(100);
		JSONObject record = new JSONObject();
		boolean isUseRecordCached = false;
		try {
			record.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), id);
			record.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), oneMinute);
			// Every entry carries the constant 1 under this key. The type, and the app version
			// code for type 6, are added only when type is nonzero.
			record.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1);
			if(type != 0) {
				isUseRecordCached = true;
				record.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), type);
				if(type == 6) {
					record.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), AppConfig.versionCode);
				}
			}
		} catch (Exception e) {
		}
		// Reuses the stored record for the current id, or starts a new one holding only the id.
		// The new entry is appended to the array that the branch below picks by type.
		JSONObject exsitRecord = findCurrentRecord();
		try {
			if(exsitRecord == null) {
				exsitRecord = new JSONObject();
				exsitRecord.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), PayOrderCache.getInstance().getCurrentId());
			} 
			if(isUseRecordCached) {
				JSONArray arr = exsitRecord.optJSONArray(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
				if(arr == null) arr = new JSONArray();
				arr.put(record);
				exsitRecord.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), arr);
			} else {
				JSONArray arr = exsitRecord.optJSONArray(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
				DebugLog.logError(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + arr);
				if(arr == null) arr = new JSONArray();
				arr.put(record);
				exsitRecord.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), arr);
			}
		} catch (Exception e) {
		}
		
		DebugLog.logError(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + record);
		// Saved with update false, so the stored list then holds only this id's record, and it is
		// saved before the post so the entry is kept even if the request fails.
		updateRecords(exsitRecord,false);
		// isLottery becomes showMessage in postRecord.
		postRecord(SpeedyApplication.instance,exsitRecord,handler,isLottery,type);
	}
	/**
	 * 获取当前id对应的记录
	 */
	private JSONObject findCurrentRecord() {
		// Keeps the first entry whose id equals the current order id. exsit is reset to null after
		// each miss, so the result is null when nothing matches.
		JSONArray records = readRecordList();
		JSONObject exsit = null;
		if(records != null && records.length() > 0) {
			for(int i = 0;i <records.length();i++) {
				exsit = records.optJSONObject(i);
				if(exsit != null && exsit.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})).equals(PayOrderCache.getInstance().getCurrentId())) {
					break;
				}
				exsit = null;
			}
		}
		return exsit;
	}

	public void loadUsedTimeFromStore() {
		usedTime = PrefsStore.getLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0);
		DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromOnlyPrintLogcat, com.tencent.logger.f.a_2.LogDepthAll, ByteStringDecoder.decode(new byte[]{}, new byte[]{}) +usedTime);
	}
	
	/**
	 * 用户使用一定时长后保存剩余时间和使用记录
	 */
	public void recordUsage(long oneMinute, int type,Handler handler) {
		boolean handleImmediately = false;
		if(type != 3 && type != 6) {
			saveTotalTime(getStoredTime() + oneMinute);
		} else {
			handleImmediately = true;
		}
		addRecord(oneMinute, type,handler,handleImmediately);
	}
	
	/**
	 * 从总时长中扣除已用时间，清零后保存使用记录
	 */
	private void settleUsedTime() {
		long total = getStoredTime();
		total -= usedTime;
		saveTotalTime(total);
		usedTime = 0;
		saveUserRecord();
	}
	
	public void saveTotalTime(long seconds) {
		DebugLog.logError(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + seconds);
		PrefsStore.putLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), seconds);
	}
	
	/**
	 * 根据配置更新总时长
	 */
	public void syncTime(Activity context) {
		saveTotalTime(ConfigManager.getInstance().getConfigOrLoad(context).getTotalFreeTime());
	}
	
	/**
	 * 更新用户当天使用次数
	 */
	public void updateDailyCount(Context context) {
		//查看当天使用次数
		String date = new SimpleDateFormat(ByteStringDecoder.decode(new byte[]{}, new byte[]{})).format(new Date());
		String storedDate = PrefsStore.getStringOrDefault(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), "");
		if("".equals(storedDate)) {
			PrefsStore.putString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), date);
			PrefsStore.putInt(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1);
		} else {
			if(storedDate.equals(date)) {
				int count = PrefsStore.getInt(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0);
				PrefsStore.putInt(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), count + 1);
			} else {
				PrefsStore.putString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), date);
				PrefsStore.putInt(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1);
			}
		}
	}
	
    /**
     * 查看当前时段是否已过期
     * 使用PrefsStore来完成存储
     * @return true已过期，false未过期
     */
    public boolean isPeriodExpired(){
    	// Seconds, to match saveCurrentTime. For example, a stored 1000 and a current 87401 differ
    	// by 86401 > 86400, so it returns true; with nothing stored, 0 is used and the period
    	// counts as expired.
    	long currTime = System.currentTimeMillis()/1000;
    	long storeTime = PrefsStore.getLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    	if( (currTime - storeTime) > 86400L){
    		return true;
    	}else{
    		return false;
    	}
    }
    
	
	/**
	 * 清除所有使用记录
	 */
	public void clearRecords() {
		PrefsStore.putString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), "");
	}

	/**
	 * Resends the current id's record only if one of its reward arrays has a flagged entry and no
	 * report is in flight.
	 */
	public void checkPendingReward(Handler handler) {
		JSONObject object = findCurrentRecord();
		DebugLog.logWarnWith(com.tencent.logger.f.b_2.LogFromOnlyPrintLogcat, com.tencent.logger.f.a_2.LogDepthAll, ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + object);
		if(hasRewardFlag(object) && !requesting) {
			sendRecord(SpeedyApplication.instance, object, handler);
		}
	}
	
	/**
	 * True if any entry in either decoded reward array has a decoded string field equal to a
	 * decoded value. The success array is checked first, and a null or malformed record gives
	 * false.
	 */
	private boolean hasRewardFlag(JSONObject object) {
		if(object != null) {
			try {
				JSONArray succArray = object.optJSONArray(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
				JSONArray firstArray = object.optJSONArray(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
				if(succArray != null && succArray.length() > 0) {
					for(int i = 0;i < succArray.length();i++) {
						JSONObject temp = succArray.optJSONObject(i);
						if(temp != null && temp.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})).equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
							return true;
						}
					}
				}
				if(firstArray != null && firstArray.length() > 0) {
					for(int i = 0;i < firstArray.length();i++) {
						JSONObject temp = firstArray.optJSONObject(i);
						if(temp != null && temp.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{})).equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{})) ) {
							return true;
						}
					}
				}
			} catch (Exception e) {
				
			}
		}
		return false;
	}
	
	/**
	 * Reads the list through loadRecords, which also refills the records field. It returns the
	 * stored time of the current id's entry, or 0 if there is none.
	 */
	private long getRecordedTime() {
		JSONArray array = loadRecords();
		if(array != null && array.length() > 0) {
			JSONObject obj;
			for(int i = 0;i < array.length();i++) {
				obj = array.optJSONObject(i);
				String usrID = obj.optString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
				long record = obj.optLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
				if(PayOrderCache.getInstance().getCurrentId().equals(usrID)) {
					return record;
				}
			}
		}
		return 0;
	}

	/**
	 * Same effect as restoreUsedTime; the activity is not used.
	 */
	public void resumeUsedTime(Activity activity) {
		usedTime = getRecordedTime();
	}
	
    /**
     * 从使用记录中恢复已用时间
     */
    public void restoreUsedTime(){
    	usedTime = getRecordedTime();
    }

	public String getRemainingText(Activity context) {
		// When the remainder is zero or below, the stored total is reset to 0 and a decoded suffix
		// is added instead of a duration.
		long oneRemain = getStoredTime() - usedTime;
		String text = context.getString(StringIds.free_time);
		if(oneRemain <= 0) {
			text += ByteStringDecoder.decode(new byte[]{}, new byte[]{});
			saveTotalTime(0);
			return text;
		}
		text = formatDuration(text,oneRemain);

		return text;
	}
	
	/**
	 * Splits seconds into hours, minutes and seconds: for example, 3725 gives remain 62, so 1
	 * hour, 2 minutes and 5 seconds. Any part below 10 gets a decoded prefix before it.
	 */
	public String formatDuration(String text,Long oneRemain) {
		/*
		 * timeMinute为用于显示的分钟
		 * remain为总剩余时间的分钟数，如10小时应为离总剩余时间为600
		 * 用HTimeRemain来获取小时数
		 */
		long timeSecond = oneRemain%60;
		long remain = oneRemain/60;
		long timeMinute = remain%60;
		long HTimeRemain = remain/60;
		
		if(HTimeRemain < 10){
			text +=  ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + HTimeRemain + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
		}else{
			text += HTimeRemain + ByteStringDecoder.decode(new byte[]{}, new byte[]{});
		}
		if(timeMinute<10){
			text += ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + timeMinute +  ByteStringDecoder.decode(new byte[]{}, new byte[]{});
		}else{
			text +=  timeMinute +  ByteStringDecoder.decode(new byte[]{}, new byte[]{});
		}
		if(timeSecond<10){
			text +=  ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + timeSecond;
		}else{
			text +=  timeSecond;
		}
		return text;
	}
	
	public long getRemainingTime(){
		return getStoredTime() - usedTime;
	}

	/**
	 * 连接中每秒调用一次，累计已用时间
	 */
	public void tick() {
		usedTime++;
	}

	/**
	 * 总时长增加若干小时
	 */
	public void addHours(int hours) {
		// The 3600L literal makes the multiply long, so hours 2 adds 7200 without int overflow.
		saveTotalTime(getStoredTime() + hours * 3600L);
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * 保存当前时间
	 */
	public void saveCurrentTime() {
		// Stored in seconds, which isPeriodExpired compares against.
		PrefsStore.putLong(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis()/1000);
	}

	/**
	 * Unlike readRecordList, returns an empty array instead of null on empty or bad data, and
	 * stores it in the records field for saveUserRecord.
	 */
	private JSONArray loadRecords() {
		String listRecord = PrefsStore.getStringOrDefault(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), "");
		try {
			if(!TextUtils.isEmpty(listRecord)) {
				records = new JSONArray(listRecord);
			} else {
				records = new JSONArray();
			}
		} catch (Exception e) {
			records = new JSONArray();
		}
		return records;
	}

	/**
	 * Settles the session's used time into the total, then adds a type 0 entry for processTime and
	 * posts it with no handler and no messages.
	 */
	public void consumeAndRecord(Context context,long processTime) {
		settleUsedTime();
		addRecord(processTime, 0,null,false);
	}
}
