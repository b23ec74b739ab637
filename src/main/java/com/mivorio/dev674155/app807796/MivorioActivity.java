/*
 * Gives every screen one onCreate sequence and one Up behaviour, with subclasses answering the
 * abstract questions. onCreate applies the detail style to the theme before the content is set, so
 * inflated views pick it up. It then installs R.id.toolbar as the action bar, with Up shown when
 * isParentReachable allows. On Up, the parent is resolved by loading class names in order, started
 * with CLEAR_TOP, and the current screen finishes.
 */
package com.mivorio.dev674155.app807796;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: sets the content, the toolbar as the action bar with Up to the
 * parent screen, and the detail theme for detail screens.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract boolean isParentReachable();

    /**
     * Class names of the screens that Up may lead to, the first that loads winning.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract void setContentView();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    /**
     * The style a detail screen lays over the app theme.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called when a screen may fill its ad slot again; the screens reload their banner.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDetailActivity()) {
            // This must come before setContentView, because views inflated afterwards read the
            // theme. The true argument lets the style override attributes the theme already sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            // Requires the content to contain R.id.toolbar; with it installed, getSupportActionBar
            // is non-null here.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int resId) {
        ActionBar actionBar = getSupportActionBar();
        // The action bar is null when none was installed, and the title is then not set.
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = findParentClass(this);
            if (parent != null) {
                Intent intent = new Intent(this, parent);
                // CLEAR_TOP returns to an existing parent instance in the task and removes the
                // screens above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            // Runs whether or not a parent was found, so Up with no parent simply closes the
            // screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first class of getParentClassNamesArray() that loads and is not the activity's own.
     */
    static Class<?> findParentClass(MivorioActivity activity) {
        for (String name : activity.getParentClassNamesArray()) {
            try {
                // Loading by name lets the list include screens that a given build does not
                // contain.
                Class<?> parent = Class.forName(name);
                // Skips the activity's own class, so a screen listed as its own parent falls
                // through to the next name; the method returns null when no name qualifies.
                if (parent != activity.getClass()) {
                    return parent;
                }
            } catch (ClassNotFoundException e) {
                // Not part of this build: try the next name.
            }
        }
        return null;
    }

    /**
     * Tells whether an activity has a parent screen to go Up to, keeping the answer per key.
     */
    public static class ParentChecker {

        /**
         * Keyed by parentKey alone: the first activity asked under a key decides the answer for
         * every later call with that key.
         */
        private final Map<String, Boolean> reachable = new HashMap<>();

        public boolean isReachable(MivorioActivity activity, String parentKey) {
            Boolean answer = reachable.get(parentKey);
            if (answer == null) {
                answer = findParentClass(activity) != null;
                reachable.put(parentKey, answer);
            }
            return answer;
        }
    }
}
