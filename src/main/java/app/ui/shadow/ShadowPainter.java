/*
 * Paints soft shadows whose gradients fade between shades of one base colour. drawLinearShadow
 * shades a rectangle with a vertical gradient, and drawArcShadow shades a pie wedge with a radial
 * gradient. Both apply the given matrix between save and restore, and both change the passed RectF
 * in place. The static colour and stop arrays are shared by all instances and refilled before each
 * shader is built.
 */
package app.ui.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowPainter {
    private static final int[] linearColors = new int[3];
    private static final float[] linearStops = {0.0f, 0.5f, 1.0f};
    private static final int[] radialColors = new int[4];
    private static final float[] radialStops = {0.0f, 0.0f, 0.5f, 1.0f};
    private final Path arcPath = new Path();
    private final Paint cutPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private int innerColor;
    private final Paint linearPaint;
    private int middleColor;
    private int outerColor;
    private final Paint radialPaint;

    public ShadowPainter(int baseColor) {
        setBaseColor(baseColor);
        this.cutPaint.setColor(0);
        Paint paint = new Paint(Paint.DITHER_FLAG);
        this.radialPaint = paint;
        paint.setStyle(Paint.Style.FILL);
        this.linearPaint = new Paint(this.radialPaint);
    }

    public ShadowPainter() {
        this(Color.BLACK);
    }

    public void drawArcShadow(Canvas canvas, Matrix matrix, RectF bounds, int shadowSize, float startAngle, float sweepAngle) {
        // A negative sweep leaves the bounds and path unchanged, puts the darkest shade at the rim
        // fading inward, and skips the cut-out.
        boolean negativeSweep = sweepAngle < 0.0f;
        Path path = this.arcPath;
        if (negativeSweep) {
            radialColors[0] = 0;
            radialColors[1] = this.outerColor;
            radialColors[2] = this.middleColor;
            radialColors[3] = this.innerColor;
        } else {
            // The arc itself is clipped out later; the bounds grow by the shadow size.
            path.rewind();
            path.moveTo(bounds.centerX(), bounds.centerY());
            path.arcTo(bounds, startAngle, sweepAngle);
            path.close();
            bounds.inset((float) (-shadowSize), (float) (-shadowSize));
            radialColors[0] = 0;
            radialColors[1] = this.innerColor;
            radialColors[2] = this.middleColor;
            radialColors[3] = this.outerColor;
        }
        float radius = bounds.width() / 2.0f;
        if (radius <= 0.0f) {
            return;
        }
        // Example: bounds 20 wide with shadowSize 4 give radius 10 and innerStop 0.6, so the stops
        // are 0, 0.6, 0.8 and 1, and the shadow fills the outer 40 percent.
        float innerStop = 1.0f - (((float) shadowSize) / radius);
        radialStops[1] = innerStop;
        radialStops[2] = innerStop + ((1.0f - innerStop) / 2.0f);
        this.radialPaint.setShader(new RadialGradient(bounds.centerX(), bounds.centerY(), radius, radialColors, radialStops, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        // Squashes the circular gradient into an ellipse that matches non-square bounds.
        canvas.scale(1.0f, bounds.height() / bounds.width());
        if (!negativeSweep) {
            // Clipping out the original wedge keeps the shadow off the shape's own area.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, this.cutPaint);
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, true, this.radialPaint);
        canvas.restore();
    }

    public void drawLinearShadow(Canvas canvas, Matrix matrix, RectF bounds, int shadowSize) {
        // Grows the rectangle upward by shadowSize: top 10 and bottom 20 with size 5 become top 5
        // and bottom 20.
        bounds.bottom += (float) shadowSize;
        bounds.offset(0.0f, (float) (-shadowSize));
        linearColors[0] = this.outerColor;
        linearColors[1] = this.middleColor;
        linearColors[2] = this.innerColor;
        this.linearPaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, linearColors, linearStops, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds, this.linearPaint);
        canvas.restore();
    }

    public Paint getFillPaint() {
        return this.fillPaint;
    }

    public void setBaseColor(int color) {
        // Alphas of 68, 20 and 0 out of 255 set the three shades; the fill paint takes the
        // darkest, so a filled body matches the shadow's inner edge.
        this.innerColor = ColorUtils.setAlphaComponent(color, 68);
        this.middleColor = ColorUtils.setAlphaComponent(color, 20);
        this.outerColor = ColorUtils.setAlphaComponent(color, 0);
        this.fillPaint.setColor(this.innerColor);
    }
}
