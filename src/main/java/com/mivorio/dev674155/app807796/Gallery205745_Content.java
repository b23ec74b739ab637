/*
 * Shows the gallery's photos as swipeable full-screen pages and lets the user toggle captions,
 * share the current photo or set it as the wallpaper. PhotoPagerAdapter builds one
 * PhotoViewerFragment per entry of the photo file array and keeps weak references to them, so the
 * caption toggle can reach pages that already exist. The options menu and the context menu both
 * reach the share and wallpaper actions. Sharing copies the asset into private storage and hands
 * out a provider URI. Setting the wallpaper first passes through ensureStoragePermission and
 * onRequestPermissionsResult, then setWallpaper either copies the asset to public Pictures storage
 * for a Set As chooser or streams it straight to WallpaperManager. captionsVisible is the one
 * caption state shared by the menu, the pager callbacks, newly built fragments and the saved
 * instance state.
 */
package com.mivorio.dev674155.app807796;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the pager's page-change listener itself, so scrolling and selection keep the captions
 * of visible pages in step with captionsVisible.
 */
public class Gallery205745_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one checker is shared by every instance of this activity; isParentReachable asks
     * it with the fixed key "material".
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    // Try to get the position where the user tapped the image from the selected item extra.
    // Set to false when the pattern needs the default location (the first image) instead.
    private boolean useIntentIndex = true;

    // Sharing available (set to false to hide function)
    private boolean shareEnabled = true;

    // Captions state for initial fragments and for the options menu
    private boolean captionsAvailable = false;
    /**
     * Only a starting value: onCreate and onRestoreInstanceState overwrite it, from the saved
     * "CaptionState" when one exists.
     */
    private boolean captionsVisible = captionsAvailable;

    // Permissions
    private int permissionRequestCode;

    // Image loader handed to the photo fragments
    private ImageLoader imageLoader = null;

    // Wallpaper availability
    private boolean wallpaperEnabled = !BuildFeatures.isRestrictedDevice();

    // Broadcast receiver to watch for when the wallpaper is changed
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set only just before a direct WallpaperManager.setStream call, and cleared by the receiver
     * or on failure. The wallpaper-changed broadcast also arrives for changes made elsewhere, and
     * this flag limits the success toast to changes started here.
     */
    private boolean wallpaperPending = false;

    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // Selected position with -1 as undefined
    int selectedPosition = -1;

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart, so this screen always gets
        // the pinned variant, with or without a background image; any other style is returned
        // unchanged.
        int result = super.getDetailOverridesResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery205745_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery205745_activity_title);

        // Captions
        if (savedInstanceState != null) {
            // A recreated activity takes the caption state saved under "CaptionState" and defaults
            // to visible when the key is missing; a fresh start uses captionsAvailable, which
            // keeps captions hidden while that flag is false.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAvailable;
        }

        // Set before the adapter is attached, because getItem passes this loader to every new page
        // fragment.
        imageLoader = ImageLoader.getInstance(this);

        // Wallpaper broadcasts
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // activity instance; the two calls must stay paired.
        this.registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // 16 dp converted to pixels for the current screen, for example 32 px at density 2.0, used
        // as the gap between neighbouring photos.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // The adapter must be in place before setCurrentItem below, otherwise there are no pages
        // to jump to.
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            // Use the intent's originator to determine the initial item displayed
            int position = -1;

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The opening screen passes the tapped photo's index, and when the extra is absent
                // -1 leaves the pager on page 0. For example, index_position 3 opens the fourth
                // photo directly, with no scroll animation.
                position = extras.getInt("index_position", -1);
            }

            if (position != -1) {
                pager.setCurrentItem(position, false);
            }
        }

        // onDelayedAdLoad repeats this banner load with the same container and direction.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Direction.UP);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Direction.UP);
    }

    /**
     * Copies the asset at the given index into app-private storage and builds an ACTION_SEND
     * intent that points at the copy through the file provider. The copy is named after the
     * current time in milliseconds plus the asset's extension, so "a.jpg" copied at millisecond
     * 12345 becomes "12345.jpg" and repeated shares do not overwrite each other. Returns null when
     * sharing is off or when any step throws, because the catch swallows every exception.
     */
    private Intent createShareIntent(int index) {
        if (shareEnabled) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                String extension = photoPath.substring(photoPath.lastIndexOf("."));
                String filename = System.currentTimeMillis() + extension;
                File tempFile = new File(getFilesDir(), filename);
                try {
                    // Copies in 1 KB chunks; try-with-resources closes both streams even when the
                    // copy fails part way.
                    try (InputStream fis = getAssets().open(photoPath);
                         FileOutputStream fs = new FileOutputStream(tempFile)) {
                        byte[] buffer = new byte[1024];
                        int count;
                        while ((count = fis.read(buffer, 0, buffer.length)) > 0) {
                            fs.write(buffer, 0, count);
                        }
                    }

                    // The authority is the package name plus ".provider" and has to match the
                    // app's declared provider. The content URI lets the receiving app read a file
                    // in private storage that it could not open by path.
                    Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", tempFile);

                    // Without this grant, the app that handles the intent cannot open the content
                    // URI.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    return sendIntent;
                } catch (Exception e) {}
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using, so the user picks the target
     * each time; a null result means there is nothing to share, and callers then start nothing.
     */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent sendIntent = createShareIntent(index);
            if (sendIntent != null) {
                return Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a pager index to its asset path by prefixing the gallery folder: index 0 with entry
     * "a.jpg" gives "Gallery205745/gallery_2/a.jpg". Negative or too-large indexes give an empty
     * string. The prefix is the same one PhotoPagerAdapter.getItem uses, so shared and wallpapered
     * files match what is shown.
     */
    private String getPhotoPath(int index) {
        final String[] filenames = this.getResources().getStringArray(R.array.Gallery205745_photo_files);
        String photoPath = "";
        if (index >= 0 && index < filenames.length) {
            if (filenames[index] != "") {
                photoPath = "Gallery205745/gallery_2/" + filenames[index];
            }
        }
        return photoPath;
    }

    /**
     * instantiateItem returns the page's current fragment, creating it if needed. Out-of-range
     * positions are ignored, such as the page after the last.
     */
    private void applyFragmentState(int position, boolean state, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // This goes through the adapter's own instantiateItem override, so the lookup also
            // refreshes that page's fragmentCache entry.
            PhotoViewerFragment photoFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (photoFragment != null) {
                photoFragment.setCaptionVisible(state, animate);
            }
        }
    }

    /**
     * Sets captions on the page at position and the page after it without animation, so two pages
     * shown side by side agree with captionsVisible.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        applyFragmentState(position, captionsVisible, false);
        applyFragmentState(position + 1, captionsVisible, false);
    }

    /**
     * Clears pager.dragHandle and sets the caption state of the selected page.
     */
    @Override
    public final void onPageSelected(int position) {
        // Reset the drag handle upon page selection
        pager.dragHandle = null;

        // Set the current caption immediately.
        applyFragmentState(position, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Nothing to do here.
    }

    /**
     * Inflates the photo viewer menu, then removes what this screen does not offer: the captions
     * item while captionsAvailable is false and the wallpaper item on restricted devices. The
     * share action is added in code rather than inflated and is forced into the action bar with
     * its icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle menu item selection
        switch (item.getItemId()) {
            case R.id.captions:
                // Toggle the captions
                captionsVisible = !captionsVisible;
                // The visible page animates its change while every other cached page below
                // switches at once, so swiping to a neighbour already shows the new state.
                int position = pager.getCurrentItem();

                // Apply the new state immediately to the currently visible fragment only
                applyFragmentState(position, captionsVisible, true);

                // Update the caption on cached fragments in case their visibility needs changing
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    // A cached fragment may be collected or cleared by destroyItem, so a missing
                    // or emptied reference yields null and is skipped; pages not yet created take
                    // captionsVisible later through getItem.
                    WeakReference<Fragment> weakRef = pagerAdapter.fragmentCache.get(i);
                    if (weakRef != null) {
                        fragment = weakRef.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (i != position && photoFragment != null) {
                        photoFragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // Setting the wallpaper waits for storage permission: ensureStoragePermission
                // either sets it at once or leaves it to onRequestPermissionsResult.
                ensureStoragePermission();
                return true;
            case R.id.share:
                // Shares whichever page is current at the moment the item is tapped.
                int index = pager.getCurrentItem();
                Intent shareChooserIntent = createShareChooser(index);
                if (shareChooserIntent != null) {
                    startActivity(shareChooserIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE, which the wallpaper path needs because it copies the image
     * into public Pictures storage. If the permission is already granted, it sets the wallpaper
     * for the current page now. Otherwise it shows the rationale dialog when the platform asks for
     * one and requests the permission directly when it does not. Both routes use request code 2,
     * which onRequestPermissionsResult matches.
     */
    private void ensureStoragePermission() {
        List<String> neededPermissions = new ArrayList<>();
        // Kept in a field because the dialog listener reads it later, after this method has
        // returned.
        permissionRequestCode = 2;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!neededPermissions.isEmpty()) {
            String[] neededPermissionsArray = new String[neededPermissions.size()];
            neededPermissionsArray = neededPermissions.toArray(neededPermissionsArray);

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both dialog buttons share this listener; only OK requests the
                        // permission, and Cancel just dismisses the dialog and leaves the
                        // wallpaper unchanged.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery205745_Content.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }

                    }
                };
                showPermissionRationale(message, listener);
            } else {
                ActivityCompat.requestPermissions(this, neededPermissionsArray, 2);
            }

        } else {
            // If there is nothing to grant then go ahead
            setWallpaper(pager.getCurrentItem());
        }

    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the wallpaper permission request from ensureStoragePermission. Only the first
        // result is checked because that request carries just the one storage permission. A denial
        // does nothing, and any other code goes to the base activity.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(pager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Group ids Menu.FIRST and 3 pick the action in onContextItemSelected, and all item ids
            // are Menu.NONE. Group 2 has a case there but is never added.
            menu.add(Menu.FIRST, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The chosen action always applies to the page on screen, not to a stored selection.
        int position = pager.getCurrentItem();
        if (position != -1) {
            // Menu.FIRST equals 1, so the wallpaper, download and share cases are groups 1, 2 and
            // 3.
            switch (item.getGroupId()) {
                case Menu.FIRST:
                    // Wallpaper
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    return true;
                case 2:
                    // Download - Not implemented
                    return true;
                case 3:
                    // Share
                    if (shareEnabled) {
                        Intent shareChooserIntent = createShareChooser(position);
                        if (shareChooserIntent != null) {
                            startActivity(shareChooserIntent);
                        }
                    }
                    return true;
            }
        }
        // Any other group, and every case when no page is current, is left to the base activity.
        return super.onContextItemSelected(item);
    }

    /**
     * Chooses between the Set As chooser, handled by setWallpaperViaIntent, and streaming the
     * asset directly into WallpaperManager.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            // Below API 9, unless the Set As chooser is supported, set the wallpaper directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAsIntent()) {
                setWallpaperViaIntent(index);
            } else {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        // Raised before setStream so that the wallpaper-changed broadcast that
                        // follows finds it set and shows the success toast; the catch lowers it
                        // again when the asset cannot be opened or written.
                        wallpaperPending = true;
                        InputStream ims = this.getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(ims);
                        } finally {
                            // Closed in finally so the asset stream is released whether or not
                            // setStream succeeds.
                            ims.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the photo into public Pictures storage, resolves a MediaStore content URI for the
     * copy and offers it through an ACTION_ATTACH_DATA chooser, the platform's Set As flow. The
     * chosen app gets read and write access on that URI. If no activity can take the chooser, it
     * opens the wallpaper picker when there is one, and otherwise sets the wallpaper directly as
     * setWallpaper does. Nothing happens when no content URI can be found or created.
     */
    private void setWallpaperViaIntent(int index) {
        if (wallpaperEnabled) {
            Intent intent;
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                Uri savedImageUri = saveImageToPictures(index, wallpaperEnabled);
                // The saved URI has the file scheme, so getPath yields the absolute path that
                // getMediaStoreUri looks up.
                Uri mediaUri = getMediaStoreUri(this, new File(savedImageUri.getPath()));
                if (mediaUri != null) {
                    intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // No chooser target: fall back to the wallpaper picker or set the wallpaper directly.
                        if (WallpaperHelper.hasWallpaperPicker()) {
                            WallpaperHelper.openWallpaperPicker(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        // The same direct path as in setWallpaper, including
                                        // raising wallpaperPending first so the receiver shows the
                                        // success toast.
                                        wallpaperPending = true;
                                        InputStream ims = this.getResources().getAssets().open(photoPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(ims);
                                        } finally {
                                            ims.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex2) {
                                // Intentionally suppressed.
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
     * content URI; row id 42, for example, gives EXTERNAL_CONTENT_URI with "/42" appended. With no
     * matching row, it inserts one for an existing file and returns the new row's URI, or returns
     * null when the file is absent. The cursor is closed in finally on every path, including the
     * early returns.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{ MediaStore.Images.Media._ID },
            MediaStore.Images.Media.DATA + "=? ",
            new String[]{ filePath }, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else {
                if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    return null;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies the photo asset into a subfolder of the public Pictures directory and returns a file
     * URI for the copy, or null when the index has no photo. With wallpaper set, the base name is
     * "wallpaper" plus the asset's extension, so "b.png" becomes wallpaper.png, then
     * wallpaper1.png and so on as names are taken. After the copy, a media scanner broadcast asks
     * the system to index the new file. If the copy throws, the partial file is deleted.
     */
    private Uri saveImageToPictures(int index, boolean wallpaper) {
        String photoPath = getPhotoPath(index);
        if (photoPath != "") {
            final Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String filename;
                String extension;
                final String assetFilename = assetUri.getLastPathSegment();
                // Takes the extension from the last dot, dot included, such as ".png" from
                // "b.png"; for a name with no dot, lastIndexOf returns -1 and substring throws.
                extension = assetFilename.substring(assetFilename.lastIndexOf("."));
                if (wallpaper) {
                    String defaultFilename = "wallpaper";
                    String defaultExtension = ".jpg";
                    if (assetFilename != null && !"".equals(assetFilename)) {
                        filename = defaultFilename;
                        extension = assetFilename.substring(assetFilename.lastIndexOf("."));
                    } else {
                        filename = defaultFilename;
                        extension = defaultExtension;
                    }
                } else {
                    String defaultFilename = "image";
                    String defaultExtension = ".jpg";
                    if (assetFilename == null || "".equals(assetFilename)) {
                        filename = defaultFilename;
                        extension = defaultExtension;
                    } else {
                        filename = assetFilename;
                    }
                }
                File picturesFolder;
                // API 8 and later use the platform's public Pictures directory; older versions
                // build the same Pictures path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesFolder = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Monsta X Lyrics");
                } else {
                    picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator
                        + "Pictures" + File.separator + "Monsta X Lyrics");
                }
                if (!picturesFolder.exists()) {
                    // Also creates missing parent folders. The result is not checked, so a folder
                    // that cannot be made shows up later as an IOException from the copy.
                    picturesFolder.mkdirs();
                }

                // Get a unique filename
                final String destFile = buildUniqueFileUri(picturesFolder.getAbsolutePath(), filename, extension);
                Uri destUri = null;
                File destFileObject = null;
                if (destFile != null) {
                    destUri = Uri.parse(destFile);
                    if (destUri != null) {
                        destFileObject = new File(destUri.getPath());
                    }
                }
                if (destFileObject != null) {
                    try {
                        // Copy the file
                        copyAssetToFile(this.getResources().getAssets().openFd(photoPath), destFileObject);

                        // Request the file scanner to catalog the file
                        Intent sendIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                        // Makes the copy visible to gallery apps and the MediaStore;
                        // getMediaStoreUri inserts a row itself if the scan has not produced one
                        // yet.
                        sendBroadcast(sendIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        destFileObject.delete();
                    }
                }
                return destUri;
            }
        }
        return null;
    }

    private static String buildUniqueFileUri(String destFolderName, String filename, String extension) {
        String destFileName = filename + extension;
        File uniqueFileCheck = new File(destFolderName, destFileName);
        int count = 0;
        while (uniqueFileCheck.exists()) {
            count++;
            destFileName = filename + count + extension;
            uniqueFileCheck = new File(destFolderName, destFileName);
        }
        return "file://" + destFolderName + File.separator + destFileName;
    }

    /**
     * Streams the asset through 8 KB buffered reads into destFile until read returns -1, then
     * closes both streams in finally. Any IOException is printed and rethrown so the caller can
     * delete the partial copy. openFd only works for assets stored uncompressed in the package;
     * for others it throws an IOException before this method runs.
     */
    private static void copyAssetToFile(AssetFileDescriptor fileDescriptor, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(fileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int n = 0;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved under the same "CaptionState" key that onCreate and onRestoreInstanceState read.
        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key restores captions as visible, the same default onCreate uses.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * These lifecycle overrides and onBackPressed only delegate to the base activity.
     */
    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * FragmentStatePagerAdapter over the photo file array. Page fragments are built by getItem and
     * may be destroyed and rebuilt as the user swipes, which is why fragmentCache holds only weak
     * references.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each page position to the fragment for that page. instantiateItem replaces entries,
         * and destroyItem only clears them and never removes them, so a key can map to an empty
         * reference.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The page count is the number of photo files; getItem indexes the title and caption
            // arrays by the same position, so each needs at least that many entries.
            return getResources().getStringArray(R.array.Gallery205745_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            final Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery205745_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery205745_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery205745_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The path prefix matches getPhotoPath. captionsVisible at creation time
                    // becomes the new page's starting caption state, so pages built after a toggle
                    // already agree with it.
                    return PhotoViewerFragment.newInstance("Gallery205745/gallery_2/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageLoader);
                }
            }
            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakRef = fragmentCache.get(position);
            if (weakRef != null) {
                // Clearing the reference lets the caption toggle skip this page while its key
                // stays in the map.
                weakRef.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the page's existing fragment or builds one through getItem;
            // either way the cache entry is refreshed to point at the fragment actually in use.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> weakRef = fragmentCache.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(photoFragment));
            }
            return object;
        }
    }
}
