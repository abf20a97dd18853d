/*
 * Hosts a four-page questionnaire in a view pager. A back button and a next/submit button move
 * between the pages, and a row of dot images marks the current page. Answer state lives in the
 * QuestionnaireManager singleton. The next button checks that the current page has options and
 * stamps per-question end times on the manager. On page 0 it also stores a branch position that
 * decides whether page 1 is skipped, and the back button reads that same position. The hardware
 * back key is swallowed, and finishWithDelay closes the screen shortly after it is called.
 */
package bai.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.vpn.adapter.TabPagerAdapter;
import app.biz.QuestionnaireManager;
import bai.ui.custom.NoScrollViewPager;
import app.util.ImageLoader;
import model.QuestionOption;
import app.poll.ui.PollCompactFragment;
import app.poll.ui.PollGridFragment;
import app.poll.ui.PollListFragment;
import app.poll.ui.PollSubmitFragment;
import app.res.ByteStringDecoder;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringIds;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireActivity extends BaseActivity implements View.OnClickListener{
    /**
     * UI元素
     */
    private NoScrollViewPager pager;
    private Button leftButton;
    private Button rightButton;


    private LinearLayout topLayout=null;
    private TextView  msgView=null;
    private LinearLayout backLayout;
    private LinearLayout dotsLayout;
    
    /**
     * 变量
     */
    private int currentPage=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupPager and setupListeners, because both use the pager, dots row,
        // buttons and back layout that it assigns.
        initViews();
        setupPager();
        setupListeners();
    }

    private void initViews(){
        setContentView(LayoutIds.activity_questionnaire);

        topLayout=findView(IdRes.question_list_top);
        // Width is scaled with toScaledDp and height with toScaledPx. The header, message view and
        // header image all share the scaled height of 170.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(toScaledDp(375), toScaledPx(170));
        params.gravity=Gravity.CENTER_VERTICAL;
        setViewLayoutParams(topLayout,params);
        // The top padding is the status bar height plus 10 raw pixels, so the header's content
        // sits below the status bar.
        topLayout.setPadding(0,getStatusBarHeight()+10,0, toScaledPx(13));

        msgView = findView(IdRes.question_msg);
        LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(toScaledDp(145), toScaledPx(170));
        params2.setMargins(toScaledDp(25), 0,toScaledDp(20), 0);
        params2.gravity=Gravity.CENTER_VERTICAL;
        setViewLayoutParams(msgView,params2);
        msgView.setGravity(Gravity.CENTER);
        msgView.setText(getString(StringIds.questionnaire_msg));
        msgView.setTextSize(15);
        msgView.setTextColor(0xff0f79f0);


        ImageView backImage=findView(IdRes.question_top_bg);
        setViewLayoutParams(backImage,new LinearLayout.LayoutParams(toScaledDp(195), toScaledPx(170)));
        // The header image is loaded from a decoded source through the shared ImageLoader rather
        // than set from a bundled resource.
        ImageLoader.getInstance().loadIntoView(this, backImage, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));


        pager = findView(IdRes.viewPager);
        leftButton = findView(IdRes.left);
        rightButton = findView(IdRes.right);
        backLayout = findView(IdRes.back_ll);
        dotsLayout = findViewById(IdRes.ll_dots_loop);
    }

    private void setupPager() {
        // Questions are initialised on the manager before any page exists, because the next button
        // later reads stored questions and options from this singleton.
        QuestionnaireManager.getInstance().initQuestions();
        TabPagerAdapter adapter = new TabPagerAdapter(this);
        adapter.setKeepAllPages(true);
        adapter.addFragment(new PollListFragment());
        adapter.addFragment(new PollGridFragment());
        adapter.addFragment(new PollCompactFragment());
        adapter.addFragment(new PollSubmitFragment());

        pager.setAdapter(adapter);
        // Adds one dot ImageView per adapter page, so child i of dotsLayout matches page i;
        // onPageSelected relies on that index match. Each dot is 10 by 10 scaled units with a
        // 6-unit left margin.
        for (int i=0;i<adapter.getCount();i++){
            ImageView imageView = new ImageView(this);
            ImageLoader.getInstance().loadIntoView(this, imageView,  ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(toScaledDp(10),toScaledPx(10));
            params1.setMargins(toScaledDp(6), 0, 0, 0);
            dotsLayout.addView(imageView, params1);
        }
        currentPage=0;
        // Only the first dot gets this second image, which marks page 0 as current. currentPage
        // records which dot holds it so that onPageSelected can reset that dot later.
        ImageLoader.getInstance().loadIntoView(this, dotsLayout.getChildAt(currentPage), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        // The pager starts on item 0 here, so this hides the back layout.
        updateBackButton();

    }

    private void setupListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 2 can be reached from page 0 (position 4) or from page 1, so back returns
                // to the page the user actually came from. For example, position 4 goes back to
                // page 0, and any other position goes back to page 1.
                if(pager.getCurrentItem()==2){//第三页返回第一或者第二页
                    if(QuestionnaireManager.getInstance().getPosition()==4) {
                        pager.setCurrentItem(0);
                    }else{
                        pager.setCurrentItem(1);
                    }
                }else if(pager.getCurrentItem()>0){
                    pager.setCurrentItem(pager.getCurrentItem()-1);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (pager.getCurrentItem()){
                    case 0:
                        // The options of stored question 1 are checked against three known answer
                        // strings in order, and the first match wins. For example, a list holding
                        // answer1 and answer3 gives position 1. A list holding none of them gives
                        // position 4.
                        if(QuestionnaireManager.getInstance().hasOptions(pager.getCurrentItem())){
                            List<QuestionOption> questionOptions = QuestionnaireManager.getInstance().getStoredQuestion(1).getOptions();
                            List<String> answers=new ArrayList<>();
                            for (int i = 0; i < questionOptions.size(); i++) {
                                answers.add(questionOptions.get(i).getContent());
                            }
                            if(answers.contains(getString(StringIds.question1_answer1))){
                                QuestionnaireManager.getInstance().setPosition(1);
                            }else if(answers.contains(getString(StringIds.question1_answer2))) {
                                QuestionnaireManager.getInstance().setPosition(2);
                            }else if(answers.contains(getString(StringIds.question1_answer3))) {
                                QuestionnaireManager.getInstance().setPosition(3);
                            }else{
                                QuestionnaireManager.getInstance().setPosition(4);
                            }
                            QuestionnaireManager.getInstance().question1EndTime=System.currentTimeMillis();
                            // Position 4 clears the stored options of question 1 and jumps
                            // straight to page 2, skipping page 1. Positions 1 to 3 go to page 1.
                            if(QuestionnaireManager.getInstance().getPosition()==4) {
                                QuestionnaireManager.getInstance().clearOptions(1);
                                pager.setCurrentItem(2);
                            }else{
                                pager.setCurrentItem(1);
                            }
                        }else{
                            // With no options chosen, a long toast is shown and the page does not
                            // change. The same rule holds on pages 1 and 3.
                            Toast.makeText(QuestionnaireActivity.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 1:
                        if(QuestionnaireManager.getInstance().hasOptions(pager.getCurrentItem())) {
                            // Leaving page 1 stamps three end times with separate clock reads, so
                            // they can differ by a millisecond.
                            QuestionnaireManager.getInstance().question2EndTime=System.currentTimeMillis();
                            QuestionnaireManager.getInstance().question3EndTime=System.currentTimeMillis();
                            QuestionnaireManager.getInstance().question6EndTime=System.currentTimeMillis();
                            pager.setCurrentItem(pager.getCurrentItem()+1);
                        }else{
                            Toast.makeText(QuestionnaireActivity.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 2:
                        // Page 2 advances without checking options. Its end time is stamped after
                        // the page change has been requested.
                        pager.setCurrentItem(pager.getCurrentItem()+1);
                        QuestionnaireManager.getInstance().question4EndTime=System.currentTimeMillis();
                        break;
                    case 3:
                        // The last page sets the overall end time before submitAnswers and does
                        // not change the page itself.
                        if(QuestionnaireManager.getInstance().hasOptions(pager.getCurrentItem())) {
                            QuestionnaireManager.getInstance().endTime=System.currentTimeMillis();
                            QuestionnaireManager.getInstance().submitAnswers(QuestionnaireActivity.this);
                        }else{
                            Toast.makeText(QuestionnaireActivity.this, ByteStringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The previous dot is reset before the new one is marked. currentPage must be
                // updated only after both loads, or the old dot would never be reset on the next
                // change.
                ImageLoader.getInstance().loadIntoView(QuestionnaireActivity.this,dotsLayout.getChildAt(currentPage),  ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                ImageLoader.getInstance().loadIntoView(QuestionnaireActivity.this,dotsLayout.getChildAt(position), ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                currentPage=position;
                // Page 3 is the last page, so the right button reads submit there and next
                // everywhere else.
                if(position==3) {
                    rightButton.setText(getString(StringIds.submit));
                }else{
                    rightButton.setText(getString(StringIds.next));
                }
                // By the time this listener runs, getCurrentItem already returns the newly
                // selected page, so the back layout follows the new page.
                updateBackButton();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void updateBackButton() {
        // The back layout is hidden only on the first page.
        if(pager.getCurrentItem()==0){
            backLayout.setVisibility(View.GONE);
        }else{
            backLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * [销毁]
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    
    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Activity's own back handling, so the back
        // key cannot leave the questionnaire.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override 
    public void onClick(View v) {
        
    }
    public void finishWithDelay(){
        // Code 2 is the only message finishHandler acts on, and it is delivered after 300 ms.
        finishHandler.sendEmptyMessageDelayed(2,300);
    }
    /**
     * Bound to the main looper, so finish() runs on the UI thread whichever thread called
     * finishWithDelay. Any message code other than 2 is ignored.
     */
    public Handler finishHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    finish();
                    break;
            }
        }
    };
   
}
