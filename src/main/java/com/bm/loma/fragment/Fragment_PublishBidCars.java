/*
 * Reuses the cars form, since the superclass constructor runs first and keeps its grid and submit
 * ids, then adds a required "rate" field and a "longStartTime" date row after the shared car
 * fields.
 */
package com.bm.loma.fragment;

import com.bm.loma.R;
import com.bm.loma.addphoto.PublishBidsGoodBimp;

/**
 * 发布长期车源 (type 13): the cars form with a frequency and a start date. Its photos are kept in
 * PublishBidsGoodBimp, which the hosts clear beside PublishCarsBimp.
 */
public class Fragment_PublishBidCars extends Fragment_PublishCars {

	public Fragment_PublishBidCars() {
		type = "13";
		layout = R.layout.ac_mypublish_longcars;
		bmp = PublishBidsGoodBimp.bmp;
	}

	@Override
	protected void initForm() {
		carsFields();
		field(R.id.car_fache_pinlv, "rate", "请输入发车频率！");
		row(R.id.car_jiedan_dateRl, R.id.car_jiedan_date, "longStartTime", "请选择接单日期！", "date", null, null);
	}
}
