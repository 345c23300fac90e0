/*
 * Shows a fixed list of five security questions, passes the picked question's text to the
 * listener, then closes. The adapter overrides getView only to force black text on the white
 * background. A width of zero or less makes the list wrap its content.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 密保问题下拉列表
 */
public class SelectQuestionPopupWindow extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(String question);
    }

    /**
     * The click handler indexes this array by list position, so it must stay the same array the
     * adapter shows.
     */
    private static final String[] QUESTIONS = {"您母亲的姓名是？", "您父亲的姓名是？", "您的出生地是？",
            "您小学的校名是？", "您最喜欢的颜色是？"};

    private OnItemClickListener mListener;

    public SelectQuestionPopupWindow(Context context, int width) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, QUESTIONS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.BLACK);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss; without one the popup still closes.
                if (mListener != null) {
                    mListener.onItemClick(QUESTIONS[position]);
                }
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
