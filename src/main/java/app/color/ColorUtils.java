/*
 * Color helpers that resolve theme attributes into ARGB ints or ColorStateLists and mix colors.
 * Every attribute lookup goes through MaterialAttributes and then resolveTypedValueColor. That
 * helper prefers a referenced color resource over the literal data. The lenient methods return
 * null or a default when an attribute is unset, and the View and OrThrow variants throw instead.
 * The blend methods first scale the overlay's own alpha, then composite it over the background.
 */
package app.color;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.resources.MaterialAttributes;

public abstract class ColorUtils {
    /**
     * Scales the color's existing alpha by alpha/255 rather than replacing it, with integer
     * division truncating: alpha 255 with alpha 128 gives 128, while alpha 128 with alpha 128
     * gives 16384/255 = 64.
     */
    public static int withAlpha(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, (Color.alpha(color) * alpha) / 255);
    }

    public static int getThemeColorOrDefault(Context context, int attribute, int defaultColor) {
        Integer resolveThemeColor = resolveThemeColor(context, attribute);
        return resolveThemeColor != null ? resolveThemeColor.intValue() : defaultColor;
    }

    /**
     * Throws when the attribute does not resolve; errorMessageComponent only feeds that
     * exception's message.
     */
    public static int resolveColorByName(Context context, int attribute, String errorMessageComponent) {
        return resolveTypedValueColor(context, MaterialAttributes.resolveTypedValueOrThrow(context, attribute, errorMessageComponent));
    }

    public static int resolveViewColor(View view, int attribute) {
        return resolveTypedValueColor(view.getContext(), MaterialAttributes.resolveTypedValueOrThrow(view, attribute));
    }

    public static int getViewColorOrDefault(View view, int attribute, int defaultColor) {
        return getThemeColorOrDefault(view.getContext(), attribute, defaultColor);
    }

    public static Integer resolveThemeColor(Context context, int attribute) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attribute);
        if (typedValue != null) {
            return Integer.valueOf(resolveTypedValueColor(context, typedValue));
        }
        return null;
    }

    /**
     * A resource reference keeps any state-dependent colors of a selector, so it is checked before
     * the literal data.
     */
    public static ColorStateList resolveColorStateList(Context context, int attribute) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attribute);
        if (typedValue == null) {
            return null;
        }
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColorStateList(context, typedValue.resourceId);
        }
        // A literal of 0 (fully transparent black) cannot be told apart from "no value" here and
        // yields null.
        if (typedValue.data != 0) {
            return ColorStateList.valueOf(typedValue.data);
        }
        return null;
    }

    public static boolean isLightColor(int color) {
        // 0 is always reported as not light; otherwise relative luminance must exceed 0.5, so
        // white (1.0) is light but mid gray 0x808080 (about 0.22) is not.
        return color != 0 && androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5d;
    }

    // Draws the overlay color on top of the background color
    public static int compositeColor(int backgroundColor, int overlayColor) {
        // The androidx call takes the foreground first, the reverse of this method's parameter
        // order.
        return androidx.core.graphics.ColorUtils.compositeColors(overlayColor, backgroundColor);
    }

    /**
     * overlayAlpha multiplies the overlay's own alpha and should stay within 0..1, since
     * setAlphaComponent rejects results outside 0..255; an opaque overlay at 0.5 gets round(127.5)
     * = 128.
     */
    public static int blendColor(int backgroundColor, int overlayColor, float overlayAlpha) {
        return compositeColor(backgroundColor, androidx.core.graphics.ColorUtils.setAlphaComponent(overlayColor, Math.round(((float) Color.alpha(overlayColor)) * overlayAlpha)));
    }

    public static int blendViewColors(View view, int backgroundAttribute, int overlayAttribute, float overlayAlpha) {
        return blendColor(resolveViewColor(view, backgroundAttribute), resolveViewColor(view, overlayAttribute), overlayAlpha);
    }

    /**
     * A non-zero resourceId means the attribute points at a color resource, so that resource is
     * loaded; otherwise data already holds the ARGB value.
     */
    private static int resolveTypedValueColor(Context context, TypedValue typedValue) {
        return typedValue.resourceId != 0 ? ContextCompat.getColor(context, typedValue.resourceId) : typedValue.data;
    }
}
