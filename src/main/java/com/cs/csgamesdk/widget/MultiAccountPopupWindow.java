/*
 * Lists saved cslogin accounts by user name in a white, focusable drop-down, then closes and hands
 * the chosen Account to the listener. The Account list and the adapter's name list are filled in
 * the same loop, so each list position maps to the matching Account.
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

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 已登录账号下拉列表（cslogin）。mode 2 只列手机号账号。
 */
public class MultiAccountPopupWindow extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(Account account);
    }

    private OnItemClickListener mListener;

    public MultiAccountPopupWindow(Context context, int width, int mode) {
        super(context);
        final List<Account> accounts = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<Account> all = CommonUtil.getAllAccount("cslogin");
        // A null account list gives an empty popup instead of an exception.
        if (all != null) {
            for (Account account : all) {
                // Example: in mode 2, an account named bob is left out unless
                // CommonUtil.isPhoneNumber accepts it. Any other mode keeps every account.
                if (mode != 2 || CommonUtil.isPhoneNumber(account.getUserName())) {
                    accounts.add(account);
                    names.add(account.getUserName());
                }
            }
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup dismisses before the listener runs, so LoginDialog's dismiss listener
                // resets its arrow before the fields are filled.
                dismiss();
                if (mListener != null) {
                    mListener.onItemClick(accounts.get(position));
                }
            }
        });
        setContentView(listView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
