/*
 * Serves files bundled in the app's assets through a content provider, treating a URI's path
 * without its leading slash as an asset name. query returns a one-row cursor that describes the
 * asset: its display name, a fixed JPEG MIME type and, when the asset's descriptor reports a
 * nonzero length, its size. openAssetFile and openTypedAssetFile return the asset's file
 * descriptor directly. All reads use the AssetManager fetched in onCreate, so they rely on
 * onCreate having run first. insert returns null and delete and update return 0, so no write
 * changes any data.
 */
package com.mivorio.dev674155.app807796;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set once in onCreate and then read by query and by both open methods.
     */
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();

        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Removes the leading slash, so a URI path of "/dir/a.jpg" becomes the asset name
        // "dir/a.jpg", which is the form AssetManager.openFd expects.
        String relativePath = uri.getPath().substring(1);

        // Stays 0 when openFd throws, for example for a missing asset or one stored compressed;
        // later code reads 0 as "size unknown".
        long sizeInBytes = 0;

        if (relativePath != null) {
            try {
                // The descriptor is opened only to read its length and is closed straight away, so
                // query holds no open file.
                AssetFileDescriptor afd = assetManager.openFd(relativePath);

                if (afd != null) {
                    sizeInBytes = afd.getLength();

                    try {
                        afd.close();
                    } catch (IOException e1) {
                    }
                }
            } catch (IOException e) {
            }
        }

        String[] columns;
        // When the size is unknown, the SIZE column is left out entirely rather than reported as
        // 0. The cursor then has three columns instead of four, and the row below must match that
        // count.
        if (sizeInBytes == 0) {
            columns = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        } else {
            columns = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        }
        MatrixCursor recordCursor = new MatrixCursor(columns);
        if (sizeInBytes == 0) {
            // The last path segment serves as both the display name and the DATA value. The MIME
            // type is JPEG whatever the asset's real format.
            recordCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            recordCursor.addRow(new Object[]{uri.getLastPathSegment(), sizeInBytes, "image/jpeg", uri.getLastPathSegment()});
        }
        return recordCursor;
    }

    /**
     * Returns the same fixed type that query reports, whatever the URI.
     */
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Maps the URI to an asset name the same way query does.
        String relativePath = uri.getPath().substring(1);

        if (relativePath != null) {
            try {
                return assetManager.openFd(relativePath);
            } catch (IOException e) {
                // Any openFd failure reaches the caller as a FileNotFoundException with a
                // localized message that includes the URI.
                throw new FileNotFoundException(buildOpenErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    /**
     * Ignores mimeTypeFilter and opts and behaves exactly like openAssetFile.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String relativePath = uri.getPath().substring(1);

        if (relativePath != null) {
            try {
                return assetManager.openFd(relativePath);
            } catch (IOException e) {
                throw new FileNotFoundException(buildOpenErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    /**
     * This helper is static and has no Context of its own, so it formats the unable_to_open_file
     * string with the URI through the application singleton.
     */
    private static String buildOpenErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
