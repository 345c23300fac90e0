/*
 * Stand-in for the image loading library Glide (bundled by the SDK under a renamed package).
 * Only the chain the SDK calls: Glide.with(context).load(url).into(imageView), which fetches the
 * URL on a background thread and shows the decoded bitmap in the view.
 */
package com.cs.mastersdk.bumptech.glide;

import android.content.Context;

public final class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
