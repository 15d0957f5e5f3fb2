// Stand-in for the AndBase library (com.ab.*): a pager of pages added with addView(View), turned by swiping or,
// after startPlay, every few seconds; a tap calls the AbOnItemClickListener with the page's position.
package com.ab.view.sliding;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingPlayView extends FrameLayout {

    public interface AbOnItemClickListener {
        void onClick(int position);
    }

    private static final long PLAY_INTERVAL = 5000;

    private final List<View> pages = new ArrayList<View>();
    private final ViewPager pager;
    private final int touchSlop;
    private AbOnItemClickListener itemClickListener;
    private float downX;
    private float downY;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!pages.isEmpty()) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            }
            postDelayed(this, PLAY_INTERVAL);
        }
    };

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        super.addView(pager, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Adds a page. */
    @Override
    public void addView(View page) {
        pages.add(page);
        pager.getAdapter().notifyDataSetChanged();
    }

    /** Removes all pages. */
    @Override
    public void removeAllViews() {
        pages.clear();
        pager.getAdapter().notifyDataSetChanged();
    }

    public int getCount() {
        return pages.size();
    }

    public void setOnItemClickListener(AbOnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void startPlay() {
        removeCallbacks(turn);
        postDelayed(turn, PLAY_INTERVAL);
    }

    public void stopPlay() {
        removeCallbacks(turn);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && itemClickListener != null && !pages.isEmpty()
                && Math.abs(e.getX() - downX) < touchSlop && Math.abs(e.getY() - downY) < touchSlop) {
            itemClickListener.onClick(pager.getCurrentItem());
        }
        return super.dispatchTouchEvent(e);
    }
}
