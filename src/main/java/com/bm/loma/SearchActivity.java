/*
 * Shows the search screen as a pager of search fragments and opens it on the page chosen by the
 * "flagt" intent extra, also setting the matching title text. The pages live in viewList, which
 * the FragmentPagerAdapter hands out by position, so list order is page order and must stay in
 * line with the flagt branches. Clicking the title row shows a toast. initshaixuanPopWindow builds
 * a list of five category labels whose dismiss views close pop.
 */
package com.bm.loma;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.loma.activity.BaseActivity;
import com.bm.loma.fragment.Fragment_SearchCar;
import com.bm.loma.fragment.Fragment_SearchGood;
import com.bm.loma.fragment.Fragment_SearchLine;
import com.bm.loma.fragment.Fragment_SearchLongCar;
import com.bm.loma.fragment.Fragment_SearchLongGood;
import com.bm.loma.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private String flagt;
    private TextView tv_title;
    private CustomViewPager  viewPager;
    private ArrayList<Fragment> viewList = new ArrayList<Fragment>();
    private LinearLayout title_LL;
    private TextView tv_titlekind;
    private PopupWindow pop;
    private View popupView;
    private ListView popupListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_search);
        // Read once here and compared in initView; the extra must be present, because equals is
        // called on it.
        flagt=getIntent().getStringExtra("flagt");

        initView();
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        viewPager = (CustomViewPager) findViewById(R.id.managerviewpager);
        viewPager.setOffscreenPageLimit(0);

        //设置ViewPager信息
        viewList.add(new Fragment_SearchLine());
        viewList.add(new Fragment_SearchGood());
        viewList.add(new Fragment_SearchCar());
        viewList.add(new Fragment_SearchLongGood());
        viewList.add(new Fragment_SearchLongCar());
        viewList.add(new Fragment_SearchLongCar());
        // The adapter is attached only after all pages are added, so getCount sees the full list
        // of six from the start.
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myViewPagerAdapter);

        //设置title点击事件
        title_LL = (LinearLayout) findViewById(R.id.title_LL);
        // The title row starts hidden; tv_titlekind is still filled in below.
        title_LL.setVisibility(View.GONE);
        tv_titlekind = (TextView) findViewById(R.id.tv_titlekind);


        title_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(SearchActivity.this,"hdh",Toast.LENGTH_LONG).show();
            }
        });

        // Each known code sets the title and the page. For example, "12" selects index 3, the
        // first Fragment_SearchLongGood. Any other value leaves the pager on index 0 and the title
        // unchanged.
        if (flagt.equals("11")) {
            tv_titlekind.setText("专线信息");
            viewPager.setCurrentItem(0);
        } else if (flagt.equals("8")) {
            tv_titlekind.setText("货源信息");
            viewPager.setCurrentItem(1);
        } else if (flagt.equals("9")) {
            tv_titlekind.setText("车源信息");
            viewPager.setCurrentItem(2);
        } else if (flagt.equals("12")) {
            tv_titlekind.setText("长期货源");
            viewPager.setCurrentItem(3);
        } else if (flagt.equals("13")) {
            tv_titlekind.setText("长期车源");
            viewPager.setCurrentItem(4);
        }

    }

    @Override
    public void bindEvent() {

    }

    /**
     * Inflates index_dialog and wires up its list. It only builds the views and never shows a
     * window itself.
     */
    void initshaixuanPopWindow() {
        popupView = getLayoutInflater().inflate(R.layout.index_dialog, null);
        // tv_title and the two dis views all close the popup held in pop.
        popupView.findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }

        });
        popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        popupView.findViewById(R.id.ac_main_gengduo_dialog_dis_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        popupListView = (ListView) popupView.findViewById(R.id.ac_main_gengduo_dialog_lv);
        // Final so the anonymous adapter can read it. The labels follow the same order as pages 0
        // to 4 and the flagt titles.
        final List<String> list = new ArrayList<>();
        list.add("专线信息");
        list.add("货源信息");
        list.add("车源信息");
        list.add("长期货源");
        list.add("长期车源");
        popupListView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled. A row is inflated only when no old view is passed in, and the
                // text and colour are always reset, because a reused row still holds its previous
                // label.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.search_end_dialog_lv_item, null);

                }
                TextView tv = (TextView) convertView.findViewById(R.id.pop_itemm);

                tv.setText(list.get(position));
                tv.setTextColor(Color.BLACK);
                return convertView;
            }

            @Override
            public
            long getItemId(int position) {
                // The position doubles as the id, since the labels have no other key.
                return position;
            }

            @Override
            public
            Object getItem(int position) {
                return list.get(position);
            }


            @Override
            public
            int getCount() {
                return list.size();
            }
        });

    }

    /**
     * Hands out the prebuilt fragments from viewList instead of creating new ones.
     * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for that
     * position yet, so each instance is added at most once.
     */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return viewList.get(arg0);
        }

        @Override
        public int getCount() {
            return viewList.size();
        }


        /**
         * Keeps the base result, which treats every page as unchanged, so notifyDataSetChanged
         * does not rebuild pages that already exist.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }


    }

}
