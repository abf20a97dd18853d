/*
 * Shows a privacy-policy page: a header with a back control and a centred title, above a
 * BrowserView that loads a URL built by ByteStringDecoder. start posts the launch onto the main
 * looper. onCreate builds the views first and then wires the back click. Any Exception or Error
 * during that setup sends the user to HomeActivity and closes this screen. The web client blocks
 * every in-page navigation and only logs the scheme and URL, so the user stays on the first loaded
 * page, and the chrome client leaves progress, title and icon callbacks empty.
 */
package bai.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.DebugLog;
import bai.ui.custom.BrowserView;
import bai.ui.home.HomeActivity;
import app.util.ImageLoader;

import app.res.ByteStringDecoder;
import app.res.IdRes;
import app.res.LayoutIds;

public class PrivacyPolicyActivity extends BaseActivity {

    /**
     * Set in initViews and read in initListeners, so initListeners must run after initViews or the
     * click listener call would hit null.
     */
    private RelativeLayout backButtonLayout = null;

    private void initViews() {
        setContentView(LayoutIds.activity_privacy_policy);

        RelativeLayout container = findViewById(IdRes.list_layout);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pushes the whole header below the status bar, plus 10 extra pixels, so the back button
        // and title are not drawn under system icons.
        containerParams.setMargins(0, getStatusBarHeight()+10, 0, 0);
        container.setLayoutParams(containerParams);

        // 标题
        backButtonLayout = findViewById(IdRes.back_listview_layout);
        // A 30x30 scaled-dp tap area pinned to the left edge, vertically centred, with a 17 dp
        // left inset. The 16x27 arrow image below is centred inside it, so the tappable area is
        // larger than the visible icon.
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(toScaledDp(30), toScaledDp(30));
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backLayoutParams.setMargins(toScaledDp(17),0,0, 0);
        backButtonLayout.setLayoutParams(backLayoutParams);

        ImageView backImage = findViewById(IdRes.back_listview);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(toScaledDp(16), toScaledDp(27));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backImage.setLayoutParams(layoutParams);
        ImageLoader.getInstance().loadIntoImageView(this, backImage, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

        TextView title = findViewById(IdRes.title);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(toScaledDp(220), ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(titleLayoutParams);
        title.setTextSize(20);
        title.setTextColor(0xFF1B3A59);
        title.setGravity(Gravity.CENTER);

        // 内容部分
        BrowserView browserView = findViewById(IdRes.wv_browser_view);
        // Both clients are installed before loadUrl, so the very first navigation already passes
        // through the blocking client.
        browserView.setBrowserViewClient(new PrivacyPolicyActivity.PolicyWebViewClient());
        browserView.setBrowserChromeClient(new PrivacyPolicyActivity.PolicyChromeClient(browserView));

        String privacy_url = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
        browserView.loadUrl(privacy_url);
    }

    private void initListeners() {
        // 返回
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public static void start(Context context){
        // Posting through a main-looper Handler lets callers on any thread launch the screen; the
        // activity starts on a later loop turn, not before start returns.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Catching Error as well as Exception means a failure in inflation or view lookup falls
        // back to HomeActivity instead of crashing. finish then removes this half-built screen
        // from the back stack.
        try {
            initViews();
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } catch (Error e) {
            e.printStackTrace();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    // 拦截所有跳转，只记录日志
    private class PolicyWebViewClient extends BrowserView.BrowserViewClient {
        /**
         * Returning true tells the WebView the request was handled, so the link is never followed;
         * the only effect is one warning log holding the scheme and the full URL.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();

            DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + scheme + ByteStringDecoder.decode(new byte[]{}, new byte[]{}) + url);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // 加载开始
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        }
    }
    /**
     * Passes the BrowserView to the base chrome client and overrides each callback with an empty
     * body, so page progress, titles and icons are not shown anywhere.
     */
    private static class PolicyChromeClient extends BrowserView.BrowserChromeClient {
        private PolicyChromeClient(BrowserView browserView) {
            super(browserView);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
        }

        @Override
        public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        }
    }
}
