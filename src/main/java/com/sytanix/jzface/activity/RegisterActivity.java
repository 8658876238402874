/*
 * Collects sign-up details on a registration screen, checks them locally and posts them to the
 * server's Register endpoint. onCreate binds views and click handlers through initViews, then
 * loadDatas starts the grade and group downloads and wires the two pickers. The grade download
 * fills DegreeBeenlist and GetGrade_list asynchronously, and the level picker reads both by the
 * same position. The department comes back from GroupActivity through onActivityResult into
 * selectedGroupId. The SMS button runs checkSmgCode then getMySendMsg, and the register button
 * runs checkRegister then registerRequest, which closes the screen on a success reply.
 */
package com.sytanix.jzface.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.GetDegreeBean;
import com.sytanix.jzface.bean.GroupInfo;
import com.sytanix.jzface.bean.HttpResult;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.CountDownTimerUtils;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.PickerUtil;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.utils.Validator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private Context context;
	Button regBtn;
	Button verCodeBtn;
	EditText verificationEt;
	EditText phoneEt;
	TextView levelTv;
	EditText accountEt;
	EditText idEt;
	TextView departTv;
	EditText userPwEt;
	EditText nameEt;
	EditText confirmPwEt;
	RelativeLayout backRat;
	RelativeLayout levelRat;
	List<GroupInfo> groupInfoList;
	/**
	 * Department id from GroupActivity; stays -1 until onActivityResult stores one, and
	 * checkRegister appends "" to it, so an unset value goes out as the text "-1".
	 */
	int selectedGroupId = -1;
	/**
	 * Grade id chosen in the level wheel, copied from DegreeBeenlist at the picked position and
	 * sent as "Grade"; "-1" if nothing was picked.
	 */
	int selectedGradeId = -1;
	/**
	 * Parsed grade entries, replaced wholesale by GetGradeList's reply and indexed by the same
	 * wheel position as GetGrade_list.
	 */
	List<GetDegreeBean> DegreeBeenlist = new ArrayList<GetDegreeBean>();
	List<GetDegreeBean> groupList = new ArrayList<GetDegreeBean>();
	int levelCode = -1;
	/**
	 * Grade names shown in the level wheel; filled inside the network callback, so the wheel lists
	 * whatever has arrived when it is opened.
	 */
	private List<String> GetGrade_list = new ArrayList<>();  //级别list 数据

	/**
	 * Group names collected by GetGroupList from each entry's user-group name, skipping empty
	 * ones.
	 */
	private List<String> GetGroup_list = new ArrayList<>();  //group list 数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// Views must be bound first, because loadDatas attaches listeners to levelTv and departTv.
		initViews();
		loadDatas();
	}

	public void initViews() {
		verCodeBtn = (Button) findViewById(R.id.reg_verCodeBtn);
		phoneEt = (EditText) findViewById(R.id.reg_phoneEt);
		levelTv = (TextView) findViewById(R.id.reg_levelTv);
		idEt = (EditText) findViewById(R.id.reg_idEt);
		departTv = (TextView) findViewById(R.id.reg_departTv);
		nameEt = (EditText) findViewById(R.id.reg_nameEt);
		confirmPwEt = (EditText) findViewById(R.id.reg_confirmPwEt);
		backRat = (RelativeLayout) findViewById(R.id.backRat);
		accountEt = (EditText) findViewById(R.id.reg_accountEt);
		userPwEt = (EditText) findViewById(R.id.reg_userPwEt);
		verificationEt = (EditText) findViewById(R.id.reg_verificationEt);
		regBtn = (Button) findViewById(R.id.reg_Btn);
		levelRat = (RelativeLayout) this.findViewById(R.id.levelRat);
		// The phone input type brings up the numeric keypad for both the code field and the number
		// field.
		verificationEt.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
		backRat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RegisterActivity.this.finish();
			}
		});
		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkRegister();
			}
		});
		verCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkSmgCode();
			}
		});

	}

	/**
	 * Asks for an SMS code only for a usable number: an empty field or one rejected by
	 * Validator.isMobile shows a toast and stops, otherwise getMySendMsg sends the request.
	 */
	public void checkSmgCode() {
		String phoneone = phoneEt.getText().toString();
		if (TextUtils.isEmpty(phoneone)) {
			ToastUtil.showToast("请输入手机号");
		} else {
			if (!Validator.isMobile(phoneone)) {
				Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
			} else {
				getMySendMsg(phoneone);
			}
		}
	}

	/**
	 * Closes the keyboard so it does not cover the bottom wheel; the window token comes from
	 * whichever view currently has focus.
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(RegisterActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Starts both downloads and attaches the picker listeners at once; the listeners read the
	 * lists only when tapped, so they see what the callbacks have added by then.
	 */
	public void loadDatas() {
		GetGradeList();
		levelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				// The cast holds because GetGrade_list is created as an ArrayList.
				PickerUtil.alertBottomWheelOption(RegisterActivity.this, (ArrayList<String>) GetGrade_list, new PickerUtil.OnWheelViewClick() {
					@Override
					public void onClick(View view, int postion) {
						// postion indexes GetGrade_list and DegreeBeenlist alike: picking the
						// third name takes the id of the third parsed entry.
						levelTv.setText(GetGrade_list.get(postion));
						GetDegreeBean grade = DegreeBeenlist.get(postion);
						selectedGradeId = grade.getId();
						levelTv.setTextColor(Color.parseColor("#666666"));
					}
				});
			}
		});
		GetGroupList();
		departTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {    //所属部门
				// The shared selection map is cleared so GroupActivity opens with no group chosen.
				MyApplication.getInstance().selectGroupMap.clear();
				Intent intent = new Intent(RegisterActivity.this, GroupActivity.class);    //跳到组织树层级
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK result changes the department; any other result keeps the earlier text
		// and id.
		switch (resultCode) {
			case RESULT_OK:
				String groupName = data.getStringExtra("groupName");   //部门名字
				// Falls back to 0 when the extra is absent.
				int groupId = data.getIntExtra("groupId", 0);      //部门id
				departTv.setText(groupName);      //所属部门
				selectedGroupId = groupId;
				break;
		}

	}

	/**
	 * Posts MobileNo with the ASPXAUTH header and branches on the reply's Type: 401 opens the
	 * logged-out dialog, 1 toasts and starts the countdown on the button, and anything else toasts
	 * the server message when there is one.
	 */
	public void getMySendMsg(String mobileNo) {    //获取短信

		String url = "https://www.service-host.example/api/mobile/SendMsg?";

		Map<String, String> map = new HashMap<>();
		// Appending "" turns a null sign into the text "null" instead of a null header value.
		map.put("ASPXAUTH", User.getInstance().getSign() + "");
		Map<String, String> stringMap = new HashMap<>();
		stringMap.put("MobileNo", mobileNo);
		OkHttpUtil.Builder()
				.build(this)
				.doPostAsync(HttpInfo
								.Builder()
								.setUrl(url)
								.addHeads(map)
								.addParams(stringMap)
								.build(),
						new Callback() {
							@Override
							public void onSuccess(HttpInfo info) throws IOException, Exception {
								HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
								if (401 == result.getType()) {
									DialogShowUtils.showLoginOutDialog(RegisterActivity.this);
								} else if (result.getType() == 1) {

									showToast("短信已发送");
									// verCodeBtn gets 60000 ms in total at a 1000 ms interval,
									// which is 60 one-second ticks.
									CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(verCodeBtn, 60000, 1000);
									mCountDownTimerUtils.start();
								} else if (result.getMessage() != null) {
									String message = result.getMessage();
									Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
								}

							}

							@Override
							public void onFailure(HttpInfo info) throws IOException {

							}
						});
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure with a toast: account,
	 * password, confirmation, name, department, then ID card and phone, the last two only when
	 * non-empty. The SMS code is read untrimmed and is not checked here.
	 */
	public void checkRegister() {
		String account = accountEt.getText().toString().trim();    //账号
		String passWord = userPwEt.getText().toString().trim();    //密码
		String confirmPw = confirmPwEt.getText().toString().trim();    //确认密码
		String Name = nameEt.getText().toString().trim();    //姓名
		String Group = departTv.getText().toString().trim();    //部门
		String idCard = idEt.getText().toString().trim();    //身份证
		String phone = phoneEt.getText().toString().trim();    //手机号
		String level = levelTv.getText().toString().trim();    //级别
		String smsCode = verificationEt.getText().toString();    //短信验证码
		if (!TextUtils.isEmpty(account)) {

			// Each character is upper-cased and must fall in 48–57 ('0'–'9') or 65–90 ('A'–'Z').
			// For example "ab12" becomes "AB12" and passes, while "a_b" fails on '_'.
			for (int i = 0; i < account.length(); i++) {
				char acc = account.toUpperCase().charAt(i);
				if (!((acc >= 48 && acc <= 57) || (acc >= 65 && acc <= 90))) {
					showToast("用户名只能是数字或者字母");
					return;
				}
			}
			if (TextUtils.isEmpty(passWord)) {
				showToast("请输入密码");
			} else {
				// Length is measured after trim, so "  abcde " counts as 5 characters and is
				// rejected.
				if (passWord.length() < 6 || passWord.length() > 16) {
					showToast("密码长度必须为 6~16个字符");
				} else {
					if (TextUtils.isEmpty(confirmPw)) {
						showToast("请输入确认密码");
					} else {
						if (!confirmPw.equals(passWord)) {
							showToast("两次输入的密码不一致");
						} else {
							if (TextUtils.isEmpty(Name)) {
								showToast("请输入姓名");
							} else {
								if (TextUtils.isEmpty(Group)) {
									showToast("请选择部门");
								} else {
									// The ID card and phone are optional: an empty field skips
									// validation and is sent as an empty string.
									if (!TextUtils.isEmpty(idCard) && !Validator.isIDCard(idCard)) {
										Toast.makeText(this, "身份证格式不正确", Toast.LENGTH_SHORT).show();

									} else {
										if (!TextUtils.isEmpty(phone) && !Validator.isMobile(phone)) {
											Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
										} else {
											// The selected ids are sent as strings rather than the
											// displayed names, and isFaceRegister is fixed at
											// "false" from this screen.
											registerRequest(account, passWord, Name, selectedGroupId + "", idCard, selectedGradeId + "", phone, smsCode, "false");
										}
									}

								}
							}
						}
					}
				}
			}

		} else {
			showToast("请输入用户名");
		}
	}

	/**
	 * Posts the registration form with the ASPXAUTH header and a fixed PortalId of "1". A Type of
	 * 1 toasts success and finishes the activity, 401 opens the logged-out dialog, and other types
	 * show the server message when one is present.
	 */
	public void registerRequest(String account
			, String password
			, String Name
			, String GroupId
			, String idCard
			, String level
			, String phone
			, String smsCode
			, String isFaceRegister
	) {
		String url = "https://www.service-host.example/api/mobile/Register?";

		Map<String, String> map = new HashMap<>();
		map.put("ASPXAUTH", User.getInstance().getSign() + "");
		Map<String, String> params = new HashMap<>();
		params.put("Account", account);
		params.put("PassWord", password);
		params.put("Name", Name);
		params.put("GroupId", GroupId);
		params.put("IdCard", idCard);
		params.put("Grade", level);
		params.put("Mobile", phone);
		params.put("SmsCode", smsCode);
		params.put("PortalId", "1");
		params.put("isFaceRegister", isFaceRegister);

		OkHttpUtil.Builder()
				.build(this)
				.doPostAsync(HttpInfo
								.Builder()
								.setUrl(url)
								.addHeads(map)
								.addParams(params)
								.build(),
						new Callback() {
							@Override
							public void onSuccess(HttpInfo info) throws IOException, Exception {
								HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
								if (401 == result.getType()) {
									DialogShowUtils.showLoginOutDialog(RegisterActivity.this);
								} else if (result.getType() == 1) {
									showToast("注册成功");
									finish();

								} else if (result.getMessage() != null) {
									String message = result.getMessage();
									Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
								}

							}

							@Override
							public void onFailure(HttpInfo info) throws IOException {

							}
						});
	}

	/**
	 * Fetches grades and reads Type as a string, so "401" opens the logged-out dialog. Otherwise
	 * Data.GroupInfoList is parsed into DegreeBeenlist, and each non-empty name is appended to
	 * GetGrade_list.
	 */
	public void GetGradeList() {
		String url = "https://www.service-host.example/api/mobile/GetGradeList?";
		Map<String, String> map = new HashMap<>();
		map.put("ASPXAUTH", User.getInstance().getSign() + "");
		OkHttpUtil.Builder()
				.build(this)
				.doPostAsync(HttpInfo
								.Builder()
								.setUrl(url)
								.addHeads(map)
								.build(),
						new Callback() {
							@Override
							public void onSuccess(HttpInfo info) throws IOException, Exception {
								String result = info.getRetDetail();
								LogUtils.e("getNodeVieo", result);
								JSONObject jsonObject = new JSONObject(result);
								String type = jsonObject.optString("Type");

								if ("401".equals(type)) {
									DialogShowUtils.showLoginOutDialog(RegisterActivity.this);
								} else {
									// getJSONObject and getJSONArray throw JSONException when Data
									// or GroupInfoList is missing, so neither list changes in that
									// case.
									JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("GroupInfoList");
									DegreeBeenlist = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);
									for (int i = 0; i < DegreeBeenlist.size(); i++) {
										GetDegreeBean grade = DegreeBeenlist.get(i);
										String userGroupName = grade.getName();

										if (!TextUtils.isEmpty(userGroupName)) {
											GetGrade_list.add(userGroupName);
										}

									}
								}

							}

							@Override
							public void onFailure(HttpInfo info) throws IOException {

							}
						});
	}

	/**
	 * Fetches the groups under ParentId 1 and collects their user-group names into GetGroup_list.
	 * The reply has the same Type and Data.GroupInfoList layout as in GetGradeList.
	 */
	public void GetGroupList() {
		String url = "https://www.service-host.example/api/mobile/GetGroupList?";
		Map<String, String> map = new HashMap<>();
		map.put("ASPXAUTH", User.getInstance().getSign() + "");
		Map<String, String> params = new HashMap<>();
		params.put("ParentId", "1");
		OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
		.setUrl(url).addHeads(map).addParams(params).build(), new Callback() {
			@Override
			public void onSuccess(HttpInfo info) throws IOException, Exception {
				String result = info.getRetDetail();
				JSONObject jsonObject = new JSONObject(result);
				String type = jsonObject.optString("Type");

				if ("401".equals(type)) {
					DialogShowUtils.showLoginOutDialog(RegisterActivity.this);
				} else {
					JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("GroupInfoList");
					groupList = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);
					for (int i = 0; i < groupList.size(); i++) {
						GetDegreeBean group = groupList.get(i);
						String userGroupName = group.getUserGroupName();
						if (!TextUtils.isEmpty(userGroupName)) {
							GetGroup_list.add(userGroupName);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpInfo info) throws IOException {

			}
		});
	}
}
