/*
 * One-method callback that receives the adapter position of the tapped cell.
 */
package com.mivorio.dev674155.app807796;

/**
 * Told which grid position was tapped.
 */
public interface PhotoClickListener {
    void onPhotoSelected(int position);
}
