/*
 * Lets a page take over drags by setting the package-visible dragHandle field; while that field is
 * non-null, the pager never intercepts touches.
 */
package com.mivorio.dev674155.app807796;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The photo pager. While a page has a view in dragHandle (one that drags by itself), the pager
 * leaves the drag to it instead of turning the page.
 */
public class PhotoViewPager extends ViewPager {

    View dragHandle;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (dragHandle != null) {
            // Returning false leaves the events with the children, so no page swipe starts. Paging
            // resumes only once dragHandle is cleared.
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
