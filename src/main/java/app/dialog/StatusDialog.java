/*
 * Builds and shows a modal dialog whose layout, texts and button actions all follow from an
 * integer type given at construction. The constructor only stores settings. Each show() first
 * shows the window, then builds the view tree in code, then applies type-specific texts,
 * backgrounds and visibility, then attaches click handlers. The last two steps read the button and
 * text fields that the build step assigns, so the three must run in that order. The layout is one
 * of four families: a card with a horizontal two-button row (most types), a stacked-button card
 * for 5/26/29/30, another for 18/27, and a stacked card with no close icon for 23/24/25/28. Button
 * presses go to the AdEventListener (left to onShow, right to onError); the type-29 protocol
 * button instead goes to an optional extra listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.AppInfo;
import app.biz.ConfigManager;
import app.util.ImageLoader;
import app.callbacks.AdEventListener;
import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.StringIds;
import app.res.StyleIds;

/**
 * Dialog subclass whose only configuration is the type code and the callback; every view is
 * created in show(), not in the constructor.
 */
public class StatusDialog extends Dialog {

    /**
     * Used to create every view, to resolve every string resource and to pass to ImageLoader for
     * remote drawables.
     */
    private Context context;
    /**
     * Read by every branch of buildLayout, by bindContent and by the click handlers. It is
     * assigned only in the constructor, so a given instance always renders the same variant.
     */
    private int dialogType;
    /**
     * May be null; the close-icon handler and both button handlers check for null before calling
     * it.
     */
    private AdEventListener callback;

    /**
     * Left button in the default family and top button in the stacked ones. Every branch of
     * buildLayout assigns it, and the branch conditions cover all int values, so it is non-null
     * once buildLayout has run.
     */
    private TextView leftButton = null;

    /**
     * Right button in the default family and second button in the stacked ones; assigned by every
     * branch of buildLayout, like leftButton.
     */
    private TextView rightButton = null;

    /**
     * Stays null unless the type is 29. bindContent and bindClickListeners both test it for null
     * before use.
     */
    private TextView protocolView = null;
    /**
     * Assigned by every layout branch; bindContent may replace its text or hide it with GONE.
     */
    private TextView titleView = null;
    private TextView messageView = null;

    /**
     * Forwarded to only by the protocol button's click handler. The field is read at click time,
     * so it can be set before or after show().
     */
    private View.OnClickListener extraClickListener = null;

    /**
     * Keeps the arguments and applies the OtherThemeActivity style; no view or resource is loaded
     * until show().
     */
    public StatusDialog(Context context, int dialogType, AdEventListener callback) {
        super(context, StyleIds.OtherThemeActivity);
        this.context = context;
        this.dialogType = dialogType;
        this.callback = callback;
    }

    /**
     * Creates the whole view tree in code and installs it with setContentView, choosing one of
     * four families by dialogType. All sizes are integer fractions of the screen's shorter and
     * longer sides, so the card keeps the same proportions in either orientation.
     */
    private void buildLayout() {
        // Puts a drawable fetched through ImageLoader behind the window; each card then sits on
        // it.
        getWindow().setBackgroundDrawable(ImageLoader.getInstance().loadDrawable(this.context, ByteStringDecoder.decode(new byte[]{}, new byte[]{})));
        int width = AppInfo.getScreenWidth();
        int height = AppInfo.getScreenHeight();

        // Normalizes to portrait so width is the shorter side. A 2340x1080 report becomes
        // width=1080, height=2340, the same as a 1080x2340 portrait report; all worked numbers
        // below use these two values.
        if (width > height) {
            width = AppInfo.getScreenHeight();
            height = AppInfo.getScreenWidth();
        }
        // Default family: every type not in the ten listed here, including types that bindContent
        // has no case for. Nesting is root, then a RelativeLayout holding the card and the close
        // icon, then the card with title, message and a two-button row.
        if (dialogType != 5 && dialogType != 26 && dialogType != 29 && dialogType != 30
                && dialogType != 18 && dialogType != 27
                && dialogType != 23 && dialogType != 24 && dialogType != 25 && dialogType != 28) {
            LinearLayout root = new LinearLayout(context);
            root.setGravity(Gravity.CENTER);
            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lParams.gravity = Gravity.CENTER;

            root.setLayoutParams(lParams);

            // A RelativeLayout, so the close icon can overlap the card's top edge through
            // ALIGN_PARENT_TOP and absolute margins.
            RelativeLayout bgLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bgLayout.setLayoutParams(params);

            ImageView close = new ImageView(context);
            close.setId(IdRes.fail_close);
            ImageLoader.getInstance().loadIntoImageView(context, close, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            // Square close icon of width/19. It is placed by left and top margins rather than
            // right alignment: for width 1080 it is 56 px, left 918 and top 32 (integer division
            // truncates 56.8, 918.0 and 32.4).
            RelativeLayout.LayoutParams crlp = new RelativeLayout.LayoutParams(width / 19, width / 19);
            crlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            crlp.setMargins(width * 34 / 40, width * 3 / 100, 0, 0);
            close.setLayoutParams(crlp);
            // Unlike the close icons in the other families, this one reports onDismiss to the
            // callback after dismissing.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }
            });
            LinearLayout bodyLayout = new LinearLayout(context);
            bodyLayout.setOrientation(LinearLayout.VERTICAL);
            bodyLayout.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layParams;

            // Card height by type: 1/4 of the longer side for 1, 3, 9, 10, 14 and 19; 33/100 for
            // 8, 16, 17, 20 and 21; 1/3 otherwise. With height 2340 that gives 585, 772 or 780 px.
            // The width is always 18/20 of the shorter side, 972 px for 1080.
            if (dialogType == 1 || dialogType == 19 || dialogType == 3 || dialogType == 9 || dialogType == 10 || dialogType == 14) {
                layParams = new RelativeLayout.LayoutParams(18 * width / 20, height / 4);
            } else if (dialogType == 8 || dialogType == 17 || dialogType == 20 || dialogType == 16 || dialogType == 21) {
                layParams = new RelativeLayout.LayoutParams(18 * width / 20, height * 33 / 100);
            } else {
                layParams = new RelativeLayout.LayoutParams(18 * width / 20, height / 3);
            }
            layParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bodyLayout.setLayoutParams(layParams);

            // Types 8, 16, 17, 20 and 21 use a packaged drawable for the card; the rest get one
            // fetched through ImageLoader, as with the window background.
            if (dialogType == 8 || dialogType == 17 || dialogType == 20 || dialogType == 16 || dialogType == 21) {
                bodyLayout.setBackgroundResource(DrawableRes.confirm_dialog_bg);
            } else {
                ImageLoader.getInstance().loadIntoView(this.context, bodyLayout, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setTextColor(0xFF0B4260);
            // Placeholder title. bindContent overwrites it for most types, but types 9, 12, 15 and
            // 20 set no title there and keep this text.
            titleView.setText(context.getString(StringIds.disconnect));
            // The title size set and the message size set differ. Types 9, 10 and 14 get a 16 sp
            // title with a 20 sp message. Types 8, 12, 13, 15, 16 and 21 get 16 sp for both. All
            // other types get 20 sp for both.
            if (dialogType == 8 || dialogType == 16 || dialogType == 21 || dialogType == 15 || dialogType == 9 || dialogType == 10 || dialogType == 12 || dialogType == 13 || dialogType == 14) {
                titleView.setTextSize(16);
            } else {
                titleView.setTextSize(20);
            }

            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Types 12, 13 and 15 get 10 px above and below the title instead of 20, giving those
            // cards a tighter layout.
            if (dialogType == 12 || dialogType == 13 || dialogType == 15) {
                titleParams.setMargins(40, 10, 40, 10);
            } else {
                titleParams.setMargins(40, 20, 40, 20);
            }

            titleParams.gravity = Gravity.CENTER_HORIZONTAL;
            titleView.setLayoutParams(titleParams);

            messageView = new TextView(context);
            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            messageView.setTextColor(0xFF0B4260);
            // Placeholder message, kept for types whose case neither sets nor hides it, such as 3,
            // 13 and 19.
            messageView.setText(context.getString(StringIds.disconnect));
            if (dialogType == 8 || dialogType == 16 || dialogType == 21 || dialogType == 12 || dialogType == 13 || dialogType == 15) {
                messageView.setTextSize(16);
            } else {
                messageView.setTextSize(20);
            }
            LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            messageParams.setMargins(0, 20, 0, 20);

            messageParams.gravity = Gravity.CENTER_HORIZONTAL;
            messageView.setLayoutParams(messageParams);

            // Button row. Each button is centered inside its own MATCH_PARENT wrapper, so the
            // weights decide how the row splits while each button keeps a fixed width/3 by width/9
            // size (360 x 120 px for width 1080). The 30 px top margin separates the row from the
            // message.
            LinearLayout firstLine = new LinearLayout(context);
            firstLine.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.MarginLayoutParams layParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layParams2.setMargins(0, 30, 0, 0);
            firstLine.setLayoutParams(layParams2);

            LinearLayout leftLayout = new LinearLayout(context);
            leftLayout.setGravity(Gravity.CENTER);
            leftLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // With weight 1 on both wrappers the row is split in half and each button sits
            // centered in its half. Types 8, 15, 16, 17, 20 and 21 leave both wrappers unweighted,
            // and 9 and 14 weight only the right one. bindContent hides the right button for all
            // eight of these, so the left button is the only visible button in their row.
            if (dialogType != 8 && dialogType != 17 && dialogType != 20 && dialogType != 16 && dialogType != 21 && dialogType != 15 && dialogType != 9 && dialogType != 14) {
                weightParams.weight = 1;
            }
            leftLayout.setLayoutParams(weightParams);

            // Label and size are defaults. bindContent sets the text, background and text color
            // for each type that has a case.
            leftButton = new TextView(context);
            leftButton.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(width / 3, width / 9);
            leftButton.setLayoutParams(lParams2);
            leftButton.setText(context.getString(StringIds.confirm));
            leftButton.setTextSize(17);

            LinearLayout rightLayout = new LinearLayout(context);
            rightLayout.setGravity(Gravity.CENTER);
            rightLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams weightParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if (dialogType != 8 && dialogType != 17 && dialogType != 20 && dialogType != 16 && dialogType != 21 && dialogType != 15) {
                weightParams2.weight = 1;
            }
            rightLayout.setLayoutParams(weightParams2);
            // Starts with white text, unlike the left button's default color. Cases that give this
            // button an ImageLoader background keep the white.
            rightButton = new TextView(context);
            rightButton.setGravity(Gravity.CENTER);
            rightButton.setText(context.getString(StringIds.confirm));
            rightButton.setTextColor(0xFFFFFFFF);
            rightButton.setTextSize(17);
            LinearLayout.LayoutParams rParams2 = new LinearLayout.LayoutParams(width / 3, width / 9);
            rightButton.setLayoutParams(rParams2);

            leftLayout.addView(leftButton);
            rightLayout.addView(rightButton);
            firstLine.addView(leftLayout);
            firstLine.addView(rightLayout);

            bodyLayout.addView(titleView);
            bodyLayout.addView(messageView);
            bodyLayout.addView(firstLine);
            bgLayout.addView(bodyLayout);
            // Types 16 and 21 get no close icon. For 21 the buttons also skip dismiss(), so no
            // handler in this class closes that variant.
            if (dialogType != 16 && dialogType != 21) {
                bgLayout.addView(close);
            }
            root.addView(bgLayout);
            // Runs after super.show() has already shown the window. Each show() call builds a
            // fresh tree and replaces the content with it.
            setContentView(root);
        } else if (dialogType == 5 || dialogType == 26 || dialogType == 29 || dialogType == 30) {
            LinearLayout root = new LinearLayout(context);
            root.setGravity(Gravity.CENTER);
            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lParams.gravity = Gravity.CENTER;

            root.setLayoutParams(lParams);

            RelativeLayout bgLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bgLayout.setLayoutParams(params);

            ImageView close = new ImageView(context);
            close.setId(IdRes.fail_close);
            ImageLoader.getInstance().loadIntoImageView(context, close, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
            // This close icon is width/10 by height/15 (108 x 156 px for 1080x2340), at a left
            // margin of 31/40 of the width (837 px) and flush with the top. It only dismisses and
            // never calls the callback.
            RelativeLayout.LayoutParams crlp = new RelativeLayout.LayoutParams(width / 10, height / 15);
            crlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            crlp.setMargins(width * 31 / 40, 0, 0, 0);
            close.setLayoutParams(crlp);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            LinearLayout bodyLayout = new LinearLayout(context);
            bodyLayout.setOrientation(LinearLayout.VERTICAL);
            bodyLayout.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layParams;
            // Card is 17/20 of the width (918 px) and 19/50 of the longer side, raised to 22/50
            // for 29 to fit the extra protocol button and to 24/50 for 30. With height 2340 that
            // is 889, 1029 or 1123 px.
            layParams = new RelativeLayout.LayoutParams(17 * width / 20, 19 * height / 50);
            if (dialogType == 29) {
                layParams = new RelativeLayout.LayoutParams(17 * width / 20, 22 * height / 50);
            }
            if (dialogType == 30) {
                layParams = new RelativeLayout.LayoutParams(17 * width / 20, 24 * height / 50);
            }
            layParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bodyLayout.setLayoutParams(layParams);

            ImageLoader.getInstance().loadIntoView(context, bodyLayout, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setTextColor(0xFF0B4260);
            titleView.setTextSize(20);
            // Bold title through the paint's fake-bold flag, so no bold typeface is needed.
            titleView.getPaint().setFakeBoldText(true); // 加粗

            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(0, height / 60, 0, 0);
            titleParams.gravity = Gravity.CENTER_HORIZONTAL;
            titleView.setLayoutParams(titleParams);

            messageView = new TextView(context);
            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            messageView.setTextColor(0xFF0B4260);
            messageView.setTextSize(15);

            LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            messageParams.setMargins(width / 15, height / 60, width / 15, height / 60);
            messageParams.gravity = Gravity.CENTER_HORIZONTAL;
            messageView.setLayoutParams(messageParams);

            // No label here; bindContent labels this button for 29 and 30 and hides it for 5 and
            // 26.
            leftButton = new TextView(context);
            leftButton.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(2 * width / 3, width / 8);
            lParams2.setMargins(0, height / 60, 0, 0);
            leftButton.setLayoutParams(lParams2);
            leftButton.setTextSize(17);

            rightButton = new TextView(context);
            rightButton.setGravity(Gravity.CENTER);
            rightButton.setTextColor(0xFFFFFFFF);
            rightButton.setTextSize(17);
            LinearLayout.LayoutParams rParams2 = new LinearLayout.LayoutParams(2 * width / 3, width / 8);
            // For type 29 the bottom margin is 0 because the protocol button below adds its own
            // height/60 above and below.
            rParams2.setMargins(0, height / 60, 0, dialogType == 29 ? 0 : height / 60);
            rightButton.setLayoutParams(rParams2);

            bodyLayout.addView(titleView);
            bodyLayout.addView(messageView);
            bodyLayout.addView(leftButton);
            bodyLayout.addView(rightButton);

            // The protocol button exists only for type 29. bindContent gives it its text and
            // copies a button style onto it. bindClickListeners routes its press to
            // extraClickListener.
            if (dialogType == 29) {
                protocolView = new TextView(context);
                protocolView.setGravity(Gravity.CENTER);
                protocolView.setTextSize(17);
                LinearLayout.LayoutParams rParams3 = new LinearLayout.LayoutParams(2 * width / 3, width / 8);
                rParams3.setMargins(0, height / 60, 0, height / 60);
                protocolView.setLayoutParams(rParams3);
                bodyLayout.addView(protocolView);
            }

            bgLayout.addView(bodyLayout);

            // the close button of type 30 only appears after the configured delay
            if (dialogType == 30) {
                // The delay is getCloseDelaySeconds() multiplied by 1000L, so the product is
                // computed as a long and cannot overflow int; 3 seconds gives 3000 ms. The
                // runnable runs on the main looper, where adding a view is allowed, and holds the
                // local bgLayout built for this show().
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bgLayout.addView(close);
                    }
                }, ConfigManager.getInstance().getConfig().getCloseDelaySeconds() * 1000L);
            } else {
                bgLayout.addView(close);
            }

            root.addView(bgLayout);
            setContentView(root);
        } else if (dialogType == 18 || dialogType == 27) {
            LinearLayout root = new LinearLayout(context);
            root.setGravity(Gravity.CENTER);
            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lParams.gravity = Gravity.CENTER;

            root.setLayoutParams(lParams);

            RelativeLayout bgLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bgLayout.setLayoutParams(params);

            ImageView close = null;
            if (dialogType == 18 || dialogType == 27) {
                close = new ImageView(context);
                close.setId(IdRes.fail_close);
                ImageLoader.getInstance().loadIntoImageView(context, close, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                RelativeLayout.LayoutParams crlp = new RelativeLayout.LayoutParams(width / 19, width / 19);
                crlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                crlp.setMargins(width * 34 / 40, width * 3 / 100, 0, 0);
                close.setLayoutParams(crlp);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }

            LinearLayout bodyLayout = new LinearLayout(context);
            bodyLayout.setOrientation(LinearLayout.VERTICAL);
            bodyLayout.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layParams;
            layParams = new RelativeLayout.LayoutParams(18 * width / 20, 20 * height / 50);
            layParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bodyLayout.setLayoutParams(layParams);

            ImageLoader.getInstance().loadIntoView(context, bodyLayout, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setTextColor(0xFF0B4260);
            titleView.setTextSize(17);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Title margins mix a fixed 40 px on the sides with height/50 on top (46 px for 2340).
            titleParams.setMargins(40, height / 50, 40, 0);

            titleParams.gravity = Gravity.CENTER_HORIZONTAL;
            titleView.setLayoutParams(titleParams);

            messageView = new TextView(context);
            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            messageView.setTextColor(0xFF0B4260);
            messageView.setTextSize(17);
            LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            messageParams.setMargins(40, height / 70, 40, 0);

            messageParams.gravity = Gravity.CENTER_HORIZONTAL;
            messageView.setLayoutParams(messageParams);

            leftButton = new TextView(context);
            leftButton.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(2 * width / 3, width / 9);
            lParams2.setMargins(0, height / 40, 0, 0);
            leftButton.setLayoutParams(lParams2);
            // Default confirm and cancel labels, with blue cancel text. For 18 and 27, bindContent
            // replaces the texts and applies filled backgrounds to both buttons.
            leftButton.setText(context.getString(StringIds.confirm));
            leftButton.setTextSize(17);

            rightButton = new TextView(context);
            rightButton.setGravity(Gravity.CENTER);
            rightButton.setText(context.getString(StringIds.cancel));
            rightButton.setTextColor(0xFF0079FC);
            rightButton.setTextSize(17);
            LinearLayout.LayoutParams rParams2 = new LinearLayout.LayoutParams(2 * width / 3, width / 9);
            rParams2.setMargins(0, height / 40, 0, 0);
            rightButton.setLayoutParams(rParams2);

            bodyLayout.addView(titleView);
            bodyLayout.addView(messageView);
            bodyLayout.addView(leftButton);
            bodyLayout.addView(rightButton);
            bgLayout.addView(bodyLayout);
            if (close != null) {
                bgLayout.addView(close);
            }
            root.addView(bgLayout);
            setContentView(root);
        } else if (dialogType == 23
                || dialogType == 24
                || dialogType == 25
                || dialogType == 28) {
            LinearLayout root = new LinearLayout(context);
            root.setGravity(Gravity.CENTER);
            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lParams.gravity = Gravity.CENTER;

            root.setLayoutParams(lParams);

            RelativeLayout bgLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bgLayout.setLayoutParams(params);

            LinearLayout bodyLayout = new LinearLayout(context);
            bodyLayout.setOrientation(LinearLayout.VERTICAL);
            bodyLayout.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layParams;
            layParams = new RelativeLayout.LayoutParams(18 * width / 20, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (dialogType == 25) {
                layParams = new RelativeLayout.LayoutParams(18 * width / 20, 28 * height / 100);
            }
            layParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bodyLayout.setLayoutParams(layParams);

            ImageLoader.getInstance().loadIntoView(context, bodyLayout, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));

            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setTextColor(0xFF000000);
            titleView.setTextSize(17);
            // Black bold title, unlike the dark-blue titles of the other families.
            titleView.getPaint().setFakeBoldText(true); // 加粗

            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(width / 17, height / 50, width / 17, 0);
            titleParams.gravity = Gravity.CENTER_HORIZONTAL;
            titleView.setLayoutParams(titleParams);

            messageView = new TextView(context);
            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            messageView.setTextColor(0xFF0B4260);
            messageView.setTextSize(16);
            LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            messageParams.setMargins(width / 17, height / 70, width / 17, 0);
            messageParams.gravity = Gravity.CENTER_HORIZONTAL;
            messageView.setLayoutParams(messageParams);

            leftButton = new TextView(context);
            leftButton.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(2 * width / 3, width / 9);
            // Type 28 hides the right button, so the left button's bottom margin becomes the
            // card's bottom spacing. It uses height/40 (58 px for 2340) there instead of height/70
            // (33 px).
            if (dialogType == 28) {
                lParams2.setMargins(0, height / 30, 0, height / 40);
            } else {
                lParams2.setMargins(0, height / 30, 0, height / 70);
            }
            leftButton.setLayoutParams(lParams2);
            leftButton.setText(context.getString(StringIds.confirm));
            leftButton.setTextSize(17);

            rightButton = new TextView(context);
            rightButton.setGravity(Gravity.CENTER);
            rightButton.setText(context.getString(StringIds.cancel));
            rightButton.setTextColor(0xFF0079FC);
            rightButton.setTextSize(17);
            LinearLayout.LayoutParams rParams2 = new LinearLayout.LayoutParams(2 * width / 3, width / 9);
            // The right button has no top margin and sits directly under the left one; height/40
            // below it closes the card.
            rParams2.setMargins(0, 0, 0, height / 40);
            rightButton.setLayoutParams(rParams2);

            bodyLayout.addView(titleView);
            bodyLayout.addView(messageView);
            bodyLayout.addView(leftButton);
            bodyLayout.addView(rightButton);
            bgLayout.addView(bodyLayout);

            root.addView(bgLayout);
            setContentView(root);
        }
    }


    /**
     * Must run after buildLayout, because it dereferences leftButton and rightButton without null
     * checks. Each handler dismisses the dialog unless the type is 21, then notifies; the callback
     * is checked for null at click time.
     */
    private void bindClickListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (21 != dialogType) {
                    dismiss();
                }
                // The left or top button always reports onShow, whatever label bindContent gave it
                // ("ok", "confirm", "log in", and so on).
                if (callback != null) callback.onShow();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (21 != dialogType) {
                    dismiss();
                }
                // The right or second button always reports onError, whatever its label.
                if (callback != null) callback.onError();
            }
        });

        // Non-null only for type 29, and only after buildLayout. Its press goes to
        // extraClickListener, not to the AdEventListener.
        if (protocolView != null) {
            protocolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (21 != dialogType) {
                        dismiss();
                    }
                    if (extraClickListener != null) {
                        extraClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Applies texts, backgrounds, colors and visibility per type to the views buildLayout just
     * created. Types with no case, such as 3 and 13, keep buildLayout's defaults, which in the
     * default family are the disconnect title and message and two confirm buttons.
     */
    private void bindContent() {
        switch (dialogType) {
            case 1:
                leftButton.setText(context.getString(StringIds.cancel));
                // In most default-family cases the button backgrounds come from ImageLoader. The
                // stacked families and types 8, 16 and 21 use packaged DrawableRes backgrounds
                // instead.
                ImageLoader.getInstance().loadIntoView(context, leftButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                leftButton.setTextColor(0xFF000000);
                rightButton.setText(context.getString(StringIds.ok));
                ImageLoader.getInstance().loadIntoView(context, rightButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                titleView.setText(context.getString(StringIds.disconnect));
                // The message is hidden with GONE, so the card's fixed height holds only the
                // centered title and button row.
                messageView.setVisibility(View.GONE);
                break;
            case 4:
                leftButton.setText(context.getString(StringIds.ok));
                ImageLoader.getInstance().loadIntoView(context, leftButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                leftButton.setTextColor(0xFF000000);
                rightButton.setText(context.getString(StringIds.free_vip));
                ImageLoader.getInstance().loadIntoView(context, rightButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                titleView.setText(context.getString(StringIds.video_not_loaded));
                messageView.setText(context.getString(StringIds.wait_a_moment));
                break;
            case 5:
                // Type 5 shows only the retry button; the left button is GONE, so its background
                // and color are not seen.
                leftButton.setVisibility(View.GONE);
                ImageLoader.getInstance().loadIntoView(context, leftButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                leftButton.setTextColor(0xFFFFFFFF);
                rightButton.setText(context.getString(StringIds.try_connect_again));
                rightButton.setBackgroundResource(DrawableRes.home_get_vip_bg);
                titleView.setText(context.getString(StringIds.connect_fail));
                messageView.setText(context.getString(StringIds.net_is_unstable));
                break;
            case 6:
                leftButton.setText(context.getString(StringIds.ok));
                ImageLoader.getInstance().loadIntoView(context, leftButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                leftButton.setTextColor(0xFF000000);
                rightButton.setText(context.getString(StringIds.free_vip));
                ImageLoader.getInstance().loadIntoView(context, rightButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                titleView.setText(context.getString(StringIds.video_not_loaded));

                // Minutes are whole numbers because getFreeSeconds()/60 truncates: 150 s gives 2
                // and 59 s gives 0. The int is passed to String.format with the get_minutes
                // resource as the pattern.
                int freeTime = ConfigManager.getInstance().config.getFreeSeconds() / 60;
                messageView.setText(String.format(context.getString(StringIds.get_minutes), freeTime));
                break;
            case 7:
                leftButton.setText(context.getString(StringIds.disconnect_label));
                ImageLoader.getInstance().loadIntoView(context, leftButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                leftButton.setTextColor(0xFF000000);
                rightButton.setText(context.getString(StringIds.cancel));
                ImageLoader.getInstance().loadIntoView(context, rightButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                titleView.setText(context.getString(StringIds.vpn_is_connecting));
                messageView.setText(context.getString(StringIds.to_disconnect));
                break;
            case 10:
                leftButton.setText(context.getString(StringIds.cancel));
                ImageLoader.getInstance().loadIntoView(context, leftButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                leftButton.setTextColor(0xFF000000);
                rightButton.setText(context.getString(StringIds.upgrade));
                ImageLoader.getInstance().loadIntoView(context, rightButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                titleView.setText(context.getString(StringIds.download_lastest));
                messageView.setVisibility(View.GONE);
                break;
            case 12:
                leftButton.setText(context.getString(StringIds.cancel));
                ImageLoader.getInstance().loadIntoView(context, leftButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                leftButton.setTextColor(0xFF000000);
                rightButton.setText(context.getString(StringIds.ok));
                ImageLoader.getInstance().loadIntoView(context, rightButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                messageView.setVisibility(View.GONE);
                break;
            case 16:
                leftButton.setText(context.getString(StringIds.ok));
                leftButton.setBackgroundResource(DrawableRes.confirm_dialog_left_button_bg);
                leftButton.setTextColor(0xFFFFFFFF);
                rightButton.setVisibility(View.GONE);
                // setText(int) looks up the string resource itself, so no context.getString call
                // is needed here.
                titleView.setText(StringIds.app_name);
                // The message comes from ByteStringDecoder, not from a string resource.
                messageView.setText(ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case 21:
                leftButton.setText(context.getString(StringIds.ok));
                leftButton.setBackgroundResource(DrawableRes.confirm_dialog_left_button_bg);
                leftButton.setTextColor(0xFFFFFFFF);
                rightButton.setVisibility(View.GONE);
                titleView.setText(StringIds.app_name);
                // Same look as 16, but with a download message, and bindClickListeners skips
                // dismiss() for this type.
                messageView.setText(StringIds.download_lastest);
                break;
            case 30:
                leftButton.setText(context.getString(StringIds.dialog_download));
                leftButton.setBackgroundResource(DrawableRes.home_get_vip_bg);
                leftButton.setTextColor(0xFFFFFFFF);
                rightButton.setVisibility(View.GONE);

                // The message is made visible explicitly, then filled with the config's
                // announcement text placed between two resource strings. This is the only case
                // that reads the announcement content.
                messageView.setVisibility(View.VISIBLE);
                titleView.setText(StringIds.announcement);
                messageView.setText(context.getString(StringIds.dialog_text1) + ConfigManager.getInstance().getConfig().getAnnouncementContent() + context.getString(StringIds.dialog_text2));
                break;
            case 14:
                // Only the title and one OK button remain; the right wrapper is weighted, but its
                // button is GONE.
                messageView.setVisibility(View.GONE);
                leftButton.setText(context.getString(StringIds.ok));
                ImageLoader.getInstance().loadIntoView(context, leftButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                leftButton.setTextColor(0xFF000000);
                rightButton.setVisibility(View.GONE);
                titleView.setText(context.getString(StringIds.thanks));
                break;
            case 15:
                leftButton.setText(context.getString(StringIds.ok));
                ImageLoader.getInstance().loadIntoView(context, leftButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                leftButton.setTextColor(0xFF000000);
                rightButton.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                break;
            case 8:
                leftButton.setText(context.getString(StringIds.ok));
                leftButton.setBackgroundResource(DrawableRes.confirm_dialog_left_button_bg);
                leftButton.setTextColor(0xFFFFFFFF);
                rightButton.setVisibility(View.GONE);
                titleView.setText(context.getString(StringIds.net_not_connected));
                messageView.setText(context.getString(StringIds.please_try_again));
                break;
            case 20:
                leftButton.setText(context.getString(StringIds.ok));
                ImageLoader.getInstance().loadIntoView(context, leftButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                leftButton.setTextColor(0xFFFFFFFF);
                rightButton.setText(context.getString(StringIds.cancel));
                // The cancel label and its background are set, but the button is GONE, so only OK
                // appears.
                rightButton.setVisibility(View.GONE);
                ImageLoader.getInstance().loadIntoView(context, rightButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                messageView.setText(context.getString(StringIds.try_again));
                break;
            case 9:
                leftButton.setText(context.getString(StringIds.ok));
                ImageLoader.getInstance().loadIntoView(context, leftButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                leftButton.setTextColor(0xFF000000);
                rightButton.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                break;
            case 17:
                leftButton.setText(context.getString(StringIds.ok));
                ImageLoader.getInstance().loadIntoView(context, leftButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                leftButton.setTextColor(0xFFFFFFFF);
                rightButton.setText(context.getString(StringIds.cancel));
                rightButton.setVisibility(View.GONE);
                ImageLoader.getInstance().loadIntoView(context, rightButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                titleView.setText(context.getString(StringIds.server_is_busy));
                messageView.setText(context.getString(StringIds.try_again));
                break;
            case 18:
                leftButton.setText(
                        context.getString(StringIds.log_in)
                );
                leftButton.setBackgroundResource(
                        DrawableRes.home_get_vip_bg
                );
                leftButton.setTextColor(0xFFFFFFFF);
                // Both buttons get filled backgrounds: the primary one for log in and the
                // secondary one for later.
                rightButton.setText(context.getString(StringIds.later));
                rightButton.setBackgroundResource(
                        DrawableRes.home_get_vip_bg1
                );
                titleView.setText(
                        StringIds.email_already_bound
                );
                messageView.setText(
                        StringIds.log_with_email
                );
                break;
            case 19:
                leftButton.setText(context.getString(StringIds.cancel));
                ImageLoader.getInstance().loadIntoView(context, leftButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                leftButton.setTextColor(0xFF000000);
                rightButton.setText(context.getString(StringIds.ok));
                ImageLoader.getInstance().loadIntoView(context, rightButton, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
                titleView.setText(StringIds.disconnect_to_switch);
                messageView.setVisibility(View.GONE);
                break;
            case 26:
                leftButton.setVisibility(View.GONE);
                leftButton.setBackground(
                        ImageLoader.getInstance().loadDrawable(
                                context, ByteStringDecoder.decode(new byte[]{}, new byte[]{})
                        )
                );
                leftButton.setTextColor(0xFFFFFFFF);
                rightButton.setText(
                        context.getString(StringIds.try_again)
                );
                rightButton.setBackgroundResource(
                        DrawableRes.home_get_vip_bg
                );
                titleView.setText(
                        context.getString(StringIds.connect_busy)
                );
                messageView.setText(
                        context.getString(StringIds.net_is_busy)
                );
                break;
            case 27:
                leftButton.setText(
                        context.getString(
                                StringIds.confirm
                        )
                );
                leftButton.setBackgroundResource(DrawableRes.home_get_vip_bg);
                leftButton.setTextColor(0xFFFFFFFF);
                rightButton.setText(context.getString(StringIds.cancel));
                rightButton.setBackgroundResource(
                        DrawableRes.home_get_vip_bg1
                );
                titleView.setText(
                        StringIds.log_out
                );
                messageView.setText(
                        StringIds.log_out_confirm
                );
                break;
            case 28:
                leftButton.setText(
                        context.getString(
                                StringIds.confirm
                        )
                );
                rightButton.setText(context.getString(StringIds.cancel));
                rightButton.setVisibility(View.GONE);
                leftButton.setBackgroundResource(DrawableRes.home_get_vip_bg);
                leftButton.setTextColor(0xFFFFFFFF);
                rightButton.setTextColor(0xFF0079FC);
                messageView.setText(
                        context.getString(
                                StringIds.log_out_no_token_confirm
                        )
                );
                break;
            case 29:
                titleView.setVisibility(View.GONE);
                leftButton.setText(context.getString(StringIds.no_udp_dialog_try_again));
                leftButton.setBackgroundResource(DrawableRes.home_get_vip_bg2);
                leftButton.setTextColor(0xFF0B4260);
                rightButton.setBackgroundResource(DrawableRes.home_get_vip_bg);
                rightButton.setTextColor(0xffffffff);
                rightButton.setText(context.getString(StringIds.no_udp_dialog_dedicated_server));
                // The dedicated-server button is shown only when the config switch is non-zero and
                // the stored token differs from the ByteStringDecoder result; otherwise it is
                // GONE.
                if (ConfigManager.getInstance().getConfig().getDedicatedServerSwitch() != 0 && !ConfigManager.getInstance().getToken().equals(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    rightButton.setVisibility(View.VISIBLE);
                } else {
                    rightButton.setVisibility(View.GONE);
                }
                titleView.setText(context.getString(StringIds.connect_fail));
                messageView.setText(context.getString(StringIds.no_udp_dialog_content));
                // This must follow the visibility decision above. The protocol button copies the
                // style of whichever button it should contrast with. If the right button shows, it
                // copies the left button's secondary look and sits under the primary right button.
                // If the right button is hidden, it copies the right button's primary look and
                // sits under the secondary left button.
                if (protocolView != null) {
                    protocolView.setText(context.getString(StringIds.choose_protocol));
                    if (rightButton.getVisibility() == View.VISIBLE) {
                        protocolView.setBackground(leftButton.getBackground());
                        protocolView.setTextColor(leftButton.getTextColors());
                    } else {
                        protocolView.setBackground(rightButton.getBackground());
                        protocolView.setTextColor(rightButton.getTextColors());
                    }
                }
                break;
            case 23:
                leftButton.setText(
                        context.getString(
                                StringIds.delete_account
                        )
                );
                rightButton.setText(context.getString(StringIds.cancel));
                // Types 23 and 24 share buttons and differ only in the title and content strings
                // for bound or unbound accounts.
                leftButton.setBackgroundResource(DrawableRes.home_get_vip_bg);
                leftButton.setTextColor(0xffffffff);
                rightButton.setTextColor(0xff0079FC);
                titleView.setText(
                        context.getString(
                                StringIds.delete_account_bound_title
                        )
                );
                messageView.setText(
                        context.getString(
                                StringIds.delete_account_bound_content
                        )
                );
                break;
            case 24:
                leftButton.setText(
                        context.getString(
                                StringIds.delete_account
                        )
                );
                rightButton.setText(context.getString(StringIds.cancel));
                leftButton.setBackgroundResource(DrawableRes.home_get_vip_bg);
                leftButton.setTextColor(0xffffffff);
                rightButton.setTextColor(0xff0079FC);
                titleView.setText(
                        context.getString(
                                StringIds.delete_account_unbound_title
                        )
                );
                messageView.setText(
                        context.getString(
                                StringIds.delete_account_unbound_content
                        )
                );
                break;
            case 25:
                leftButton.setText(context.getString(StringIds.ok));
                // Only the message and one OK button remain, which is why buildLayout gives this
                // type a fixed card height.
                rightButton.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                leftButton.setBackgroundResource(DrawableRes.home_get_vip_bg);
                leftButton.setTextColor(0xffffffff);
                messageView.setText(
                        context.getString(
                                StringIds.delete_account_fail
                        )
                );
                break;
            default:
                break;
        }
    }

    /**
     * Every close icon and button handler in this class closes the dialog through this override.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Only the type-29 protocol button calls this listener, and it is read at click time, so it
     * may be set at any point before the press.
     */
    public void setExtraClickListener(View.OnClickListener listener) {
        this.extraClickListener = listener;
    }


    /**
     * The order is required. The window is shown, then buildLayout creates the views that
     * bindContent and bindClickListeners dereference; calling either of those first would hit null
     * fields on the first show. Each call rebuilds everything, so the fields always point to the
     * newest views.
     */
    @Override
    public void show() {
        super.show();
        buildLayout();
        bindContent();
        bindClickListeners();
    }
}
