/*
 * Hosts the five-tab main screen. The bottom buttons in mTabs map by index onto the fragments
 * array, and onTabClicked sets index before changeFragment hides the current fragment, adds the
 * target on its first visit and shows it. onCreate sets up shared preferences and the push SDK,
 * which may first detour through a runtime permission request. For no-face-login users onCreate
 * also starts a background re-login, whose success updates the User singleton and posts a sticky
 * event. onResume replays any stored face-check message in a dialog, and the back key opens an
 * exit dialog that cancels downloads tracked in MyApplication before finishing.
 */
package com.sytanix.jzface;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.magicwindow.Session;

import com.igexin.sdk.PushManager;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.activity.LoginActivity;
import com.sytanix.jzface.bean.HttpResult;
import com.sytanix.jzface.bean.NoFaceLoginEvent;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.bean.UserInfo;
import com.sytanix.jzface.db.DownFileDao;
import com.sytanix.jzface.db.NodeSaveDao;
import com.sytanix.jzface.db.NstdcProgressDao;
import com.sytanix.jzface.fragment.CommunityServiceFragment;
import com.sytanix.jzface.fragment.HomeFragment;
import com.sytanix.jzface.fragment.HotNewsFragment;
import com.sytanix.jzface.fragment.MoreFragment;
import com.sytanix.jzface.fragment.NoticeFragment;
import com.sytanix.jzface.fragment.ThoughtReportFragment;
import com.sytanix.jzface.present.PlayVideoPresenter;
import com.sytanix.jzface.utils.ImeiUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.NetworkStatus;

import gtpush.PushIntentService;
import gtpush.PushService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class MainActivity extends BaseActivity {
    // 主界面底部的几个按钮
    private Button[] mTabs;
    // 当前fragment的index
    private int currentTabIndex = 2;
    // 五个Fragment
    private Fragment[] fragments;
    // 登录页面后返回标示
    private static final int LOGIN_REDIRECT_INSIDE = 3000;
    /**
     * 当前显示的Fragment
     */
    private int index = 2;
    /**
     * Request code matched in onRequestPermissionsResult; a result with any other code goes to the
     * superclass.
     */
    private static final int REQUEST_PERMISSION = 0;

    /**
     * Service class handed to PushManager.initialize from both initPush and the permission result.
     */
    private Class userPushService = PushService.class;
    protected static final String TAG = "MainActivity";
    private DownFileDao downFileDao;
    /**
     * Preferences file "share"; it holds the face_first_in message shown by showFaceResult, which
     * is edited through editor.
     */
    SharedPreferences sharedPreferences;

    SharedPreferences.Editor editor;
    private String appkey = "";
    private String appsecret = "";
    String cid;//GeTui cid
    private String appid = "";
    private double latitude = 0.0;
    private double longitude = 0.0;
    private NstdcProgressDao nstdcProgressDao;
    private NodeSaveDao nodeSaveDao;
    private PlayVideoPresenter playVideoPresenter;
    LinearLayout main_bottom;
    int main_bottomHeight;
    int main_bottomTop;
    RelativeLayout fragment_container;
    int fragmentHeight;
    int height;
    int width;
    HomeFragment homeFragment;
    /**
     * True when the launching intent says a password login just happened, which suppresses the
     * automatic re-login.
     */
    private boolean isPWLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Added here and removed in onDestroy, so the application-wide list holds this activity
        // only while it exists.
        MyApplication.activityList.add(this);
        parseManifests();
        initPush();


        // initView must run before mTabs[3] is relabelled below.
        initView();

        // 无脸登录自动登录
        if (User.getInstance().isNoFaceLogin()) {
            if (getIntent()!=null){
                isPWLogin = getIntent().getBooleanExtra("isPWLogin",false);
            }
            // Re-login runs only with a network status above 0, a saved logged-in user and no
            // isPWLogin flag; for example, an intent carrying isPWLogin=true skips it.
            if (NetworkStatus.getNetWorkStatus(this) > 0 && User.getInstance().isLogin()) {
                if (!isPWLogin) {
                    loginRequiest();
                }
            }
        }




        homeFragment = new HomeFragment();
        HotNewsFragment hotNewsFragment = new HotNewsFragment();
        NoticeFragment noticeFragment = new NoticeFragment();
        MoreFragment moreFragment = new MoreFragment();

        // Array positions must match mTabs indices: 0 hot news, 1 notice, 2 home, 3 the tab
        // relabelled here, 4 more.
        if (User.getInstance().isTrainingOpenFlag() || User.getInstance().isNoFaceLogin()) {
            mTabs[3].setText("社区服务");
            CommunityServiceFragment communityServiceFragment = new CommunityServiceFragment();
            fragments = new Fragment[]{hotNewsFragment, noticeFragment, homeFragment, communityServiceFragment, moreFragment};


        } else {
            mTabs[3].setText("留言板");
            ThoughtReportFragment thoughtReportFragment = new ThoughtReportFragment();
            fragments = new Fragment[]{hotNewsFragment, noticeFragment, homeFragment, thoughtReportFragment, moreFragment};


        }
        fragment_container = (RelativeLayout) findViewById(R.id.fragment_container);
        FragmentTransaction initTrx = getSupportFragmentManager().beginTransaction();
        // After a recreate the fragment manager restores old fragment instances; removing them in
        // the same transaction keeps them from stacking under the fresh homeFragment.
        if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored != null) {
                    initTrx.remove(restored);
                }
            }
        }
        // Only home is attached up front, matching currentTabIndex 2; other tabs are added on
        // first visit by changeFragment.
        initTrx.add(R.id.fragment_container, homeFragment)
                .commit();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight(); // 屏幕高度（像素）
        width = wm.getDefaultDisplay().getWidth(); // 屏幕宽度

        // These DAOs and the presenter feed SendOfflineThread's offline upload.
        downFileDao = new DownFileDao();

        nstdcProgressDao = new NstdcProgressDao();
        nodeSaveDao = new NodeSaveDao();
        playVideoPresenter = new PlayVideoPresenter(this);


    }



    /**
     * Switches from currentTabIndex to index. Example: on home (2), a logged-in tap on notice sets
     * index 1, so home is hidden, the notice fragment is added if this is its first visit, then
     * shown; tab selection follows and currentTabIndex becomes 1. When index equals
     * currentTabIndex no transaction runs and only the selected state is reapplied.
     */
    public void changeFragment() {
        if (currentTabIndex != index) {

            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // 尚未添加的Fragment先加入容器
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }

            trx.show(fragments[index]).commit();
        }
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showFaceResult();
        Session.onResume(this);
        LogUtils.e("MainActivity", "onResume");


    }

    /**
     * Shows the text stored under face_first_in in a dialog that back or an outside touch can't
     * close. It runs on every onResume until confirm writes null, which removes the key, so the
     * dialog stops reappearing.
     */
    public void showFaceResult() {
        if (sharedPreferences.getString("face_first_in", null) != null) {
            final AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
            alertDialog1.setCancelable(false);
            alertDialog1.show();
            Window window = alertDialog1.getWindow();
            // Setting the window content after show() replaces the default dialog layout with the
            // custom one.
            window.setContentView(R.layout.dialog_adapter_faceresult);
            TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
            tv_content.setText(sharedPreferences.getString("face_first_in", null));
            TextView tv_confim = (TextView) window.findViewById(R.id.tv_confim);
            tv_confim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editor.putString("face_first_in", null);
                    editor.commit();
                    alertDialog1.dismiss();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Session.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared payloadData buffer in place, so every holder of that same object sees
        // it cleared.
        MyApplication.payloadData.delete(0, MyApplication.payloadData.length());
        MyApplication.activityList.remove(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Read here because view positions and sizes are known only after layout; in onCreate they
        // would still be 0.
        main_bottomTop = main_bottom.getTop();
        main_bottomHeight = main_bottom.getHeight();
        fragmentHeight = fragment_container.getHeight();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        // The order of these buttons fixes the tab index used by onTabClicked and by the fragments
        // array.
        mTabs = new Button[5];
        mTabs[0] = (Button) findViewById(R.id.btn_course_library);
        mTabs[1] = (Button) findViewById(R.id.btn_notice);
        mTabs[2] = (Button) findViewById(R.id.btn_home);
        mTabs[3] = (Button) findViewById(R.id.btn_thought_report);
        mTabs[4] = (Button) findViewById(R.id.btn_more);
        // 把当前tab设为选中状态
        mTabs[currentTabIndex].setSelected(true);
        main_bottom = (LinearLayout) findViewById(R.id.main_bottom);
    }

    /**
     * Tab 0 is open to everyone; tabs 1 to 4 require login. Without login, LoginActivity starts
     * with request code LOGIN_REDIRECT_INSIDE and index keeps its old value, so changeFragment
     * below leaves the visible fragment as it was.
     */
    public void  onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_course_library:
                index = 0;
                break;
            case R.id.btn_notice:
                if (User.getInstance().isLogin()) {
                    index = 1;
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    startActivityForResult(intent, LOGIN_REDIRECT_INSIDE);
                }
                break;
            case R.id.btn_home:
                if (User.getInstance().isLogin()) {
                    index = 2;
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    startActivityForResult(intent, LOGIN_REDIRECT_INSIDE);
                }
                break;
            case R.id.btn_thought_report:
                if (User.getInstance().isLogin()) {
                    index = 3;
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    startActivityForResult(intent, LOGIN_REDIRECT_INSIDE);
                }
                break;
            case R.id.btn_more:
                if (User.getInstance().isLogin()) {
                    index = 4;
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    startActivityForResult(intent, LOGIN_REDIRECT_INSIDE);
                }
                break;
        }
        changeFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only opens the exit dialog and returns false without calling super; menu is
        // consumed by returning true; other keys get default handling.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监控/拦截/屏蔽返回键
            this.dialog("确定退出应用吗?");
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            flag = true;//监控/拦截菜单/屏蔽键
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Exit confirmation: cancel or an outside touch just closes it; confirm cancels every non-null
     * download handle in MyApplication.downloadInfoMap, then finishes this activity.
     */
    protected void dialog(String msg) {

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);

        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(msg);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                for (Callback.Cancelable cancelable : MyApplication.downloadInfoMap.values()) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
                MainActivity.this.finish();
            }
        });

    }

    /**
     * 解析AndroidManifest.xml获取个推平台应用信息
     *
     */
    private void parseManifests() {
        // Reads PUSH_APPID, PUSH_APPSECRET and PUSH_APPKEY from application meta-data. Without a
        // meta-data bundle the fields keep their empty-string defaults, a missing key yields null,
        // and lookup failures are only printed.
        String packageName = getApplicationContext().getPackageName();
        ApplicationInfo appInfo;
        try {
            appInfo = this.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                appid = appInfo.metaData.getString("PUSH_APPID");
                appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
                appkey = appInfo.metaData.getString("PUSH_APPKEY");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取SDCARD_WRITE与PHONE_STATE权限
     *
     */
    private void requestPermission() {
        // The result arrives in onRequestPermissionsResult under REQUEST_PERMISSION.
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE
                }, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both branches initialize the push SDK, so push starts whether or not the two permissions
        // were granted; only requestCode decides whether this method handles the result.
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            {
                PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
            }
            else {
                PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    public void initPush() {
        //个推初始化sdk
        PackageManager pkgManager = getPackageManager();
        // 读写 sd card 权限, android6.0默认禁止的
        boolean sdCardWritePermission = pkgManager.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // read phone state用于获取 imei 设备信息, android6.0默认禁止的
        boolean phoneSatePermission = pkgManager.checkPermission(android.Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // 如果没有写sd卡权限
        if (Build.VERSION.SDK_INT>=23&&!sdCardWritePermission || !phoneSatePermission) {
            // Reached when write access is missing on API 23 or later, or phone-state access is
            // missing on any version, since && binds tighter than ||; initialization then waits
            // for the permission result.
            requestPermission();
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
        }
        // 注册接收个推数据的 IntentService
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);

        // The client id is read right after setup and only logged.
        String clientid = PushManager.getInstance().getClientid(this);
        LogUtils.e(TAG, "initPush_clientid=" + clientid);

    }



    public void loginRequiest() {

        String url = "https://www.learning.example/api/mobile/ValidateUser?";
        // Form fields are the stored account and password, the push client id kept in
        // MyApplication, and the device IMEI sent as both Mac and MobileToken.
        Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("Account", User.getInstance().getUserAccount());
        stringMap.put("Password", User.getInstance().getPassWord());
        stringMap.put("CId", MyApplication.ClientId);
        stringMap.put("Mac", ImeiUtils.getImei(MainActivity.this));
        stringMap.put("MobileToken", ImeiUtils.getImei(MainActivity.this));
        // Async POST; both outcomes below can end this activity.
        OkHttpUtil.getDefault(MainActivity.this).doAsync(HttpInfo.Builder().addParams(stringMap).setUrl(url).setRequestType(HttpInfo.POST).build(), new com.minovio.callback.Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                info.getRetDetail();
                // A transport failure sends the user to LoginActivity and closes the main screen.
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                MainActivity.this.finish();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                HttpResult<UserInfo> modelHttpResult = JsonUitl.stringToObject(result, HttpResult.class);
                // Type 1 marks a valid login; any other value is handled like a failure.
                if (modelHttpResult.getType() != 1) {
                    Log.d("TAG", "onFailure: 自动登录成功，返回非1");
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    MainActivity.this.finish();
                } else {
                    try {
                        // The body is parsed again to extract the Data object as a UserInfo.
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.getJSONObject("Data");
                        UserInfo userInfo = JsonUitl.stringToObject(data.toString(), UserInfo.class);
                        // The session sign comes from the ASPXAUTH response header, not from the
                        // body.
                        User.getInstance().setSign(info.getHeads().get("ASPXAUTH"));
                        User.getInstance().setTotalCredit(userInfo.getTotalCredit());
                        User.getInstance().setScoreRank(userInfo.getScoreRank());
                        User.getInstance().setLogin(true);
                        User.getInstance().setNoFaceLogin(userInfo.isNoFaceLogin());

                        User.getInstance().setRoles(userInfo.getRoles());
                        User.getInstance().setUserName(userInfo.getUsername());
                        User.getInstance().setGroupId(userInfo.getGroupId());
                        User.getInstance().setFaceRegister(userInfo.isFaceRegister());
                        User.getInstance().setPaymentFlag(userInfo.isPaymentFlag());
                        User.getInstance().setBindingCount(userInfo.getBindingCount());
                        User.getInstance().setTrainingOpenFlag(userInfo.isTrainingOpenFlag());
                        User.getInstance().setNoFaceLogin(userInfo.isNoFaceLogin());
                        // Persists the refreshed fields, then posts a sticky event so subscribers
                        // that register later still receive the no-face-login result.
                        User.getInstance().save();
                        EventBus.getDefault().postSticky(new NoFaceLoginEvent(true));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });

    }

    //离线上传
    class SendOfflineThread extends Thread {
        public SendOfflineThread() {
        }


        @Override
        public void run() {
            // Upload needs a logged-in user with a name; otherwise nothing is sent.
            if (TextUtils.isEmpty(User.getInstance().getUserName()) || !User.getInstance().isLogin())
                return;


            //离线上传
            //Nstdc
            HashMap<String, String> offlineprogress = nstdcProgressDao.findCourseNum("offline");
            // Each entry of the offline progress map from findCourseNum is uploaded through the
            // presenter as a key and value pair.
            if (offlineprogress != null && offlineprogress.size() > 0) {
                Iterator<Map.Entry<String, String>> iterator = offlineprogress.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    LogUtils.e("Nstdc离线上传", "Key = " + entry.getKey() + ", Value = " + entry.getValue());
                    playVideoPresenter.UploadOfflineTimeNode(entry.getKey(), entry.getValue());

                }
            }
            //News
            ArrayList<List<String>> offlinelist = nodeSaveDao.findCourselist("offline");
            // Each row must hold at least three strings: course id, node id and the saved data;
            // the dao is handed to the presenter with each row.
            if (offlinelist != null && offlinelist.size() > 0) {
                for (int i = 0; i < offlinelist.size(); i++) {
                    List<String> result = offlinelist.get(i);
                    String courseId = result.get(0);
                    String nodeId = result.get(1);
                    String Data = result.get(2);
                    LogUtils.e("News离线上传", courseId + ":" + nodeId + "Data" + Data);
                    playVideoPresenter.postOfflineUserStudyData(courseId, nodeId, Data, nodeSaveDao);

                }
            }
        }
    }




}
