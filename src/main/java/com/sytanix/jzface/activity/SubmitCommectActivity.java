/*
 * Collects comment text from an input field and posts it asynchronously as a new discussion entry,
 * with ParentId and mainId both set to "0" and the user's sign sent as the ASPXAUTH header. The
 * activity sits in MyApplication.activityList from onCreate until onDestroy. The response Type
 * decides the outcome: 401 shows the logout dialog, 1 hides the keyboard, shows the server message
 * and closes the screen, and any other value only shows the message.
 */
package com.sytanix.jzface.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.HttpResult;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SubmitCommectActivity extends BaseActivity {
	EditText commectEt;
	Button submitBtn;
	RelativeLayout backRat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_commect);
		// Paired with the removal in onDestroy, so the shared list holds this activity only while
		// it is alive.
		MyApplication.activityList.add(this);
		// Views must be looked up before initListener attaches click handlers to submitBtn and
		// backRat, so this order is required.
		initViews();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.activityList.remove(this);
	}

	public void initViews() {
		commectEt = (EditText) findViewById(R.id.commectEt);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		backRat = (RelativeLayout) findViewById(R.id.backRat);

	}

	public void initListener() {
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String comtent = commectEt.getText().toString();
				// TextUtils.isEmpty is true for null or zero-length text only, so text made only
				// of spaces still passes and is submitted.
				if (TextUtils.isEmpty(comtent)) {
					showToast("请输入内容");
				} else {
					submitComment(comtent);
				}
			}
		});
		backRat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Builds two maps, one for form parameters and one for headers, and sends them as a POST
	 * through doAsync. The result is handled only in the callback, so nothing after this call may
	 * assume the comment was saved.
	 */
	public void submitComment(String content) {
		String url = "https://www.api-host.example/api/mobile/AddDiscuss?";
		Map<String, String> stringMap = new HashMap<>();
		stringMap.put("Content", content);
		stringMap.put("ParentId", "0");
		stringMap.put("mainId", "0");
		Map<String, String> map = new HashMap<>();
		// String concatenation turns a null sign into the text "null" instead of throwing.
		map.put("ASPXAUTH", "" + User.getInstance().getSign());
		OkHttpUtil.getDefault(this)
				.doAsync(HttpInfo.Builder().addParams(stringMap)
						.addHeads(map).setUrl(url).setRequestType(HttpInfo.POST)
						.build(), new Callback() {
					@Override
					public void onFailure(HttpInfo info) throws IOException {
						String result = info.getRetDetail();
						// On transport failure the raw retDetail text is shown, and the screen
						// stays open so the user can retry.
						showToast(result);
					}

					@Override
					public void onSuccess(HttpInfo info) throws IOException {
						String result = info.getRetDetail();
						// The body is mapped to HttpResult, and its numeric Type picks the branch
						// below.
						HttpResult httpResult = JsonUitl.stringToObject(result, HttpResult.class);
						LogUtils.e("submitComment", result);
						if (401 == httpResult.getType()) {
							DialogShowUtils.showLoginOutDialog(SubmitCommectActivity.this);
						} else if (httpResult.getType() == 1) {
							// Hides the soft keyboard before finish so it does not stay on screen
							// over the previous activity.
							SubmitCommectActivity.hideKeyboard(SubmitCommectActivity.this);
							showToast(httpResult.getMessage());
							finish();
						} else {
							ToastUtil.showToast(httpResult.getMessage());
						}
					}
				});
	}

	/**
	 * Hides the soft keyboard only when the input manager reports active and the activity has a
	 * focused view with a window token; otherwise it does nothing. It is static, so any activity
	 * can be passed in.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && activity.getCurrentFocus() != null) {
			if (activity.getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
