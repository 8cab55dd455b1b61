/*
 * Launches whatever activity the package's launch intent names, with native graphics so views
 * really draw, and idles the looper so startup work such as dialogs runs. It then walks the
 * visible view tree of the screen, and of any showing dialog, printing each TextView's text. Last,
 * it draws the decor view into a bitmap of the same size and writes it as a PNG.
 */
package com.obtanix.howtodrawdinosaurs;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Starts the app under Robolectric, as a device would: mvn test -Dtest=Start. It prints the texts
 * on the opening screen (and a dialog over it) and saves the screen as target/start.png. No test: surefire skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device sets the native library folder, and Fresco's SoLoader reads it.
        app.getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // Resolving the launch intent from the manifest means the run follows whichever activity
        // is declared as launcher rather than a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().visible().get();
        shadowOf(getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        print(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) print(dialog.getWindow().getDecorView());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative, so a target folder must exist under the working directory;
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the screen as target/start.png");
    }

    private static void print(View view) {
        // An invisible or gone view skips its whole subtree; TextView subclasses such as Button
        // print their text too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
