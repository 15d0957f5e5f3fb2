/*
 * Builds a route search form with two kinds of pickers. Three rows each fetch one category of
 * condition keys from the server and show them in a pick-list dialog. Two rows pick start and end
 * places through a city dialog. A "city_choice" broadcast stores the picked place in choice_msg,
 * and the dialog's confirm button copies it into the row named by city_choice_flag. For the key
 * rows, the tap sets flag before calling getTerm, and the asynchronous reply reads flag and the
 * shared term list to open the matching dialog; the search button then opens LocationActivity with
 * the start and end texts.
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
public class Fragment_SearchLine extends Fragment {
	private Context context;
	private View view;
	private LinearLayout wfLl;
	/**
	 * Obtained in onCreateView with a 15000 timeout; each picker tap posts through it.
	 */
	private AbHttpUtil mAbHttpUtil = null;
	private RelativeLayout carType, carLength, carPay;
	private TextView carTypetv, carLengthtv, carPaytv;
	/**
	 * Shown on each picker tap and dismissed when that tap's request finishes or succeeds.
	 */
	public LoadingDialogUitl loadingDialog;

	/**
	 * Shared by all three pickers. getTerm starts a new one for each request, and only the reply
	 * to the latest request fills it. The open dialog's adapter and its item clicks index into
	 * this same list.
	 */
	private List<Term> term = new ArrayList<Term>();

	/**
	 * Read only when a reply arrives, so it reflects the latest tap, which is also the only reply
	 * getTerm keeps.
	 */
	private String flag; // 判断弹出哪个对话框的标志（车型、车长、费用）
	private TextView carlegth, chefeiyong; // 车长 车费用
	private Button search;
	private CityChoiceDialog choiceDialog;
	private RelativeLayout start, end; // 起点，终点
	private TextView starttv, endtv;
	/**
	 * Stays 0 until a start or end row is tapped; with 0 the confirm handler fills neither row
	 * from choice_msg.
	 */
	private int city_choice_flag; // 5 起点，6 终点
	/**
	 * Keeps the last broadcast pick, so confirming without a new pick reuses the previous place.
	 */
	private String choice_msg; // 选中的城市文字

	private LinearLayout goneLL; // 隐藏的控件
	/**
	 * Reused by every search tap; putExtra with the same keys overwrites the earlier values.
	 */
	private Intent intent = new Intent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// Inflated without a parent, so the layout root's own layout parameters are not applied.
		view = inflater.inflate(R.layout.search_goods, null);
		// 创建对象
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		loadingDialog = new LoadingDialogUitl(getActivity());
		loadingDialog.setTitle("加载中");
		// Back can close the loading dialog, but the request goes on and its reply still opens the
		// pick list.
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
		goneLL.setVisibility(View.GONE);
		wfLl = (LinearLayout) view.findViewById(R.id.wfLl);
		wfLl.setVisibility(View.VISIBLE);
		carType = (RelativeLayout) view.findViewById(R.id.select_cartype); // 车型
		carTypetv = (TextView) view.findViewById(R.id.select_cartypetv); // 车型tv

		carlegth = (TextView) view.findViewById(R.id.carlegth);// 车长
		chefeiyong = (TextView) view.findViewById(R.id.chefeiyong);// 车费用

		carLength = (RelativeLayout) view.findViewById(R.id.select_carlegth);// 车长
		carLengthtv = (TextView) view.findViewById(R.id.select_carlegthv); // 车长tv
		carPay = (RelativeLayout) view.findViewById(R.id.select_carpay);// 车费用
		carPaytv = (TextView) view.findViewById(R.id.select_carpayhv); // 车费用tv

		choiceDialog = new CityChoiceDialog(getActivity());

		start = (RelativeLayout) view.findViewById(R.id.select_start); // 起点
		starttv = (TextView) view.findViewById(R.id.select_starttv); // 起点Tv

		end = (RelativeLayout) view.findViewById(R.id.select_end); // 终点
		endtv = (TextView) view.findViewById(R.id.select_endtv); // 终点Tv

		carlegth.setText("车长");
		chefeiyong.setText("费用");

		search = (Button) view.findViewById(R.id.btn_search);

		carType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog.show();
				// Must be set before getTerm, because the reply reads flag to choose which dialog
				// to open.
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
				// Records which row the confirm button will fill with choice_msg.
				city_choice_flag = 5; // 起点
				choiceDialog.Show();
			}
		});
		end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				city_choice_flag = 6; // 终点
				choiceDialog.Show();
			}
		});
		choiceDialog.CloseDialog().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Copies the picked place into the chosen row, then gives any row still
						// empty the user's province-city-district; e.g. picking only a start
						// leaves the end filled with the user's own location.
						if (city_choice_flag == 5) {
							starttv.setText(choice_msg);

						} else if (city_choice_flag == 6) {
							endtv.setText(choice_msg);
						}
						if (starttv.getText().equals("")) {
							try {
								starttv.setText(String
										.valueOf(User.getUserSelf().Province
												+ "-"
												+ User.getUserSelf().City
												+ "-"
												+ User.getUserSelf().District));
							} catch (Exception e) {
								// Any exception while building the user's place text falls back to
								// this fixed place string.
								starttv.setText("安徽省-合肥市-市辖区");
							}
						}
						if (endtv.getText().equals("")) {
							try {
								endtv.setText(String
										.valueOf(User.getUserSelf().Province
												+ "-"
												+ User.getUserSelf().City
												+ "-"
												+ User.getUserSelf().District));
							} catch (Exception e) {
								endtv.setText("安徽省-合肥市-市辖区");
							}
						}
						choiceDialog.Close();
					}
				});
		// Closes without copying choice_msg, so both rows keep their current text.
		choiceDialog.CloseDialogWindow().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						choiceDialog.Close();
					}
				});
		// Same as the window button: no row changes.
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
				// 获取搜索条件的值
				String carLenth = carLengthtv.getText().toString();
				carLenth = carLenth.replace("米", "");
				if (carLenth.contains("以上")) {
					carLenth.replace("以上", "-");
				} else if (carLenth.contains("小于")) {
					carLenth.replace("以上", "0-");
				}
				String payCost = carPaytv.getText().toString();
				payCost = payCost.replace("元", "");
				if (payCost.contains("以上")) {
					payCost.replace("以上", "-");
				} else if (payCost.contains("小于")) {
					payCost.replace("以上", "0-");
				}

				// Only flag "11" and the start and end row texts are put into the intent as
				// extras.
				intent.setClass(getActivity(), LocationActivity.class);
				intent.putExtra("flag", "11");
				intent.putExtra("start", starttv.getText().toString());
				intent.putExtra("end", endtv.getText().toString());
				startActivity(intent);

			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("广播启动了");
		IntentFilter intentFilter = new IntentFilter();
		// The receiver below reads the picker extras carried by this action.
		intentFilter.addAction("city_choice");
		try {
			// Registered on every onStart and unregistered in onStop. A failure to register is
			// ignored, so the fragment still starts, but no city picks arrive.
			getActivity().registerReceiver(receiver, intentFilter);
		} catch (Exception e) {
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException; the
			// catch absorbs the case where registration in onStart failed.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the text only; the rows change when the user confirms the city dialog. Province A,
	 * city B, county C give "A-B-C", while the country-wide choice is stored as that word alone.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String province = bundle.getString("provincePicker");
			String city = bundle.getString("cityPicker");
			String couny = bundle.getString("counyPicker");
			if (province.equals("全国")) {
				choice_msg = "全国";
			} else {
				choice_msg = province + "-" + city + "-" + couny + "";
			}
		}
	};

	/**
	 * 获取车型,车长,车费用
	 */
	private void getTerm(String code) {
		// A new list for this request, so it holds only keys of the newly requested category.
		term = new ArrayList<Term>();
		// Holds this request's list so the reply can tell whether a later tap has replaced term.
		final List<Term> asked = term;
		AbRequestParams params = new AbRequestParams();
		// The category code ("car_type", "car_length" or "trans_cost") is the only parameter; the
		// reply carries that category's keys.
		params.put("code", code);
		mAbHttpUtil
				.post("http://203.0.113.10:8080/lm/mobi/publish/PublishAction/getConditionKeys.mobi?",
						params, new AbStringHttpResponseListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {
								// Closes the loading dialog at the end of the request; onSuccess
								// also closes it.
								loadingDialog.dismiss();
							}

							@Override
							public void onSuccess(int statusCode, String content) {

								TermResponse dataResponse = (TermResponse) AbJsonUtil
										.fromJson(content, TermResponse.class);
								try {
									// A reply to an earlier request, overtaken by a later tap, is
									// dropped: the later reply fills the list and opens its dialog.
									if (asked != term) {
										return;
									}
									// A null parse result or null data makes this throw; the catch
									// swallows it and no dialog opens.
									term.addAll(dataResponse.data);
									// "1", "2" and "3" open the type, length and cost dialogs; any
									// other flag adds the keys but opens nothing.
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

							// Empty, so a failed request opens no dialog and leaves the row text
							// unchanged.
							@Override
							public void onFailure(int statusCode, String content,
									Throwable error) {

							}

						});
	}

	/**
	 * 车型选择的对话框
	 */
	protected void setCarType() {
		View mView = null;
		// Nine or more keys use dialog_button_listview and fewer use
		// dialog_button_listview_search; e.g. 12 keys pick the first, 5 the second.
		if (term.size() >= 9) {
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview, null);

		} else {
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview_search, null);

		}

		// Shows the inflated view through AbDialogUtil with the top enter and exit animations.
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);

		// 获取View
		ListView listView = (ListView) mView.findViewById(R.id.list);// 车型界面listview
		TextView title = (TextView) mView.findViewById(R.id.title);
		title.setText("请选择车型");
		// The adapter gets the term list itself, so list positions match term indexes in the click
		// handler.
		listView.setAdapter(new TermAdapter(getActivity(), term, "5"));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Closes the dialog, then writes the clicked key's sdName into the car type row.
				AbDialogUtil.removeDialog(getActivity());
				carTypetv.setText(term.get(arg2).sdName);

			}
		});

	}

	/**
	 * 车费用选择的对话框
	 */
	protected void setCarPay() {
		View mView = null;

		// Same nine-key threshold as setCarType picks the layout.
		if (term.size() >= 9) {
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview, null);
		} else {
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview_search, null);
		}

		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);

		// 获取View
		ListView listViewp = (ListView) mView.findViewById(R.id.list);// 费用界面listview
		TextView title = (TextView) mView.findViewById(R.id.title);
		title.setText("请选择费用");
		// Built on term, whose current contents are the trans_cost keys from the reply that called
		// this method.
		listViewp.setAdapter(new TermAdapter(getActivity(), term, "5"));

		listViewp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				AbDialogUtil.removeDialog(getActivity());
				// Position arg2 indexes term, the list the adapter shows, and fills the cost row.
				carPaytv.setText(term.get(arg2).sdName);

			}
		});

	}

	/**
	 * 车长选择的对话框
	 */
	protected void setCarLength() {
		View mView = null;

		// Same nine-key threshold as the other two pickers.
		if (term.size() >= 9) {
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview, null);
		} else {
			mView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_button_listview_search, null);
		}

		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter,
				R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter,
				R.animator.fragment_pop_top_exit);

		// 获取View
		ListView listViewl = (ListView) mView.findViewById(R.id.list);// 车长界面listview
		TextView title = (TextView) mView.findViewById(R.id.title);
		title.setText("请选择车长");
		// Built on term, which now holds the car_length keys from the kept reply.
		listViewl.setAdapter(new TermAdapter(getActivity(), term, "5"));
		listViewl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				AbDialogUtil.removeDialog(getActivity());
				// Writes the clicked length key's sdName into the length row after closing the
				// dialog.
				carLengthtv.setText(term.get(arg2).sdName);
			}
		});
	}
}
