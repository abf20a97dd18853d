/*
 * Shows each dialog type on a Robolectric activity and drives it by hand: show, then press back or
 * click, then check isShowing and which callback ran. LoadingDialog is checked only for staying up
 * on back. MessageDialog is a builder whose create() yields the dialog, and its views are found by
 * the IdRes numbers. ConfirmDialog's button is found by its visible text through findText.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.WindowManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.res.ByteStringDecoder;
import app.res.IdRes;
import bai.callback.ActionCallback;
import bai.ui.dialog.ConfirmDialog;
import base.BaseDialog;

/** The dialog kinds the screens use, shown on a real activity: texts found, buttons reach the listeners. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadingDialogShowsAndIgnoresBack() {
        // Its text is laid out from the window metrics, looked up under a hidden (undecoded) name,
        // so only showing, back and dismiss are checked here.
        LoadingDialog dialog = new LoadingDialog(activity, "Please wait");
        dialog.show();
        // Lets 600 ms of posted main-looper work run before checking that the dialog is up.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(dialog.isShowing());
        // Back leaves the loading dialog showing; only dismiss closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void messageDialogButtonsReachTheListener() {
        // One-element arrays let the anonymous listener record results, because captured locals
        // must stay effectively final.
        final BaseDialog[] confirmed = {null};
        final boolean[] cancelled = {false};
        MessageDialog builder = new MessageDialog(activity);
        builder.setTitleText("Disconnect?");
        builder.setMessageText("The VPN will stop.");
        builder.setConfirmText("Disconnect");
        builder.setCancelText("Cancel");
        builder.setListener(new ResultCallback() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                confirmed[0] = dialog;
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                cancelled[0] = true;
            }
        });
        // The texts set on the builder are expected in the title, message, cancel and confirm
        // views of the dialog that create() returns.
        BaseDialog dialog = builder.create();
        dialog.show();

        assertEquals("Disconnect?", ((TextView) dialog.findViewById(IdRes.tv_ui_title)).getText().toString());
        assertEquals("The VPN will stop.", ((TextView) dialog.findViewById(IdRes.tv_message_message)).getText().toString());
        assertEquals("Cancel", ((TextView) dialog.findViewById(IdRes.tv_ui_cancel)).getText().toString());
        TextView confirm = dialog.findViewById(IdRes.tv_ui_confirm);
        assertEquals("Disconnect", confirm.getText().toString());

        // Clicking confirm passes the dialog itself to onConfirm, never calls onCancel, and
        // dismisses the dialog.
        confirm.performClick();
        assertSame(dialog, confirmed[0]);
        assertFalse(cancelled[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmDialogButtonsReachTheCallback() {
        // The dialog sizes itself from the window service, which the app asks for by a hidden name; the
        // host answers that name (whatever it is) with the platform's window manager, as a device does.
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService(ByteStringDecoder.decode(new byte[]{}, new byte[]{}),
                activity.getSystemService(WindowManager.class));
        // calls[0] counts onConfirm and calls[1] counts onCancel.
        final int[] calls = {0, 0};
        ConfirmDialog dialog = new ConfirmDialog(activity, 8, new ActionCallback() {
            @Override
            public void onConfirm() {
                calls[0]++;
            }

            @Override
            public void onCancel() {
                calls[1]++;
            }
        });
        dialog.show();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        // The button is found by its shown text rather than by an id, searching the whole decor
        // view.
        TextView ok = findText(root, activity.getString(app.res.StringIds.ok));
        assertNotNull(ok);
        // One click must give exactly one confirm, no cancel and a closed dialog.
        ok.performClick();
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search in child order: the view itself is tested before its children. It returns
     * the first TextView whose text equals the given string exactly, or null when nothing matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
