/*
 * Lets the user pick a city and hands the chosen name back to the caller as the "city" extra with
 * RESULT_OK, closing the screen. A header row shows the city passed in under the same "city"
 * extra, and tapping it returns that city unchanged. City names load from a string-array resource
 * through downTask, which starts once the loading dialog fires onLoad. They are sorted by pinyin
 * first letter, and the side letter bar jumps to a letter's first row. The search box filters the
 * loaded names; clearing it reloads the full list through downTask.
 */
package com.bm.loma.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbCharacterParser;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.bm.loma.MyApplication;
import com.bm.loma.R;
import com.bm.loma.adapter.CityListAdapter;
import com.bm.loma.view.City;
import com.bm.loma.view.CitySliderBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LocationCity extends AbActivity {

    
    
    /**
     * Holds the full sorted city list. The adapter is built around this same instance and
     * filterData scans it, so it must always hold the unfiltered set.
     */
    private List<City> list = null;
    private ListView mListView = null;
    private EditText mSearchEditText = null;
    
    private AbTitleBar mAbTitleBar = null;
    
    // 选字框
    private CitySliderBar sideBar;
    private TextView dialog;
    private ProgressBar mProgressBar;
    private TextView tv;
    /**
     * City name sent in by the caller, shown in the header and returned as-is when the header is
     * tapped.
     */
    private String dingwei;
    private TextView dingweidangqian;
    private MyApplication application;
    private CityListAdapter mCityListAdapter = null;
    
    private AbLoadDialogFragment mDialogFragment = null;
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局内容
        setAbContentView(R.layout.ac_loction_city);
      
        dingwei=getIntent().getStringExtra("city");
        
        application = (MyApplication) abApplication;
        
        //定位头
        View header = LayoutInflater.from(this).inflate(R.layout.city_header, null);
        mProgressBar = (ProgressBar) header.findViewById(R.id.mProgressBar);
        tv = (TextView) header.findViewById(R.id.citytv);
        dingweidangqian = (TextView) header.findViewById(R.id.dingweidangqian);
        mListView = (ListView)findViewById(R.id.listView);
        mListView.addHeaderView(header);
     // 实例化右侧字母导航选择器
        sideBar = (CitySliderBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new CitySliderBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = mCityListAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });
        
      
        // If the "city" extra was absent, dingwei is null and the empty catch swallows the
        // exception, so the header views stay as inflated.
        try{
          if(!dingwei.equals("")){
        	  dingweidangqian.setVisibility(View.VISIBLE);
        	  tv.setText(dingwei);
        	  mProgressBar.setVisibility(View.GONE);
          }
          }
          catch (Exception e) {
          }
        
        
        header.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	Intent in = new Intent();
                // Returns the incoming city even when it was null or empty.
                in.putExtra("city", dingwei);
                setResult(Activity.RESULT_OK, in);
                finish();
            }
        });
        
        mSearchEditText = (EditText)this.findViewById(R.id.editText);
        list = new ArrayList<City>();
        mCityListAdapter = new CityListAdapter(this, list);

        mListView.setAdapter(mCityListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    Intent in = new Intent();
			    // Position is shifted by one because the header view takes list position 0; for
			    // example, tapping the first city gives position 1, which reads adapter item 0.
			    in.putExtra("city", ((City) mCityListAdapter.getItem(position - 1)).getName());
                setResult(Activity.RESULT_OK, in);
                finish();
			}
		});
        
        //加载提示框         
        mDialogFragment = AbDialogUtil.showLoadDialog(LocationCity.this,R.drawable.progress_loading2,"网速慢,请稍等……");
        // Loading waits for the dialog's onLoad callback, and update in downTask calls loadFinish
        // to close the dialog once the list is filled.
        mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
            
            @Override
            public void onLoad() {
                downTask();
            }
        });
        
        mSearchEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimming makes whitespace-only input count as empty, which triggers a full
				// reload instead of a filter.
				String filterStr = mSearchEditText.getText().toString().trim();
                int falg = filterStr.length();
                if (falg > 0){
                	filterData(filterStr);
                }else{
                	downTask();
                }
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
        	
        });
    }

    /**
     * getList builds and sorts City objects from the resource array, and update copies them into
     * list and refreshes the adapter. If building throws, the empty catch makes getList return
     * null.
     */
    public void downTask(){
    	AbLogUtil.prepareLog(LocationCity.class);
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener(){

			@Override
			public List<?> getList() {
				List<City> newList = null;
				try{
					newList = filledData(getResources().getStringArray(R.array.list));
				   }
				catch (Exception e) {
				}
				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				// Clearing and refilling keeps the same list instance that the adapter and
				// filterData hold, rather than replacing it.
				list.clear();
				list.addAll((List<City>) paramList);
				// loadFinish is called on every reload, including reloads triggered by emptying
				// the search box.
				mDialogFragment.loadFinish();
				mCityListAdapter.updateListView(list);
			}
        });
        mAbTask.execute(item);
    }
    
    /**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	private List<City> filledData(String[] date)  {
		// Each name gets a pinyin string. A fixed spelling is used for the names listed below, and
		// every other name goes through getSelling. Only the first pinyin character matters, and
		// it becomes the upper-case section letter. The whole list is then sorted with City's
		// natural ordering, which the adapter's section lookup uses.
		List<City> mSortList = new ArrayList<City>();
		//获取汉字转拼音实例      
		AbCharacterParser characterParser = AbCharacterParser.getInstance();

		/**
		 * 添加数据
		 */
		for(int i=0; i<date.length; i++){  		
			City cCity=new City();

			cCity.setName(date[i]);
			String pinyin=null;
			if(date[i].equals("重庆市"))
			{
				pinyin="chongqingshi";
			}
			else if (date[i].equals("亳州市")) {
				pinyin="bozhoushi";
			}
			else if (date[i].equals("濮阳市")) {
				pinyin="puyangshi";
			}
			else if (date[i].equals("衢州市")) {
				pinyin="quzhoushi";
			}
			else if (date[i].equals("汨罗市")) {
				pinyin="miluoshi";
			}
			else if (date[i].equals("邛崃市")) {
				pinyin="qionglaishi";
			}
			else if (date[i].equals("阆中市")) {
				pinyin="langzhongshi";
			}
			else if (date[i].equals("沅江市")) {
				pinyin="yuanjiangshi";
			}
			else if (date[i].equals("岑溪市")) {
				pinyin="cenxishi";
			}
			else if (date[i].equals("浏阳市")) {
				pinyin="liuyangshi";
			}
			else if (date[i].equals("醴陵市")) {
				pinyin="lilingshi";
			}
			else if (date[i].equals("耒阳市")) {
				pinyin="leiyangshi";
			}
			else if (date[i].equals("偃师市")) {
				pinyin="yanshishi";
			}
			else if (date[i].equals("漯河市")) {
				pinyin="luoheshi";
			}
			else if (date[i].equals("泸州市")) {
				pinyin="luzhoushi";
			}
			else if (date[i].equals("藁城市")) {
				pinyin="gaochengshi";
			}
			else if (date[i].equals("桦甸市")) {
				pinyin="huadianshi";
			}
			else if (date[i].equals("蛟河市")) {
				pinyin="jiaoheshi";
			}
			else if (date[i].equals("洮南市")) {
				pinyin="taonanshi";
			}
			else if (date[i].equals("珲春市")) {
				pinyin="huichunshi";
			}
			else if (date[i].equals("讷河市")) {
				pinyin="neheshi";
			}
			else if (date[i].equals("邳州市")) {
				pinyin="pizhoushi";
			}
			else if (date[i].equals("溧阳市")) {
				pinyin="liyangshi";
			}
			else if (date[i].equals("滕州市")) {
				pinyin="tengzhoushi";
			}
			else if (date[i].equals("兖州市")) {
				pinyin="yanzhoushi";
			}
			else if (date[i].equals("荥阳市")) {
				pinyin="xingyangshi";
			}
			else{
				//汉字转换成拼音
				pinyin= characterParser.getSelling(date[i]);			
			}
			
		 // For example, "重庆市" maps to "chongqingshi", which gives "C". A first character that is
		 // not A–Z after upper-casing puts the city under "#".
		 String sortString = pinyin.substring(0, 1).toUpperCase();   			
		 // 正则表达式，判断首字母是否是英文字母   
		 if(sortString.matches("[A-Z]")){   			
			 cCity.setFirstLetter(sortString.toUpperCase()); 
		 }else{   			
			 cCity.setFirstLetter("#");  
		 }
		 mSortList.add(cCity);  		
	     }
		//排序
		Collections.sort(mSortList);
		return mSortList;

	}

    /**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		// A city matches when its name contains the typed text anywhere, or when its full
		// getSelling result starts with it. For example, typing "州" keeps every name containing
		// that character. Only the adapter receives the result, so the list field keeps every name
		// and each keystroke filters the complete set again.
		AbCharacterParser characterParser = AbCharacterParser.getInstance();
		List<City> filterDateList = new ArrayList<City>();
		// An empty filter leaves the result empty, although the text watcher only calls this
		// method with non-empty text.
		if(!TextUtils.isEmpty(filterStr)){
			Iterator<City> it = list.iterator();
			filterDateList.clear();
			while(it.hasNext()){
				City city = it.next();
				String name = city.getName();
				if(name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)){
					filterDateList.add(city);
				}
			}
			
			
		}
		
		// 根据a-z进行排序
		Collections.sort(filterDateList);
		mCityListAdapter.updateListView(filterDateList);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
    public void onPause() {	 
        super.onPause();
	 
    }
}
