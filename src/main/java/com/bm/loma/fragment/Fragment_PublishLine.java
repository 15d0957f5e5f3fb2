/*
 * Builds the line form from the base fragment. initForm registers the outbound places, four
 * time-of-day rows and the contact fields, and keeps the two place inputs. placeChosen mirrors
 * those inputs into the return leg's labels, which are never registered, so they are neither
 * checked nor sent.
 */
package com.bm.loma.fragment;

import android.widget.TextView;

import com.bm.loma.R;
import com.bm.loma.addphoto.PublishLinesBimp;

/** 发布专线 (type 11): the outbound leg's places and times, and the times of the way back. */
public class Fragment_PublishLine extends Fragment_PublishGoods {

	private TextView start, end;

	public Fragment_PublishLine() {
		type = "11";
		layout = R.layout.ac_mypublishline;
		gridId = R.id.ac_line_grid;
		sureId = R.id.line_publish_sure;
		bmp = PublishLinesBimp.bmp;
	}

	@Override
	protected void initForm() {
		start = row(R.id.line_publish_fhadressRl, R.id.line_publish_cfadress, "originatingLand", "请选择出发地！", "place", "1", null);
		end = row(R.id.line_publish_shadressRl, R.id.line_publish_shadress, "destination", "请选择目的地！", "place", "2", null);
		// The time kind opens the hour and minute picker and fills the field as HH:mm; 7 and 5
		// give 07:05.
		row(R.id.wstarttimeRl, R.id.wstarttime, "startTime", "请选择去程发车时间！", "time", null, null);
		row(R.id.wendtimeRl, R.id.wendtime, "endTime", "请选择去程到达时间！", "time", null, null);
		row(R.id.fstarttimeRl, R.id.fstarttime, "startTime2", "请选择返程发车时间！", "time", null, null);
		row(R.id.fendtimeRl, R.id.fendtime, "endTime2", "请选择返程到达时间！", "time", null, null);
		field(R.id.line_publish_phone, "contactsPhone", "请输入联系电话！");
		field(R.id.line_publish_beizhu, "remarks", null);
	}

	/** The way back runs from the destination to the start. */
	@Override
	protected void placeChosen() {
		((TextView) view.findViewById(R.id.line_publish_cfadresstwo)).setText(end.getText());
		((TextView) view.findViewById(R.id.line_publish_shadresstwo)).setText(start.getText());
	}
}
