/*
 * Drop-down of the three feedback types; the picked label goes to the listener.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SelectFeedbackTypePopupWindow extends PopupWindow {

    /**
     * Shown top to bottom in this order. The listener receives the label text itself, not an
     * index.
     */
    private static final String[] TYPES = {"游戏建议", "BUG反馈", "举报玩家"};

    private OnItemClickListener mListener;

    public SelectFeedbackTypePopupWindow(Context context, int width) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Each row keeps its own final label, so its click handler needs no position lookup.
        for (final String type : TYPES) {
            TextView item = new TextView(context);
            item.setText(type);
            item.setTextColor(0xFF333333);
            item.setPadding(24, 20, 24, 20);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, the reverse of MultiAccountPopupWindow.
                    // With no listener the popup still closes.
                    if (mListener != null) {
                        mListener.onItemClick(type);
                    }
                    dismiss();
                }
            });
            list.addView(item);
        }
        setContentView(list);
        // A width of zero or less falls back to wrapping the content.
        setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setFocusable(true);
        // With a background drawable set, a touch outside the popup closes it.
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String type);
    }
}
