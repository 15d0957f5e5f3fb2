/*
 * Search form for vehicles: the user picks car type, length and cost from option lists loaded from
 * the server, and start and end regions from a city dialog. The search button then packs all of
 * these into an Intent for LocationActivity. The three option rows share getTerm, which refills
 * the term list, and flag decides which picker dialog opens when the response arrives. A region
 * choice arrives as a "city_choice" broadcast and is stored in choice_msg. The city dialog's
 * confirm button then writes it into the start or end field chosen by city_choice_flag.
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
public class Fragment_SearchCar extends Fragment {

	private View view;
	private Context context;

	private Button search;

	private RelativeLayout carType;// 车辆类型
	private TextView carTypetv;

	private TextView carlegth;
	private TextView chefeiyong;

	private RelativeLayout carLength;// 车长
	private TextView carLengthtv;

	private RelativeLayout carPay;// 车费用
	private TextView carPaytv;

	private RelativeLayout start;// 起点
	private TextView starttv;

	private RelativeLayout end;// 终点
	private TextView endtv;

	/**
	 * Set to "1", "2" or "3" by a click just before getTerm and read in onSuccess to choose the
	 * dialog; a second tap before the first response arrives changes which dialog opens.
	 */
	private String flag;

	private LinearLayout goneLL;

	private LinearLayout wfLl;

	/**
	 * Shared by getTerm and the three picker dialogs; item clicks index into it by position, so it
	 * must still hold the options that dialog is showing.
	 */
	private List<Term> term = new ArrayList<Term>();// 查询条件汇总

	private Intent intent = new Intent();

	private CityChoiceDialog choiceDialog;
	/**
	 * 3 means the start field and 4 means the end field; any other value leaves both fields as
	 * they are when the dialog is confirmed.
	 */
	private int city_choice_flag;

	public LoadingDialogUitl loadingDialog;

	private AbHttpUtil mAbHttpUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		mAbHttpUtil = AbHttpUtil.getInstance(getActivity());
		mAbHttpUtil.setTimeout(15000);
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);

		view = inflater.inflate(R.layout.search_goods, null);
		initView(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 控件定义
	 * 
	 * @param view
	 */
	private void initView(View view) {
		goneLL = (LinearLayout) view.findViewById(R.id.goneLL);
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

		// One dialog instance serves both the start and the end field; city_choice_flag records
		// which one opened it.
		choiceDialog = new CityChoiceDialog(getActivity());
		start = (RelativeLayout) view.findViewById(R.id.select_start);
		starttv = (TextView) view.findViewById(R.id.select_starttv);
		end = (RelativeLayout) view.findViewById(R.id.select_end);
		endtv = (TextView) view.findViewById(R.id.select_endtv);

		carlegth.setText("车长");
		chefeiyong.setText("费用");

		search = (Button) view.findViewById(R.id.btn_search);

		carType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading dialog is dismissed in onSuccess and again in onFinish of the
				// request started by getTerm.
				loadingDialog.show();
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

		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				city_choice_flag = 3;
				choiceDialog.Show();

			}
		});

		end.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				city_choice_flag = 4;
				choiceDialog.Show();

			}
		});

		// Confirm writes the last broadcast choice into the field that opened the dialog. Any
		// field still empty is then filled with the user's Province-City-District text, or with a
		// fixed default region if reading the user throws.
		choiceDialog.CloseDialog().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (city_choice_flag == 3) {
					starttv.setText(choice_msg);
				} else if (city_choice_flag == 4) {
					endtv.setText(choice_msg);
				}
				if (starttv.getText().equals("")) {
					//throws exception if no user，so need to catch exception
					try {
						starttv.setText(String
								.valueOf(User.getUserSelf().Province)
								+ "-"
								+ User.getUserSelf().City
								+ "-" + User.getUserSelf().District);
					} catch (Exception e) {
						starttv.setText("安徽省-合肥市-市辖区");
					}
				}
				if (endtv.getText().equals("")) {
					//throws exception if no user，so need to catch exception
					try {
						endtv.setText(String
								.valueOf(User.getUserSelf().Province)
								+ "-"
								+ User.getUserSelf().City
								+ "-" + User.getUserSelf().District);
					} catch (Exception e) {
						endtv.setText("安徽省-合肥市-市辖区");
					}
				}
				choiceDialog.Close();
			}
		});
		choiceDialog.CloseDialogWindow().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						choiceDialog.Close();
					}
				});
		choiceDialog.CloseLeftDialog().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						choiceDialog.Close();
					}
				});
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// After "米" is removed, "以上" becomes a trailing hyphen and "小于" becomes a leading
				// "0-". For example, "小于4.2米" gives "0-4.2" and "17.5米以上" gives "17.5-". Text
				// containing neither passes through unchanged.
				String carLenth = carLengthtv.getText().toString()
						.replace("米", "");
				String newcarLenth = "";
				if (carLenth.contains("以上")) {
					newcarLenth = carLenth.replace("以上", "-");
				} else {
					if (carLenth.contains("小于")) {
						newcarLenth = carLenth.replace("小于", "0-");
					} else {
						newcarLenth = carLenth;
					}
				}

				// Same range rewriting as the length, applied after removing "元".
				String pay = carPaytv.getText().toString().replace("元", "");
				String newpay = "";
				if (pay.contains("以上")) {
					newpay = pay.replace("以上", "-");
				} else {
					if (pay.contains("小于")) {
						newpay = pay.replace("小于", "0-");
					} else {
						newpay = pay;
					}
				}
				intent.setClass(getActivity(), LocationActivity.class);
				// LocationActivity receives flag "9" together with the type, the rewritten length
				// and cost, and the start and end texts.
				intent.putExtra("flag", "9");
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
	 * Last region received by the receiver below; it stays null until the first broadcast arrives.
	 */
	private String choice_msg;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String province = bundle.getString("provincePicker");
			String city = bundle.getString("cityPicker");
			String couny = bundle.getString("counyPicker");
			// "全国" is used on its own, without city or county; any other province is joined as
			// province-city-county, e.g. "A-B-C".
			if (province.equals("全国")) {
				choice_msg = "全国";
			} else {
				choice_msg = province + "-" + city + "-" + couny;
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("city_choice");
		try {
			// The receiver is registered on every onStart, and any exception from registration is
			// ignored.
			getActivity().registerReceiver(receiver, filter);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取字典表
	 * 
	 * @param code
	 */
	private void getTerm(String code) {
		// Clearing first means the picker shows only the options for this code. If the request
		// fails, term stays empty and no dialog opens.
		term.clear();
		AbRequestParams params = new AbRequestParams();

		params.put("code", code);

		mAbHttpUtil
				.post("http://203.0.113.1:8080/lm/mobi/publish/PublishAction/getConditionKeys.mobi?",
						params, new AbStringHttpResponseListener() {

							// 获取数据成功会调用这里
							@Override
							public void onSuccess(int statusCode, String content) {
								TermResponse dataResponse = AbJsonUtil.
										fromJson(content, TermResponse.class);
								try {

									// term is filled before the dispatch because each set method
									// builds its adapter from it. An exception here, such as
									// missing data, is swallowed, and onFinish still dismisses the
									// loading dialog.
									term.addAll(dataResponse.data);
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

							// 开始执行前
							@Override
							public void onStart() {

							}

							// 请求失败会调用
							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
							}

							// 完成后调用，失败，成功都会调用
							@Override
							public void onFinish() {
								loadingDialog.dismiss();
								// 关闭框
							}
						});

	}

	protected void setCarType() {
		View mView;
		// Nine or more options use the dialog_button_listview layout; fewer use
		// dialog_button_listview_search.
		if (term.size() >= 9) {
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview, null);
		} else {
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview_search, null);
		}
		AbDialogUtil
				.showDialog(mView, R.animator.fragment_top_enter,
						R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter,
						R.animator.fragment_pop_top_exit);
		ListView listView = (ListView) mView.findViewById(R.id.list);
		TextView title = (TextView) mView.findViewById(R.id.title);
		title.setText("请选择车型");
		// 得到数据，并放进adapter里面
		listView.setAdapter(new TermAdapter(getActivity(), term, "5"));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping an option closes the dialog and copies that option's sdName into the car
				// type field; the length and cost pickers work the same way for their own fields.
				AbDialogUtil.removeDialog(getActivity());
				carTypetv.setText(term.get(position).sdName);

			}

		});

	}

	/**
	 * Same flow as setCarType, writing the chosen option into the cost field.
	 */
	protected void setCarPay() {
		View mView;
		if (term.size() >= 9) {
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview, null);
		} else {
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview_search, null);
		}
		AbDialogUtil
				.showDialog(mView, R.animator.fragment_top_enter,
						R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter,
						R.animator.fragment_pop_top_exit);
		ListView listViewp = (ListView) mView.findViewById(R.id.list);
		TextView title = (TextView) mView.findViewById(R.id.title);
		title.setText("请选择费用");

		listViewp.setAdapter(new TermAdapter(getActivity(), term, "5"));
		listViewp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AbDialogUtil.removeDialog(getActivity());
				carPaytv.setText(term.get(position).sdName);

			}

		});

	}

	/**
	 * Same flow as setCarType, writing the chosen option into the length field.
	 */
	protected void setCarLength() {
		View mView;
		if (term.size() >= 9) {
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview, null);
		} else {
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview_search, null);
		}
		AbDialogUtil
				.showDialog(mView, R.animator.fragment_top_enter,
						R.animator.fragment_top_exit,
						R.animator.fragment_pop_top_enter,
						R.animator.fragment_pop_top_exit);
		ListView listViewl = (ListView) mView.findViewById(R.id.list);
		TextView title = (TextView) mView.findViewById(R.id.title);
		title.setText("请选择车长");

		listViewl.setAdapter(new TermAdapter(getActivity(), term, "5"));
		listViewl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AbDialogUtil.removeDialog(getActivity());
				carLengthtv.setText(term.get(position).sdName);

			}

		});

	}

}
