/*
 * Exercises the launcher grid on a screen of density 3: column count and cell sizes in both
 * orientations, thumbnail decoding, tap and long-press handling, and the loader's cache and
 * stale-view rule. Each test starts its own activity, and tearDown calls TestSupport.resetGlide
 * after every test.
 */
package com.mivorio.dev674155.app807796;

import static com.mivorio.dev674155.app807796.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The thumbnail grid on a 1080x1920 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GridTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.resetGlide();
    }

    static Gallery205745 startGrid() {
        // setup() drives the activity through create, start, resume and its first layout, so the
        // recycler already has children when this returns.
        return Robolectric.buildActivity(Gallery205745.class).setup().get();
    }

    private static RecyclerView recycler(Gallery205745 activity) {
        return activity.findViewById(R.id.recycler);
    }

    static ImageView thumbnail(Gallery205745 activity, int position) {
        // Uses the child index as the adapter position, which holds only while the grid is
        // scrolled to the top.
        return recycler(activity).getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void launcherStartsTheGridWithLoadedThumbnails() throws Exception {
        // Starting from the launcher intent rather than by class also checks which activity the
        // manifest launches.
        Gallery205745 activity = (Gallery205745) TestSupport.startFromLauncher();

        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Gallery", actionBar.getTitle());
        // Zero means no Up arrow, since the grid has no parent screen to return to.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        RecyclerView recycler = recycler(activity);
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(4, recycler.getChildCount());
        // 4 dp at density 3: 6 px on each side of a cell.
        assertEquals(6, recycler.getLayoutManager().getLeftDecorationWidth(recycler.getChildAt(0)));
        // 1080 px of width over 3 columns gives 360 px per cell.
        assertEquals(360, thumbnail(activity, 0).getLayoutParams().width);

        idleUntil(() -> TestSupport.thumbnailsLoaded(recycler));
        // GlideConfiguration is registered: JPEGs decode to ARGB_8888, not Glide's RGB_565.
        Bitmap bitmap = ((BitmapDrawable) thumbnail(activity, 0).getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());

        LinearLayout ad = activity.findViewById(R.id.contentAdLayout);
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-xxhdpi")
    public void landscapeRoundsTheColumnCountUp() {
        Gallery205745 activity = startGrid();
        // 1920 / 360 = 5.33 columns, rounded up to 6 of 320 px.
        assertEquals(6, ((GridLayoutManager) recycler(activity).getLayoutManager()).getSpanCount());
        // 1920 / 6 is 320 px, so six cells fill the landscape width exactly.
        assertEquals(320, thumbnail(activity, 0).getLayoutParams().width);
    }

    @Test
    public void tapOpensThePagerAtThatIndex() {
        Gallery205745 activity = startGrid();
        // Child 2 is adapter position 2, because the grid starts at the top.
        recycler(activity).getChildAt(2).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery205745_Content.class.getName(), started.getComponent().getClassName());
        // The pager receives the tapped position in the index_position extra.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressOffersWallpaperAndShare() {
        Gallery205745 activity = startGrid();
        AlertDialog menu = TestSupport.openContextMenu(recycler(activity).getChildAt(1));
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        assertEquals(Arrays.asList("Set as wallpaper", "Share"), TestSupport.menuTitles(menu));
    }

    @Test
    public void imageLoaderCachesAndSkipsRecycledViews() throws Exception {
        // Two requests for one uncached path both miss and start loads. The request whose view has
        // been retagged drops its photo, the other request shows it, and a third call is served
        // from the cache.
        ImageLoader loader = ImageLoader.getInstance(app);
        String path = "Gallery205745/gallery_2/green.jpg";

        ImageView recycled = new ImageView(app);
        recycled.setTag(path);
        // Null because nothing is cached yet for this path.
        assertNull(loader.load(path, new ImageLoadRequest(recycled, path)));
        // The row is bound to another photo before this one arrives.
        recycled.setTag("Gallery205745/gallery_2/blue.jpg");

        ImageView waiting = new ImageView(app);
        waiting.setTag(path);
        assertNull(loader.load(path, new ImageLoadRequest(waiting, path)));
        // Waits for the load callback to set the drawable on the view that still matches its
        // request.
        idleUntil(() -> waiting.getDrawable() != null);

        assertNull(waiting.getTag());
        // The retagged view receives nothing and keeps its new tag, because its request's path no
        // longer matches.
        assertNull(recycled.getDrawable());
        assertEquals("Gallery205745/gallery_2/blue.jpg", recycled.getTag());
        // A cache hit returns the stored drawable directly; assertSame checks that it is the very
        // object the waiting view shows.
        assertSame(waiting.getDrawable(), loader.load(path, new ImageLoadRequest(new ImageView(app), path)));
    }
}
