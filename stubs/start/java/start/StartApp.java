// The start: the host's part only. Launches the app under Robolectric the way Android would, against
// the stand-in backend, and writes a PNG and the visible texts of each screen it reaches. No asserts.
// Run from the project root: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivanix.tickets.Act.Aplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import backend.StubBackend;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port comes from the system property "port", or 0 when that property is not set.
        StubBackend server = StubBackend.start(Integer.getInteger("port", 0));
        Aplication.bl = server.url();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int screen = 0;
        while (intent != null && screen < 4) {
            // asSubclass throws ClassCastException if the target class is not an Activity; the
            // component is never null here because of the filter below.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives create, start, postCreate, resume and visible before the screen is
            // inspected.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            if (asked != null) {
                // The user allows what the screen asks for.
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                // Every entry is PERMISSION_GRANTED, in the same order as the requested names,
                // mirroring what the system passes back after an accepted prompt.
                int[] granted = new int[asked.requestedPermissions.length];
                for (int i = 0; i < granted.length; i++) granted[i] = PackageManager.PERMISSION_GRANTED;
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            Intent next = null;
            // Each pass runs the posted main-thread work, then checks whether an activity was
            // started, polling until the ten-second deadline.
            for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadow.getNextStartedActivity();
                if (next != null && next.getComponent() == null) next = null; // the permission prompt
                // The pause gives background threads, such as calls to the backend, time to post
                // their results before the next idle.
                if (next == null) Thread.sleep(50);
            }
            // Runs any remaining posted work before the capture, including after a timeout.
            shadowOf(Looper.getMainLooper()).idle();
            show(activity, ++screen);
            intent = next;
        }
        server.stop();
    }

    private static void show(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that was never laid out has width 0, so it is forced to 480 by 800 pixels.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // For example, the first screen of an activity named MainActivity becomes
        // target/screens/1_MainActivity.png, relative to the working directory.
        File png = new File("target/screens/" + n + "_" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " -> " + png + "\n" + texts);
    }

    private static void collect(View v, StringBuilder texts) {
        // An invisible or gone view also hides its whole subtree, because the recursion stops
        // here.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields count too, since they extend TextView; empty texts are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            texts.append("  ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }
}
