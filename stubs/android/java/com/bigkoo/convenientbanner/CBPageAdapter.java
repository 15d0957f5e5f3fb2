// Stand-in for the ConvenientBanner library's page adapter (banner view): one page per item, each made by a
// fresh holder from the creator (createView, then UpdateUI with the item).
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CBPageAdapter<T> extends PagerAdapter {
	public interface Holder<T> {
		View createView(Context context);

		void UpdateUI(Context context, int position, T data);
	}

	private final CBViewHolderCreator<? extends Holder<T>> creator;
	private final List<T> data;

	CBPageAdapter(CBViewHolderCreator<? extends Holder<T>> creator, List<T> data) {
		this.creator = creator;
		this.data = data;
	}

	@Override
	public int getCount() {
		// The count is just the item count, so the banner never wraps round; the library's adapter
		// reports a much larger count when looping is on.
		return data.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Holder<T> holder = creator.createHolder();
		View page = holder.createView(container.getContext());
		holder.UpdateUI(container.getContext(), position, data.get(position));
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object page) {
		container.removeView((View) page);
	}

	@Override
	public boolean isViewFromObject(View view, Object page) {
		return view == page;
	}
}
