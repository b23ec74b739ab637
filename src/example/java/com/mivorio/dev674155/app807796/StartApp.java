/*
 * Launches the manifest's launcher activity with real native drawing, waits for the grid's
 * thumbnails, prints three facts about the screen, and then renders the whole window into a PNG.
 * The order matters: the picture and the counts are taken only after loading, so they show the
 * finished screen rather than empty cells.
 */
package com.mivorio.dev674155.app807796;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does, with Robolectric as its host: the manifest's MAIN/LAUNCHER
 * activity in the manifest's application, on a 1080x1920 screen. Once the thumbnails are in, it
 * prints the toolbar title and the cells shown, and saves a picture of the screen to
 * target/start.png. Run it with the README's start command; it is not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = TestSupport.startFromLauncher();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Keeps idling until TestSupport.thumbnailsLoaded reports the grid's thumbnails present.
        // Without this wait, the cell images would still be pending when the screen is drawn.
        TestSupport.idleUntil(() -> TestSupport.thumbnailsLoaded(grid));

        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Toolbar title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Cells shown: " + grid.getChildCount());

        View screen = activity.getWindow().getDecorView();
        // The size is the decor view's laid-out size, 1080x1920 under these qualifiers (360 dp by
        // 640 dp at density 3). ARGB_8888 keeps full colour and alpha.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw produce real pixels in the bitmap.
        screen.draw(new Canvas(picture));
        File file = new File("target/start.png");
        // try-with-resources closes the stream even when compress throws. The target directory
        // must already exist, or FileOutputStream fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }
}
