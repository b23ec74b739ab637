/*
 * Builds one pager page from its arguments Bundle, loads the photo through the shared ImageLoader,
 * and keeps the caption panel in step with a captionVisible flag. newInstance puts everything
 * except the loader into the arguments. A fragment recreated by the system therefore rebuilds the
 * same page from the Bundle and fetches the loader itself in onCreate. onCreate sets the flag that
 * onCreateView draws the panel from, and setCaptionVisible may be called before, during or after
 * the view's lifetime.
 */
package com.mivorio.dev674155.app807796;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, and a panel with its title and caption that can be
 * shown or hidden. A long press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";
    private static final long FADE_MILLIS = 300;

    private ImageLoader imageLoader;
    private boolean captionVisible;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, ImageLoader imageLoader) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // Kept in a field rather than the Bundle because ImageLoader cannot be put into arguments.
        // A fragment recreated by the system therefore sees null here.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, so a recreated page starts from its creation-time state, not
        // from later setCaptionVisible calls.
        captionVisible = getArguments().getBoolean(ARG_CAPTION_VISIBLE);
        if (imageLoader == null) {
            // Restored by the FragmentManager, which hands on no loader.
            imageLoader = ImageLoader.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();

        ImageView photo = view.findViewById(R.id.photo);
        String assetPath = args.getString(ARG_ASSET_PATH);
        // Tagging before the load lets ImageLoadRequest confirm, when a background load lands,
        // that this view still waits for this path.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageLoader.load(assetPath, new ImageLoadRequest(photo, assetPath));
        // On a cache hit the request is never called, so the view is set here and its tag cleared,
        // just as ImageLoadRequest would do.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Applies the flag without animation, so the page first appears already in its final
        // state.
        setCaptionVisible(captionVisible, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference keeps setCaptionVisible away from a destroyed view, while the
        // flag keeps updating for the next onCreateView.
        captionPanel = null;
    }

    /**
     * Shows or hides the caption panel, fading it when animate is set. Before the view exists the
     * state is kept for onCreateView.
     */
    public void setCaptionVisible(final boolean visible, boolean animate) {
        captionVisible = visible;
        if (captionPanel == null) {
            return;
        }
        final View panel = captionPanel;
        // Cancels any running fade so that its end action does not run later and override the
        // visibility set by this call.
        panel.animate().cancel();
        if (animate) {
            // The panel must be VISIBLE for a fade-in to show, and it stays visible throughout a
            // fade-out. For example, hiding fades alpha from 1 to 0 over 300 ms, and only then
            // sets GONE.
            panel.setVisibility(View.VISIBLE);
            panel.animate().alpha(visible ? 1f : 0f).setDuration(FADE_MILLIS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    panel.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // Alpha is set here too, so a later animated fade-in starts from 0 rather than from a
            // leftover value.
            panel.setAlpha(visible ? 1f : 0f);
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
