/*
 * Stand-in for the BadgeView library's QBadgeView (bundled by the SDK under its own package).
 * Only what the floating ball calls: bindTarget(view).setBadgeNumber(-1) draws a red dot at the
 * target's top-right corner, on its overlay.
 */
package com.cs.csgamesdk.ui.view.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

public class QBadgeView extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private View target;
    private int number;

    public QBadgeView(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public QBadgeView bindTarget(View view) {
        target = view;
        target.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                place();
            }
        });
        return this;
    }

    public QBadgeView setBadgeNumber(int badgeNumber) {
        number = badgeNumber;
        target.getOverlay().remove(this);
        // Any nonzero number draws only the red dot in this stub; QBadgeView in the BadgeView
        // library shows a positive number as text.
        if (number != 0) {
            target.getOverlay().add(this);
            place();
        }
        return this;
    }

    private void place() {
        int size = (int) (10 * density);
        setBounds(target.getWidth() - size, 0, target.getWidth(), size);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(0xFFFF3B30);
        canvas.drawOval(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
