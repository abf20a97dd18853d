package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start under Robolectric, its host here: the manifest's launcher intent starts the app, the
 * main looper runs through the splash, and each activity that the app's own code starts is followed until
 * the home screen is up. Each screen's class and visible texts are printed, and its picture is saved under
 * target/screens/. A splash made again (a rotation) must still be the one that leads on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-hdpi")
public class AppStart {

    private static final String HOME = "bai.ui.home.HomeActivity";

    @Test
    public void launcherReachesHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity current = null;
        int shown = 0;
        int idleSteps = 0;
        // the splash polls on a timer thread (real time) and posts to the main looper (idled here): up to
        // 60 s of both, in steps of 100 ms real and 500 ms on the looper
        for (int step = 0; step < 600 && !(current != null && HOME.equals(current.getClass().getName())); step++) {
            if (intent != null && intent.getComponent() != null) {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type.asSubclass(Activity.class), intent);
                current = controller.get();
                reportThrown(controller::setup);
                reportThrown(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)));
                show(current, new File(dir, (++shown) + "-" + type.getSimpleName() + ".png"));
                idleSteps = 0;
            } else if (current != null && !(current instanceof bai.ui.FirstActivity) && ++idleSteps == 30) {
                // a screen that waits for its user (the first-run offer): leave it as the user does, with back
                System.out.println("  (waits for its user: back pressed)");
                current.onBackPressed();
            }
            Thread.sleep(100);
            reportThrown(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)));
            intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(app.getPackageName()))) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        assertTrue("the home screen was not reached", current != null && HOME.equals(current.getClass().getName()));
    }

    @Test
    public void recreatedSplashLeadsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<bai.ui.FirstActivity> controller =
                Robolectric.buildActivity(bai.ui.FirstActivity.class, new Intent(app, bai.ui.FirstActivity.class)).setup();
        // a rotation before the splash moves on: the new splash is the one that must leave
        reportThrown(controller::recreate);
        Activity splash = controller.get();
        for (int step = 0; step < 600 && !splash.isFinishing(); step++) {
            Thread.sleep(100);
            reportThrown(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)));
        }
        assertTrue("the recreated splash did not move on", splash.isFinishing());
        reportThrown(() -> controller.pause().stop().destroy());
        reportThrown(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)));
    }

    /**
     * Runs app code on the main looper. What the app throws there is printed and the start goes on: with the
     * hidden strings left undecoded, some platform lookups by name (a digest, a system service) fail here.
     */
    private static void reportThrown(Runnable step) {
        try {
            step.run();
        } catch (RuntimeException e) {
            StackTraceElement at = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
            System.out.println("  the app threw: " + e + (at == null ? "" : " at " + at));
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen: " + activity.getClass().getName());
        System.out.println("  texts: " + texts);
        int width = root.getWidth() > 0 ? root.getWidth() : 540;
        int height = root.getHeight() > 0 ? root.getHeight() : 1110;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
