/*
 * Static helpers the Robolectric tests share to drive the app's screens as a user would. Glide
 * decodes on background threads, so idleUntil and thumbnailsLoaded poll until images reach the
 * grid, and resetGlide runs after each test so the next one starts with a fresh Glide. The
 * context-menu helpers build on one another: a long-press, then a main-looper idle so the dialog
 * shows, then a click on the row whose title matches. photo and readAll supply the expected bytes
 * of bundled asset photos, and chosen unwraps a chooser intent so a test can check what was
 * shared.
 */
package com.mivorio.dev674155.app807796;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests do as a user would: wait for Glide's loads, long-press for a context menu, read
 * back what was shared.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until done holds; Glide decodes on its own threads. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 rounds of about 10 ms each, so a wait gives up after roughly five
        // seconds plus idling time; an already true condition costs no rounds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Reads done once more, so a condition that turned true during the last sleep still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Glide keeps one instance a process, tied to the first test's application, and a load still
     * running when a test ends never completes in the next: each test starts a new one, as a new
     * process would.
     */
    static void resetGlide() {
        // Calls Glide's static tearDown by reflection to drop the process-wide instance.
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        // The retriever also caches an application-scope request manager in this field; clearing
        // it makes the next load build one against the new Glide instead of reusing one bound to
        // the old instance.
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
    }

    /** Starts the manifest's MAIN/LAUNCHER activity with the intent the launcher sends. */
    static android.app.Activity startFromLauncher() throws ClassNotFoundException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher component, so no activity class is
        // hard-coded here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch)
                .setup().get();
    }

    /** True once every cell of the grid shows its thumbnail. */
    static boolean thumbnailsLoaded(RecyclerView grid) {
        // Only the children currently laid out are checked, not every adapter item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        // An empty grid gives false, so a wait cannot pass before any cell has been bound.
        return grid.getChildCount() > 0;
    }

    static byte[] readAll(InputStream in) throws IOException {
        // try-with-resources closes the caller's stream even when reading throws.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    static byte[] photo(String name) throws IOException {
        // The path is relative to the assets folder; a name that is not there throws IOException.
        return readAll(RuntimeEnvironment.getApplication().getAssets().open("Gallery205745/gallery_2/" + name));
    }

    /** Long-presses the view and returns the context menu's dialog. */
    static AlertDialog openContextMenu(View view) {
        // performLongClick returns false when no listener handled the press, which fails the test
        // here.
        assertTrue(view.performLongClick());
        // Runs posted main-looper work so the menu dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric shows a context menu as an AlertDialog list; this returns the most recently
        // shown one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static List<String> menuTitles(AlertDialog menu) {
        List<String> titles = new ArrayList<>();
        // Titles are read in adapter order, so a title's index in the result is the row index that
        // clickOnItem expects.
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            titles.add(((MenuItem) menu.getListView().getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /** Long-presses the view and picks the context menu item with that title. */
    static void chooseFromContextMenu(View view, String title) {
        AlertDialog menu = openContextMenu(view);
        // indexOf finds the first matching title and gives -1 when it is absent, which the next
        // assert rejects.
        int index = menuTitles(menu).indexOf(title);
        assertTrue(title + " not offered", index >= 0);
        shadowOf(menu).clickOnItem(index);
        // Idles so that work posted by the item's handler runs before the caller asserts on its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Toolbar toolbar(android.app.Activity activity) {
        // Idles first so work still queued on the main looper has run before the toolbar is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.toolbar);
    }

    /** The intent inside a chooser, after checking the chooser's title. */
    static Intent chosen(Intent chooser, String title) {
        assertTrue(Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        // contentEquals compares the text alone, so a String title matches whatever CharSequence
        // type the app put in the extra.
        assertTrue(title.contentEquals(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        // Returns the wrapped intent, or null if the chooser carries none.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
