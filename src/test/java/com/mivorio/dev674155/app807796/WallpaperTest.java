/*
 * Robolectric tests of the "Set as wallpaper" action from the grid and the pager screens. Each
 * test grants or withholds external storage permission, triggers the action from a context menu or
 * the toolbar, and then checks what follows. It may check the exported copy under Pictures, the
 * "Set as" chooser wrapping an ACTION_ATTACH_DATA intent, or the media-scan broadcast. When no app
 * can handle the chooser, it checks instead that the wallpaper is set directly and toasted once.
 * GridTest and PagerTest open the screens, and tearDown resets Glide after every test so loads
 * cannot leak into the next.
 */
package com.mivorio.dev674155.app807796;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Robolectric records a permission request as a started activity with this action, so the
     * tests consume it before expecting the chooser as the next started activity.
     */
    private static final String PERMISSION_REQUEST = PackageManager.ACTION_REQUEST_PERMISSIONS;

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Without this, Glide's single instance and any unfinished load would carry over into the
        // following test.
        TestSupport.resetGlide();
    }

    private static File exported(String name) {
        // Exports go into a subfolder of the public Pictures directory, and name is the file name
        // inside it.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Monsta X Lyrics/" + name);
    }

    /** The exported copy holds the photo, and the Set as chooser offers its MediaStore row. */
    private static void assertOffered(Intent chooser, String name, String photo) throws Exception {
        // Byte-for-byte equality shows the file is an unchanged copy of the asset photo, not a
        // re-encoded bitmap.
        assertArrayEquals(TestSupport.photo(photo), TestSupport.readAll(new FileInputStream(exported(name))));
        Intent attach = TestSupport.chosen(chooser, "Set as");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The data must be a row under the external images table, so the receiving app gets a
        // MediaStore content URI rather than a file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking with grants requires both flags to be set while allowing any others.
        assertEquals(grants, attach.getFlags() & grants);
    }

    @Test
    public void gridAsksForStorageThenOffersSetAs() throws Exception {
        Gallery205745 activity = GridTest.startGrid();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Cell 3 of the grid is expected to hold orange.jpg, the photo that the export below must
        // contain.
        TestSupport.chooseFromContextMenu(recycler.getChildAt(3), "Set as wallpaper");

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The storage request uses code 2, and the same code is fed back in the result below.
        assertEquals(2, request.requestCode);
        assertEquals(STORAGE, request.requestedPermissions[0]);
        // Consumes the permission-request activity so the next started activity read is the
        // chooser.
        assertEquals(PERMISSION_REQUEST, shadowOf(activity).getNextStartedActivity().getAction());

        // Robolectric does not deliver the permission result itself, so the test grants the
        // permission and then calls the callback by hand.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertOffered(shadowOf(activity).getNextStartedActivity(), "wallpaper.jpg", "orange.jpg");
        // Index 0 works because the media scan of the exported file is the only broadcast this
        // test has sent.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(exported("wallpaper.jpg").getPath(), scan.getData().getPath());
    }

    @Test
    public void pagerMenuAndLongPressExportUnderUniqueNames() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // Page 2 is expected to hold blue.jpg, which both exports below must contain.
        Gallery205745_Content activity = PagerTest.openPager(2);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        assertOffered(shadowOf(activity).getNextStartedActivity(), "wallpaper.jpg", "blue.jpg");

        TestSupport.chooseFromContextMenu(PagerTest.page(activity, 2).findViewById(R.id.photo), "Set as wallpaper");
        // With wallpaper.jpg already present, the second export is named wallpaper1.jpg rather
        // than overwriting the first.
        assertOffered(shadowOf(activity).getNextStartedActivity(), "wallpaper1.jpg", "blue.jpg");
    }

    @Test
    public void rationaleComesFirstAndADenialDoesNothing() {
        // Makes the app show its rationale dialog before it asks for the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery205745_Content activity = PagerTest.openPager(0);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));

        // No request has been made yet, because the rationale dialog comes first.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the positive button's handler, which issues the request, has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        assertEquals(PERMISSION_REQUEST, shadowOf(activity).getNextStartedActivity().getAction());
        // A denial starts no chooser and writes no file.
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(exported("wallpaper.jpg").exists());
    }

    @Test
    public void withoutSetAsAppsTheWallpaperIsWrittenAndToastedOnce() {
        shadowOf(app).grantPermissions(STORAGE);
        // Makes startActivity throw when nothing resolves the intent, so the "Set as" chooser
        // fails and the app falls back to setting the wallpaper itself.
        shadowOf(app).checkActivities(true);
        Gallery205745_Content activity = PagerTest.openPager(1);

        // A change made elsewhere shows no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Zero here shows the toast depends on the app's own set, not on the broadcast alone.
        assertEquals(0, ShadowToast.shownToastCount());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        // The wallpaper was written straight through WallpaperManager instead of through a
        // chooser.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Two change broadcasts after one set must give a single toast.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restrictedDeviceOffersNoWallpaper() {
        // With wallpaper changes disallowed, both the toolbar item and the context-menu entry must
        // be missing.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Gallery205745_Content activity = PagerTest.openPager(0);

        assertNull(TestSupport.toolbar(activity).getMenu().findItem(R.id.set_as_wallpaper));
        // Only Share remains in the photo's context menu.
        assertEquals(java.util.Collections.singletonList("Share"), TestSupport.menuTitles(
                TestSupport.openContextMenu(PagerTest.page(activity, 0).findViewById(R.id.photo))));
    }
}
