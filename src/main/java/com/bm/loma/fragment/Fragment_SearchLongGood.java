/*
 * A search form in which the user picks vehicle type, length, cost and start and end regions, then
 * taps search to open LocationActivity with the choices as extras. The three vehicle pickers post
 * a code to the server, and the shared term list is filled from the reply; flag then decides which
 * selection dialog opens. The region pickers use CityChoiceDialog, whose picked region arrives
 * through a "city_choice" broadcast into choice_msg before the confirm button copies it into the
 * start or end field. The receiver is registered in onStart and unregistered in onStop.
 */
package com.bm.loma.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbJsonUtil;
import com.bm.loma.R;
import com.bm.loma.activity.LocationActivity;
import com.bm.loma.adapter.TermAdapter;
import com.bm.loma.bean.Term;
import com.bm.loma.bean.TermResponse;
import com.bm.loma.loading.CityChoiceDialog;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.LoadingDialogUitl;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class Fragment_SearchLongGood extends Fragment {
	private Context context;
	private View view;
	/**
	 * Backs whichever selection dialog is open; the adapter and the item click handlers read this
	 * same list by position.
	 */
	private List<Term> term=new ArrayList<Term>();
	private RelativeLayout carType;
    private TextView carTypetv;
    private TextView carlegth;
    private TextView chefeiyong;
    private RelativeLayout carLength;
    private TextView carLengthtv;
    private RelativeLayout carPay;
    private TextView carPaytv;
	private RelativeLayout start;
	private TextView starttv;
	private RelativeLayout end;
	private TextView endtv;
	 private CityChoiceDialog choiceDialog;
	 /**
	  * 9 targets the start field and 10 the end field; it is set before the city dialog opens and
	  * read when its confirm button is pressed.
	  */
	 private int city_choice_flag;
 	/**
 	 * Last region from the broadcast receiver; stays null until a broadcast has arrived.
 	 */
 	private String choice_msg;
 	private AbHttpUtil mAbHttpUtil;
 	public LoadingDialogUitl loadingDialog;
 	/**
 	 * "1" for vehicle type, "2" for length, "3" for cost; it is set just before getTerm so the
 	 * reply opens the matching dialog.
 	 */
 	private String flag; 
 	/**
 	 * One Intent is reused for every search; each tap overwrites the same extra keys, so nothing
 	 * from an earlier search is left behind.
 	 */
 	private Intent intent=new Intent();
 	private Button search;
 	private LinearLayout goneLL;
 	private LinearLayout wfLl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		context=getActivity();
		view=inflater.inflate(R.layout.search_goods, null);
		mAbHttpUtil = AbHttpUtil.getInstance(context);
        // Timeout of 15000 ms, that is 15 seconds, for the requests getTerm sends.
        mAbHttpUtil.setTimeout(15000);
        loadingDialog=new LoadingDialogUitl(getActivity());
		loadingDialog.setTitle("加载中");
		// The back key can close the loading dialog while a request is still running.
		loadingDialog.setCancelable(true);
		initView(view);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initView(View view) {
		
		goneLL=(LinearLayout) view.findViewById(R.id.goneLL);
		goneLL.setVisibility(View.VISIBLE);
		wfLl=(LinearLayout) view.findViewById(R.id.wfLl);
		wfLl.setVisibility(View.VISIBLE);
		
		carType=(RelativeLayout) view.findViewById(R.id.select_cartype);
		carTypetv=(TextView) view.findViewById(R.id.select_cartypetv);
		carlegth=(TextView) view.findViewById(R.id.carlegth);
        chefeiyong=(TextView) view.findViewById(R.id.chefeiyong);
		carLength=(RelativeLayout) view.findViewById(R.id.select_carlegth);
		carLengthtv=(TextView) view.findViewById(R.id.select_carlegthv);
		carPay=(RelativeLayout) view.findViewById(R.id.select_carpay);
		carPaytv=(TextView) view.findViewById(R.id.select_carpayhv);
		choiceDialog=new CityChoiceDialog(getActivity());
		start=(RelativeLayout) view.findViewById(R.id.select_start);
		starttv=(TextView) view.findViewById(R.id.select_starttv);
		end=(RelativeLayout) view.findViewById(R.id.select_end);
		endtv=(TextView) view.findViewById(R.id.select_endtv);
		carlegth.setText("车长");
		chefeiyong.setText("费用");
		search=(Button) view.findViewById(R.id.btn_search);
		//车型
		carType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading dialog opens before the request and is dismissed by the listener's
				// onFinish, whether the request succeeds or fails.
				loadingDialog.show();
				flag="1";
				getTerm("car_type");
			}
		});
		//车长
		carLength.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				flag="2";
				getTerm("car_length");
			}
		});
		//费用
		carPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				flag="3";
				getTerm("trans_cost");
			}
		});
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				city_choice_flag = 9;
				choiceDialog.Show();
			}
		});
		end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				city_choice_flag = 10;
				choiceDialog.Show();
			}
		});
		
		// Confirm writes choice_msg into the field chosen by city_choice_flag. Then any field
		// still empty gets the user's province-city-district, or a fixed region string if reading
		// the user throws.
		choiceDialog.CloseDialog().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(city_choice_flag == 9){
					starttv.setText(choice_msg);
				} else if(city_choice_flag == 10){
					endtv.setText(choice_msg);
				}
				// Both fields are checked, not only the target. So after the first confirm on
				// start, the end field is also filled with the user's region.
				if(starttv.getText().equals("")){
					try{
						starttv.setText(User.getUserSelf().Province+"-"+User.getUserSelf().City+"-"+User.getUserSelf().District);
					}catch(Exception e){
						starttv.setText("安徽省-合肥市-市辖区");
					}
				}
				if(endtv.getText().equals("")){
					try{
						endtv.setText(User.getUserSelf().Province+"-"+User.getUserSelf().City+"-"+User.getUserSelf().District);
					}catch(Exception e){
						endtv.setText("安徽省-合肥市-市辖区");
					}
				}
				choiceDialog.Close();
			}
		});
		// This close button and the next one dismiss the dialog without changing either field.
		choiceDialog.CloseDialogWindow().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceDialog.Close();
			}
		});
		
		choiceDialog.CloseLeftDialog().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceDialog.Close();
			}
		});
		
		
		//搜索
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The unit 米 is stripped first, and then the range words are rewritten. For
				// example, "9.6米以上" becomes "9.6以上" and then "9.6-"; "小于4.2米" becomes "0-4.2"; and
				// "6.8米" is passed on as "6.8".
				String carLenth=carLengthtv.getText().toString().replace("米", "");
				String newcarLenth;
				if(carLenth.contains("以上")){
					 newcarLenth=carLenth.replace("以上", "-");
				}else if(carLenth.contains("小于")){
					 newcarLenth=carLenth.replace("小于", "0-");
				}else{
					newcarLenth=carLenth;
				}
				// Cost follows the same steps with the unit 元. For example, "500元以上" becomes
				// "500-", and "小于200元" becomes "0-200".
				String pay=carPaytv.getText().toString().replace("元", "");
				String newpay;
				if(pay.contains("以上")){
					newpay=pay.replace("以上", "-");
				}else if(pay.contains("小于")){
					newpay=pay.replace("小于", "0-");
				}else{
					newpay=pay;
				}
				intent.setClass(getActivity(), LocationActivity.class);
				intent.putExtra("flag", "12");
				intent.putExtra("carType", carTypetv.getText().toString());
				intent.putExtra("carLength", newcarLenth);
				intent.putExtra("carPay", newpay);
				intent.putExtra("start", starttv.getText().toString());
				intent.putExtra("end", endtv.getText().toString());
				startActivity(intent);
			}
		});
		
	}
	/**
	 * Builds choice_msg from the three picker extras. "全国" is kept alone; otherwise the parts are
	 * joined with hyphens, so province A, city B and county C give "A-B-C". String.valueOf turns a
	 * missing city or county into "null".
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String province = bundle.getString("provincePicker");
			String city = bundle.getString("cityPicker");
			String couny = bundle.getString("counyPicker");
			if(province.equals("全国")){
				choice_msg = "全国";
			}else{
				choice_msg = String.valueOf(province)+"-"+
						String.valueOf(city)+"-"+
						String.valueOf(couny);				
			}
		}
	};	
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("广播启动了");
		IntentFilter filter = new IntentFilter();
		// Only intents with the action "city_choice" reach the receiver.
		filter.addAction("city_choice");
		try{
			// Registration runs on every onStart (onStop undoes it), and any exception it throws
			// is ignored.
			getActivity().registerReceiver(receiver, filter);
		}catch(Exception e){}
	}
	@Override
	public void onStop() {
		super.onStop();
		try{
			// Any exception from unregistering is ignored, so onStop completes even if the
			// receiver was not registered.
			getActivity().unregisterReceiver(receiver);
		}catch(Exception e){}
	}
	/**
	 * The shared term list is made anew for each request, and only the reply to the latest
	 * request fills it; the item click handlers index into this same list.
	 */
	private void getTerm(String code){
		// The fresh list's identity is captured in asked, so the reply can tell whether a newer
		// request has replaced term in the meantime.
		term = new ArrayList<Term>();
		final List<Term> asked = term;
		AbRequestParams params = new AbRequestParams();
		params.put("code", code);
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/publish/PublishAction/getConditionKeys.mobi?", params,
				new AbStringHttpResponseListener(){
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
				loadingDialog.dismiss();
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				// The JSON is parsed before the staleness check, so even a dropped reply is
				// parsed.
				TermResponse dataResponse=(TermResponse) AbJsonUtil.fromJson(content, TermResponse.class);
				try{
					// A reply to an earlier request, overtaken by a later tap, is dropped.
					if (asked != term) {
						return;
					}
					term.addAll(dataResponse.data);
					// flag is read when the response arrives; only the reply to the last tap
					// gets here, so it names the category that was requested.
					if(flag.equals("1")){
						setCarType();
					}else if(flag.equals("2")){
						setCarLength();
					}else if(flag.equals("3")){
						setCarPay();
					}
					// The dialog is dismissed here as well as in onFinish; dismissing it twice
					// does no harm.
					loadingDialog.dismiss();
				}catch(Exception e){
				}
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}
		});
	}
	protected void setCarType() {
		// 定义Dialog布局和参数
		View mView=null;
		// The item count picks the layout: 9 or more items use dialog_button_listview, and 8 or
		// fewer use dialog_button_listview_search.
		if(term.size()>=9){
			mView= getActivity().getLayoutInflater().inflate(R.layout.dialog_button_listview, null);
		}else{
			mView= getActivity().getLayoutInflater().inflate(R.layout.dialog_button_listview_search, null);
		}
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
		ListView listView=(ListView) mView.findViewById(R.id.list);
		TextView title=(TextView) mView.findViewById(R.id.title);
		title.setText("请选择车型");
		// The adapter is given the term list itself, so the rows and term.get(position) in the
		// click handler refer to the same entries.
		listView.setAdapter(new TermAdapter(getActivity(),term,"5"));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The dialog is removed first, and then the chosen entry's sdName becomes the
				// vehicle type text that search sends as carType.
				AbDialogUtil.removeDialog(getActivity());
				carTypetv.setText(term.get(position).sdName);
			}
		});
		
	}
	
	/**
	 * Same dialog flow as setCarType, but the choice goes into carPaytv, whose 元 unit and range
	 * words search rewrites.
	 */
	protected void setCarPay() {
		// 定义Dialog布局和参数
		View mView=null;
		if(term.size()>=9){
			mView= getActivity().getLayoutInflater().inflate(R.layout.dialog_button_listview, null);
		}else{
			mView= getActivity().getLayoutInflater().inflate(R.layout.dialog_button_listview_search, null);
		}
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
		ListView listViewp=(ListView) mView.findViewById(R.id.list);
		TextView title=(TextView) mView.findViewById(R.id.title);
		title.setText("请选择费用");
		listViewp.setAdapter(new TermAdapter(getActivity(),term,"5"));
		listViewp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				AbDialogUtil.removeDialog(getActivity());
				// The chosen sdName becomes the cost text that search reads.
				carPaytv.setText(term.get(position).sdName);
			}
		});
		
	}
	/**
	 * Same dialog flow again, filling carLengthtv, whose 米 unit and range words search rewrites
	 * before sending carLength.
	 */
	protected void setCarLength() {
		// 定义Dialog布局和参数
		
		View mView=null;
		if(term.size()>=9){
			mView= getActivity().getLayoutInflater().inflate(R.layout.dialog_button_listview, null);
		}else{
			mView= getActivity().getLayoutInflater().inflate(R.layout.dialog_button_listview_search, null);
		}
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
		ListView listViewl=(ListView) mView.findViewById(R.id.list);
		TextView title=(TextView) mView.findViewById(R.id.title);
		title.setText("请选择车长");
		listViewl.setAdapter(new TermAdapter(getActivity(),term,"5"));
		listViewl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				AbDialogUtil.removeDialog(getActivity());
				// The chosen sdName becomes the length text that search reads.
				carLengthtv.setText(term.get(position).sdName);
			}
		});
		
	}
}
