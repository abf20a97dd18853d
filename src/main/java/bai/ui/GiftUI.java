/*
 * Shows a gift offer dialog that the user can either accept through a payment call or close.
 * onCreate sets the window background, inflates the layout, positions the views in initViews,
 * fills in the texts and image for the chosen gift type in initData, and then wires the buttons.
 * initViews must run before initData, because initData writes into the views that initViews finds.
 * onDestroy records each showing in the JSON kept by GiftManager, so the stored count read on the
 * next showing affects which gift type is picked.
 */
package bai.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.report.WeeklyGate;

import app.biz.GiftManager;

import app.util.ImageLoader;

import app.res.ByteStringDecoder;
import app.res.IdRes;
import app.res.LayoutIds;

import app2.DebugLog;

import billing.PaymentManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftUI extends BaseActivity {
    /**
     * Stored display count read in initData. Its lowest bit can choose the gift type, and
     * onDestroy writes it back plus one in mode 0.
     */
    private int count;
    private RelativeLayout listLayout;
    private Button submitButton;
    private TextView titleView = null;
    private TextView desc1View = null;
    private TextView desc2View = null;
    private ImageView closeView = null;
    private float ratio = 0.0f;
    private String message = "";
    /**
     * Taken from the intent, with 0 as the default. Mode 1 forces gift type 1 and also changes
     * what onDestroy stores.
     */
    private int mode = 0;
    /**
     * A value of -1 means that no type was passed in, which triggers the fallback choice in
     * initData.
     */
    private int giftType = -1;
    /**
     * Set by initData for the chosen type and passed to payForGift when the submit button is
     * clicked.
     */
    private String giftCode = "";

    private void initData() {
        this.giftType = getIntent().getIntExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), -1);
        this.mode = getIntent().getIntExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        this.count = GiftManager.getInstance().getStoredCount(this);
        // The fallback is used only when the intent gave no type. Mode 1 is checked first, then
        // the weekly gate, then the parity of the stored count.
        if (this.giftType == -1) {
            if (this.mode == 1) {
                this.giftType = 1;
            } else if (WeeklyGate.getInstance().isWithinWeek()) {
                this.giftType = 1;
            } else {
                // The result is always 0 or 1, and the types alternate between showings. For
                // example, a count of 4 gives 0 and a count of 5 gives 1.
                this.giftType = this.count & 1;
            }
        }
        // Only type 0 takes this branch. Every other value, including any non-zero type from the
        // intent, falls through to the second set of resources.
        if (this.giftType == 0) {
            ImageLoader.getInstance().loadIntoView(this, this.listLayout, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            this.submitButton.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            this.desc2View.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            this.desc1View.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            this.titleView.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            this.giftCode = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
            // This return stops the second branch from overwriting the texts and the gift code.
            return;
        }
        ImageLoader.getInstance().loadIntoView(this, this.listLayout, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.submitButton.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.desc2View.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.desc1View.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.titleView.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.giftCode = ByteStringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private void initViews() {
        this.listLayout = findView(IdRes.list_layout2);
        // Fixes the list layout at 270 by 400 scaled units, centred, so the other views can anchor
        // to it.
        RelativeLayout.LayoutParams listLayoutLp = new RelativeLayout.LayoutParams(toScaledDp(270), toScaledPx(400));
        listLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        setViewLayoutParams(this.listLayout, listLayoutLp);
        // Loads a default image before any gift type is known. initData loads into the same layout
        // again for the chosen type.
        ImageLoader.getInstance().loadIntoView(this, this.listLayout, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.submitButton = findView(IdRes.submit);
        RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(toScaledDp(200), toScaledPx(40));
        buttonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setViewLayoutParams(this.submitButton, buttonLp);
        this.desc1View = findView(IdRes.gift_desc1);
        this.desc1View.setGravity(Gravity.CENTER);
        this.desc1View.setTextSize(12.0f);
        // A negative int here is an opaque ARGB colour, because the alpha byte of 0xFF sets the
        // sign bit.
        this.desc1View.setTextColor(-9671572);
        this.desc2View = findView(IdRes.gift_desc2);
        this.desc2View.setGravity(Gravity.CENTER);
        this.desc2View.setTextSize(12.0f);
        this.desc2View.setTextColor(-9671572);
        LinearLayout layout2 = findView(IdRes.gift_ll2);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(toScaledDp(180), toScaledPx(20));
        // The views are stacked upward from the bottom button: gift_ll2 sits above submit,
        // gift_ll1 above gift_ll2, and the title above gift_ll1.
        layoutParams.addRule(RelativeLayout.ABOVE, IdRes.submit);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setViewLayoutParams(layout2, layoutParams);
        layoutParams.setMargins(0, 0, 0, toScaledPx(10));
        LinearLayout layout1 = findView(IdRes.gift_ll1);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(toScaledDp(180), toScaledPx(20));
        layoutParams2.addRule(RelativeLayout.ABOVE, IdRes.gift_ll2);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setViewLayoutParams(layout1, layoutParams2);
        layoutParams.setMargins(0, 0, 0, toScaledPx(10));
        this.titleView = findView(IdRes.gift_title);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.ABOVE, IdRes.gift_ll1);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLp.setMargins(0, 0, 0, toScaledPx(5));
        setViewLayoutParams(this.titleView, titleLp);
        this.titleView.setTextSize(17.0f);
        this.titleView.setTextColor(-13487566);
        this.titleView.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.closeView = findView(IdRes.ivClose);
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(toScaledDp(35), toScaledPx(35));
        closeLp.setMargins(toScaledDp(5), 0, 0, toScaledPx(5));
        // Taken together, ABOVE and RIGHT_OF place the close icon just outside the top-right
        // corner of the list layout.
        closeLp.addRule(RelativeLayout.ABOVE, IdRes.list_layout2);
        closeLp.addRule(RelativeLayout.RIGHT_OF, IdRes.list_layout2);
        setViewLayoutParams(this.closeView, closeLp);
        ImageLoader.getInstance().loadIntoImageView(this, this.closeView, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public void initListeners() {
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the gift code that initData set and closes the dialog straight away,
                // without waiting for the payment to finish.
                PaymentManager.getInstance().payForGift(GiftUI.this, GiftUI.this.giftCode, true);
                GiftUI.this.finish();
            }
        });
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GiftUI.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any Exception or Error during setup is caught. The exception is logged and the activity
        // is closed, so a half-built dialog is never left on screen.
        try {
            getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
            setContentView(LayoutIds.activity_gift);
            initViews();
            initData();
            initListeners();
        } catch (Exception e) {
            DebugLog.logException(e);
            finish();
        } catch (Error e2) {
            e2.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the stored JSON can't be parsed, an empty object takes its place. The next save then
        // replaces the unreadable data with only the fields written here.
        String gift = GiftManager.getInstance().getStoredJson(this);
        JSONObject object = null;
        try {
            object = new JSONObject(gift);
        } catch (JSONException e1) {
            object = new JSONObject();
            e1.printStackTrace();
        }
        try {
            if (this.mode == 0) {
                // Writes the count read at creation plus one, so a count of 3 is stored as 4. In
                // mode 1 the count is left unchanged and only a timestamp is written.
                object.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), this.count + 1);
                object.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
            } else {
                object.put(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
            }
            // If a put throws JSONException, nothing is saved for this showing.
            GiftManager.getInstance().saveJson(this, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
