/*
 * Shows a two-tab list of gifts for the signed-in player and fetches each tab's rows from the
 * gift_list endpoint. The first tab is requested once when the dialog's logic runs, and again
 * whenever the user switches back to it. The second tab is requested each time it is selected.
 * Both requests send the same game id and user name and differ only in the type value, 1 or 2.
 * select_tab is the only shared state: tab clicks compare against it, so tapping the current tab
 * again sends nothing. The label colors, the underline and the visible ListView are switched
 * before the request returns.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.adapter.GiftListAdapter;
import com.cs.csgamesdk.adapter.GiftListYiLingAdapter;
import com.cs.csgamesdk.http.response.GiftListResponse;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;

import java.util.HashMap;
import java.util.Map;

public class CSGiftListDialog extends BaseFloatDialog {

	private ImageView cs_imageview_close;
	private RelativeLayout relativeLayout_titlebar_back,cs_relativeLayout_gift_list_libao,cs_relativeLayout_gift_list_yiling;
	private TextView cs_tv_gift_list_libao,cs_tv_gift_list_yiling,cs_tv_gift_list_libao_line,cs_tv_gift_list_yiling_line;
	/**
	 * There is one ListView per tab. Only the list for the selected tab is kept visible, and each
	 * list keeps its own adapter between switches.
	 */
	private ListView lv_gift_list,lv_gift_list_yiling;
	// Currently selected tab: "libao" (available gifts) or "yiling" (claimed gifts)
	private String select_tab = "libao";

	/**
	 * Holds the context from the constructor. It is handed to the adapters and to the float-menu
	 * call on back.
	 */
	private Context mContext;

	public CSGiftListDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void findViewById() {
		cs_imageview_close = (ImageView) findViewById("cs_imageview_close");
		relativeLayout_titlebar_back = (RelativeLayout) findViewById("relativeLayout_titlebar_back");
		cs_relativeLayout_gift_list_libao = (RelativeLayout) findViewById("cs_relativeLayout_gift_list_libao");
		cs_relativeLayout_gift_list_yiling = (RelativeLayout) findViewById("cs_relativeLayout_gift_list_yiling");
		cs_tv_gift_list_libao = (TextView) findViewById("cs_tv_gift_list_libao");
		cs_tv_gift_list_yiling = (TextView) findViewById("cs_tv_gift_list_yiling");
		cs_tv_gift_list_libao_line = (TextView) findViewById("cs_tv_gift_list_libao_line");
		cs_tv_gift_list_yiling_line = (TextView) findViewById("cs_tv_gift_list_yiling_line");
		lv_gift_list = (ListView) findViewById("lv_gift_list");
		lv_gift_list_yiling = (ListView) findViewById("lv_gift_list_yiling");
	}

	@Override
	protected void processLogic() {
		// This is the initial load for the default "libao" tab, sent with type 1. No tab colors or
		// list visibility are changed here.
		Map<String, Object> params = new HashMap<>();
		params.put("game_id", CSGameSDK.mGameParams.getGameId());
		params.put("username", CSGameSDK.userName);
		params.put("type", "1");
		
		CSGameSDKMasterAsyTask.newInstance().doPost(getContext(), "api/sdk/v1/gift_list.php", params, null, false, new CSMasterHttpCallBack() {
			
			@Override
			public void onResponse(String json) {
				try {
					GiftListResponse response = JSON.parseObject(json, GiftListResponse.class);
					// Rows are shown only when status is "1" and data is non-empty. Any other
					// status, an empty list or a parse failure leaves the ListView with whatever
					// adapter it already had. A null data list throws, and every exception is
					// printed and swallowed.
					if(("1").equals(response.getStatus())){
						if (response.getData().size() > 0) {
							// The dialog itself is passed to the adapter along with the rows.
							GiftListAdapter mAdapter = new GiftListAdapter(mContext, response.getData(),CSGiftListDialog.this);
							lv_gift_list.setAdapter(mAdapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onCancel() {
				
			}
		});
		
	}

	@Override
	protected void setListener() {
		cs_imageview_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cancel() closes the dialog without returning to the float menu, unlike the back
				// button below.
				cancel();
			}
		});
		
		relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back closes this dialog first, then reopens the float menu dialog with the
				// stored context.
				dismiss();
				CSFloatViewManage.showFloatDialog(mContext);
			}
		});
		
		cs_relativeLayout_gift_list_libao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// select_tab starts as "libao", so tapping this tab before the other one has been
				// chosen does nothing. The first list already came from processLogic.
				if (!"libao".equals(select_tab)) {
					select_tab = "libao";
					cs_tv_gift_list_libao.setTextColor(Color.parseColor("#fb4f4f"));
					cs_tv_gift_list_yiling.setTextColor(Color.parseColor("#777777"));
					cs_tv_gift_list_libao_line.setVisibility(View.VISIBLE);
					cs_tv_gift_list_yiling_line.setVisibility(View.GONE);
					// The claimed list is hidden at once, but this list only becomes visible when
					// the response arrives. Until then, neither list is shown.
					lv_gift_list_yiling.setVisibility(View.GONE);
					
					Map<String, Object> params = new HashMap<>();
					params.put("game_id", CSGameSDK.mGameParams.getGameId());
					params.put("username", CSGameSDK.userName);
					params.put("type", "1");
					
					CSGameSDKMasterAsyTask.newInstance().doPost(getContext(), "api/sdk/v1/gift_list.php", params, null, false, new CSMasterHttpCallBack() {
						
						@Override
						public void onResponse(String json) {
							try {
								// Visibility is restored before parsing, while this tab is still
								// selected, so the list reappears with its previous adapter even
								// if the body fails to parse.
								lv_gift_list.setVisibility("libao".equals(select_tab) ? View.VISIBLE : View.GONE);
								GiftListResponse response = JSON.parseObject(json, GiftListResponse.class);
								if(("1").equals(response.getStatus())){
									if (response.getData().size() > 0) {
										GiftListAdapter mAdapter = new GiftListAdapter(mContext, response.getData(),CSGiftListDialog.this);
										lv_gift_list.setAdapter(mAdapter);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onCancel() {
							
						}
					});
				}
			}
		});
		
		cs_relativeLayout_gift_list_yiling.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: with "libao" selected, tapping here sets select_tab to "yiling" and
				// swaps the label colors and underlines. It hides lv_gift_list and sends a type 2
				// request, and lv_gift_list_yiling appears once that request answers.
				if (!"yiling".equals(select_tab)) {
					select_tab = "yiling";
					cs_tv_gift_list_libao.setTextColor(Color.parseColor("#777777"));
					cs_tv_gift_list_yiling.setTextColor(Color.parseColor("#fb4f4f"));
					cs_tv_gift_list_yiling_line.setVisibility(View.VISIBLE);
					cs_tv_gift_list_libao_line.setVisibility(View.GONE);
					lv_gift_list.setVisibility(View.GONE);
					
					Map<String, Object> params = new HashMap<>();
					params.put("game_id", CSGameSDK.mGameParams.getGameId());
					params.put("username", CSGameSDK.userName);
					params.put("type", "2");
					
					CSGameSDKMasterAsyTask.newInstance().doPost(getContext(), "api/sdk/v1/gift_list.php", params, null, false, new CSMasterHttpCallBack() {
						
						@Override
						public void onResponse(String json) {
							try {
								lv_gift_list_yiling.setVisibility("yiling".equals(select_tab) ? View.VISIBLE : View.GONE);
								GiftListResponse response = JSON.parseObject(json, GiftListResponse.class);
								if(("1").equals(response.getStatus())){
									if (response.getData().size() > 0) {
										// Claimed rows use a separate adapter, which receives the
										// rows but not the dialog.
										GiftListYiLingAdapter mAdapter = new GiftListYiLingAdapter(mContext, response.getData());
										lv_gift_list_yiling.setAdapter(mAdapter);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onCancel() {
							
						}
					});
				}
			}
		});
		
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_gift_list_dialog");
	}

}
