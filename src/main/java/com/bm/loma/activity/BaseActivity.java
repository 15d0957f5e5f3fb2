package com.bm.loma.activity;

import com.ab.activity.AbActivity;

/**
 * 页面基类：子类在自己的onCreate里设置布局后调用initView()和bindEvent()
 */
public abstract class BaseActivity extends AbActivity {

	/** 查找控件 */
	public abstract void initView();

	/** 绑定监听 */
	public abstract void bindEvent();
}
