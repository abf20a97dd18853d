/*
 * Draws a horizontal row of star icons and paints a filled overlay across them for the current
 * mark, so the mark can be shown in whole stars or tenths of a star. Star size and gap are scaled
 * from the screen width when the view is created. onMeasure sizes the view to fit exactly
 * starCount stars and gaps. Touching or dragging turns the finger's x position into a mark through
 * setPointStarMark, which rounds it and triggers a redraw. onDraw then paints the outlines first
 * and the filled part on top.
 */
package bai.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.util.ImageLoader;
import app.res.ByteStringDecoder;

public class StarIconView extends View {
    /**
     * Pixel gap between neighbouring stars, set in init from the screen width; it and starSize
     * drive layout, drawing and touch mapping together.
     */
    private int spacing = 0;
    private int starSize;
    private Paint paint;
    private Drawable starDrawable;
    private Bitmap starBitmap;

    private int starCount = 5;
    /**
     * When true, setPointStarMark rounds marks up to whole stars; otherwise it rounds them to
     * tenths.
     */
    private boolean integerMark = false;

    /**
     * Current mark in star units; values from touch stay within 0 to starCount because x is
     * clamped to the measured width.
     */
    private float starMark = 0.0f;

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    /**
     * Renders the drawable into a new starSize by starSize ARGB bitmap so it can back a
     * BitmapShader; returns null when there is no drawable.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(starSize, starSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, starSize, starSize);
        drawable.draw(canvas);
        return bitmap;
    }

    public StarIconView(Context context) {
        super(context);
        init(context);
    }

    public StarIconView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) { 

// A clickable view makes View.onTouchEvent consume ACTION_DOWN, so later ACTION_MOVE events keep
// reaching onTouchEvent while dragging.
setClickable(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(ByteStringDecoder.decode(new byte[]{}, new byte[]{}))).getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // Sizes scale against a 375-unit-wide reference; on a 1080 px wide screen spacing = 6480 /
        // 375 = 17 and starSize = 27000 / 375 = 72 after integer division.
        this.spacing = (screenWidth * 6) / 375;
        this.starSize = (screenWidth * 25) / 375;
        this.starCount = 5;

        // starDrawable is drawn as the base icon in every slot, while the second drawable is
        // turned into starBitmap and used only for the filled overlay.
        this.starDrawable = ImageLoader.getInstance().loadDrawable(context, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        Drawable loadDrawable = ImageLoader.getInstance().loadDrawable(context, ByteStringDecoder.decode(new byte[]{}, new byte[]{}));
        this.starBitmap = drawableToBitmap(loadDrawable);
        Paint paint = new Paint();
        this.paint = paint;
        paint.setAntiAlias(true);
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        // The shader paints starBitmap inside any rect drawn with this paint, so a narrower rect
        // reveals only the left part of the filled star.
        this.paint.setShader(new BitmapShader(this.starBitmap, tileMode, tileMode));
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
    }

    public float getPointStarMark() {
        return this.starMark;
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both images are needed, one for the outlines and one for the fill, so nothing is drawn
        // if either is missing.
        if (this.starBitmap == null || this.starDrawable == null) {
            return;
        }
        for (int i = 0; i < this.starCount; i++) {
            // Slot i starts at i * (spacing + starSize), so with spacing 17 and starSize 72 the
            // third star covers x 178 to 250.
            this.starDrawable.setBounds(i * (this.spacing + this.starSize), 0, i * (this.spacing + this.starSize) + this.starSize, this.starSize);
            this.starDrawable.draw(canvas);
        }
        // Marks above one fill the first star completely, then move the canvas one slot at a time;
        // the shader moves with the canvas, so the bitmap stays aligned with each star.
        if (this.starMark > 1.0f) {
            canvas.drawRect(0.0f, 0.0f, this.starSize, this.starSize, this.paint);
            if (this.starMark - ((int) this.starMark) != 0.0f) {
                // For mark 3.5 this loop runs for i4 = 1 and 2, giving three full stars, and the
                // half star goes in the fourth slot; for 1.5 it does not run at all.
                for (int i4 = 1; i4 < this.starMark - 1.0f; i4++) {
                    canvas.translate(this.spacing + this.starSize, 0.0f);
                    canvas.drawRect(0.0f, 0.0f, this.starSize, this.starSize, this.paint);
                }
                // Last star is filled only by the fractional part, rounded to tenths
                canvas.translate(this.spacing + this.starSize, 0.0f);
                canvas.drawRect(0.0f, 0.0f, this.starSize * ((Math.round((this.starMark - ((int) this.starMark)) * 10.0f) * 1.0f) / 10.0f), this.starSize, this.paint);
                return;
            }
            // For a whole mark such as 3, i5 takes the values 1 and 2, adding two full stars to
            // the first.
            for (int i5 = 1; i5 < this.starMark; i5++) {
                canvas.translate(this.spacing + this.starSize, 0.0f);
                canvas.drawRect(0.0f, 0.0f, this.starSize, this.starSize, this.paint);
            }
            return;
        }
        // Marks of one or less only fill part of the first star: 0.4 gives a rect 0.4 * starSize
        // wide, and 0 draws nothing visible.
        canvas.drawRect(0.0f, 0.0f, this.starSize * this.starMark, this.starSize, this.paint);
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size from super.onMeasure: width is starCount stars plus starCount - 1
        // gaps, so 72 px stars with 17 px gaps give 4 * 17 + 5 * 72 = 428, and the height is one
        // star.
        setMeasuredDimension((this.starCount - 1) * this.spacing + (this.starSize * this.starCount), this.starSize);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // x is clamped to 0 through the measured width, so dragging past either edge gives a mark
        // of 0 or starCount.
        int x = (int) motionEvent.getX();
        if (x < 0) {
            x = 0;
        }
        if (x > getMeasuredWidth()) {
            x = getMeasuredWidth();
        }
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // The width is split into starCount equal parts, gaps included; with width 428 and x
            // 214 the mark is 214 / 85.6 = 2.5.
            setPointStarMark((1.0f * x) / ((getMeasuredWidth() * 1.0f) / this.starCount));
        } else if (action == MotionEvent.ACTION_MOVE) {
            setPointStarMark((1.0f * x) / ((getMeasuredWidth() * 1.0f) / this.starCount));
        }
        // Redraws for every action, including ACTION_UP and ACTION_CANCEL, which leave the mark
        // unchanged.
        invalidate();
        return super.onTouchEvent(motionEvent);
    }

    public void setPointIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    /**
     * With integerMark set, 2.3 becomes 3 because of ceil; otherwise 2.34 becomes Math.round(23.4)
     * / 10 = 2.3.
     */
    public void setPointStarMark(float mark) {
        if (this.integerMark) {
            this.starMark = (int) Math.ceil(mark);
        } else {
            this.starMark = Math.round(mark * 10.0f) / 10.0f;
        }
        invalidate();
    }
}
