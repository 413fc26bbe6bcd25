package com.teltatia.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatia.launcher.activity.HomeActivity;
import com.teltatia.launcher.activity.LoginActivity;
import com.teltatia.launcher.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command, not a test: starts the stub server and the launcher in Robolectric
 * from MainActivity (LoginActivity with -Dactivity=LoginActivity), follows the screens it opens as the
 * host would and, once home is reached, opens the screen named by -Dactivity; prints what the screen
 * shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class StartLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The stub's data (registered devices among them) is kept in target/ from run to run.
        System.setProperty("launcher.stub.data", new File("target/stub-data").getAbsolutePath());
        TestSupport.server();
        String name = System.getProperty("activity", "MainActivity");
        if (!name.contains(".")) name = "com.teltatia.launcher.activity." + name;
        // The host starts LoginActivity itself (its own app-list entry); every other screen is reached
        // behind MainActivity's start-up check, and only once the device was let in (home opened).
        boolean login = name.equals(LoginActivity.class.getName());
        Class<? extends Activity> first = login ? LoginActivity.class : MainActivity.class;
        Activity activity = follow(Robolectric.buildActivity(first).setup().get());
        boolean goOn = !login && !name.equals(MainActivity.class.getName()) && !name.equals(HomeActivity.class.getName());
        if (goOn && activity instanceof HomeActivity) {
            System.out.println("opens " + name);
            activity = follow(Robolectric.buildActivity((Class<Activity>) Class.forName(name)).setup().get());
        } else if (goOn) {
            System.out.println("the start-up check did not let the device in: " + name + " is not opened");
        }
        // What a user types (-Dtype=id=text,...) and the button they press (-Dclick=id).
        for (String field : System.getProperty("type", "").split(",")) {
            if (field.contains("=")) {
                ((TextView) activity.findViewById(id(activity, field.split("=")[0]))).setText(field.split("=", 2)[1]);
            }
        }
        if (System.getProperty("click") != null) {
            activity.findViewById(id(activity, System.getProperty("click"))).performClick();
            activity = follow(activity);
        }
        System.out.println("activity: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/screen.png");
    }

    /** Follows the screens that the activity opens, as the host would, and returns the last one. */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity activity) throws Exception {
        for (int hop = 0; hop < 5; hop++) {
            settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(activity.getPackageName())) {
                break;
            }
            System.out.println("opens " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
        }
        return activity;
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Lets three seconds of the app's time and of the network's pass. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
