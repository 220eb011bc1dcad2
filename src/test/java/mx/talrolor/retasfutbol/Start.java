/*
 * Resolves the activity from the package's launch intent, so it follows the manifest rather than a
 * fixed class. It builds that activity through setup and lets posted work run once. It then walks
 * the decor view printing each visible text, and draws the same view into a bitmap of its laid-out
 * size. RetasTest's @Before methods have already pointed the app at its servers and enabled
 * Bluetooth LE.
 */
package mx.talrolor.retasfutbol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stub servers, launches the manifest's MAIN/LAUNCHER
 * activity, prints the texts it shows and saves the screen to target/start.png. Not a test:
 * surefire runs it only when asked with -Dtest=Start.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends RetasTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName loads the component's class by name, and asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The condition is already true, so waitFor idles the main looper once and returns,
        // letting queued callbacks update the screen before it is read.
        waitFor(() -> true);

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getName() + " ==");
        print(root);

        // NATIVE graphics mode makes draw render real pixels. A decor view with zero width or
        // height would make createBitmap throw, and the target folder must already exist for the
        // file to open.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved to target/start.png ==");
    }

    /**
     * Prints depth-first: a view that is not VISIBLE is skipped together with all its children.
     * Any TextView subclass, buttons included, prints its text, or its hint in brackets when the
     * text is empty, giving "[null]" when there is no hint either.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
