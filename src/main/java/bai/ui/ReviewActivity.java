/*
 * Shows a rating screen with a background image, a header image from the remote config (falling
 * back to a bundled drawable), a star rating bar and a skip link. The skip link appears only after
 * a configured delay. A user rating of 4 or more starts an intent for the config's review URL,
 * falling back to NavigationHelper.openRating; lower ratings open FeedBackUI. In either case a
 * branch code is added to the launch intent, that intent is returned with RESULT_OK, and the
 * screen closes. Events are reported on open, on rating and on destroy. Any failure during setup
 * sends the user to HomeActivity instead.
 */
package bai.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.EventReporter;
import app2.DebugLog;
import app.biz.ConfigManager;
import app.biz.SurveyReminder;
import bai.ui.home.HomeActivity;
import app.util.ImageLoader;
import app.util.NavigationHelper;
import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutIds;

import com.bumptech.glide.Glide;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

/**
 * 评分 界面
 */
public class ReviewActivity extends BaseActivity {
    private ImageView reviewImage=null;



    private TextView skipView=null;
    private ScaleRatingBar ratingBar;

    /**
     * [界面 初始化]
     * [初始化背景]
     * [初始化布局]
     */
    private void setupContent() {
        getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        setContentView(LayoutIds.activity_review);

        reviewImage = findView(IdRes.review_image);
        skipView = findView(IdRes.skip);
         ratingBar = findView(IdRes.simpleRatingBar);


        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        skipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        skipView.getPaint().setAntiAlias(true);

        // An empty or null URL uses the bundled drawable directly. Otherwise Glide loads the URL
        // and shows the same drawable while loading and on error.
        if(TextUtils.isEmpty(ConfigManager.getInstance().getConfigOrLoad(this).getReviewImageUrl()))
            reviewImage.setImageResource(DrawableRes.review_bg);
        else
            Glide.with(this).load(ConfigManager.getInstance().getConfigOrLoad(this).getReviewImageUrl()).placeholder(DrawableRes.review_bg)
                    .error(DrawableRes.review_bg)
                    .into(reviewImage);


        ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                DebugLog.logWarn(ByteStringDecoder.decode(new byte[]{}, new byte[]{})+rating+fromUser);
                // Changes not made by the user are logged but otherwise ignored.
                if(!fromUser) return;
                // The activity's own launch intent is reused as the result, so the caller gets
                // back its original extras plus the branch code.
                Intent extraIntent=getIntent();
                //四星及以上跳转应用市场，否则进入反馈页
                if(rating>=4){

                    // Ratings of 4 or above take this branch. For example, 4.0 opens the review
                    // URL, while 3.5 goes to feedback.
                    try {
                        Uri uri = Uri.parse(ConfigManager.getInstance().getConfigOrLoad(ReviewActivity.this).getReviewUrl());
                        Intent intent = new Intent(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), uri);
                        intent.setPackage(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                        startActivity(intent);
                        EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                        
                    } catch (ActivityNotFoundException e) {
                        // If no activity can handle the intent, the event report above is skipped
                        // and openRating is used instead. Other exceptions are not caught here.
                        NavigationHelper.openRating(ReviewActivity.this);
                    }
                    // Branch code 1 marks the high-rating path, and 2 marks the feedback path
                    // below.
                    extraIntent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),1);

                }else {
                    EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                    startActivity(new Intent(ReviewActivity.this, FeedBackUI.class));
                    extraIntent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),2);
                }
                setResult(Activity.RESULT_OK,extraIntent);
                finish();
            }
        });
    }

    /**
     * @return void
     * @Title: initData
     * @Description: 初始化基本数
     */
    private void initData() {
        // Runs on every creation, before the open event is reported.
        SurveyReminder.getInstance().recordReminderDismissed();
        EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code 10001 closes this screen; any other result is passed
        // to super and nothing more.
        if(requestCode==10001&&resultCode== Activity.RESULT_OK){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Catches Errors as well as Exceptions, so any failure in layout or data setup falls back
        // to HomeActivity instead of leaving a broken screen.
        try {
            setupContent();

            initData();
        } catch (Exception | Error e) {
            e.printStackTrace();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventReporter.getInstance().sendIntValuesToServer(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
    }
   

    @Override
    protected void onStart() {
        super.onStart();

        // The configured seconds are converted to milliseconds; for example, 3 becomes 3000. A new
        // runnable is posted on every start, and onStop hides the link again, so each restart
        // delays the skip link once more.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                skipView.setVisibility(View.VISIBLE);
            }
        },ConfigManager.getInstance().getConfigOrLoad(this).getSkipDelaySeconds()*1000);

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Hides the skip link so that it reappears only after the delay posted by the next
            // onStart.
            skipView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
