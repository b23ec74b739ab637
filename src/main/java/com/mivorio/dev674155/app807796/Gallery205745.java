/*
 * Shows bundled asset photos in a grid and lets the user open one, share it or set it as
 * wallpaper. onCreate sizes square thumbnails from the screen width, builds PhotoAdapter over a
 * string-array resource of thumbnail names, and registers a receiver that confirms wallpaper
 * changes. A tap reaches onPhotoSelected through PhotoClickListener. A long press builds a context
 * menu whose group id picks the action and whose item id carries the adapter position;
 * onContextItemSelected handles the choice. Setting a wallpaper needs storage write permission, so
 * the chosen position is kept across the permission request. The wallpaper path copies the asset
 * to public storage, resolves its MediaStore entry and offers a chooser, with WallpaperManager as
 * a fallback.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery205745 extends MivorioActivity implements PhotoClickListener {

    /**
     * Computed once per process. When false, no wallpaper menu item is added and every wallpaper
     * method returns without acting.
     */
    private static boolean wallpaperEnabled = !BuildFeatures.isRestrictedDevice();
    /**
     * Both flags are static so the static nested PhotoViewHolder can read them when it decides
     * whether to attach a context menu.
     */
    private static boolean shareEnabled = true;

    PhotoAdapter photoAdapter;
    private static final String parentKey = "material";
    /**
     * Shared by all instances; isParentReachable passes it this activity together with parentKey.
     */
    private static final MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, parentKey);
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * -1 means unset, in which case onCreate loads the value from AppConfig.
     */
    int categoryId = -1;

    private int pendingIndex = -1;
    /**
     * Set just before WallpaperManager.setStream is called and cleared if that attempt fails.
     * WallpaperChangeReceiver shows its success toast only while the flag is true and then clears
     * it, so wallpaper changes made elsewhere show no toast.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid and 0 or any other value a vertical list. It is not reassigned anywhere in
     * this class.
     */
    private int layoutMode = 1;
    /**
     * Set to 2 before each wallpaper attempt, matching the case that onRequestPermissionsResult
     * handles.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo waiting on the permission grant. onRequestPermissionsResult
     * reads it once the system dialog returns.
     */
    private int selectedPosition;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery205745_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // activity's whole lifetime, including while it is stopped.
        registerReceiver(wallpaperReceiver, intentFilter);

        // Get category ID
        if (categoryId == -1) {
            categoryId = AppConfig.getCategoryId(this);
        }

        setToolbarTitle(R.string.Gallery205745_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Example on a 1080x1920 screen: min(360, 640) = 360, giving 1080/360 = 3 columns. On
            // a 1920x1080 screen: min(640, 360) = 360, and 1920/360 = 5.33, so there are 5 columns
            // before rounding up.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple of the size. In
            // the 1920-wide example this gives 6 columns, so cells shrink to fill the row instead
            // of leaving a gap.
            if (columnCount < (display.getWidth() / (double) thumbnailSize)) {
                columnCount++;
            }
            // Shares the width evenly among the columns, for example 1920/6 = 320. Integer
            // division can leave a few pixels unused.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // 1: grid, 0: vertical list
            switch (layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);

            }

            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            if(layoutMode == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        // onDelayedAdLoad loads the banner again into the same container.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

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

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public final void onPhotoSelected(int position) {
        try {
            // The detail activity is looked up by name. If the class is absent, the exception is
            // swallowed and the tap does nothing.
            Class<?> itemDetailActivityClass = Class.forName("com.mivorio.dev674155.app807796.Gallery205745_Content");
            Intent intent = new Intent(this, itemDetailActivityClass);
            // If the detail activity is already on the back stack, the activities above it are
            // finished instead of a second copy being started.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the adapter position under the key "index_position".
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // PhotoViewHolder.onCreateContextMenu stores the adapter position as the item id, and the
        // group id says which action was chosen.
        int itemIndex = item.getItemId();
        // An item id of NO_POSITION means the holder had no adapter position when the menu was
        // built, so there is no photo to act on.
        if (itemIndex == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        // Group Menu.FIRST is wallpaper and group 3 is share, matching the groups added in
        // onCreateContextMenu. Group 2 is accepted but does nothing.
        switch (item.getGroupId()) {
            case Menu.FIRST:
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    // Saved before any permission request, because a grant arrives later and
                    // asynchronously in onRequestPermissionsResult.
                    selectedPosition = itemIndex;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Both dialog buttons share this listener, but only the positive
                            // button triggers the request. Cancel just closes the dialog and no
                            // wallpaper is set.
                            final DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {

                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // only ok is handled
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery205745.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                }

                            };
                            String message = getString(R.string.file_save_permission_request);
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, callback)
                                    .setNegativeButton(android.R.string.cancel, callback)
                                    .create()
                                    .show();

                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                        // permission request callback is onRequestPermissionsResult
                    } else {
                        // Permission is already held, so the wallpaper is set at once.
                        setWallpaper(itemIndex);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        // Sharing points at FileAssetProvider rather than at a copied file, so the
                        // receiving app reads the asset through that provider's openAssetFile.
                        String imagePath = getImagePath(itemIndex);
                        if (imagePath != ""){
                            // Example: the entry "x.jpg" becomes the provider prefix plus
                            // "Gallery205745/gallery_2/x.jpg". Without its leading slash, that
                            // URI's path is exactly the asset name the provider opens.
                            Uri uri = Uri.parse(assetImageBaseUri + imagePath);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent =
                                    Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    } else {
                        shareIntent = null;
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Returns true for every handled group, including cases where nothing happened because a
        // feature was disabled or the group was 2.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only request code 2, the wallpaper request, is handled here. A grant resumes with
            // selectedPosition, and a denial or cancellation does nothing.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    setWallpaper(selectedPosition);
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED for as long as it is registered between onCreate and
     * onDestroy.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery205745.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery205745.this.wallpaperSetPending = false;
            }
        }
    }

    /**
     * Looks up the full-size file array (Gallery205745_photo_files) at an adapter position, while
     * the thumbnails come from a separate index array. The positions of the two arrays must
     * therefore line up. An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getImagePath(int itemIndex){
        String imagePath = "";
        String[] files = getResources().getStringArray(R.array.Gallery205745_photo_files);
        if (files[itemIndex] != "") {
            imagePath = "Gallery205745/gallery_2/" + files[itemIndex];
        }
        return imagePath;
    }

    @SuppressWarnings("deprecation")
    private void setWallpaper(int itemIndex) {
        // At GINGERBREAD or later, or whenever WallpaperHelper reports set-as support, the work
        // goes to setAsImage. Only other devices write the asset directly through
        // WallpaperManager.
        if (wallpaperEnabled) {
            // Use the set image wallpaper function on device versions that support it
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAsIntent()) {
                setAsImage(itemIndex);
            } else {
                // Use standard wallpaper update on older devices
                InputStream is;

                String imagePath = getImagePath(itemIndex);

                if (imagePath != "") {
                    try {
                        // Set before setStream so that the change broadcast that follows finds it
                        // true. The catch clears it so a failed attempt leaves no toast pending.
                        this.wallpaperSetPending = true;
                        is = getResources().getAssets().open(imagePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            // The stream is closed even if setStream throws.
                            is.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e1) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset to public storage with exportImage, resolves that copy to a MediaStore URI
     * and offers an ACTION_ATTACH_DATA chooser. If no activity can handle the chooser, it opens
     * the wallpaper picker when one exists; otherwise it writes the asset through WallpaperManager
     * as setWallpaper does.
     */
    private void setAsImage(int itemIndex){
        if(wallpaperEnabled) {
            String imagePath = getImagePath(itemIndex);
            if (imagePath != "") {
                // Use the API to set as type 'image'
                Uri uri = exportImage(itemIndex, wallpaperEnabled);

                // The MediaStore lookup matches on the absolute path of the copy.
                Uri mediaUri = findMediaUri(this, new File(uri.getPath()));
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the app the user picks read the media URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // Starts the chooser in a new task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // This branch runs only when no installed activity accepts the chooser
                        // intent.
                        if (WallpaperHelper.hasWallpaperPicker()) {
                            WallpaperHelper.openWallpaperPicker(this);
                        } else {
                            try {
                                if (imagePath != "") {
                                    try {
                                        this.wallpaperSetPending = true;
                                        InputStream is = getResources().getAssets().open(imagePath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } finally {
                                            is.close();
                                        }

                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        this.wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Provider authority prefix. Appending an asset path gives a URI whose path, without its
     * leading slash, is the asset name.
     */
    private static final String assetImageBaseUri = "content://com.mivorio.dev674155.app807796.provider.FileAssetProvider/";

    /**
     * Finds the image's MediaStore row by its DATA path and returns EXTERNAL_CONTENT_URI with the
     * row id appended. If no row matches but the file exists, it inserts a row holding only the
     * path and returns the URI of the new row. It returns null when neither applies.
     */
    private static Uri findMediaUri(Context context, File imageFile) {
        String imageFilePath = imageFile.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(
                Media.EXTERNAL_CONTENT_URI,
                new String[]{Media._ID},
                Media.DATA + "=? ",
                new String[]{imageFilePath}, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
                return Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

            } else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(Media.DATA, imageFilePath);

                return context.getContentResolver().insert(
                        Media.EXTERNAL_CONTENT_URI, values);
            }
        } finally {
            // The cursor is closed on every path, including the early returns inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    private Uri exportImage(int itemIndex, boolean isWallpaper) {
        String imagePath = getImagePath(itemIndex);
        if (imagePath != "") {
            Uri uri = Uri.parse(imagePath);
            if (uri != null) {
                String filename = uri.getLastPathSegment();

                // The extension keeps its dot, so "photo.jpg" gives ".jpg".
                String ext = filename.substring(filename.lastIndexOf("."));

                if (isWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        ext = ".jpg";
                    }
                }

                File savePath;
                // From FROYO onward the public Pictures directory comes from the platform. Older
                // versions build external storage plus "/Pictures" by hand. Both add the same
                // app-named subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // TYPE_EXTERNAL
                    savePath = new File(Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), File.separator
                            + "Monsta X Lyrics");
                } else {
                    // Lower than 2.2
                    savePath = new File(Environment
                            .getExternalStorageDirectory()
                            + File.separator
                            + "Pictures"
                            + File.separator + "Monsta X Lyrics");
                }
                if (!savePath.exists()) {
                    // mkdirs also creates any missing parent directories.
                    savePath.mkdirs();
                }

                String path = savePath.getAbsolutePath();

                if (path != null) {
                    path = uniqueFileName(path, filename, ext);
                }

                if (path != null) {
                    uri = Uri.parse(path);
                } else {
                    uri = null;
                }

                File file = null;

                if (uri != null) {
                    file = new File(uri.getPath());
                }

                if (file != null) {
                    try {
                        copyAsset(getResources().getAssets().openFd(imagePath), file);

                        // Asks the media scanner to index the new file so that galleries and
                        // MediaStore queries can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                    }
                }
            }

            if (uri != null) {
                return uri;
            }
        }
        return null;
    }

    private static String uniqueFileName(String path, String name,
                                         String extension) {
        int count = 0;
        String saveName = name + extension;
        File file = new File(path, saveName);

        while (file.exists()) {
            saveName = name + (++count) + extension;
            file = new File(path, saveName);
        }

        saveName = "file://" + path + File.separator + saveName;
        return saveName;
    }

    /**
     * Streams the asset into destinationFile through an 8 KB buffer, overwriting any existing
     * contents. IOExceptions are printed and rethrown so that exportImage can delete the partly
     * written file.
     */
    private static void copyAsset(AssetFileDescriptor originFD,
                                  File destinationFile) throws IOException {

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = new BufferedInputStream(originFD.createInputStream());
            outputStream = new BufferedOutputStream(
                    new FileOutputStream(destinationFile));

            byte[] buffer = new byte[8192];
            int lengthRead;

            // read returns -1 at end of stream. Only lengthRead bytes are written, because the
            // last read may fill less than the whole buffer.
            while ((lengthRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, lengthRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

	/**
	 * Supplies one cell per entry in the thumbnail index array. Each cell gets a square thumbnail
	 * of the size the activity computed and forwards taps to the listener. The class is static, so
	 * it holds the activity only through the listener passed in.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;

        Resources resources;

        /**
         * Lists the thumbnail files. This array is separate from the full-size array read by
         * getImagePath.
         */
        int photoIndexArrayRes = R.array.Gallery205745_photo_index_files;
        String[] imagePaths;
        private PhotoClickListener listener;

        private int thumbnailSize;

        @Override
        public final int getItemCount() {
            return imagePaths.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);
            // Every holder gets the same size and listener that the adapter was built with.
            return new PhotoViewHolder(view, thumbnailSize, listener);
        }

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            super();
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            imagePaths = resources.getStringArray(photoIndexArrayRes);

            this.thumbnailSize = thumbnailSize;

            this.listener = listener;
        }

        /**
         * Handles its own taps, and also context-menu creation when wallpaper or share is enabled.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Fixes the thumbnail to a thumbnailSize square. These LinearLayout params
                    // take effect only if the thumbnail's parent in index_grid_entry is a
                    // LinearLayout.
                    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                            thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }

            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can return NO_POSITION while the layout is changing, and
                    // that value is passed on unchanged.
                    listener.onPhotoSelected(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenuInfo menuInfo) {
                // The position is read when the menu is built and carried as each item's id. It
                // may be NO_POSITION, which onContextItemSelected checks for.
                final int itemIndex = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // These group ids must match the cases in onContextItemSelected.
                    menu.add(Menu.FIRST, itemIndex, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, itemIndex, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            if (photoHolder != null && photoHolder.thumbnail != null) {
                // Builds the path the same way getImagePath does, but from the thumbnail array.
                final String path = "Gallery205745" + "/" + "gallery_2" + "/" + imagePaths[position];
                final ImageLoadRequest request = new ImageLoadRequest(photoHolder.thumbnail, path);
                // The tag records which path this view expects while a load may still be pending.
                // A recycled view gets a new tag when it is bound again.
                photoHolder.thumbnail.setTag(path);

                // If the loader returns a drawable at once, it is shown now and the tag is
                // cleared. Otherwise nothing is set here, and the request holding the view and
                // path stays with the loader.
                BitmapDrawable drawable = imageLoader.load(path, request);

                if (drawable != null) {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }
    }
}
