/*
 * Starts the app the way a launcher would, on the sample database file, then prints the visible
 * texts and renders the whole window to a PNG. start() points the database at the sample JSON and
 * resets it before any screen exists. It resolves the launcher activity from the package manager
 * instead of naming a class, and idles the main looper several times so chained callbacks settle
 * before capture. printTexts walks the view tree depth-first from the decor view.
 */
package com.lorveren.www.fifaworldcup2018;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start: launches the manifest's launcher activity, as Android would, on the sample data in
 * stubs/, prints the texts on screen and saves a picture of it as target/home-screen.png.
 * Left out of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp-mdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        // Done before the activity is built, so the screen's first reads come from the sample
        // file.
        System.setProperty("firebase.database.json", "stubs/sample-database.json");
        FirebaseDatabase.reset();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent's component; asSubclass throws ClassCastException
        // if it is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Several passes instead of one, since a callback that runs in one pass may post more work
        // for the next.
        for (int i = 0; i < 5; i++) {
            shadowOf(getMainLooper()).idle();
        }

        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size; at mdpi one dp is one pixel, so with
        // the configured qualifiers it is at most 360 by 1000 pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and target must already exist or the
        // stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: target/home-screen.png");
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree, so text inside hidden
     * groups is never printed; empty TextViews print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
