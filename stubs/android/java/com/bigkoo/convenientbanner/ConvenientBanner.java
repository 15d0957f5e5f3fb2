// Stand-in for the ConvenientBanner library's banner view (an outside UI library), built in code: a ViewPager
// with one page per item (CBPageAdapter), a row of indicator dots over its foot, and turning that moves to the
// next page every interval and wraps to the first. Setters return the banner for chaining.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
	public enum PageIndicatorAlign {
		CENTER_HORIZONTAL(RelativeLayout.CENTER_HORIZONTAL);

		final int rule;

		PageIndicatorAlign(int rule) {
			this.rule = rule;
		}
	}

	/** How pages move; the default is the pager's plain slide. */
	public enum Transformer {
		DefaultTransformer
	}

	private final ViewPager pager;
	private final LinearLayout dots;
	private int[] dotImages;
	private Transformer transformer = Transformer.DefaultTransformer;
	private long interval;
	private boolean turning;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
			if (turning && count > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
			}
			if (turning) {
				postDelayed(this, interval);
			}
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setId(generateViewId());
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = dp(8);
		addView(dots, lp);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDots();
			}
		});
	}

	public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends CBPageAdapter.Holder<T>> holderCreator,
			List<T> data) {
		pager.setAdapter(new CBPageAdapter<T>(holderCreator, data));
		showDots();
		return this;
	}

	/** Dot images: [0] for the other pages, [1] for the page shown. */
	public ConvenientBanner<T> setPageIndicator(int[] dotImages) {
		this.dotImages = dotImages;
		showDots();
		return this;
	}

	public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
		LayoutParams lp = (LayoutParams) dots.getLayoutParams();
		lp.addRule(align.rule);
		dots.setLayoutParams(lp);
		return this;
	}

	/**
	 * setPageTransformer only stores the choice and nothing reads it, so pages always slide
	 * plainly in this stub, unlike ConvenientBanner, which sets the chosen transformer on its
	 * pager.
	 */
	public ConvenientBanner<T> setPageTransformer(Transformer transformer) {
		this.transformer = transformer;
		return this;
	}

	/**
	 * Touching the banner does not pause turning in this stub, unlike ConvenientBanner, which
	 * stops turning on touch down and restarts it on release.
	 */
	public ConvenientBanner<T> startTurning(long interval) {
		removeCallbacks(turn);
		this.interval = interval;
		turning = true;
		postDelayed(turn, interval);
		return this;
	}

	public void stopTurning() {
		turning = false;
		removeCallbacks(turn);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (turning) {
			removeCallbacks(turn);
			postDelayed(turn, interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}

	private void showDots() {
		dots.removeAllViews();
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		if (dotImages == null) {
			return;
		}
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(dotImages[i == pager.getCurrentItem() ? 1 : 0]);
			dot.setPadding(dp(4), 0, dp(4), 0);
			dots.addView(dot);
		}
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}
}
