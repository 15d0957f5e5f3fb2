/*
 * Reuses the whole re-publish screen of AgainGoodPublishActivity and only swaps in
 * Fragment_PublishBidCars as the form, with its own title.
 */
package com.bm.loma.activity;

import com.bm.loma.fragment.Fragment_PublishBidCars;
import com.bm.loma.fragment.Fragment_PublishGoods;

/** 一键发布: publishes the past long-term cars entry (extra "id") again. */
public class AgainBidCarsPublishActivity extends AgainGoodPublishActivity {

	@Override
	protected Fragment_PublishGoods form() {
		return new Fragment_PublishBidCars();
	}

	@Override
	protected String title() {
		return "发布长期车源";
	}
}
