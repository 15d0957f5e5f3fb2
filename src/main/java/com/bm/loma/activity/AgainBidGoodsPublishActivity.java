/*
 * Reuses the whole re-publish screen of AgainGoodPublishActivity and only swaps in
 * Fragment_PublishBidGoods as the form, with its own title.
 */
package com.bm.loma.activity;

import com.bm.loma.fragment.Fragment_PublishBidGoods;
import com.bm.loma.fragment.Fragment_PublishGoods;

/** 一键发布: publishes the past long-term goods entry (extra "id") again. */
public class AgainBidGoodsPublishActivity extends AgainGoodPublishActivity {

	@Override
	protected Fragment_PublishGoods form() {
		return new Fragment_PublishBidGoods();
	}

	@Override
	protected String title() {
		return "发布长期货源";
	}
}
