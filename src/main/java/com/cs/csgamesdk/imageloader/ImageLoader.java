/*
 * Shows a local image ("file://" + path) in an ImageView.
 */
package com.cs.csgamesdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class ImageLoader {

    public ImageLoader(Context context) {
    }

    public void displayImage(String uri, ImageView imageView) {
        Bitmap bitmap = BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
        // When decoding fails, the view keeps whatever image it already had.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
