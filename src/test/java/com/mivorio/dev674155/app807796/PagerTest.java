/*
 * Drives the photo pager screen through its start index taken from the index_position extra, a
 * swipe, caption state across save and restore, Up, the menus, the detail theme, and a scroll on
 * the last page. The helpers build the opening intent, reach a page's view through the adapter's
 * fragmentCache, and synthesise a right-to-left drag. tearDown calls TestSupport.resetGlide after
 * each test.
 */
package com.mivorio.dev674155.app807796;

import static com.mivorio.dev674155.app807796.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * Runs with Robolectric's default qualifiers, which is why the margin check derives its expected
 * value from the density instead of using a fixed number.
 */
@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    @After
    public void tearDown() {
        TestSupport.resetGlide();
    }

    static Intent opening(int index) {
        return new Intent(RuntimeEnvironment.getApplication(), Gallery205745_Content.class)
                .putExtra("index_position", index);
    }

    static Gallery205745_Content openPager(int index) {
        return Robolectric.buildActivity(Gallery205745_Content.class, opening(index)).setup().get();
    }

    /** The view of page i, as the pager holds it. */
    static View page(Gallery205745_Content activity, int i) {
        // Two lookups happen here: the fragmentCache entry for i, then get() on that entry for the
        // fragment. Both must exist, so only pages the pager has already created can be read.
        return activity.pagerAdapter.fragmentCache.get(i).get().getView();
    }

    private static void swipeToNext(View pager) {
        // Every event carries this DOWN time, so the pager reads them all as one gesture.
        long start = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // A leftward drag across 80% of the width, from 0.9 to 0.1 of it.
        float from = pager.getWidth() * 0.9f;
        float to = pager.getWidth() * 0.1f;
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten moves, 30 ms apart, along a straight line; at step 5, for example, x is 0.9w + (0.1w
        // - 0.9w) * 5 / 10, which is 0.5w.
        for (int step = 1; step <= 10; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 30, MotionEvent.ACTION_MOVE,
                    from + (to - from) * step / 10, y, 0));
        }
        // The UP event lands at 330 ms, 30 ms after the last move, and ends the drag at the target
        // point.
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 330, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void opensAtTheIndexAndSwipesToTheNextPhoto() throws Exception {
        // With no index_position extra, the pager opens at page 0.
        Gallery205745_Content first = Robolectric.buildActivity(Gallery205745_Content.class).setup().get();
        assertEquals(0, first.pager.getCurrentItem());

        Gallery205745_Content activity = openPager(1);
        PhotoViewPager pager = activity.pager;
        assertEquals(1, pager.getCurrentItem());
        // The margin is 16 dp, converted with the screen density and rounded to whole pixels.
        assertEquals(Math.round(16 * activity.getResources().getDisplayMetrics().density), pager.getPageMargin());
        ImageView photo = page(activity, 1).findViewById(R.id.photo);
        // The photo loads in the background, so the test waits until page 1 shows it.
        idleUntil(() -> photo.getDrawable() != null);
        assertEquals("Green", ((TextView) page(activity, 1).findViewById(R.id.title)).getText().toString());

        swipeToNext(pager);
        // One swipe moves exactly one page forward.
        assertEquals(2, pager.getCurrentItem());
        ImageView next = page(activity, 2).findViewById(R.id.photo);
        idleUntil(() -> next.getDrawable() != null);
    }

    @Test
    public void captionsStartHiddenAndComeBackFromSavedState() {
        ActivityController<Gallery205745_Content> controller =
                Robolectric.buildActivity(Gallery205745_Content.class, opening(1)).setup();
        // Pages start with the caption panel GONE, and the toolbar has no captions item.
        assertEquals(View.GONE, page(controller.get(), 1).findViewById(R.id.caption_panel).getVisibility());
        assertNull(TestSupport.toolbar(controller.get()).getMenu().findItem(R.id.captions));

        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The default of true means this passes only if false was actually written under
        // CaptionState, not merely left absent.
        assertFalse(saved.getBoolean("CaptionState", true));
        // Flipping the saved flag and restoring from this Bundle shows that restored pages take
        // their caption state from the saved state.
        saved.putBoolean("CaptionState", true);

        Gallery205745_Content restored =
                Robolectric.buildActivity(Gallery205745_Content.class, opening(1)).setup(saved).get();
        assertEquals(View.VISIBLE, page(restored, 1).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void upReturnsToTheGrid() {
        Gallery205745_Content activity = openPager(2);
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        Toolbar toolbar = TestSupport.toolbar(activity);
        View up = null;
        // The Up button has no id, so it is found as the toolbar child whose content description
        // equals the navigation content description.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i).getContentDescription() != null
                    && toolbar.getChildAt(i).getContentDescription().equals(toolbar.getNavigationContentDescription())) {
                up = toolbar.getChildAt(i);
            }
        }
        up.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery205745.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Besides starting the grid, Up also finishes the pager itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menusOfferWallpaperAndShare() {
        Gallery205745_Content activity = openPager(0);
        Menu menu = TestSupport.toolbar(activity).getMenu();
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        MenuItemImpl share = (MenuItemImpl) menu.findItem(R.id.share);
        assertEquals("Share", share.getTitle().toString());
        assertNotNull(share.getIcon());
        // requiresActionButton means share is always shown on the toolbar and never moved to the
        // overflow menu.
        assertTrue(share.requiresActionButton());

        AlertDialog contextMenu = TestSupport.openContextMenu(page(activity, 0).findViewById(R.id.photo));
        assertEquals(Arrays.asList("Set as wallpaper", "Share"), TestSupport.menuTitles(contextMenu));
    }

    @Test
    public void detailThemeIsThePinnedVariant() {
        Gallery205745_Content activity = openPager(0);
        // The pager overrides getDetailOverridesResId, replacing the base class's UnpinnedNoImage
        // style.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getDetailOverridesResId());
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // Under the pinned style, the window background resolves to black.
        assertEquals(android.R.color.black, background.resourceId);
    }

    @Test
    public void scrollingOnTheLastPageIgnoresThePageAfterIt() {
        Gallery205745_Content activity = openPager(3);
        // Reports a scroll at page 3, the last page, with zero offset; page 3's caption must stay
        // hidden, and nothing may reach for a page after it.
        activity.onPageScrolled(3, 0f, 0);
        assertEquals(View.GONE, page(activity, 3).findViewById(R.id.caption_panel).getVisibility());
    }
}
