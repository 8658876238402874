/*
 * Shows one message record, chosen by the MainId intent extra: author, title, content, creation
 * date and the first reply if there is one. onCreate runs initViews, which reads the extra and
 * starts the spinner, and then sends a single POST with the user's sign as the ASPXAUTH header. If
 * the reply's Type is "401", the logout dialog is shown. Otherwise Data is parsed into a
 * ThoughtReportBean and fills the text views, with placeholder text for a missing title, content
 * or reply.
 */
package com.sytanix.jzface.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.ThoughtReportBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.DialogShowUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 思想转报详情
 */
public class ThoughtDetailActivity extends BaseActivity {

	private RelativeLayout backRat;
	private TextView username_Tv;
	private TextView title_Tv;
	private TextView content_Tv;
	private TextView createdate_Tv;
	private TextView replaycontent_Tv;
	private TextView replaydate_Tv;
	private ScrollView scrollView;
	ThoughtReportBean thoughtReportBean;
	/**
	 * Read from the intent in initViews, which onCreate calls before getMessageDetail sends it as
	 * a parameter.
	 */
	private String MainId;//传的是MainId
	private SwipeRefreshLayout thoughtdetailSrlt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thought_detail);
		initViews();
		getMessageDetail();
	}

	public void initViews() {
		thoughtdetailSrlt = (SwipeRefreshLayout)findViewById(R.id.thoughtdetailSrlt);
		thoughtdetailSrlt.setColorSchemeColors(Color
				.parseColor("#41c9ff"));
		// The spinner stays on until onSuccess or onFailure clears it.
		thoughtdetailSrlt.setRefreshing(true);
		MainId = getIntent().getStringExtra("MainId");
		backRat = (RelativeLayout) findViewById(R.id.backRat);
		username_Tv = (TextView) findViewById(R.id.username_Tv);
		title_Tv = (TextView) findViewById(R.id.title_Tv);
		content_Tv = (TextView) findViewById(R.id.content_Tv);
		createdate_Tv = (TextView) findViewById(R.id.createdate_Tv);
		replaycontent_Tv = (TextView) findViewById(R.id.replaycontent_Tv);
		replaydate_Tv = (TextView) findViewById(R.id.replaydate_Tv);
		backRat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// When present, the scroll view allows the refresh gesture only while its scroll position
		// is 0, so scrolling up inside the content is not taken as a refresh.
		if(scrollView!=null){
			scrollView.getViewTreeObserver().addOnScrollChangedListener(
					new ViewTreeObserver.OnScrollChangedListener() {

						@Override
						public void onScrollChanged() {
							if (thoughtdetailSrlt != null) {
								thoughtdetailSrlt
										.setEnabled(scrollView.getScrollY() == 0);
							}
						}
					});
		}
	}
	/**
	 * 获取思想转报的详情
	 */
	public void getMessageDetail(){
		String url = "https://www.api-host.example/api/mobile/MessageDetail?";
		Map<String,String>map = new HashMap<>();
		map.put("ASPXAUTH",""+ User.getInstance().getSign());
		Map<String,String>params = new HashMap<>();
		params.put("MainId",MainId);
		OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(params).build(), new Callback() {
			@Override
			public void onSuccess(HttpInfo info) throws Exception {
				// The spinner is cleared first, so it stops even if parsing below throws.
				if (thoughtdetailSrlt.isRefreshing()) {
					thoughtdetailSrlt.setRefreshing(false);
				}
				String result = info.getRetDetail();
				JSONObject jsonObject = new JSONObject(result);
				String type = jsonObject.optString("Type");
				// optString returns "" for a missing Type, so such replies are parsed as data.
				if ("401".equals(type)) {
					DialogShowUtils.showLoginOutDialog(ThoughtDetailActivity.this);
				} else {
					JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
					thoughtReportBean = JsonUitl.stringToObject(jsonObject1.toString(), ThoughtReportBean.class);

					if(thoughtReportBean!=null){
						username_Tv.setText(thoughtReportBean.getUserName());
						// Only null gets the placeholder; an empty title is shown as blank.
						if(thoughtReportBean.getTitle()==null){
							title_Tv.setText("无标题");
						}else {
							title_Tv.setText(thoughtReportBean.getTitle());
						}

						if(thoughtReportBean.getContent()==null){
							content_Tv.setText("无内容");
						}else {
							content_Tv.setText(thoughtReportBean.getContent());
						}
						if(!TextUtils.isEmpty(thoughtReportBean.getCreateDate())){
							// Keeps the first ten characters of the date text, so the value must
							// be at least ten characters long or substring throws.
							createdate_Tv.setText(thoughtReportBean.getCreateDate().substring(0,10));
						}

						// When the reply flag is set, only the first entry of the list is shown,
						// so the list must have at least one element.
						if (thoughtReportBean.isReplyFlag()){
							replaycontent_Tv.setText(thoughtReportBean.getList().get(0).getContent());
							if(!TextUtils.isEmpty(thoughtReportBean.getList().get(0).getCreateDate())){
								replaydate_Tv.setText(thoughtReportBean.getList().get(0).getCreateDate().substring(0,10));
							}
						}else{
							replaycontent_Tv.setText("未回复");
							// With no reply, the date view is hidden rather than left empty.
							replaydate_Tv.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpInfo httpInfo) throws IOException {
				if (thoughtdetailSrlt.isRefreshing()) {
					thoughtdetailSrlt.setRefreshing(false);
				}
				// On failure, the views keep their layout defaults and only the retDetail text is
				// shown.
				showToast(httpInfo.getRetDetail());
			}
		});
	}
}
