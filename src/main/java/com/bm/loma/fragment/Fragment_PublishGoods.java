/*
 * Drives every publish form: onCreateView inflates the layout the subclass constructor chose, and
 * initForm registers each input under its parameter name. Tapping a row opens a city dialog, a
 * server term list, a fixed choice list or a date/time picker, and each of these writes straight
 * into that row's input. Map points travel through the shared User.resultlola value, which dingwei
 * seeds and onResume reads after the map screen returns. Photos live in the static list that bmp
 * points to; a grid adapter shows them, and the camera, the gallery or a loaded entry adds to it.
 * publish checks the inputs in registration order, then posts every field, both points and the
 * photos as Base64.
 */
package com.bm.loma.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.bm.loma.R;
import com.bm.loma.activity.EditeDingweiActivity;
import com.bm.loma.adapter.TermAdapter;
import com.bm.loma.addphoto.PublishGoodsBimp;
import com.bm.loma.bean.GoodsDataInfoResources;
import com.bm.loma.bean.GoodsInfoDataInfo;
import com.bm.loma.bean.GoodsInfoResponse;
import com.bm.loma.bean.ResponseBase;
import com.bm.loma.bean.Term;
import com.bm.loma.bean.TermResponse;
import com.bm.loma.loading.CityChoiceDialog;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.Constants;
import com.bm.loma.utils.LoadingDialogUitl;
import com.bm.loma.utils.MyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 发布货源 (type 8). This is also the form the other publish forms are made of: each of them is
 * this form with its own type, layout, photo holder and fields (initForm). A field is named by its
 * publish.mobi parameter, which is also the GoodsInfoDataInfo field it is read back from. With the
 * argument "id" (the Again*PublishActivity screens) the form first loads that past entry with
 * detail.mobi and shows it filled in.
 */
public class Fragment_PublishGoods extends Fragment implements OnClickListener {

	/* 用来标识请求照相功能的activity */
	private final static int CAMERA_WITH_DATA = 3023;
	/* 用来标识请求gallery的activity */
	private final static int PHOTO_PICKED_WITH_DATA = 3021;

	/**
	 * Subclass constructors overwrite these before onCreateView reads them; any value a subclass
	 * leaves alone keeps the goods default.
	 */
	protected String type = "8";
	protected int layout = R.layout.ac_mypublishdata;
	protected int gridId = R.id.ac_data_grid;
	protected int sureId = R.id.btn_datasure;
	/**
	 * The list belongs to a holder class, not to this fragment, so its photos outlast this
	 * instance until clear or a host empties it.
	 */
	protected List<Bitmap> bmp = PublishGoodsBimp.bmp;

	/**
	 * Protected so subclasses can look up their own extra views, as the line form does in
	 * placeChosen.
	 */
	protected View view;
	private Context context;
	public LoadingDialogUitl loadingDialog;
	private AbHttpUtil mAbHttpUtil;
	private CityChoiceDialog choiceDialog;
	/**
	 * Written only by the city_choice receiver and never cleared here, so it keeps the last
	 * broadcast pick between dialogs.
	 */
	private String choice_msg;
	// the place row the city dialog is open for
	private Object[] choiceRow;
	// parameter -> its input, in the order the checks run
	private Map<String, TextView> fields = new LinkedHashMap<String, TextView>();
	// input -> what the check says when it is left empty
	private Map<TextView, String> empties = new HashMap<TextView, String>();
	/**
	 * Created in initPhotos; fill and onActivityResult call notifyDataSetChanged on it after
	 * changing bmp.
	 */
	private BaseAdapter photoAdapter;
	/**
	 * Target file of the last camera request; onActivityResult turns it into the Uri for
	 * CAMERA_WITH_DATA.
	 */
	private File photoFile;
	// the start and end points ("lat,lng") marked on the map
	private String gps = "", desGps = "";
	// 1 = the start, 2 = the end point is being marked on the map
	private int dingwei;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(layout, null);
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		// Each request gives up after 15000 ms.
		mAbHttpUtil.setTimeout(15000);
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(false);
		// The view is rebuilt each time this runs, so TextViews from a discarded view must not
		// stay registered.
		fields.clear();
		empties.clear();
		initCityDialog();
		// initForm must follow the inflate because field and row look up ids in view; initPhotos
		// needs gridId, which the constructor set.
		initForm();
		initPhotos();
		view.findViewById(sureId).setOnClickListener(this);
		// Only on a fresh create: on restore the inputs already hold their saved text, so the
		// entry is not fetched again.
		if (getArguments() != null && savedInstanceState == null) {
			loadDetail(getArguments().getString("id"));
		}
		return view;
	}

	/** The fields of the goods form. */
	protected void initForm() {
		goodsFields();
		row(R.id.zctimeRl, R.id.zctime, "startTime", "请选择装车时间！", "date", null, null);
		field(R.id.validDate, "availTime", "请输入有效期！");
	}

	/** The fields the goods and long-term goods forms share. */
	protected void goodsFields() {
		row(R.id.fhadressRl, R.id.fhadress, "originatingLand", "请选择发货地！", "place", "1", null);
		row(R.id.shadressRl, R.id.shadress, "destination", "请选择收货地！", "place", "2", null);
		field(R.id.zhtype, "goods", "请输入货物类型！");
		field(R.id.weigth, "weight", "请输入货物重量！");
		field(R.id.pay, "cost", "请输入运费！");
		row(R.id.carlengthRl, R.id.carlength, "length", "请选择车长！", "term", "car_length", "请选择车长");
		row(R.id.carstyleRl, R.id.carstyle, "models", "请选择车型！", "term", "car_type", "请选择车型");
		field(R.id.linkman, "contactsName", "请输入联系人！");
		field(R.id.linktel, "contactsPhone", "请输入联系电话！");
		field(R.id.remart, "remarks", null);
	}

	/** An input sent as param; empty is what the check says when it is left empty (null: optional). */
	protected TextView field(int id, String param, String empty) {
		// Every id a form registers must exist in its layout, since the text of each registered
		// input is read at publish.
		TextView tv = (TextView) view.findViewById(id);
		// Putting the same param again replaces its input but keeps its original place in the
		// order.
		fields.put(param, tv);
		if (empty != null) {
			empties.put(tv, empty);
		}
		return tv;
	}

	/**
	 * A row whose field is chosen: kind "place" (arg "1" or "2": then its point is marked on the
	 * map as start or end), "term" (arg: the getConditionKeys code), "choice" (arg: the choices),
	 * "date" or "time"; title heads the list.
	 */
	protected TextView row(int rowId, int id, String param, String empty,
			String kind, String arg, String title) {
		TextView tv = field(id, param, empty);
		View row = view.findViewById(rowId);
		// onClick unpacks this tag by position: 0 kind, 1 target TextView, 2 arg, 3 list title.
		row.setTag(new Object[] { kind, tv, arg, title });
		row.setOnClickListener(this);
		return tv;
	}

	/** Called when a place was chosen or loaded. */
	protected void placeChosen() {
	}

	@Override
	public void onClick(View v) {
		// The submit button carries no tag, so it must be handled before the tag is read.
		if (v.getId() == sureId) {
			publish();
			return;
		}
		Object[] tag = (Object[]) v.getTag();
		String kind = (String) tag[0];
		if (kind.equals("place")) {
			// All place rows share one city dialog confirm listener, so this records which row it
			// should fill.
			choiceRow = tag;
			choiceDialog.Show();
		} else if (kind.equals("term")) {
			// Shown here and dismissed in getTerm's onFinish, whether the request succeeds or
			// fails.
			loadingDialog.show();
			getTerm(tag);
		} else if (kind.equals("choice")) {
			List<Term> choices = new ArrayList<Term>();
			// For "整车,拼车" this builds two Terms named 整车 and 拼车, with no request to the server.
			for (String name : ((String) tag[2]).split(",")) {
				Term term = new Term();
				term.sdName = name;
				choices.add(term);
			}
			setTerm(choices, tag);
		} else {
			// Both the date and time kinds land here; setTime tells them apart by tag[0].
			setTime(tag);
		}
	}

	private void initCityDialog() {
		choiceDialog = new CityChoiceDialog(context);
		choiceDialog.CloseDialog().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceDialog.Close();
				String place = choice_msg;
				User user = User.getUserSelf();
				// An empty choice_msg means no broadcast has arrived yet. It then falls back to
				// the user's own province-city-district, or to a fixed place when the user has no
				// province.
				if (AbStrUtil.isEmpty(place)) {
					place = AbStrUtil.isEmpty(user.Province) ? "安徽省-合肥市-市辖区"
							: user.Province + "-" + user.City + "-" + user.District;
				}
				((TextView) choiceRow[1]).setText(place);
				placeChosen();
				// Only rows with an arg go to the map (1 marks the start, anything else the end),
				// and 全国 is never marked.
				if (choiceRow[2] != null && !place.equals("全国")) {
					dingwei(choiceRow[2].equals("1") ? 1 : 2, place);
				}
			}
		});
		choiceDialog.CloseLeftDialog().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceDialog.Close();
			}
		});
		choiceDialog.CloseDialogWindow().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceDialog.Close();
			}
		});
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String province = bundle.getString("provincePicker");
			// 全国 stands alone; any other pick becomes province-city-county joined with hyphens,
			// the same shape the fallback above builds.
			if (province.equals("全国")) {
				choice_msg = "全国";
			} else {
				choice_msg = province + "-" + bundle.getString("cityPicker") + "-"
						+ bundle.getString("counyPicker");
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Registered only while started; an exception from registering or unregistering is
			// swallowed and the lifecycle carries on.
			getActivity().registerReceiver(receiver, new IntentFilter("city_choice"));
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/** 发布位置: marks the point of the chosen place on the map. */
	private void dingwei(int which, String place) {
		dingwei = which;
		// Seeds the shared value with this end's current point so the map opens on it: gps for 1,
		// desGps for 2, empty before any marking.
		User.getUserSelf().resultlola = which == 1 ? gps : desGps;
		Intent intent = new Intent(context, EditeDingweiActivity.class);
		intent.putExtra("latlon", User.getUserSelf().resultlola);
		intent.putExtra("city", place);
		intent.putExtra("dingweicity", User.getUserSelf().arealocation);
		// through the activity: the host takes request 15 and keeps "lonlat" in User.resultlola
		getActivity().startActivityForResult(intent, 15);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume. dingwei says which point the shared value now holds, and 0
		// means no marking was pending, so nothing changes.
		String point = User.getUserSelf().resultlola == null ? "" : User.getUserSelf().resultlola;
		if (dingwei == 1) {
			gps = point;
		} else if (dingwei == 2) {
			desGps = point;
			// After an end point is marked, the shared value is set back to the start point.
			User.getUserSelf().resultlola = gps;
		}
		// Reset so a later resume does not copy the shared value again.
		dingwei = 0;
	}

	// /////////////////////网络//////////////////////////////
	private void getTerm(final Object[] tag) {
		AbRequestParams params = new AbRequestParams();
		// tag[2] is the term code, e.g. car_length or car_type.
		params.put("code", (String) tag[2]);
		mAbHttpUtil.post(Constants.GetTerm, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				TermResponse dataResponse = (TermResponse) AbJsonUtil.fromJson(content, TermResponse.class);
				// A reply that does not parse or has no data opens no list; the loading dialog
				// still closes in onFinish.
				if (dataResponse != null && dataResponse.data != null) {
					setTerm(dataResponse.data, tag);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(context, error.getMessage());
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
			}
		});
	}

	/** The list to choose the row's field from; a pick closes it and fills the field. */
	private void setTerm(final List<Term> term, final Object[] tag) {
		// Lists of 9 or more items use dialog_button_listview, shorter ones
		// dialog_button_listview_search.
		View mView = getActivity().getLayoutInflater().inflate(term.size() >= 9
				? R.layout.dialog_button_listview : R.layout.dialog_button_listview_search, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
		((TextView) mView.findViewById(R.id.title)).setText((String) tag[3]);
		ListView listView = (ListView) mView.findViewById(R.id.list);
		listView.setAdapter(new TermAdapter(getActivity(), term, "5"));
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The dialog closes first; only the item's sdName goes into the field, so the
				// shown text is what publish later sends.
				AbDialogUtil.removeDialog(getActivity());
				((TextView) tag[1]).setText(term.get(position).sdName);
			}
		});
	}

	/** 选择时间: a date and time (ac_chose_time) or a time of day (ac_chose_fen_time). */
	private void setTime(final Object[] tag) {
		final boolean date = tag[0].equals("date");
		View mView = getActivity().getLayoutInflater().inflate(
				date ? R.layout.ac_chose_time : R.layout.ac_chose_fen_time, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		final int[] ids = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min };
		// Each row holds min, max and start value for year, month, day, hour and minute. The years
		// offered are this one and the next, and the day always runs 1 to 31 whatever the month.
		int[][] ranges = { { year, year + 1, year }, { 1, 12, c.get(Calendar.MONTH) + 1 },
				{ 1, 31, c.get(Calendar.DAY_OF_MONTH) }, { 0, 23, c.get(Calendar.HOUR_OF_DAY) },
				{ 0, 59, c.get(Calendar.MINUTE) } };
		final NumberPicker[] pickers = new NumberPicker[ids.length];
		// Time-only dialogs start at index 3, so pickers 0 to 2 stay null and are read only when
		// date is true.
		for (int i = date ? 0 : 3; i < ids.length; i++) {
			pickers[i] = (NumberPicker) mView.findViewById(ids[i]);
			pickers[i].setMinValue(ranges[i][0]);
			pickers[i].setMaxValue(ranges[i][1]);
			pickers[i].setValue(ranges[i][2]);
		}
		mView.findViewById(date ? R.id.btn_quxiao : R.id.btn_quxiaofen).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(getActivity());
					}
				});
		mView.findViewById(date ? R.id.btn_queding : R.id.btn_quedingfen).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(getActivity());
						// %02d pads, so hour 9 and minute 5 give 09:05, which is the whole result
						// for time rows.
						String time = String.format(Locale.CHINA, "%02d:%02d",
								pickers[3].getValue(), pickers[4].getValue());
						if (date) {
							// Moving to day 1 of the picked month lets getActualMaximum return
							// that month's length. For example, month 4 with day 31 at 9:05
							// becomes y-04-30 09:05:00.
							c.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
							int day = Math.min(pickers[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH));
							time = String.format(Locale.CHINA, "%04d-%02d-%02d ", pickers[0].getValue(),
									pickers[1].getValue(), day) + time + ":00";
						}
						((TextView) tag[1]).setText(time);
					}
				});
	}

	/** 发布: checks the fields, then posts the form with its points and photos. */
	private void publish() {
		// fields keeps registration order, so the first empty required input in form order is the
		// one reported, and only one message shows per tap.
		for (TextView tv : fields.values()) {
			if (empties.containsKey(tv) && tv.getText().toString().trim().length() == 0) {
				initDialog(empties.get(tv));
				return;
			}
		}
		// Every shown form registers contactsPhone, so this lookup finds an input; it runs only
		// once all required fields are filled.
		if (!MyUtil.isMobileNum(fields.get("contactsPhone").getText().toString().trim())) {
			initDialog("请输入正确的联系电话！");
			return;
		}
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);
		params.put("type", type);
		// Every registered input is sent; blank optional ones go as empty strings.
		for (Map.Entry<String, TextView> field : fields.entrySet()) {
			String value = field.getValue().getText().toString().trim();
			if (field.getKey().equals("length")) {
				// "6.8米" is sent as "6.8", "17.5米以上" as "17.5", as the lists show them
				value = value.replace("米", "").replace("以上", "");
			}
			params.put(field.getKey(), value);
		}
		params.put("gps", gps);
		params.put("desGps", desGps);
		// Photos go as img1, img2 and so on in grid order; three photos give img1 to img3, and
		// none gives no image parameter.
		for (int i = 0; i < bmp.size(); i++) {
			params.put("img" + (i + 1), MyUtil.bitmapToBase64(bmp.get(i)));
		}
		loadingDialog.show();
		mAbHttpUtil.post(Constants.Publish_Data, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				ResponseBase dataResponse = (ResponseBase) AbJsonUtil.fromJson(content, ResponseBase.class);
				if (dataResponse == null) {
					return;
				}
				// On success the photos and map point are cleared before the host closes, so the
				// next form starts empty. Any other code shows the server's message and leaves the
				// form as it is.
				if (Constants.SUCCESS_CODE.equals(dataResponse.repCode)) {
					AbToastUtil.showToast(context, "发布成功");
					clear();
					// The activity may already be gone by the time the reply arrives.
					if (getActivity() != null) {
						getActivity().finish();
					}
				} else {
					AbToastUtil.showToast(context, dataResponse.repMsg);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(context, error.getMessage());
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
			}
		});
	}

	/** Empties the form's photos and the kept map point, as the hosts do when they close. */
	public void clear() {
		bmp.clear();
		User.getUserSelf().resultlola = "";
	}

	/** Loads the past entry id and fills the form with it. */
	private void loadDetail(String id) {
		AbRequestParams params = new AbRequestParams();
		params.put("id", id);
		// type tells the server which kind of entry the id belongs to.
		params.put("type", type);
		loadingDialog.show();
		mAbHttpUtil.post(Constants.All_Info, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				GoodsInfoResponse dataResponse = (GoodsInfoResponse) AbJsonUtil.fromJson(content,
						GoodsInfoResponse.class);
				if (dataResponse == null) {
					return;
				}
				if (Constants.SUCCESS_CODE.equals(dataResponse.repCode) && dataResponse.data != null
						&& dataResponse.data.info != null) {
					fill(dataResponse.data.info);
				} else {
					AbToastUtil.showToast(context, dataResponse.repMsg);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(context, error.getMessage());
			}

			@Override
			public void onFinish() {
				loadingDialog.dismiss();
			}
		});
	}

	private void fill(GoodsInfoDataInfo info) {
		for (Map.Entry<String, TextView> field : fields.entrySet()) {
			try {
				// Reads the public GoodsInfoDataInfo field named by the parameter. A parameter
				// with no such field throws and is skipped, leaving its input as it was, and a
				// null value leaves it too.
				Object value = GoodsInfoDataInfo.class.getField(field.getKey()).get(info);
				if (value != null) {
					field.getValue().setText(value.toString());
				}
			} catch (Exception e) {
			}
		}
		// Called after the place inputs are set, so a subclass that mirrors them sees the loaded
		// values.
		placeChosen();
		gps = info.gps == null ? "" : info.gps;
		desGps = info.desGps == null ? "" : info.desGps;
		// Old photos are dropped first, so the grid shows only the add cell until the loads
		// finish.
		bmp.clear();
		photoAdapter.notifyDataSetChanged();
		if (info.resources != null) {
			for (GoodsDataInfoResources resource : info.resources) {
				// Each image is appended when its own load finishes, so the grid order follows
				// completion order, not the order of resources.
				ImageLoader.getInstance().loadImage(resource.rsPath, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
						bmp.add(loadedImage);
						photoAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	private void initDialog(String text) {
		View mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_button_alert, null);
		AbDialogUtil.showDialog(mView, R.animator.fragment_top_enter, R.animator.fragment_top_exit,
				R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
		((TextView) mView.findViewById(R.id.choice_one_text)).setText(text);
		mView.findViewById(R.id.left_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(getActivity());
			}
		});
	}

	// /////////////////////图片//////////////////////////////
	/** The photo grid: the chosen photos, then a cell that adds one. */
	private void initPhotos() {
		GridView grid = (GridView) view.findViewById(gridId);
		photoAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// One extra cell for adding: with 0 photos the grid shows just the add cell, and
				// position bmp.size() is always that cell.
				return bmp.size() + 1;
			}

			@Override
			public Object getItem(int position) {
				return position < bmp.size() ? bmp.get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_published_grida,
							parent, false);
				}
				// Cells are reused, so both the image and the add icon are set every time.
				boolean add = position == bmp.size();
				((ImageView) convertView.findViewById(R.id.item_grida_image))
						.setImageBitmap(add ? null : bmp.get(position));
				convertView.findViewById(R.id.item_grida_add).setVisibility(add ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		grid.setAdapter(photoAdapter);
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Only the add cell opens the picker; tapping a photo does nothing.
				if (position == bmp.size()) {
					new PopupWindows(context, view);
				}
			}
		});
	}

	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					doTakePhoto();// 拍照获取图片
					dismiss();
				}
			});
			view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 进入相册
					try {
						// Inside this inner class startActivityForResult is the fragment's own, so
						// the result reaches onActivityResult below.
						startActivityForResult(new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PHOTO_PICKED_WITH_DATA);
					} catch (ActivityNotFoundException e) {
						AbToastUtil.showToast(context, "没有找到照片");
					}
					dismiss();
				}
			});
			view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/** 拍照获取图片 */
	protected void doTakePhoto() {
		String photo_dir = AbFileUtil.getImageDownloadDir(context);
		// Needs mounted external storage and a non-empty download dir; otherwise no camera is
		// opened.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				|| AbStrUtil.isEmpty(photo_dir)) {
			AbToastUtil.showToast(context, "没有可用的存储卡");
			return;
		}
		try {
			// Named by the current time in ms so each shot gets its own file; with EXTRA_OUTPUT
			// the camera writes into it, so the photo is read from this file, not from the result
			// intent.
			photoFile = new File(photo_dir, System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			AbToastUtil.showToast(context, "未找到系统相机程序");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = null;
		// Camera results come from photoFile and gallery results from the returned Uri; other
		// codes, a cancel or a missing Uri add nothing.
		if (requestCode == CAMERA_WITH_DATA && photoFile != null) {
			uri = Uri.fromFile(photoFile);
		} else if (requestCode == PHOTO_PICKED_WITH_DATA && data != null) {
			uri = data.getData();
		}
		if (uri == null || resultCode != Activity.RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		try {
			// Any read or decode failure ends in the same toast as a null bitmap.
			bitmap = compressImage(uri);
		} catch (Exception e) {
		}
		if (bitmap == null) {
			AbToastUtil.showToast(context, "没有找到照片，请在本地图库中选择");
			return;
		}
		bmp.add(bitmap);
		photoAdapter.notifyDataSetChanged();
	}

	/** 图片按比例大小压缩 (about 300 x 400) */
	private Bitmap compressImage(Uri uri) throws Exception {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		InputStream in = context.getContentResolver().openInputStream(uri);
		// With inJustDecodeBounds set, this pass only fills outWidth and outHeight; no pixels are
		// decoded.
		BitmapFactory.decodeStream(in, null, newOpts);
		in.close();
		newOpts.inJustDecodeBounds = false;
		// Scales by the larger of the two ratios: 1200 x 1600 gives max(4, 4) = 4. A picture under
		// 300 x 400 gives 0, raised to 1 so it is kept at full size.
		newOpts.inSampleSize = Math.max(1, Math.max(newOpts.outWidth / 300, newOpts.outHeight / 400));
		in = context.getContentResolver().openInputStream(uri);
		// A second stream is needed because the first was read to its end and closed.
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, newOpts);
		in.close();
		return bitmap;
	}
}
