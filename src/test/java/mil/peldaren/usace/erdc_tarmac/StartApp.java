/*
 * Boots the app's launcher activity under Robolectric and records what a user would see after
 * about five seconds. An emulated FLIR One is plugged in first if the scene property is set. Each
 * service the app starts is created and started in turn, and then the main looper runs. Finally
 * the decor view is saved as a PNG, and its texts and those of any showing popup are printed
 * through printTexts.
 */
package mil.peldaren.usace.erdc_tarmac;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import flirone.FlirOne;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (see README): launches the app the way the phone does and shows what it shows. Not
 * part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user allows location access when asked.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With a scene the emulated FLIR One is plugged in first; the user will allow its use.
        String scene = System.getProperty("scene"), photo = System.getProperty("photo");
        if (scene != null) {
            FlirOne.plugIn(new File(scene), photo == null ? null : new File(photo), true);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the package's launch intent, so the start follows whichever
        // activity the manifest marks as launcher. The cast is unchecked, hence the method's
        // suppression.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The phone runs the services that the app starts.
        Intent service;
        // Draining the queue until it returns null also picks up services started by a service
        // here. Each one gets onCreate, then one onStartCommand with flags 0 and start id 1.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(service.getComponent().getClassName()), service)
                    .create().startCommand(0, 1);
        }
        // Each of fifty rounds sleeps 100 ms of real time, so background threads such as the
        // camera's frame thread can run. It then advances the main looper 100 ms, running posts
        // that fall due.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
        printTexts(screen);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("Popup:");
            printTexts(popup.getContentView());
        }
    }

    /**
     * Walks the tree depth-first. A view that is not VISIBLE cuts off its whole subtree, so texts
     * under an invisible or gone parent are skipped, as are empty TextViews.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
