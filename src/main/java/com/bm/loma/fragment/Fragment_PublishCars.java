/*
 * Sets up the base publish form for car offers. The constructor swaps in the cars layout, grid,
 * submit button and photo list before onCreateView reads them. initForm registers the shared car
 * fields, then a loading date and a validity period, and that order is also the order the
 * empty-field checks run at publish time.
 */
package com.bm.loma.fragment;

import com.bm.loma.R;
import com.bm.loma.addphoto.PublishCarsBimp;

/** 发布车源 (type 9). */
public class Fragment_PublishCars extends Fragment_PublishGoods {

	public Fragment_PublishCars() {
		type = "9";
		layout = R.layout.ac_mypublishcars;
		gridId = R.id.ac_car_grid;
		sureId = R.id.car_publish_sure;
		bmp = PublishCarsBimp.bmp;
	}

	@Override
	protected void initForm() {
		carsFields();
		row(R.id.car_publish_zctimeRl, R.id.car_publish_zctime, "startTime", "请选择装车时间！", "date", null, null);
		field(R.id.car_validDate, "availTime", "请输入有效期！");
	}

	/** The fields the cars and long-term cars forms share. */
	protected void carsFields() {
		row(R.id.car_publish_fhadressRl, R.id.car_publish_fhadress, "originatingLand", "请选择出发地！", "place", "1", null);
		row(R.id.car_publish_shadressRl, R.id.car_publish_shadress, "destination", "请选择目的地！", "place", "2", null);
		row(R.id.car_publish_carlengthRl, R.id.car_publish_carlength, "length", "请选择车长！", "term", "car_length", "请选择车长");
		row(R.id.car_publish_carstyleRl, R.id.car_publish_carstyle, "models", "请选择车型！", "term", "car_type", "请选择车型");
		field(R.id.car_publish_weigth, "weight", "请输入载重！");
		// The choice kind splits this arg on commas, so the list offers 整车 and 拼车 and the picked
		// name is sent as carpool.
		row(R.id.car_publish_pzRl, R.id.car_publish_pz, "carpool", "请选择整车或拼车！", "choice", "整车,拼车", "请选择整车或拼车");
		field(R.id.car_publish_carnum, "number", "请输入车牌号码！");
		field(R.id.car_publish_pay, "cost", "请输入运费！");
		field(R.id.carlinkman, "contactsName", "请输入联系人！");
		field(R.id.carlinktel, "contactsPhone", "请输入联系电话！");
		field(R.id.car_remart, "remarks", null);
	}
}
