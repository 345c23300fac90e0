/*
 * Shows a list of gifts inside a host dialog and handles each row's claim button, choosing an
 * action by the gift's type. Normal, phone and realname gifts are posted to get_gift.php. If the
 * status is "1", the returned code goes to the clipboard, then gift_list.php is fetched and
 * replaces the shared list so the row redraws as claimed, and the outcome is reported as event
 * 401. Public, group and share gifts open a WeChat image dialog, a QQ group link, or a share
 * dialog. The host dialog is dismissed whenever another dialog replaces it.
 */
package com.cs.csgamesdk.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.entity.Gift;
import com.cs.csgamesdk.http.response.GetGiftResponse;
import com.cs.csgamesdk.http.response.GiftListResponse;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CSBindMobileDialog;
import com.cs.csgamesdk.ui.CSRealNameDialog;
import com.cs.csgamesdk.ui.CSShareDialog;
import com.cs.csgamesdk.ui.WechatGiftDialog;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 礼包显示清单
 */

public class GiftListAdapter extends ArrayAdapter<Gift> {

    /**
     * This is the same list given to ArrayAdapter, so clearing and refilling it after a claim,
     * followed by notifyDataSetChanged, changes the rows that are shown.
     */
    private List<Gift> giftList;
    /**
     * The host dialog holding this list. It is dismissed before the real-name, phone-binding or
     * share dialog is shown.
     */
    private Dialog mDialog;

    /**
     * The resource id passed to super is 0 because getView inflates its own layout and never uses
     * ArrayAdapter's default view.
     */
    public GiftListAdapter(Context context, List<Gift> content,Dialog dialog) {
        super(context, 0, content);
        this.giftList = content;
        this.mDialog = dialog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and looks up its views only when no recycled view is offered. The
        // holder stored in the tag lets later calls skip the lookups, and ids are resolved by name
        // at runtime.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "cs_adapter_gift_list"), parent, false);

            holder.cs_tv_gift_name = convertView.findViewById(ResourceUtil.getId(getContext(), "cs_tv_gift_name"));
            holder.cs_tv_gift_desc = convertView.findViewById(ResourceUtil.getId(getContext(), "cs_tv_gift_desc"));
            holder.cs_tv_receive_gift = convertView.findViewById(ResourceUtil.getId(getContext(), "cs_tv_receive_gift"));
            holder.cs_tv_gift_list_num = convertView.findViewById(ResourceUtil.getId(getContext(), "cs_tv_gift_list_num"));
            holder.cs_ll_gift_num = convertView.findViewById(ResourceUtil.getId(getContext(), "cs_ll_gift_num"));
            holder.cs_tv_gift_list_date = convertView.findViewById(ResourceUtil.getId(getContext(), "cs_tv_gift_list_date"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem can return null, and such a row keeps whatever the recycled view last showed.
        final Gift gift = getItem(position);
        if (gift != null) {
            holder.cs_tv_gift_name.setText(gift.getName());
            holder.cs_tv_gift_desc.setText(gift.getContent());

            /**
             * number: 0，没有数量，隐藏
             */
            if (!TextUtils.isEmpty(gift.getNumber()) && !"0".equals(gift.getNumber())) {
                holder.cs_ll_gift_num.setVisibility(View.VISIBLE);
                holder.cs_tv_gift_list_num.setText(gift.getNumber());
                holder.cs_tv_gift_list_date.setText("（有效期：" + gift.getEnd_date() + "）");
            } else {
                holder.cs_ll_gift_num.setVisibility(View.GONE);
            }

            // An empty end date hides the date line even when a count is shown.
            if (TextUtils.isEmpty(gift.getEnd_date())) {
                holder.cs_tv_gift_list_date.setVisibility(View.GONE);
            } else {
                holder.cs_tv_gift_list_date.setVisibility(View.VISIBLE);
            }

            // Status 1 marks a gift as already claimed: the button turns grey and stops taking
            // clicks. Any other status shows an active claim button.
            if (gift.getStatus() == 1) {
                holder.cs_tv_receive_gift.setText("已领");
                holder.cs_tv_receive_gift.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "cs_login_btn_selector_gray"));
                holder.cs_tv_receive_gift.setClickable(false);
            } else {
                holder.cs_tv_receive_gift.setText("领取");
                holder.cs_tv_receive_gift.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "cs_login_btn_selector"));

                // The listener captures this row's final gift, so each bind installs a listener
                // for the item currently shown.
                holder.cs_tv_receive_gift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Normal, phone and realname gifts are all claimed the same way. Which
                        // check is needed is decided by the status the server returns.
                        if ("normal".equals(gift.getType()) || "phone".equals(gift.getType()) || "realname".equals(gift.getType())) {
                            /** 获取礼包码*/
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("game_id", CSGameSDK.mGameParams.getGameId());
                            params.put("username", CSGameSDK.userName);
                            params.put("gift_id", gift.getId());

                            // Posts the game id, the current username and the gift id to
                            // get_gift.php.
                            CSGameSDKMasterAsyTask.newInstance().doPost(getContext(), "api/sdk/v1/get_gift.php",
                                    params, null, false, new CSMasterHttpCallBack() {
                                        @Override
                                        public void onResponse(String json) {
                                            GetGiftResponse getGiftResponse;
                                            // Any exception from parsing or handling the claim
                                            // response is only printed: there is no report and no
                                            // toast, and the row stays as it was.
                                            try {
                                                getGiftResponse = JSON.parseObject(json, GetGiftResponse.class);
                                                // Status "1" means the claim worked. The returned
                                                // gift code goes to the clipboard, then the list is
                                                // fetched again so this row comes back with status
                                                // 1.
                                                if ("1".equals(getGiftResponse.getStatus())) {
                                                    /** 复制成功*/
                                                    DevicesUtil.copyTextToClipboard(getContext(), getGiftResponse.getData().getGift_number());
                                                    CommonUtil.showMessage(getContext(), "领取成功，礼包码已复制！");
                                                    /** 领取成功了刷新页面 显示已领*/
                                                     /** 获取礼包列表*/
                                                    Map<String, Object> params = new HashMap<String, Object>();
                                                    // type "1" is sent on this refresh, and a good
                                                    // response replaces the whole list.
                                                    params.put("game_id", CSGameSDK.mGameParams.getGameId());
                                                    params.put("username", CSGameSDK.userName);
                                                    params.put("type", "1");

                                                    CSGameSDKMasterAsyTask.newInstance().doPost(getContext(), "api/sdk/v1/gift_list.php",
                                                            params, null, false, new CSMasterHttpCallBack() {
                                                                @Override
                                                                public void onResponse(String json) {
                                                                    GiftListResponse giftListResponse;
                                                                    // Only the reported result and message depend on
                                                                    // code. The list itself changes only on success.
                                                                    int code = 0; //成功为0，失败为1
                                                                    String errMsg = "";
                                                                    try {
                                                                        giftListResponse = JSON.parseObject(json, GiftListResponse.class);
                                                                        // The server message is kept even on success, but it
                                                                        // is sent with the report only when code ends up 1.
                                                                        if(!TextUtils.isEmpty(giftListResponse.getMsg())){
                                                                            errMsg = giftListResponse.getMsg();
                                                                        }
                                                                        // Requires status "1" and at least one gift. An
                                                                        // empty list counts as a failure and leaves the
                                                                        // current rows untouched, so the claimed row keeps
                                                                        // its old look.
                                                                        if ("1".equals(giftListResponse.getStatus()) && giftListResponse.getData().size() > 0) {

                                                                            // Clearing and refilling the adapter's own list,
                                                                            // then calling notifyDataSetChanged, redraws every
                                                                            // row from the new data.
                                                                            giftList.clear();
                                                                            giftList.addAll(giftListResponse.getData());
                                                                            notifyDataSetChanged();

                                                                        } else {
                                                                            code = 1;
                                                                            /** 返回值非1*/
                                                                        }
                                                                    } catch (Exception e) {
                                                                        // Parse errors, or a missing data list, land here
                                                                        // and are reported as failures with whatever message
                                                                        // was read before.
                                                                        e.printStackTrace();
                                                                        code = 1;
                                                                    }
                                                                    // Code 0 sends an empty message, and code 1 sends the
                                                                    // server's msg or an empty string.
                                                                    ReportCenterManager.getInstance().
                                                                            reportEvent(new EventItem(401,
                                                                            "float_gift_get",
                                                                            code,
                                                                            "",
                                                                            (code == 0) ? "" : errMsg,
                                                                            true
                                                                            ),
                                                                            null
                                                                    );
                                                                }

                                                                @Override
                                                                public void onCancel() {
                                                                    // A cancelled refresh is reported as a failure under
                                                                    // the same event name, with a fixed message.
                                                                    ReportCenterManager.getInstance()
                                                                            .reportEvent(new EventItem(401,
                                                                                            "float_gift_get",
                                                                                            1,
                                                                                            "",
                                                                                            "领取礼包失败/取消",
                                                                                            true
                                                                                    ),
                                                                                    null
                                                                            );
                                                                }
                                                            });
                                                } else {
                                                    // -1002 and -1001 close the host dialog and open the
                                                    // real-name or phone-binding dialog. Any other
                                                    // failing status only shows the toast.
                                                    if ("-1002".equals(getGiftResponse.getStatus())) {
                                                        /** 实名认证*/
                                                        mDialog.dismiss();
                                                        CSRealNameDialog csRealNameDialog = new CSRealNameDialog(getContext());
                                                        csRealNameDialog.show();
                                                    } else if ("-1001".equals(getGiftResponse.getStatus())) {
                                                        /** 手机号认证*/
                                                        mDialog.dismiss();
                                                        CSBindMobileDialog csBindMobileDialog = new CSBindMobileDialog(getContext(), "");
                                                        csBindMobileDialog.show();
                                                    }
                                                    // The server's message is toasted for every status
                                                    // other than "1", including after one of the dialogs
                                                    // has opened.
                                                    Toast.makeText(getContext(), getGiftResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // A cancelled claim request does nothing, so the button
                                        // stays active.
                                        @Override
                                        public void onCancel() {

                                        }
                                    });

                        } else if ("public".equals(gift.getType())) {

                            // Public-account gifts report event 348 as a success before the dialog
                            // opens. The dialog then shows the image URL saved in preferences, or
                            // an empty string if none was stored.
                            ReportCenterManager.getInstance().
                                    reportEvent(
                                            new EventItem(348,
                                                    "float_gift_wechat_go",
                                                    0,
                                                    "",
                                                    "",
                                                    true),
                                            null);

                            WechatGiftDialog wechatGiftDialog = new WechatGiftDialog(getContext(),
                                    (String) SharedPreferenceUtil.getPreference(getContext(), "wechat_public_image_url", ""));
                            wechatGiftDialog.show();
                        } else if ("group".equals(gift.getType())) {

                            // Group gifts open the QQ group link, or explain that there is none.
                            qqGroup();

                        } else if ("share".equals(gift.getType())) {
                            // Share gifts close the host dialog and open the share dialog with
                            // this gift's id and the "from_gift" source. Gift types not matched
                            // above do nothing on click.
                            mDialog.dismiss();
                            /** 分享功能*/
                            CSShareDialog csShareDialog = new CSShareDialog(getContext(), gift.getId(), "from_gift");
                            csShareDialog.show();
                        }
                    }
                });
            }
        }
        // Returns the same view whether it was freshly inflated or recycled.
        return convertView;
    }
    /**
     * QQ ：有则跳转，无则提示不存在
     */
    private void qqGroup() {
        // An empty stored key ends early with a message and a failure report (record 1), without
        // trying to open anything.
        if (TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(getContext(), "cs_qq_group_key", ""))) {
            CommonUtil.showMessage(getContext(), "游戏暂未创建QQ群");
            ReportCenterManager.getInstance().
                    reportEvent(
                            new EventItem(347,
                                    "float_gift_qq",
                                    1,
                                    "",
                                    "游戏暂未创建QQ群",
                                    true
                            ),
                            null
                    );
            return;
        }
        // The key is read again and appended unchanged to the end of the already encoded link.
        String key = (String) SharedPreferenceUtil.getPreference(getContext(), "cs_qq_group_key", "");
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // NEW_TASK is set because getContext may not be an Activity, and starting an activity from
        // a non-Activity context needs that flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int record = 0;
        String emsg = "";
        // If no app handles the link, startActivity throws. The toast then uses
        // CSGameSDK.mContext, and the report carries record 1 and an install message.
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(CSGameSDK.mContext, "请安装最新版QQ客户端", Toast.LENGTH_LONG).show();
            record = 1;
            emsg = "未安装最新版QQ客户端";
        }

        // Event 347 is reported on every path past the key check. It carries record 0 and an empty
        // message when the link opened.
        ReportCenterManager.getInstance().
                reportEvent(
                        new EventItem(347,
                                "float_gift_qq",
                                record,
                                "",
                                emsg,
                                true
                        ),
                        null
                );
    }

    /**
     * Caches a row's views in the row's tag: the name, description, claim button, count text,
     * count block and date line.
     */
    private class ViewHolder {
        public TextView cs_tv_gift_name; //礼包名称
        public TextView cs_tv_gift_desc;//礼包描述
        public TextView cs_tv_receive_gift;//领取
        public TextView cs_tv_gift_list_num;
        public LinearLayout cs_ll_gift_num;
        public TextView cs_tv_gift_list_date;//有效期
    }
}
