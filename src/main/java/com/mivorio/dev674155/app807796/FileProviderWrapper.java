/*
 * A FileProvider subclass that adds no behavior of its own.
 */
package com.mivorio.dev674155.app807796;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
