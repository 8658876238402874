/*
 * Shows a paged, pull-to-refresh list of test courses, fetched 20 rows per page with the user's
 * sign as the ASPXAUTH header. currentPage is the shared page cursor: onCreate and pull-to-refresh
 * set it to 1, scrolling to the end increments it, and a failed later-page request steps it back.
 * Page 1 results replace the list through AddHeaderItem, and later pages are appended through
 * AddFooterItem. On resume, if an item was clicked and the application's faceSuccess_playvideo
 * flag is set, PlayVideoPresenter fetches that course again and onCourseDetail refreshes its row.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.ChnnelCallBack;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.TestCourseDetailItemAdapter;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.present.PlayVideoPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TestCourseActivity extends BaseActivity implements ChnnelCallBack.CourseDetailCallBack {
	RelativeLayout backRat;
	RecyclerView channelcourseRv;
	private TestCourseDetailItemAdapter courseItemAdapter;
	private LinearLayoutManager mLinearLayoutManager;
	SwipeRefreshLayout myCourseSrlt;
	RelativeLayout searchRat;
	/**
	 * The 1-based page number last requested. It is read when a delayed request runs, not when the
	 * request is scheduled.
	 */
	private int currentPage = 1;
	ImageView noDataIv;
	TextView channelname;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	private PlayVideoPresenter playVideoPresenter;
	int isFinish = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_channel_course_detail);
		MyApplication.activityList.add(this);
		initView();
		initListener();
		// Resets the cursor before the first load, so the first request always asks for page 1.
		currentPage = 1;
		loadDatas();
		// Created here in onCreate, so it already exists when onResume uses it on the first
		// resume.
		playVideoPresenter = new PlayVideoPresenter(this, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.e("ChannelCourseDetail", "onStart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		MyApplication.activityList.remove(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A stored face_first_in message is shown once in a dialog that cannot be cancelled.
		// Confirming writes null, which SharedPreferences treats as removing the key, so later
		// resumes skip the dialog.
		if (sharedPreferences.getString("face_first_in",null)!=null){
			final AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
			alertDialog1.setCancelable(false);
			alertDialog1.show();
			Window window = alertDialog1.getWindow();
			window.setContentView(R.layout.dialog_adapter_faceresult);
			TextView  tv_content = (TextView) window.findViewById(R.id.tv_content);
			tv_content.setText(sharedPreferences.getString("face_first_in",null));
			TextView  tv_confim = (TextView) window.findViewById(R.id.tv_confim);
			tv_confim.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editor.putString("face_first_in",null).commit();
					alertDialog1.dismiss();
				}
			});
		}
		// Refetches the detail only when the adapter's clickId is anything other than "" and the
		// application flag faceSuccess_playvideo is set.
		if ((!"".equals(courseItemAdapter.clickId))&&MyApplication.getInstance().faceSuccess_playvideo){
			playVideoPresenter.GetCourseDetail(courseItemAdapter.clickId);
		}
	}

	public void initView() {
		// The "share" preferences and their editor are created here because onResume reads them
		// and depends on onCreate having run first.
		sharedPreferences = getSharedPreferences("share", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		channelname = (TextView) findViewById(R.id.channelname);
		channelname.setText("课程测试");
		noDataIv = (ImageView) findViewById(R.id.channelcourse_noDataIv);
		searchRat = (RelativeLayout) findViewById(R.id.channelcourse_searchRat);
		backRat = (RelativeLayout) findViewById(R.id.backRat);
		myCourseSrlt = (SwipeRefreshLayout) findViewById(R.id.channelcourse_infoSrlt);
		myCourseSrlt.setColorSchemeColors(getResources().getColor(R.color.SwipeRefreshColor));
		// Posted to the view's queue so the spinner starts after layout. It stays on until a
		// response callback turns it off.
		myCourseSrlt.post(new Runnable() {
			@Override
			public void run() {
				myCourseSrlt.setRefreshing(true);
			}
		});

		channelcourseRv = (RecyclerView) findViewById(R.id.channelcourse_infoRv);
		mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		channelcourseRv.setItemAnimator(new DefaultItemAnimator());
		channelcourseRv.setLayoutManager(mLinearLayoutManager);
		courseItemAdapter = new TestCourseDetailItemAdapter(this);
		channelcourseRv.setAdapter(courseItemAdapter);
		// Starts with the footer in the NO_LOAD_MORE state until a scroll to the end asks for
		// more.
		courseItemAdapter.changeMoreStatus(TestCourseDetailItemAdapter.NO_LOAD_MORE);

	}

	public void loadDatas() {
		// The first request runs after a 500 ms delay on the main thread, and it reads currentPage
		// only when it fires.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getCourseRequest(currentPage);
			}
		}, 500);
	}

	public void initListener() {
		initPullRefresh();
		initLoadMoreListener();
		backRat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		searchRat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TestCourseActivity.this, SearchActivity.class);
				intent.putExtra("SRARCH_TYPE", "TestCourse");
				startActivity(intent);
			}
		});
	}

	public void initPullRefresh() {
		myCourseSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Resetting the cursor inside the delayed runnable means a refresh always
						// restarts from page 1, even if load-more advanced the page during the
						// delay.
						currentPage = 1;
						getCourseRequest(currentPage);
					}
				}, 500);
			}
		});
	}

	private void initLoadMoreListener() {
		channelcourseRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
			// Updated by onScrolled and read by onScrollStateChanged to tell whether the list has
			// reached its last item.
			int lastVisibleItem;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Loads more only when scrolling stops on the final adapter position. For example,
				// if the adapter reports 21 items and the last visible position is 20, then 20 + 1
				// == 21 triggers the request.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == courseItemAdapter.getItemCount()) {
					boolean isRefreshing = myCourseSrlt.isRefreshing();
					// Skips load-more while a pull refresh is running, so the two do not both move
					// currentPage.
					if (isRefreshing) {
						return;
					}
					courseItemAdapter.changeMoreStatus(TestCourseDetailItemAdapter.PULLUP_LOAD_MORE);
					currentPage++;
					getCourseRequest(currentPage);
				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				lastVisibleItem = layoutManager.findLastVisibleItemPosition();
			}
		});
	}

	public void getCourseRequest(final int page) {
		String url = "https://www.api-host.example/api/mobile/GetCourseInfoListTest?";
		Map<String, String> map = new HashMap<>();
		map.put("ASPXAUTH", "" + User.getInstance().getSign());
		Map<String, String> stringMap = new HashMap<>();
		stringMap.put("ChannelId", "");
		stringMap.put("Keyword", "");
		// Page comes from the argument, not from currentPage, so the callback below can compare
		// the two. Rows is fixed at 20, and ChannelId and Keyword are sent empty.
		stringMap.put("Page", "" + page);
		stringMap.put("Rows", "20");

		OkHttpUtil
				.Builder()
				.build(TestCourseActivity.this)
				.doPostAsync(
						HttpInfo.Builder().setUrl(url).addHeads(map)
								.addParams(stringMap).build(),
						new Callback() {
							@Override
							public void onSuccess(HttpInfo info) throws Exception {
								if (myCourseSrlt.isRefreshing()) {
									myCourseSrlt.setRefreshing(false);
								}
								String result = info.getRetDetail();
								JSONObject jsonObject = new JSONObject(result);
								// optString gives "" when Type is missing, so such replies go to
								// the else branch. There, getJSONObject throws if Data or List is
								// absent, and onSuccess declares Exception for this.
								String type = jsonObject.optString("Type");
								if ("401".equals(type)) {
									DialogShowUtils.showLoginOutDialog(TestCourseActivity.this);
								} else {
									JSONObject module = jsonObject.getJSONObject("Data");
									JSONArray jsonArray = module.getJSONArray("List");
									List<CourseInfo> courseInfos = JsonUitl.stringToList(jsonArray.toString(), CourseInfo.class);
									// This uses the page that was requested. Page 1 goes to
									// AddHeaderItem and later pages go to AddFooterItem.
									if (page == 1) {
										myCourseSrlt.setRefreshing(false);
										courseItemAdapter.AddHeaderItem(courseInfos);
									} else {
										courseItemAdapter.AddFooterItem(courseInfos);
										if (0 == courseInfos.size()) {
											courseItemAdapter.changeMoreStatus(TestCourseDetailItemAdapter.NO_LOAD_MORE);
										}
									}
									// Whichever branch ran, the footer ends in NO_LOAD_MORE.
									courseItemAdapter.changeMoreStatus(TestCourseDetailItemAdapter.NO_LOAD_MORE);
									// One is subtracted from the adapter count before the check.
									// For example, an adapter count of 1 gives 0, which shows the
									// no-data image.
									setEmptyNoData(channelcourseRv, noDataIv, courseItemAdapter.getItemCount() - 1);
								}
							}

							@Override
							public void onFailure(HttpInfo httpInfo)
									throws IOException {
								if (myCourseSrlt.isRefreshing()) {
									myCourseSrlt.setRefreshing(false);
								}
								myCourseSrlt.setRefreshing(false);
								// Steps the cursor back only for a failed later page that is still
								// current. For example, if page 3 fails while currentPage is 3, it
								// becomes 2, and the next scroll asks for 3 again. A failure that
								// arrives after a refresh has reset the cursor to 1 leaves it
								// alone.
								if (page > 1 && page == currentPage) {
									currentPage--;
								}
								courseItemAdapter.changeMoreStatus(TestCourseDetailItemAdapter.NO_LOAD_MORE);
								showToast(httpInfo.getRetDetail());
								setEmptyNoData(channelcourseRv, noDataIv, courseItemAdapter.getItemCount() - 1);
							}
						});
	}

	/**
	 * 设置无数据的显示
	 *
	 * @param recyclerView
	 * @param count
	 */
	public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int count) {
		// Only exactly zero shows the image; any other count, including a negative one, shows the
		// list.
		if (count == 0) {
			recyclerView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCourseDetail(CourseInfo courseFace) {
		//从人脸返回通知回来的时候  获取的数据
		if (courseFace != null) {
			// Rebinds just the clicked row, passing the new CourseInfo as the change payload. A
			// null result leaves the list untouched.
			courseItemAdapter.notifyItemChanged(courseItemAdapter.clickposition, courseFace);
		}
	}

	@Override
	public void onCourseProgress(String Porgress) {

	}

	@Override
	public void onCourseCourseFail(String message) {

	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
