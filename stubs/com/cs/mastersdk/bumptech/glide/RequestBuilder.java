/*
 * Stand-in for Glide's RequestBuilder (see Glide): into(view) fetches the image over HTTP on a
 * background thread and sets the bitmap on the view's thread. A failed fetch leaves the view as is.
 */
package com.cs.mastersdk.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public final class RequestBuilder {

    private final String url;

    RequestBuilder(String url) {
        this.url = url;
    }

    public void into(final ImageView view) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
