/*
 * Checks both sharing routes and the asset provider's handling of a missing file. The grid shares
 * the asset itself through the FileAssetProvider content URI, checked for bytes, type and the
 * OpenableColumns row. The pager shares a copy under the app's provider authority with read
 * permission granted, whether from the toolbar or the long-press menu. tearDown calls
 * TestSupport.resetGlide after each test.
 */
package com.mivorio.dev674155.app807796;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Base URI of the asset provider; the rest of the path is the asset's path, as the grid test
     * shows.
     */
    private static final String ASSETS = "content://com.mivorio.dev674155.app807796.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @After
    public void tearDown() {
        TestSupport.resetGlide();
    }

    private static Intent sent(Intent chooser, String type) {
        // Unwraps the chooser through TestSupport.chosen, given its title, then checks that the
        // wrapped intent is an ACTION_SEND of the given type.
        Intent send = TestSupport.chosen(chooser, "Share using");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        return send;
    }

    @Test
    public void gridSharesTheAssetThroughTheProvider() throws Exception {
        Gallery205745 activity = GridTest.startGrid();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Child 2 is the third cell, which the URI below shows to be blue.jpg.
        TestSupport.chooseFromContextMenu(recycler.getChildAt(2), "Share");

        Uri uri = sent(shadowOf(activity).getNextStartedActivity(), "image/jpeg").getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(ASSETS + "Gallery205745/gallery_2/blue.jpg"), uri);

        byte[] photo = TestSupport.photo("blue.jpg");
        // The bytes read back through the resolver must match the photo's file byte for byte.
        assertArrayEquals(photo, TestSupport.readAll(resolver.openInputStream(uri)));
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("blue.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // SIZE must equal the byte length just read, so the provider reports the asset's real
            // size.
            assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        }
    }

    @Test
    public void pagerSharesACopyThroughTheFileProvider() throws Exception {
        Gallery205745_Content activity = PagerTest.openPager(1);
        byte[] photo = TestSupport.photo("green.jpg");

        // clickMenuItem returns true when the item was handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent fromMenu = shadowOf(activity).getNextStartedActivity();
        TestSupport.chooseFromContextMenu(PagerTest.page(activity, 1).findViewById(R.id.photo), "Share");
        Intent fromLongPress = shadowOf(activity).getNextStartedActivity();

        for (Intent chooser : Arrays.asList(fromMenu, fromLongPress)) {
            Intent send = sent(chooser, "image/*");
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.mivorio.dev674155.app807796.provider", uri.getAuthority());
            // The copy's name is digits followed by .jpg; the segment itself is the failure
            // message, so a mismatch shows the actual name.
            assertTrue(uri.getLastPathSegment(), uri.getLastPathSegment().matches("\\d+\\.jpg"));
            assertArrayEquals(photo, TestSupport.readAll(resolver.openInputStream(uri)));
        }
    }

    @Test
    public void providerReportsAMissingAsset() {
        Uri missing = Uri.parse(ASSETS + "Gallery205745/gallery_2/missing.jpg");
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // For a missing asset, a row still comes back with name, type and _data columns, but
            // without a SIZE column.
            assertEquals(Arrays.asList(OpenableColumns.DISPLAY_NAME, "mime_type", "_data"),
                    Arrays.asList(row.getColumnNames()));
            assertTrue(row.moveToFirst());
            assertEquals("missing.jpg", row.getString(0));
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // Opening the missing asset throws FileNotFoundException, and its message names the
            // URI.
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }
}
