/*
 * Draws a dialog's window into an ARGB bitmap and stores it as a PNG through MediaStore; any
 * failure is only logged.
 */
package com.cs.csgamesdk.util;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.OutputStream;

/**
 * Saves a picture of a dialog (e.g. the new account's name and password) to the gallery.
 */
public class ScreenUtils {

    public static void screenShot(Context context, Dialog dialog) {
        try {
            View view = dialog.getWindow().getDecorView();
            // A window that is not yet laid out has zero size, and createBitmap rejects zero
            // dimensions, so nothing is saved.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            ContentValues values = new ContentValues();
            // The current time in milliseconds gives each saved picture its own name.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "account_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // insert answers null when no MediaStore row could be made, which leaves nowhere to
            // write the picture.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // The quality value of 100 is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            Logger.e("screenShot " + e);
        }
    }
}
