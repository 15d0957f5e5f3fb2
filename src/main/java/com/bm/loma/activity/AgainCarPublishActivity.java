/*
 * Reuses the whole re-publish screen of AgainGoodPublishActivity and only swaps in
 * Fragment_PublishCars as the form, with its own title.
 */
package com.bm.loma.activity;

import com.bm.loma.fragment.Fragment_PublishCars;
import com.bm.loma.fragment.Fragment_PublishGoods;

/** 一键发布: publishes the past cars entry (extra "id") again. */
public class AgainCarPublishActivity extends AgainGoodPublishActivity {

	@Override
	protected Fragment_PublishGoods form() {
		return new Fragment_PublishCars();
	}

	@Override
	protected String title() {
		return "发布车源";
	}
}
