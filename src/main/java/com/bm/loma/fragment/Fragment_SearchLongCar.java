/*
 * Builds a search form for long-distance vehicles. It has three pickers for type, length and cost
 * whose options come over HTTP, two city fields filled through a city dialog and a broadcast, and
 * a button that passes the chosen values to LocationActivity. A picker tap sets flag, shows the
 * loading dialog and calls getTerm. The reply fills term and opens the matching list dialog
 * through setCarType, setCarLength or setCarPay. City selection takes two steps: the receiver,
 * registered from onStart to onStop, stores the picked place in choice_msg, and the dialog's
 * confirm button copies it into whichever field city_choice_flag names.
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

/**
 * 长途车搜索
 */
@SuppressLint("ValidFragment")
public class Fragment_SearchLongCar extends Fragment{

	private Context context;
	private View view;
	//接口请求
	private AbHttpUtil mAbHttpUtil = null;
	//等待条
	public LoadingDialogUitl loadingDialog;
	//控件
	private LinearLayout goneLL,wfLl;
	/**
	 * Tappable rows. Each of the three condition rows opens a list dialog whose pick is written
	 * into the matching text view declared below.
	 */
	private RelativeLayout carType,carLength,carPay;
	private RelativeLayout start,end;
	private TextView starttv,endtv;
	private TextView carTypetv,carLengthtv,carPaytv;
	/**
	 * Row labels in the shared layout, rewritten in initView so the second and third rows read as
	 * length and cost.
	 */
	private TextView carlegth,chefeiyong;
	private Button search;
	//集合
	private List<Term> term = new ArrayList<Term>();//用于获取条件的集合
	//intent
	private Intent intent = new Intent();
	//城市选择标志
	private int city_choice_flag;
	// 城市选择
	private CityChoiceDialog choiceDialog;
	/**
	 * Last place delivered by the city broadcast, either 全国 or province-city-district joined by
	 * hyphens. It is null until the first broadcast arrives and keeps its value afterwards, so
	 * confirming the dialog with no new pick reuses the previous place.
	 */
	private String choice_msg;
	//区分是车型，还是车长，还是费用
	private String flag;
	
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
		// Requests made through this helper time out after 15000 ms.
		mAbHttpUtil.setTimeout(15000);
		loadingDialog = new LoadingDialogUitl(getActivity());
		loadingDialog.setTitle("加载中");
		// The user may cancel the waiting dialog; onFinish in getTerm also dismisses it when the
		// request ends.
		loadingDialog.setCancelable(true);
		initView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * 功能描述：初始化view.
	 * @param view
	 */
	private void initView(View view) {
		goneLL = (LinearLayout) view.findViewById(R.id.goneLL);
		// Both sections of the reused layout are made visible for this form.
		goneLL.setVisibility(View.VISIBLE);
		wfLl = (LinearLayout) view.findViewById(R.id.wfLl);
		wfLl.setVisibility(View.VISIBLE);
		carType = (RelativeLayout) view.findViewById(R.id.select_cartype);
		carTypetv = (TextView) view.findViewById(R.id.select_cartypetv);
		carlegth = (TextView) view.findViewById(R.id.carlegth);
		chefeiyong = (TextView) view.findViewById(R.id.chefeiyong);
		carLength = (RelativeLayout) view.findViewById(R.id.select_carlegth);
		carLengthtv = (TextView) view.findViewById(R.id.select_carlegthv);
		carPay = (RelativeLayout) view.findViewById(R.id.select_carpay);
		carPaytv = (TextView) view.findViewById(R.id.select_carpayhv);
		choiceDialog = new CityChoiceDialog(getActivity());
		start = (RelativeLayout) view.findViewById(R.id.select_start);
		starttv = (TextView) view.findViewById(R.id.select_starttv);
		end = (RelativeLayout) view.findViewById(R.id.select_end);
		endtv = (TextView) view.findViewById(R.id.select_endtv);
		// The reused layout's labels are replaced here, before any listener is attached.
		carlegth.setText("车长");
		chefeiyong.setText("费用");
		search = (Button) view.findViewById(R.id.btn_search);

		// The three condition rows follow one pattern: flag 1, 2 or 3 paired with the request
		// codes car_type, car_length and trans_cost.
		carType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				// The flag tells the response handler which picker to open. It is a single field,
				// so if a second button is tapped before the first reply arrives, only the later
				// tap's reply opens its picker.
				flag = "1";
				getTerm("car_type");
			}
		});
		carLength.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog.show();
				flag = "2";
				getTerm("car_length");
			}
		});
		carPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog.show();
				flag = "3";
				getTerm("trans_cost");
			}
		});
		//始发地
		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 7 marks the start field as the target of the next dialog confirm; the
				// destination row below uses 8.
				city_choice_flag = 7;
				choiceDialog.Show();
			};
		});
		//目的地
		end.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				city_choice_flag = 8;
				choiceDialog.Show();
			};
		});
		
		/**
		 * 以下为城市选择点击事件的重写方法
		 */
		choiceDialog.CloseDialog().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Writes the latest broadcast pick into the field chosen by the row tap that
				// opened the dialog.
				if (city_choice_flag == 7) {
					starttv.setText(choice_msg);
				} else if (city_choice_flag == 8) {
					endtv.setText(choice_msg);
				}
				// An empty start field falls back to the user's province, city and district, or to
				// a fixed place if building that text throws.
				if (starttv.getText().equals("")) {
					try {
						starttv.setText(User.getUserSelf().Province + "-"
								+ User.getUserSelf().City + "-"
								+ User.getUserSelf().District);
					} catch (Exception e) {
						starttv.setText("安徽省-合肥市-市辖区");
					}
				}
				// The destination gets the same fallback, so after any confirm both fields hold a
				// place.
				if (endtv.getText().equals("")) {
					try {
						endtv.setText(User.getUserSelf().Province + "-"
								+ User.getUserSelf().City + "-"
								+ User.getUserSelf().District);
					} catch (Exception e) {
						endtv.setText("安徽省-合肥市-市辖区");
					}
				}
				choiceDialog.Close();
			};
		});

		// The two other dialog buttons close it without changing either field.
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
		
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The length text loses its 米 unit and its range words become a dash form. For
				// example, 10米以上 becomes 10-, 小于5米 becomes 0-5, and text with neither word, such
				// as 5-8米, becomes 5-8. 以上 is checked before 小于.
				String newcarLenth = "";
				String carLenth = carLengthtv.getText().toString();
				carLenth = carLenth.replace("米", "");
				if (carLenth.contains("以上")) {
					newcarLenth = carLenth.replace("以上", "-");
				} else if(carLenth.contains("小于")){
					newcarLenth = carLenth.replace("小于", "0-");
				}else{
					newcarLenth = carLenth;
				}
				// Cost follows the same rules with the 元 unit, so 1000元以上 becomes 1000- and 小于500元
				// becomes 0-500.
				String newpay = "";
				String pay = carPaytv.getText().toString();
				pay = pay.replace("元", "");
				if (pay.contains("以上")) {
					newpay = pay.replace("以上", "-");
				} else if(pay.contains("小于")){
					newpay = pay.replace("小于", "0-");
				}else{
					newpay = pay;
				}
				 // The intent field is reused on every search; each tap overwrites its class and
				 // all six extras.
				 intent.setClass(getActivity(), LocationActivity.class);
				 intent.putExtra("flag", "13");
				 intent.putExtra("carType", carTypetv.getText().toString());
				 intent.putExtra("carLength", newcarLenth);
				 intent.putExtra("carPay", newpay);
				 intent.putExtra("start", starttv.getText().toString());
				 intent.putExtra("end", endtv.getText().toString());
				 startActivity(intent);
				
			}
		});
	};	
	/**
	 * 功能描述:广播开启方法 获取城市省市区广播
	 */
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("广播启动了");
		// The receiver is registered on every start and unregistered on stop, and a failed
		// registration is silently ignored.
		IntentFilter filter = new IntentFilter();
		filter.addAction("city_choice");
		try {
			getActivity().registerReceiver(receiver, filter);
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			// Pairs with the registration in onStart, so the receiver only hears broadcasts while
			// the fragment is started.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Listens for the city_choice action and turns the three picker extras into one place string.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			String province = bundle.getString("provincePicker");
			String city = bundle.getString("cityPicker");
			String couny = bundle.getString("counyPicker");
			// When the province is 全国, the city and district extras are ignored.
			if (province.equals("全国")) {
				choice_msg = "全国";
			} else {
				choice_msg = province + "-" + city + "-" + couny;
			}
		}
	};
	/**
	 * 获取筛选条件接口
	 * @param code
	 */
	private void getTerm(String code){
		//清空数据
		term = new ArrayList<Term>();
		// Keeps the list made for this request, so the reply can tell whether a later getTerm call
		// has replaced term since.
		final List<Term> asked = term;
		//请求参数类
		AbRequestParams params = new AbRequestParams();
		// The code value selects which condition list the server returns.
		params.put("code", code);
		mAbHttpUtil.post("http://203.0.113.10:8080/lm/mobi/publish/PublishAction/getConditionKeys.mobi?", params, new AbStringHttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				// The JSON body is parsed into a TermResponse whose data field supplies the Term
				// entries.
				TermResponse dataResponse = (TermResponse) AbJsonUtil.fromJson(content, TermResponse.class);
				try {
					// A reply to an earlier request, overtaken by a later tap, is dropped.
					if (asked != term) {
						return;
					}
					// The list was made anew for the request, so it holds only this reply. Any
					// failure here, including a reply without data, is swallowed, and onFinish
					// still dismisses the loading dialog.
					term.addAll(dataResponse.data);
					// The branch follows the flag set by the most recent button tap, the one this
					// latest request was made for.
					if(flag.equals("1") ){
						setCarType();
					}else if(flag.equals("2")){
						setCarLength();
					}else if(flag.equals("3")){
						setCarPay();
					}
					loadingDialog.dismiss();
				} catch (Exception e) {
					
				}
			}

			// Nothing happens at the start of a request or on failure; the loading dialog was
			// shown by the row tap, and onFinish closes it.
			@Override
			public void onStart() {
				
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				
			}
			@Override
			public void onFinish() {
				loadingDialog.dismiss();
			}
		});
	}
	/**
	 * Shows term in a list dialog titled 请选择车型. Nine or more entries use dialog_button_listview
	 * and fewer use dialog_button_listview_search, so 12 entries get the first layout and 5 get
	 * the second.
	 */
	protected void setCarType() {
		View mView;
		if (term.size()>=9) {
			mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_button_listview, null);
		}else{
			mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_button_listview_search, null);
		}
		AbDialogUtil.showDialog(mView,R.animator.fragment_top_enter, R.animator.fragment_top_exit,R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
		ListView listView = (ListView) mView.findViewById(R.id.list);
		//里面两个控件，一个标题，一个listview
		TextView title = (TextView) mView.findViewById(R.id.title);
		title.setText("请选择车型");
		//填充数据
		listView.setAdapter(new TermAdapter(getActivity(), term, "5"));
		//点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> mAdapterView, View v, int position,
					long arg3) {
				// The dialog is removed first, then the picked entry's sdName becomes the type
				// text that the search button sends unchanged.
				AbDialogUtil.removeDialog(getActivity());
				// The position indexes the shared term list. A later request replaces and fills
				// that list, so it must still match what this dialog displays.
				carTypetv.setText(term.get(position).sdName);
			}
		});
	}
	/**
	 * Same dialog pattern as setCarType, titled 请选择费用, with the same nine-entry layout threshold.
	 */
	protected void setCarPay() {
		View mView;
		if (term.size()>=9) {
			mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_button_listview, null);
		}else{
			mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_button_listview_search, null);
		}
		AbDialogUtil.showDialog(mView,R.animator.fragment_top_enter, R.animator.fragment_top_exit,R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
		ListView listViewp = (ListView) mView.findViewById(R.id.list);
		//里面两个控件，一个标题，一个listview
		TextView title = (TextView) mView.findViewById(R.id.title);
		title.setText("请选择费用");
		//填充数据
		listViewp.setAdapter(new TermAdapter(getActivity(), term, "5"));
		//点击事件
		listViewp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> mAdapterView, View v, int position,
					long arg3) {
				AbDialogUtil.removeDialog(getActivity());
				// The picked sdName becomes the cost text, which the search button later strips of
				// 元 and rewrites into the dash form.
				carPaytv.setText(term.get(position).sdName);
			}
		});
	}
	/**
	 * Same dialog pattern, titled 请选择车长. It reads the term list as it stands when the reply
	 * arrives.
	 */
	protected void setCarLength() {
		View mView;
		if (term.size()>=9) {
			mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_button_listview, null);
		}else{
			mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_button_listview_search, null);
		}
		AbDialogUtil.showDialog(mView,R.animator.fragment_top_enter, R.animator.fragment_top_exit,R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
		ListView listViewl = (ListView) mView.findViewById(R.id.list);
		//里面两个控件，一个标题，一个listview
		TextView title = (TextView) mView.findViewById(R.id.title);
		title.setText("请选择车长");
		//填充数据
		listViewl.setAdapter(new TermAdapter(getActivity(), term, "5"));
		//点击事件
		listViewl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> mAdapterView, View v, int position,
					long arg3) {
				AbDialogUtil.removeDialog(getActivity());
				// The picked sdName becomes the length text, which the search button turns into
				// the dash range sent as carLength.
				carLengthtv.setText(term.get(position).sdName);
			}
		});
	}
}
