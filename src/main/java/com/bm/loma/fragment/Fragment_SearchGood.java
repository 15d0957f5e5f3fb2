/*
 * Lets the user set five goods-search filters (start region, end region, vehicle type, length and
 * freight cost) and then opens LocationActivity with them as extras. For type, length and cost, a
 * row click records the open filter in flag and calls getTerm. getTerm fills the shared term list
 * from the server and, based on flag, opens one of three dialog builders. A click in that dialog
 * copies the chosen name into the row's label. Regions arrive by a "city_choice" broadcast into
 * choice_msg, and the city dialog's confirm button writes that text into the label chosen by
 * city_choice_flag.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
public class Fragment_SearchGood extends Fragment{

	private Context context;
	private View view;
	private TextView starttv;
	private TextView endtv;
	private TextView carTypetv;
	private TextView carLengthtv;
	private TextView carPaytv;
	private RelativeLayout start;
	private RelativeLayout end;
	private RelativeLayout carType;
	private RelativeLayout carLength;
	private RelativeLayout carPay;
	private Button search;

	private CityChoiceDialog choiceDialog;
	/**
	 * Selects which dialog the next successful lookup opens: "1" vehicle type, "2" length, "3"
	 * cost; it is read when the reply arrives, not when the request is sent.
	 */
	private String flag;
	private TextView carlegth;
	private TextView chefeiyong;

	private LinearLayout goneLL;
	// 1 = 起点, 2 = 终点
	private int city_choice_flag;
	/**
	 * Latest region text from the broadcast receiver, held until the city dialog's confirm button
	 * copies it into a label.
	 */
	private String choice_msg;
	public LoadingDialogUitl loadingDialog;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Result buffer shared by getTerm and the three dialogs: cleared at each request, filled on
	 * success, then indexed by click position in the open dialog.
	 */
	private List<Term> term = new ArrayList<Term>();
	/**
	 * A single Intent reused by every search click; each click overwrites the same extras before
	 * starting the activity.
	 */
	private Intent intent = new Intent();
	private LinearLayout wfLl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.search_goods, null);
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		loadingDialog = new LoadingDialogUitl(getActivity());
		loadingDialog.setTitle("加载中");
		// The user can dismiss the loading dialog early; getTerm's onFinish callback also
		// dismisses it.
		loadingDialog.setCancelable(true);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView(View view) {
		goneLL = (LinearLayout) view.findViewById(R.id.goneLL);
		goneLL.setVisibility(View.VISIBLE);
		wfLl = (LinearLayout) view.findViewById(R.id.wfLl);
		wfLl.setVisibility(View.VISIBLE);
		carType = (RelativeLayout) view.findViewById(R.id.select_cartype);
		carTypetv = (TextView) view.findViewById(R.id.select_cartypetv);
		carlegth = (TextView) view.findViewById(R.id.carlegth);
		chefeiyong =(TextView) view.findViewById(R.id.chefeiyong);
		carLength = (RelativeLayout) view.findViewById(R.id.select_carlegth);
		carLengthtv = (TextView) view.findViewById(R.id.select_carlegthv);
		carPay = (RelativeLayout) view.findViewById(R.id.select_carpay);
		carPaytv = (TextView) view.findViewById(R.id.select_carpayhv);
		choiceDialog = new CityChoiceDialog(getActivity());
		start = (RelativeLayout) view.findViewById(R.id.select_start);
		starttv = (TextView) view.findViewById(R.id.select_starttv);
		end = (RelativeLayout) view.findViewById(R.id.select_end);
		endtv = (TextView) view.findViewById(R.id.select_endtv);
		// These rows share labels with other screens, so the length and cost captions are set
		// here.
		carlegth.setText("车长");
		chefeiyong.setText("运费");

		search = (Button) view.findViewById(R.id.btn_search);

		
		carType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading dialog opens before the request and is closed by getTerm's listener,
				// so each row click shows it for one lookup.
				loadingDialog.show();
				flag = "1";
				getTerm("car_type");
			}
		});

		carLength.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				flag = "2";
				getTerm("car_length");
			}
		});

		carPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				flag = "3";
				getTerm("trans_cost");
			}
		});

		start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Must be set before showing the dialog, because the confirm handler reads it to
				// decide which label receives choice_msg.
				city_choice_flag = 1;
				choiceDialog.Show();
			}
		});

		end.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				city_choice_flag = 2;
				choiceDialog.Show();
			}
		});

		choiceDialog.CloseDialog().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (city_choice_flag == 1) {
					starttv.setText(choice_msg);
				} else if (city_choice_flag == 2) {
					endtv.setText(choice_msg);
				}
				// A label still empty after the copy is filled from the logged-in user's province,
				// city and district. If reading the user throws, a fixed default region is used
				// instead. So confirming only a start region also fills an empty end label with
				// the user's region.
				if (starttv.getText().equals("")) {
					try {
						starttv.setText(String.valueOf(User.getUserSelf().Province)+"-"+
								User.getUserSelf().City+"-"+User.getUserSelf().District);
					} catch (Exception e) {
						starttv.setText("安徽省-合肥市-市辖区");
					}
				}
				if (endtv.getText().equals("")) {
					try {
						endtv.setText(String.valueOf(User.getUserSelf().Province)+"-"+
								User.getUserSelf().City+"-"+User.getUserSelf().District);
					} catch (Exception e) {
						endtv.setText("安徽省-合肥市-市辖区");
					}
				}
				
				// Any confirm closes the dialog, whether or not a label changed.
				choiceDialog.Close();
			}
		});

		choiceDialog.CloseDialogWindow().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// This close control and the next one only hide the dialog, leaving both
						// labels and choice_msg untouched.
						choiceDialog.Close();
					}
				});

		choiceDialog.CloseLeftDialog().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						choiceDialog.Close();
					}
				});
		
		
		//查找列表
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String newcarLenth;
				// Removes every metre sign, then turns range words into a hyphen form: "10米以上"
				// becomes "10-", "小于5米" becomes "0-5", and other text such as "6-8米" passes
				// through as "6-8".
				String carLenth=carLengthtv.getText().toString().replace("米", "");
				if(carLenth.contains("以上")){
					newcarLenth = carLenth.replace("以上", "-");
				}else if(carLenth.contains("小于")){
					newcarLenth = carLenth.replace("小于", "0-");
				}else{
					newcarLenth = carLenth;
				}
				String newpay;
				// The same rewrite for cost with the yuan sign: "小于500元" becomes "0-500" and
				// "1000元以上" becomes "1000-".
				String pay= carPaytv.getText().toString().replace("元", "");
				if(pay.contains("以上")){
					newpay = pay.replace("以上", "-");
				}else if(pay.contains("小于")){
					newpay = pay.replace("小于", "0-");
				}else{
					newpay = pay;
				}
				intent.setClass(getActivity(), LocationActivity.class);
				// The "8" flag is read by LocationActivity; the vehicle type and both regions are
				// sent as their label texts, unchanged.
				intent.putExtra("flag", "8");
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
	 * Builds choice_msg from the province, city and county extras. A province equal to the
	 * nationwide label gives that label alone; otherwise province A, city B and county C give
	 * "A-B-C". Only the latest broadcast is kept.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle=intent.getExtras();
			final String Province = bundle.getString("provincePicker");
			final String City = bundle.getString("cityPicker");
			final String Couny = bundle.getString("counyPicker");
			if(Province.equals("全国")){
				choice_msg="全国";
			}else{
			choice_msg = Province+"-"+City+"-"+Couny;
			}
		}
	};
	@Override
	public void onStart() {
		// 注册
		super.onStart();
		System.out.println("广播启动了");
		   // Registers the receiver for "city_choice" each time the fragment starts. Any exception
		   // from registration is swallowed, so onStart always completes.
		   IntentFilter filter = new IntentFilter();
		   filter.addAction("city_choice");
		   try{
		   getActivity().registerReceiver(receiver, filter); 
		   }catch (Exception e) {
				
			}
		  
	}
	// /////////////////////网络//////////////////////////////
	private void getTerm(String code) {
		// Clearing first makes term hold only this reply's items, so dialog positions match the
		// new list.
		term.clear();
		AbRequestParams params = new AbRequestParams();
		params.put("code", code);
			
		mAbHttpUtil.post("http://203.0.113.21:8080/lm/mobi/publish/PublishAction/getConditionKeys.mobi?", params,new AbStringHttpResponseListener(){
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
				loadingDialog.dismiss();
			}
		@Override
		public void onSuccess(int statusCode, String content) {
					// Any exception while adding the reply's data or building the dialog is caught
					// and ignored, leaving no dialog open.
					TermResponse dataResponse = (TermResponse) AbJsonUtil.fromJson(content,TermResponse.class);
					try {
						term.addAll(dataResponse.data);
						// Dispatches on flag as it stands when the reply arrives.
						if (flag.equals("1")) {
							setCarType();
						} else if (flag.equals("2")) {
							setCarLength();
						} else if (flag.equals("3")) {
							setCarPay();
						} 
						loadingDialog.dismiss();
					} catch (Exception e) {
					}
		}
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
		}  	  
	});
	}

	/**
	 * Shows term in a list dialog titled for vehicle type. Nine or more items use the plain list
	 * layout, and fewer use the search variant (8 items give the search layout). A click closes
	 * the dialog and copies that position's sdName into the type label, so term must stay
	 * unchanged while the dialog is open.
	 */
	protected void setCarType() {
		View mView;
		if(term.size()>=9){
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview, null);
		}else{
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview_search, null);
		}
		
		// The four animator resources are passed to the dialog utility for its enter and exit
		// transitions.
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
			ListView listView = (ListView) mView.findViewById(R.id.list);
			TextView title=(TextView)mView.findViewById(R.id.title);
			title.setText("请选择车型");
			TermAdapter carTypeAdapter = new TermAdapter(getActivity(),
					term, "5");
			listView.setAdapter(carTypeAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					AbDialogUtil.removeDialog(getActivity());
					carTypetv.setText(term.get(position).sdName);
				}
			});
	}

	/**
	 * Same flow as setCarType, titled for freight cost; the chosen name goes into the cost label,
	 * whose text the search click later turns into a range.
	 */
	protected void setCarPay() {
		View mView;
		if(term.size()>=9){
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview, null);
		}else{
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview_search, null);
		}
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
			ListView listViewp = (ListView) mView.findViewById(R.id.list);
			TextView title=(TextView) mView.findViewById(R.id.title);
			title.setText("请选择费用");
			TermAdapter carPayAdapter = new TermAdapter(getActivity(), term,
					"5");
			listViewp.setAdapter(carPayAdapter);
			listViewp.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					AbDialogUtil.removeDialog(getActivity());
					carPaytv.setText(term.get(position).sdName);
				}
			});

		 
	}

	/**
	 * Same flow as setCarType, titled for vehicle length; the chosen name goes into the length
	 * label, and the search click later rewrites it into hyphen form.
	 */
	protected void setCarLength() {
		View mView;
		if(term.size()>=9){
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview, null);
		}else{
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview_search, null);
		}
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit, R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
			ListView listViewl = (ListView) mView.findViewById(R.id.list);
			TextView title=(TextView) mView.findViewById(R.id.title);
			title.setText("请选择车长");
			TermAdapter carLengthAdper = new TermAdapter(getActivity(),
					term, "5");
			listViewl.setAdapter(carLengthAdper);
			listViewl.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					AbDialogUtil.removeDialog(getActivity());
					carLengthtv.setText(term.get(position).sdName);
				}
			});

	}

}
