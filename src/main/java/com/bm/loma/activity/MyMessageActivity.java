/*
 * Shows the signed-in user's messages as a paged, pull-to-refresh list. onCreate wires the views
 * and requests page 1, and each response appends its rows to the shared list before a new
 * MyMessgeAdapter is set on the ListView. A header pull resets currentPage to 1 and clears the
 * list before fetching again. A footer pull advances currentPage while it is below total, which
 * each response recomputes from the server's row count at 20 rows per page. Row taps and deletes
 * post from the adapter, which shares this activity's loadingDialog and orderId.
 */
package com.bm.loma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.loma.R;
import com.bm.loma.bean.MyMessageResponse;
import com.bm.loma.bean.MyMessageSecond;
import com.bm.loma.bean.ResponseBase;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.LoadingDialogUitl;
import com.bm.loma.utils.MyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the order id of the row tapped last; it is set just before changeStaueResponse and
	 * read in that request's success callback to fill the detail Intent.
	 */
	private String orderId;

	private LinearLayout back;

	private Intent in = new Intent();

	private ListView myMessage;

	private AbHttpUtil mAbHttpUtil = null;
	private LoadingDialogUitl loadingDialog;
	/**
	 * Owned by the activity and handed by reference to every adapter, so appends here, clears in
	 * refreshTask and the adapter's remove all act on the same rows.
	 */
	private List<MyMessageSecond> list = new ArrayList<MyMessageSecond>();
	// 刷新控件
	private AbPullToRefreshView mAbPullToRefreshView = null;
	// 当前页
	private int currentPage = 1;
	// 最后一页
	private int total = 50;
	/**
	 * Only a scratch reference; a new object is created for each row before it is added to list.
	 */
	private MyMessageSecond mymessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_mymessage);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setTimeout(15000);
		loadingDialog = new LoadingDialogUitl(this);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		// initView has to run before the first request because the response callback uses
		// myMessage, and before bindEvent because back is assigned there.
		initView();
		this.loadingDialog.show();
		this.MyMessageResponse();
		bindEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		myMessage = (ListView) findViewById(R.id.mListView_mymessage);

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView_message);
		// A header pull goes to refreshTask and a footer pull to loadMoreTask; each one ends its
		// own pull animation in its update callback.
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						refreshTask();
					}
				});
		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						loadMoreTask();
					}
				});
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts page currentPage with size 20, and adds condition=1 only when the user's isMovement is
	 * "0". When repCode equals "000000", every returned row is appended to list, a new adapter is
	 * set over the whole list, and the view scrolls to the first row of the page just loaded. Any
	 * exception while handling the reply shows a toast, and onFinish dismisses the dialog in every
	 * case.
	 */
	private void MyMessageResponse() {
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);

		params.put("page", currentPage + "");
		params.put("size", "20");
		if (User.getUserSelf().isMovement.equals("0")) {
			params.put("condition", "1");
		}
		mAbHttpUtil.post("http://203.0.113.21:8080/lm/mobi/msg/MsgAction/message.mobi?", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						MyMessageResponse dataResponse = (MyMessageResponse) AbJsonUtil.fromJson(
								content, MyMessageResponse.class);
						try {
							if (dataResponse.repCode.equals("000000")) {

								if (dataResponse.data.rows.size() > 0) {
									for (int i = 0; i < dataResponse.data.rows
											.size(); i++) {
										// total is the page count, rounded up: 45 rows gives 45/20
										// = 2 with remainder 5, so total is 3, while 40 rows gives
										// exactly 2. The same value is recomputed for each row.
										int totoldata = Integer
												.parseInt(dataResponse.data.total);
										if (totoldata % 20 == 0) {
											total = totoldata / 20;
										} else {
											total = (totoldata / 20) + 1;
										}

										// Copies the fields field by field into a new
										// MyMessageSecond, so each list entry is its own object.
										mymessage = new MyMessageSecond();
										mymessage.msgContent = dataResponse.data.rows
												.get(i).msgContent;
										mymessage.msgTime = dataResponse.data.rows
												.get(i).msgTime;
										mymessage.relId = dataResponse.data.rows
												.get(i).relId;
										mymessage.msgId = dataResponse.data.rows
												.get(i).msgId;
										mymessage.orderStatus = dataResponse.data.rows
												.get(i).orderStatus;
										mymessage.relType = dataResponse.data.rows
												.get(i).relType;
										mymessage.umStatus = dataResponse.data.rows
												.get(i).umStatus;
										mymessage.umRevTime = dataResponse.data.rows
												.get(i).umRevTime;
										mymessage.orderId = dataResponse.data.rows
												.get(i).orderId;
										list.add(mymessage);
									}
								}
								// A new adapter is set on every response, so setSelection moves to
								// (currentPage - 1) * 20; for example, page 3 lands on position
								// 40, the first row of that page.
								myMessage.setAdapter(new MyMessgeAdapter(
										MyMessageActivity.this, list));
								myMessage.setSelection((currentPage - 1) * 20);
							}
						} catch (Exception e) {
							AbToastUtil.showToast(MyMessageActivity.this,
									"数据结构不对");
						}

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
	 * Binds rows from the shared list and sends the per-row delete and mark-read requests, using
	 * the activity's loadingDialog and orderId field.
	 */
	public class MyMessgeAdapter extends BaseAdapter {
		private Context context;
		private List<MyMessageSecond> message;
		private AbHttpUtil mAbHttpUtil;

		public MyMessgeAdapter() {

		}

		public MyMessgeAdapter(Context context, List<MyMessageSecond> message) {
			mAbHttpUtil = AbHttpUtil.getInstance(context);
			mAbHttpUtil.setTimeout(15000);
			this.context = context;
			this.message = message;
		}

		@Override
		public int getCount() {
			return this.message.size();
		}

		@Override
		public Object getItem(int position) {
			return this.message.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row and caches its views in a ViewHolder only when there is no recycled
			// view; recycled views reuse the holder from their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.frag_own_message, null);

				holder = new ViewHolder();
				holder.message = (TextView) convertView
						.findViewById(R.id.messge_content);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.messageicon);
				holder.delete = (ImageView) convertView
						.findViewById(R.id.messagedelete);
				holder.date = (TextView) convertView
						.findViewById(R.id.messge_date);
				holder.messge_orderId = (TextView) convertView
						.findViewById(R.id.messge_orderId);
				holder.messge_orderIdLL = (LinearLayout) convertView
						.findViewById(R.id.messge_orderIdLL);
				holder.itemLL = (LinearLayout) convertView
						.findViewById(R.id.itemLL);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MyMessageSecond item = message.get(position);
			// All binding sits in one try, so an exception from a missing field or an unparseable
			// time stops binding at that step, and the row is returned as bound so far.
			try {
				holder.message.setText(item.msgContent);
				// A umStatus of "0" shows the emailopen icon, and any other value shows
				// emailclose.
				if (item.umStatus.equals("0")) {
					holder.icon.setBackgroundResource(R.drawable.emailopen);
				} else {
					holder.icon.setBackgroundResource(R.drawable.emailclose);
				}
				// The string from MyUtil.getTime is parsed as a number and subtracted from the
				// current time in seconds, which gives the message's age in seconds.
				long currentTime = System.currentTimeMillis() / 1000;
				String date = MyUtil.getTime(item.umRevTime);
				long time = Long.parseLong(date);
				time = currentTime - time;

				long day = time / (24 * 60 * 60);
				long hour = (time % (24 * 60 * 60)) / 3600;
				long minute = (time % 3600) / 60;
				long second = time % 60;
				// Picks the unit by age: under 60 shows seconds, under 3600 minutes, under 86400
				// hours, and otherwise days. For example, an age of 5000 gives hour = 5000 / 3600
				// = 1, so it shows "1小时前".
				if (time >= 60 && time < 3600) {
					holder.date.setText(minute + "分钟前");
				} else if (time < 60) {
					holder.date.setText(second + "秒前");
				} else if (time >= 3600 && time < 86400) {
					holder.date.setText(hour + "小时前");
				} else if (time >= 86400) {
					holder.date.setText(day + "天前");
				}

				// The listener keeps the item and position from bind time, so the delete request
				// names this message and later removes this index.
				holder.delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadingDialog.show();
						deleteMessgeResponse(item.msgId, position);
					}
				});
				// A final copy of the holder, so the tap listener can switch this row's icon once
				// the server answers.
				final ViewHolder itemHolder = holder;
				holder.itemLL.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stored on the activity before the request, because the response callback
						// builds the Intent from the field and not from the item.
						orderId = item.orderId;
						changeStaueResponse(item.msgId, itemHolder.icon,
								item.relType, item.relId);
					}
				});

				// The order id row is shown only for relType "8" or "9" and hidden for every other
				// value.
				if (item.relType.equals("8")) {
					holder.messge_orderIdLL.setVisibility(View.VISIBLE);
				} else if (item.relType.equals("9")) {
					holder.messge_orderIdLL.setVisibility(View.VISIBLE);
				} else {
					holder.messge_orderIdLL.setVisibility(View.GONE);
				}
				holder.messge_orderId.setText(item.orderId);
			} catch (Exception e) {

			}
			return convertView;
		}

		/**
		 * 删除我的消息数据请求
		 */
		private void deleteMessgeResponse(String id, final int position) {
			// Posts the message id. When repCode equals "000000", it removes the entry at the
			// bind-time position from the shared list and calls notifyDataSetChanged so the
			// ListView redraws. Every path ends by dismissing the loading dialog.
			AbRequestParams params = new AbRequestParams();
			params.put("token", User.getUserSelf().token);
			params.put("id", id);
			mAbHttpUtil.post("http://203.0.113.21:8080/lm/mobi/msg/MsgAction/delMessage.mobi?", params,
					new AbStringHttpResponseListener() {
						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(int statusCode, String content) {
							ResponseBase dataResponse = (ResponseBase) AbJsonUtil.fromJson(
									content, ResponseBase.class);
							try {
								if (dataResponse.repCode.equals("000000")) {
									message.remove(position);
									notifyDataSetChanged();
									loadingDialog.dismiss();
								} else {
									loadingDialog.dismiss();
								}
							} catch (Exception e) {
								loadingDialog.dismiss();
							}

						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							AbToastUtil.showToast(context, error.getMessage());
							loadingDialog.dismiss();
						}

						@Override
						public void onFinish() {
							loadingDialog.dismiss();
						}
					});
		}

		/**
		 * 改变消息状态的请求数据
		 */
		private void changeStaueResponse(String id,
				final ImageView imageView_small, final String relType,
				final String relId) {
			// Posts the message id to change its status. On a matching repCode it shows the
			// emailopen icon and then opens a screen chosen by relType. "8" and "9" open
			// GoodsInfoActivity or CarsInfoActivity with id, orderId and flag "3". "98" and "99"
			// open the same screens with flag "0" and no orderId. "101" and "102" open the bid
			// screens with only id. Any other value updates the icon without opening a screen.
			AbRequestParams params = new AbRequestParams();
			params.put("token", User.getUserSelf().token);
			params.put("id", id);
			mAbHttpUtil.post("http://203.0.113.21:8080/lm/mobi/msg/MsgAction/updateMessage.mobi?", params,
					new AbStringHttpResponseListener() {
						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(int statusCode, String content) {
							ResponseBase dataResponse = (ResponseBase) AbJsonUtil.fromJson(
									content, ResponseBase.class);
							try {
								if (dataResponse.repCode.equals("000000")) {
									imageView_small
											.setBackgroundResource(R.drawable.emailopen);
									imageView_small.setClickable(false);
									loadingDialog.dismiss();
									Intent in = new Intent();
									if (relType.equals("8")) {
										in.setClass(context,
												GoodsInfoActivity.class);
										in.putExtra("id", relId);
										in.putExtra("orderId", orderId);
										in.putExtra("flag", "3");
										context.startActivity(in);
									} else if (relType.equals("9")) {
										in.setClass(context,
												CarsInfoActivity.class);
										in.putExtra("id", relId);
										in.putExtra("orderId", orderId);
										in.putExtra("flag", "3");
										context.startActivity(in);
									} else if (relType.equals("98")) {
										in.setClass(context,
												GoodsInfoActivity.class);
										in.putExtra("flag", "0");
										in.putExtra("id", relId);
										context.startActivity(in);
									} else if (relType.equals("99")) {
										in.setClass(context,
												CarsInfoActivity.class);
										in.putExtra("flag", "0");
										in.putExtra("id", relId);
										context.startActivity(in);
									} else if (relType.equals("101")) {
										in.setClass(context,
												BidGoodsInfoActivity.class);
										in.putExtra("id", relId);
										context.startActivity(in);
									} else if (relType.equals("102")) {
										in.setClass(context,
												BidCarsInfoActivity.class);
										in.putExtra("id", relId);
										context.startActivity(in);
									}
								} else {
									loadingDialog.dismiss();
								}
							} catch (Exception e) {
								AbToastUtil.showToast(context,
										"数据结构不对货源");
								loadingDialog.dismiss();
							}

						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							AbToastUtil.showToast(context, error.getMessage());
							loadingDialog.dismiss();
						}

						@Override
						public void onFinish() {
							loadingDialog.dismiss();
						}
					});
		}

		/**
		 * Caches one row's child views so getView skips findViewById for recycled rows.
		 */
		class ViewHolder {
			TextView message, date, messge_orderId;
			LinearLayout messge_orderIdLL;
			ImageView icon, delete;
			LinearLayout itemLL;
		}
	}

	/**
	 * 获取更多
	 */
	public void loadMoreTask() {
		// The listener's getList only pauses for one second and returns list; the paging decision
		// is made in update.
		AbTask mAbTask = new AbTask();

		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					// If the sleep is interrupted, the page is stepped back and the shared list is
					// cleared.
					currentPage = currentPage - 1;
					list.clear();
				}
				return list;
			}

			@Override
			public void update(List<?> paramList) {
				// While currentPage is below total it moves to the next page and fetches it. At
				// total it fetches nothing, so with total 3 and currentPage 3 no request is sent.
				// With total 0 the page still advances but no request is made. total starts at 50
				// until the first response replaces it.
				if (total != 0) {
					if (currentPage < total) {
						currentPage = currentPage + 1;
						MyMessageResponse();
					} else if (currentPage == total) {
						currentPage = total;
					}
				} else {
					currentPage = currentPage + 1;
				}
				// The footer animation is finished on every path, whether or not a request went
				// out.
				mAbPullToRefreshView.onFooterLoadFinish();
			}

		});
		mAbTask.execute(item);
	}

	/**
	 * 下拉更新重新加载
	 */
	public void refreshTask() {

		AbLogUtil.prepareLog(this);
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				return list;
			}

			@Override
			public void update(List<?> paramList) {
				// Resets to page 1 and empties the shared list. It then notifies the current
				// adapter, so the ListView shows the emptied list before the new page is appended.
				currentPage = 1;
				list.clear();
				if (myMessage.getAdapter() != null) {
					((BaseAdapter) myMessage.getAdapter()).notifyDataSetChanged();
				}
				AbLogUtil.d(MyMessageActivity.class, "返回", true);
				MyMessageResponse();

				// The header animation ends as soon as the request is started; the new rows show
				// up later in MyMessageResponse's callback.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
		mAbTask.execute(item);
	}

}
