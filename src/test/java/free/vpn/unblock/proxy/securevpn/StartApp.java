/*
 * Drives one real launch. The test starts the local stub API and points the config and IP-info
 * URLs at it, then opens the splash and dumps it. It lets posted work run and follows the splash's
 * next started intent to whatever activity that intent names. After letting the host run for five
 * seconds of wall-clock time, it dumps that screen too. Nothing is asserted, and the host and API
 * server are shut down at the end.
 */
package free.vpn.unblock.proxy.securevpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import free.vpn.unblock.proxy.securevpn.allconnect.ServiceHost;
import free.vpn.unblock.proxy.securevpn.main.SplashActivity;
import localapi.LocalApiServer;

/**
 * Starts the app from its launcher under Robolectric, as its host: prints the visible texts of each
 * screen and writes a PNG of each under target/screens. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        LocalApiServer api = new LocalApiServer(0, new File("stubs/localapi"));
        System.setProperty("securevpn.config.url", api.url() + "/v1/init");
        System.setProperty("securevpn.ipinfo.url", api.url() + "/json");
        ServiceHost host = new ServiceHost();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        host.runUntil(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The splash's own shadow holds the intent it started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is loaded by name, so whichever screen the splash chose is built, with the
        // same intent.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // A wall-clock deadline: runUntil keeps the host working until five seconds have passed.
        long end = System.currentTimeMillis() + 5000;
        host.runUntil(() -> System.currentTimeMillis() > end);
        show(main);
        host.destroy();
        api.stop();
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        // Measure and layout set the size explicitly to 480 by 800, so the drawing fills the
        // bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The directory is created on the first run. Each PNG is named after the activity's simple
        // name, so a later run overwrites it.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only text views with non-empty text are printed, in depth-first order, with a two-space
        // indent.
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
