/*
 * Shows the signed-in user's own comments in a pull-to-refresh list, fetched from the server
 * twenty rows per page. onResume and the header pull both reset to page 1, empty the shared
 * comments list and call queryCommentRequest. The footer pull moves currentPage forward and
 * fetches the next page. Each successful response appends its rows to comments, recomputes total
 * as a page count and rebuilds the adapter over the whole accumulated list. currentPage, total and
 * comments are shared by all of these paths.
 */
package com.bm.loma.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
import com.bm.loma.activity.MyMessageActivity;
import com.bm.loma.adapter.OwnCommentAdapter;
import com.bm.loma.bean.Comment;
import com.bm.loma.bean.CommentOwnResponse;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.LoadingDialogUitl;

import java.util.ArrayList;
import java.util.List;

public class Fragment_OwnComment extends Fragment {

	private View view;
	private Context context;

	/**
	 * Holds rows from every page fetched so far; onResume and refresh empty it, and so does the
	 * catch in loadMoreTask's getList.
	 */
	private List<Comment> comments = new ArrayList<Comment>();
	private Comment comment;// 评论对象
	private Intent in = new Intent();
	private LoadingDialogUitl loadingDialog;
	private AbHttpUtil mAbHttpUtil;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView commentList;
	private OwnCommentAdapter ownCommentAdapter;
	/**
	 * 1-based page number sent with each request; loadMoreTask advances it only while it is below
	 * total.
	 */
	private int currentPage = 1;
	/**
	 * Number of pages, not rows; it is replaced from the server's row count on every non-empty
	 * successful response.
	 */
	private int total = 50;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.pull_to_refresh_list_my, null);
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		// Shown now and dismissed by onFinish of the request that onResume starts, whether that
		// request succeeds or fails.
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		// 显示自定义对话框
		loadingDialog.show();
		initView(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting before the request makes every return to this screen reload from page 1
		// instead of appending the same rows again.
		currentPage = 1;
		comments.clear();
		queryCommentRequest();
	}

	private void initView(View view) {
		mAbPullToRefreshView = (AbPullToRefreshView) view.
				findViewById(R.id.mPullRefreshView_my);
		commentList = (ListView) view.findViewById(R.id.mListView_my);
		mAbPullToRefreshView.setOnHeaderRefreshListener(new 
		AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				refreshTask();
			}
		});
		mAbPullToRefreshView.setOnFooterLoadListener(new
		AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				loadMoreTask();
			}
		});
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

	}

	private void queryCommentRequest() {
		AbRequestParams params = new AbRequestParams();

		params.put("token", User.getUserSelf().token);
		params.put("page", currentPage + "");
		// The page size must stay equal to the divisor 20 used in onSuccess, or total will no
		// longer match the real number of pages.
		params.put("size", "20");
		params.put("type", "1");
		mAbHttpUtil
				.post("http://203.0.113.1:8080/lm/mobi/commentReply/CommentReplyAction/queryList.mobi?",
						params, new AbStringHttpResponseListener() {

							// 获取数据成功会调用这里
							@Override
							public void onSuccess(int statusCode, String content) {
								Log.i("MyMessageActivity", "---->" + content);
								CommentOwnResponse dataResponse = AbJsonUtil.
										fromJson(content, CommentOwnResponse.class);
								try {
									// Rows are read only when repCode matches this code; any other
									// code leaves the list and adapter untouched. An exception
									// anywhere in this block ends processing quietly, and rows
									// already appended stay in comments.
									if (dataResponse.repCode.equals("000000")) {
										if (dataResponse.data.rows.
												size() > 0) {
											int totoldata = Integer.
													parseInt(dataResponse.data.total);
											// Rounds the row count up to whole pages: a total of
											// "45" gives 45/20 = 2 with remainder 5, so total = 3;
											// "40" gives exactly 2.
											if (totoldata % 20 == 0) {
												total = totoldata / 20;
											} else {
												total = totoldata / 20 + 1;
											}
											for (int i = 0; i < dataResponse.data.rows.size(); i++) {
												comment = new Comment();
												comment.content = dataResponse.
														data.rows.
														get(i).cmtContent;
												comment.img = dataResponse.
														data.rows.get(i).userIcon;
												comment.userName = dataResponse.
														data.rows.
														get(i).toNickName;
												comment.star = dataResponse.
														data.rows.
														get(i).cmtScore;
												comment.commentid = dataResponse.
														data.rows.get(i).commentId;
												if (dataResponse.
														data.rows.get(i).
														replyList.size() > 0) {
													// Only the first reply is kept; a comment with an
													// empty replyList keeps rpContent unset.
													comment.rpContent = dataResponse.
															data.rows.
															get(i).replyList.
															get(0).rpContent;

												}
												comments.add(comment);
											}
										}
										// The adapter is rebuilt over the full comments list on
										// every matching response, so the list shows all pages
										// loaded so far. This also runs when rows is empty, which
										// shows an empty list after a refresh.
										ownCommentAdapter = new 
												OwnCommentAdapter(
												getActivity(), comments);
										commentList.setAdapter(ownCommentAdapter);

									}

								} catch (Exception e) {
								}

							}

							// 请求失败会调用
							@Override
							public void onFailure(int statusCode, String content,
									Throwable error) {

								AbToastUtil.showToast(Fragment_OwnComment.this.
										context, error.getMessage());
							}

							// 完成后调用，失败，成功都会调用
							@Override
							public void onFinish() {
								loadingDialog.dismiss();
								// 关闭框
							}

							// 开始执行前
							@Override
							public void onStart() {
							}
						});
	}

	/**
	 * 加载更多
	 */
	public void loadMoreTask() {
		// 分页加载数据
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				// 一般在这里加载数据
				try {
					// getList only pauses for one second and returns comments unchanged; the
					// paging decision happens in update.
					Thread.sleep(1000);
				} catch (Exception e) {
					currentPage = currentPage - 1;
					comments.clear();

				}
				return comments;
			}

			@Override
			public void update(List<?> paramList) {
				// 加载完成更新数据
				if (total != 0) {
					// With total 3: at currentPage 2 it moves to 3 and requests that page, and at
					// 3 nothing is requested. When total is 0 the page number is increased without
					// any request.
					if (currentPage < total) {
						currentPage = currentPage + 1;
						queryCommentRequest();
					} else if (currentPage == total) {
						currentPage = total;
					}
				} else {
					currentPage = currentPage + 1;
				}
				// 释放控件
				mAbPullToRefreshView.onFooterLoadFinish();

			}

		});
		// 开始执行
		mAbTask.execute(item);

	}

	public void refreshTask() {
		AbLogUtil.prepareLog(getActivity());
		// 刷新数据
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				// 一般在这里更新数据
				try {
					Thread.sleep(1000);

				} catch (Exception e) {
				}
				return comments;
			}

			@Override
			public void update(List<?> paramList) {
				// The list is emptied and the adapter notified before page 1 is requested, so old
				// rows disappear while the new page loads.
				currentPage = 1;
				comments.clear();
				if (ownCommentAdapter != null) {
					ownCommentAdapter.notifyDataSetChanged();
				}
				AbLogUtil.d(MyMessageActivity.class, "返回", true);

				// 刷新列表
				queryCommentRequest();
				// 释放控件
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

		});
		// 开始执行
		mAbTask.execute(item);
	}

}
