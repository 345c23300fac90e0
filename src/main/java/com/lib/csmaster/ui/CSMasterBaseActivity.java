/*
 * Runs a fixed startup sequence for subclasses: after the platform onCreate and hiding the title
 * bar, it calls onCreateByBase, initViews, setMyListener and operate in that order.
 */
package com.lib.csmaster.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public abstract class CSMasterBaseActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		onCreateByBase(savedInstanceState);
		// 获取控件
		initViews();
		// 设置监听器
		setMyListener();
		// 执行/处理相关操作
		operate();
	}
	/**
	 * 设置默认执行的操作
	 * @param savedInstanceState
	 */
	public abstract void onCreateByBase(Bundle savedInstanceState);
	/**
	 * 初始化控件
	 */
	public abstract void initViews();
	/**
	 * 实现事件监听
	 */
	public abstract void setMyListener();
	/**
	 * 实现其他操作 
	 */
	public abstract void operate();


}
