package com.mitavik.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app: the server stand-in answers, the launcher screen runs its checks, and the screen
 * it opens is printed with its texts and drawn to target/screen.png. Run it with
 * "mvn test -Dtest=AppStart".
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The app has to be set up before the launcher screen starts.
        Screens.app();
        Activity screen = Screens.next(Screens.launch());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println(Screens.texts(screen.getWindow().getDecorView()));
        System.out.println("Drawn to " + draw(screen, "target/screen.png"));
    }

    /** Draws the screen as the phone shows it. */
    public static File draw(Activity screen, String path) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The decor view must already be laid out; createBitmap throws if its width or height is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder has to exist.
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
