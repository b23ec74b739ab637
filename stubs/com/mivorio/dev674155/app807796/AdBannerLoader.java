package com.mivorio.dev674155.app807796;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner loader, which is not rebuilt here: it fills the ad slot
 * with one plain placeholder reading "Ad" and loads nothing.
 */
public final class AdBannerLoader {

    private AdBannerLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout layout) {
        loadBanner(activity, layout, AdSettings.Direction.UP);
    }

    public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.Direction direction) {
        TextView placeholder = new TextView(activity);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.LTGRAY);
        layout.removeAllViews();
        layout.addView(placeholder, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
