/*
 * Reuses the whole re-publish screen of AgainGoodPublishActivity and only swaps in
 * Fragment_PublishLine as the form, with its own title.
 */
package com.bm.loma.activity;

import com.bm.loma.fragment.Fragment_PublishGoods;
import com.bm.loma.fragment.Fragment_PublishLine;

/** 一键发布: publishes the past line entry (extra "id") again. */
public class AgainLinePublishActivity extends AgainGoodPublishActivity {

	@Override
	protected Fragment_PublishGoods form() {
		return new Fragment_PublishLine();
	}

	@Override
	protected String title() {
		return "发布专线";
	}
}
