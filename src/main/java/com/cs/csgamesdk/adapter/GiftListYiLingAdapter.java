/*
 * Lists the gifts the player has claimed, each with its gift code (sent as the row's content)
 * and a button that copies the code.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Gift;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

public class GiftListYiLingAdapter extends ArrayAdapter<Gift> {

    public GiftListYiLingAdapter(Context context, List<Gift> content) {
        super(context, 0, content);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Resource id 0 works here only because getView inflates its own row layout, so
        // ArrayAdapter's default row building never runs.
        if (convertView == null) {
            // A new row is inflated only when the list has no recycled one to give. The parent is
            // passed for layout params but the row is not attached, because the list adds it
            // itself.
            convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "cs_adapter_gift_yiling"), parent, false);
        }
        final Gift gift = getItem(position);
        ((TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "cs_tv_gift_name"))).setText(gift.getName());
        ((TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "cs_tv_gift_code"))).setText("礼包码：" + gift.getContent());
        // The listener is replaced on every call, so a recycled row's button copies the code of
        // the gift it shows now, not the one it held before.
        convertView.findViewById(ResourceUtil.getId(getContext(), "cs_tv_copy_gift")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bare content is copied, without the label prefix shown in the code text
                // view.
                DevicesUtil.copyTextToClipboard(getContext(), gift.getContent());
                CommonUtil.showMessage(getContext(), "复制成功！");
            }
        });
        return convertView;
    }
}
