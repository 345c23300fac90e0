/*
 * Dialog that loads one image, given as a string source for Glide, into its image view. It closes
 * when the user taps outside it or taps the view with id "iv_close".
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BaseDialog;
import com.cs.mastersdk.bumptech.glide.Glide;

public class WechatGiftDialog extends BaseDialog {

	private Context       mContext;
	private ImageView     iv_group_wechat_guide;

	private String        mWechatGuide;
	public WechatGiftDialog(Context context, String wechat_guide) {
		super(context, 0.9f);
		mContext = context;
		mWechatGuide = wechat_guide;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets a tap outside the dialog close it.
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// Compares against the id looked up by name at runtime, because the layout is referenced
		// by name rather than through generated R ids.
		if (v.getId() == ResourceUtil.getId(getContext(), "iv_close"))
		{
			dismiss();
		}
	}

	@Override
	protected void findViewById() {
		iv_group_wechat_guide = (ImageView) findViewById("iv_group_wechat_guide");
	}

	@Override
	protected void processLogic() {
		// Glide loads the image asynchronously and binds the request to this dialog's context.
		Glide.with(getContext())
			.load(mWechatGuide)
			.into(iv_group_wechat_guide);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void loadLayout() {
		setContentView("cs_dialog_wechat_gift");
	}
	
}
