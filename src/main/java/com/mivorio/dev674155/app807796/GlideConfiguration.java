package com.mivorio.dev674155.app807796;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {

    @Override
    public final void a(f_2 builder) {
        // PREFER_ARGB_8888 asks for four bytes per pixel, trading memory for colour fidelity.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
