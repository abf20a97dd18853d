/*
 * Shows a feedback screen whose submit button either posts the entered email and text as a JSON
 * report or, when the email field matches one of several decoded command strings, changes debug,
 * account, node, test-environment or stored preference settings instead. onCreate inflates the
 * layout, finds the close button, both text fields and both buttons, then calls bindListeners,
 * which needs those views to be found first. Every button closes the screen with RESULT_OK, and
 * only submit also opens the join screen afterwards.
 */
package bai.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.NavigationHelper;
import app.util.ImageLoader;

import app.res.ByteStringDecoder;
import app.res.IdRes;
import app.res.LayoutIds;

import org.json.JSONObject;

import app.report3.ReportSender;

import ads.AdSdk;
import app2.DebugLog;
import app.report.PayOrderCache;
import reporting.PrefsHelper;
import belnovia.BaseVpn;
import belnovia.VpnManager;
import app2.AppConfig;

public class FeedBackUI extends BaseActivity {

    private TextView mTitle = null;
    private TextView mMessage = null;
    private ImageView mCloseBtn = null;
    private EditText mEditEmail;
    private EditText mEditContent;
    private Button mBtnSubmit;
    private Button mBtnCancel;

    /**
     * A null argument becomes an empty string, so both decoded keys are always in the JSON. Any
     * exception from building or posting is caught and dropped, so a failure here never reaches
     * the click handler.
     */
    public void submitFeedback(String userEmail, String userFeedback) {
        try {
            String appKey = AppConfig.getInstance().getAppKey();
            JSONObject json = new JSONObject();
            if(userEmail == null)
                json.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), "");
            else
                json.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), userEmail);
            if(userFeedback == null)
                json.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), "");
            else
                json.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), userFeedback);
            ReportSender.getInstance().post(appKey, json, null);
            // Runs only if post did not throw, since an exception jumps straight to the empty
            // catch.
            AdSdk.uploadLogsNow();
        }
        catch (Exception e) {
        }
    }

    public void bindListeners() {
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editEmail = mEditEmail.getText().toString();
                String editContent = mEditContent.getText().toString();
                // With empty content every branch is skipped, so nothing is sent or changed, yet
                // the screen still closes and the join screen still opens.
                if(!TextUtils.isEmpty(editContent)) {
                    // Certain inputs act as settings commands instead of being sent as feedback
                    if (editEmail.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                        && editContent.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // The first two checks need both fields to match. They run before any
                        // debug check, so they can switch the saved debug preference even while it
                        // is off, and the next three branches depend on that preference.
                        DebugLog.saveDebugPreference(true);
                    }
                    else if(editEmail.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))
                        && editContent.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        DebugLog.saveDebugPreference(false);
                    }
                    else {
                        // Fetched for every input that is not a debug toggle, though only the
                        // connection and node branches use it.
                        BaseVpn vpnMgr = VpnManager.getInstance().getVpn();
                        if (editEmail.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            // Each of the next three command branches first reads the saved debug
                            // preference and, when it is off, only shows a toast and changes
                            // nothing.
                            if(!DebugLog.readDebugPreference()) {
                                Toast.makeText(FeedBackUI.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
                            }
                            else if (editContent.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                vpnMgr.setConnected(false);
                            } else {
                                // Any other text counts as a version: content "2.1" marks the
                                // connection as connected and stores "2.1" as the version.
                                vpnMgr.setConnected(true);
                                vpnMgr.setVersion(editContent);
                            }
                        }
                        else if (editEmail.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            if(!DebugLog.readDebugPreference()) {
                                Toast.makeText(FeedBackUI.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
                            }
                            else if (editContent.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                // Logout and login both clear the cached pay orders after the ad
                                // SDK call.
                                AdSdk.onUserLogout();
                                PayOrderCache.getInstance().clearAll();
                            } else {
                                AdSdk.onUserLogin(editContent);
                                PayOrderCache.getInstance().clearAll();
                            }
                        }
                        else if (editEmail.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            if(!DebugLog.readDebugPreference()) {
                                Toast.makeText(FeedBackUI.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
                            }
                            else if (editContent.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                vpnMgr.useCustomNode = false;
                            } else {
                                try {
                                    vpnMgr.useCustomNode = true;
                                    // The content must split into at least three parts, with the
                                    // second one an integer; parts "n1", "5000" and "r" give
                                    // nodeName n1, timeoutMillis 5000 and remark r.
                                    String strs[] = editContent.split(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                                    vpnMgr.nodeName = strs[0];
                                    vpnMgr.timeoutMillis = Integer.parseInt(strs[1]);
                                    vpnMgr.remark = strs[2];
                                }
                                catch (Exception e) {
                                    // Fewer than three parts throws ArrayIndexOutOfBoundsException
                                    // and a non-numeric second part throws NumberFormatException.
                                    // Either one lands here and turns the custom node off, while
                                    // fields assigned before the failure keep their new values.
                                    vpnMgr.useCustomNode = false;
                                    Toast.makeText(FeedBackUI.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        else if (editEmail.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            // Unlike the branches above, this one has no debug check; content that
                            // matches neither decoded value leaves the test environment unchanged.
                            if ((editContent.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))))
                                AdSdk.setTestEnvironment(true);
                            else if ((editContent.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))))
                                AdSdk.setTestEnvironment(false);
                        }
                        else if (editEmail.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            // This store and the next one also skip the debug check and save the
                            // raw content under a decoded preference key.
                            PrefsHelper.putString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), editContent);
                        }
                        else if (editEmail.equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            PrefsHelper.putString(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), editContent);
                        }
                        else
                            submitFeedback(editEmail, editContent);
                    }
                }
                // Reached on every submit, including empty content and failed commands. finish
                // only schedules the close, so the join screen is still started with argument 2.
                setResult(RESULT_OK);
                finish();
                NavigationHelper.openJoinUs(FeedBackUI.this, 2);
            }
        });

        // Cancel and close give the same RESULT_OK as submit, so a caller cannot tell the three
        // apart by result code.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any Exception or Error during setup, such as a missing view or image, ends the screen
        // instead of crashing. Exceptions go to DebugLog, and Errors only print a stack trace.
        try {
            getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
            setContentView(LayoutIds.activity_feedback_ui);
            mCloseBtn = findView(IdRes.ivClose);
            mEditEmail = findView(IdRes.user_email);
            mEditContent = findView(IdRes.suggestions);
            mBtnSubmit = findView(IdRes.submit);
            mBtnCancel = findView(IdRes.cancel_button);
            ImageLoader.getInstance().loadIntoView(this, mCloseBtn, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            // Must come after the findView calls, because the listeners are attached to these
            // fields and the fields stay null until they are assigned.
            bindListeners();
        }
        catch (Exception e) {
            DebugLog.logException(e);
            finish();
        }
        catch (Error e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
