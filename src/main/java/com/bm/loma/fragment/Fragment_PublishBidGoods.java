/*
 * Extends the goods form with a required "rate" field and a "longStartTime" date row; only type,
 * layout and bmp change, so the grid and submit ids stay the goods form's.
 */
package com.bm.loma.fragment;

import com.bm.loma.R;
import com.bm.loma.addphoto.PublishBidsGoodBimp;

/** 发布长期货源 (type 12): the goods form with a frequency and a start date. */
public class Fragment_PublishBidGoods extends Fragment_PublishGoods {

	public Fragment_PublishBidGoods() {
		type = "12";
		layout = R.layout.ac_mypublish_longgoods;
		bmp = PublishBidsGoodBimp.bmp;
	}

	@Override
	protected void initForm() {
		goodsFields();
		field(R.id.fahuopinlv, "rate", "请输入发货频率！");
		row(R.id.fahuodateRl, R.id.fahuodate, "longStartTime", "请选择发货日期！", "date", null, null);
	}
}
