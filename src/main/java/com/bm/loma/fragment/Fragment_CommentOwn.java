/*
 * Loads the comments that others left on the user (type 2) into a pull-to-refresh list, 20 per
 * page. onResume and header refresh start again from page 1. Footer load asks for the next page
 * only while currentPage is below the page count that the last reply computed. The comments list
 * is the adapter's backing list and is changed in place, so clearing or adding followed by
 * notifyDataSetChanged is what updates the screen.
 */
package com.bm.loma.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.bm.loma.R;
import com.bm.loma.adapter.CommentOwnAdapter;
import com.bm.loma.bean.Comment;
import com.bm.loma.bean.CommentOwnResponse;
import com.bm.loma.bean.CommentOwnSecond;
import com.bm.loma.userdata.User;
import com.bm.loma.utils.LoadingDialogUitl;

import java.util.ArrayList;
import java.util.List;

/** 评价我的 */
public class Fragment_CommentOwn extends Fragment {

	private Context context;
	/**
	 * The adapter is given this same instance, so the list must never be reassigned.
	 */
	private List<Comment> comments = new ArrayList<Comment>();
	private LoadingDialogUitl loadingDialog;
	private AbHttpUtil mAbHttpUtil;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView commentList;
	private CommentOwnAdapter commentOwnAdapter;
	/**
	 * A 1-based page number shared by all three entry points; each request reads it when it is
	 * built.
	 */
	private int currentPage = 1;
	/**
	 * The number of pages, which is 50 only until the first successful reply replaces it.
	 */
	private int total = 50;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.pull_to_refresh_list, null);
		mAbHttpUtil = AbHttpUtil.getInstance(context);
		mAbHttpUtil.setTimeout(15000);
		loadingDialog = new LoadingDialogUitl(context);
		loadingDialog.setTitle("加载中");
		loadingDialog.setCancelable(true);
		// The dialog is shown once here and dismissed in the first request's onFinish. Later
		// requests call dismiss without showing it again.
		loadingDialog.show();
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the fragment always reloads from the first page.
		currentPage = 1;
		queryCommentRequest();
	}

	private void initView(View view) {
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		commentList = (ListView) view.findViewById(R.id.mListView);
		commentOwnAdapter = new CommentOwnAdapter(context, comments, "0");
		commentList.setAdapter(commentOwnAdapter);
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				refreshTask();
			}
		});
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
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

	/**
	 * 查询别人对我的评价（type 2）
	 */
	private void queryCommentRequest() {
		AbRequestParams params = new AbRequestParams();
		params.put("token", User.getUserSelf().token);
		// The page size "20" here must stay the same as the 20 used in the page-count arithmetic
		// below.
		params.put("page", currentPage + "");
		params.put("size", "20");
		params.put("type", "2");
		mAbHttpUtil.post("http://203.0.113.1:8080/lm/mobi/commentReply/CommentReplyAction/queryList.mobi?",
				params, new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						CommentOwnResponse dataResponse = AbJsonUtil.fromJson(content,
								CommentOwnResponse.class);
						// The list is cleared before the reply is checked, so a failed or
						// unparsable first page leaves the list empty.
						if (currentPage == 1) {
							comments.clear();
						}
						try {
							if (dataResponse.repCode.equals("000000")) {
								int totoldata = Integer.parseInt(dataResponse.data.total);
								// This is a rounded-up division, so a total of 45 gives (45 + 19)
								// / 20 = 3 pages, and a total of 0 gives 0.
								total = (totoldata + 19) / 20;
								for (CommentOwnSecond row : dataResponse.data.rows) {
									Comment comment = new Comment();
									comment.content = row.cmtContent;
									comment.img = row.userIcon;
									comment.userName = row.nickName;// 评价人
									comment.star = row.cmtScore;
									comment.commentid = row.commentId;
									// Only the first reply of each comment is kept.
									if (row.replyList != null && row.replyList.size() > 0) {
										comment.rpContent = row.replyList.get(0).rpContent;
									}
									comments.add(comment);
								}
							}
						} catch (Exception e) {
						}
						// This runs outside the try, so the list redraws even when parsing threw
						// partway and only some rows were added.
						commentOwnAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						AbToastUtil.showToast(context, error.getMessage());
					}

					@Override
					public void onFinish() {
						loadingDialog.dismiss();
					}

					@Override
					public void onStart() {
					}
				});
	}

	/**
	 * 加载更多
	 */
	public void loadMoreTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				return comments;
			}

			@Override
			public void update(List<?> paramList) {
				// Past the last page nothing is requested, and the footer spinner just stops.
				if (currentPage < total) {
					currentPage = currentPage + 1;
					queryCommentRequest();
				}
				// The spinner stops right after the request is issued, without waiting for its
				// listener.
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
		mAbTask.execute(item);
	}

	/**
	 * 下拉刷新
	 */
	public void refreshTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				return comments;
			}

			@Override
			public void update(List<?> paramList) {
				// Resetting to page 1 makes the response handler clear the list before it adds the
				// new rows.
				currentPage = 1;
				queryCommentRequest();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
		mAbTask.execute(item);
	}
}
