/* Stand-in for Material's MaterialAttributes: looks a theme attribute up in a context's theme. */
package com.google.android.material.resources;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

public final class MaterialAttributes {

    private MaterialAttributes() {
    }

    public static TypedValue resolve(Context context, int attributeResId) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attributeResId, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    public static TypedValue resolveTypedValueOrThrow(Context context, int attributeResId, String errorMessageComponent) {
        TypedValue typedValue = resolve(context, attributeResId);
        if (typedValue == null) {
            // The message is shorter than Material's, which also says to inherit from a
            // MaterialComponents theme; the exception type matches.
            throw new IllegalArgumentException(errorMessageComponent + " needs the theme attribute "
                    + context.getResources().getResourceName(attributeResId) + " to be set.");
        }
        return typedValue;
    }

    public static TypedValue resolveTypedValueOrThrow(View componentView, int attributeResId) {
        return resolveTypedValueOrThrow(componentView.getContext(), attributeResId,
                componentView.getClass().getCanonicalName());
    }
}
