/*
 * Lists Term objects by their sdName, one dialog_list_item row each. The list is held by
 * reference, so a caller that changes it must call notifyDataSetChanged.
 */
package com.bm.loma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.loma.R;
import com.bm.loma.bean.Term;

import java.util.List;

/**
 * 条件选择（车型、车长、运费……）的列表，每行一个名称
 */
public class TermAdapter extends BaseAdapter {
	private Context context;
	private List<Term> term;

	public TermAdapter(Context context, List<Term> term, String flag) {
		this.context = context;
		this.term = term;
	}

	@Override
	public int getCount() {
		return term.size();
	}

	@Override
	public Object getItem(int position) {
		return term.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused, and their text is overwritten on every bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.text1)).setText(term.get(position).sdName);
		return convertView;
	}
}
