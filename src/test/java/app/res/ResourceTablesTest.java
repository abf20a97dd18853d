/*
 * Checks that the app's numeric resource tables (IdRes, LayoutIds, StringIds, ColorRes, ArrayRes,
 * DrawableRes) hold the same ids as the generated R class. It does this by inflating a layout and
 * resolving values through the tables on the Robolectric application.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.speedy.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The numeric tables and the R that aapt makes from src/main/res agree, and a layout inflates. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTablesTest {

    @Test
    public void layoutInflatesAndViewsAreFoundByTableNumbers() {
        Context context = RuntimeEnvironment.getApplication();
        // Inflated with no parent, so the returned root is the layout's own root view and carries
        // toast_layout as its id.
        View root = LayoutInflater.from(context).inflate(LayoutIds.toast_view, null);
        assertEquals(IdRes.toast_layout, root.getId());
        TextView content = root.findViewById(IdRes.content);
        assertNotNull(content);
        assertEquals(R.id.content, IdRes.content);
        assertEquals(R.layout.toast_view, LayoutIds.toast_view);
    }

    @Test
    public void valuesResolveByTableNumbers() {
        Context context = RuntimeEnvironment.getApplication();
        // The string reached through app.res2.StringRes and the one reached through StringIds must
        // be the same text.
        assertEquals(context.getString(app.res2.StringRes.app_name), context.getString(StringIds.app_name));
        // white must resolve to opaque white, 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, context.getColor(ColorRes.white));
        assertTrue(context.getResources().getStringArray(ArrayRes.question1_answers).length > 0);
        assertNotNull(context.getDrawable(DrawableRes.connect));
    }
}
