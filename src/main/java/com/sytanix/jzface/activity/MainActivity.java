/*
 * Hosts the app's five-tab main screen, swapping fragments inside one container as the bottom
 * buttons are tapped, and sends the user to login before most tabs can open. On creation it may
 * show a saved update prompt and starts a background thread that uploads offline study progress.
 * It then either tries an automatic login with the stored credentials or adds the home fragment
 * directly. The LoginPresenter callbacks decide what follows: success stores the user and adds the
 * home fragment, while failure or error opens LoginActivity and closes this screen.
 */
package com.sytanix.jzface.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.minovio.base.BaseActivity;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.NoFaceLoginEvent;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.bean.UserInfo;
import com.sytanix.jzface.contract.LoginContract;
import com.sytanix.jzface.db.DownFileDao;
import com.sytanix.jzface.db.NodeSaveDao;
import com.sytanix.jzface.db.NstdcProgressDao;
import com.sytanix.jzface.fragment.HomeFragment;
import com.sytanix.jzface.fragment.MeFragment;
import com.sytanix.jzface.fragment.NoticeFragment;
import com.sytanix.jzface.fragment.OnlineHelpFragment;
import com.sytanix.jzface.fragment.PublicWelfareFragment;
import com.sytanix.jzface.presenter.LoginPresenter;
import com.sytanix.jzface.presenter.PlayVideoPresenter;
import com.sytanix.jzface.utils.Filehelper;
import com.sytanix.jzface.utils.ImeiUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.NetworkStatus;
import com.sytanix.jzface.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

import version.DownloadThread;
import version.NotifyHandler;
import version.NotifyThread;

public class MainActivity extends BaseActivity implements LoginContract.View {
    // Fragment Object
    HomeFragment homeFragment;
    LinearLayout main_bottom;
    RelativeLayout fragment_container;
    /**
     * Index into both mTabs and fragments, which share one order: 0 home, 1 notice, 2 public
     * welfare, 3 online help, 4 me.
     */
    private int currentTabIndex = 0;// 当前fragment的index
    /**
     * Set by onTabClicked. When a tab needs login, it keeps its previous value, so changeFragment
     * just reselects the current tab.
     */
    private int index; // 即将跳转的index
    private Button[] mTabs;
    private Fragment[] fragments;
    /**
     * Request code used for every login redirect started from onTabClicked.
     */
    private static final int LOGIN_REDIRECT_INSIDE = 3000;
    /**
     * Sent as the first message to NotifyHandler before the update download threads start.
     */
    private static final int REQUEST_PERMISSION = 0x00;
    private DownFileDao downFileDao;
    private NodeSaveDao nodeSaveDao;
    private NstdcProgressDao nstdcProgressDao;
    private PlayVideoPresenter playVideoPresenter;
    private LoginContract.Presenter loginPresenter;
    protected static final String TAG = "MainActivity";
    // 更新
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    boolean VersionUpdate;
    String systemVerName;
    /**
     * When the intent marks a manual password login, the automatic login in onCreate is skipped.
     */
    private boolean isPWLogin = false;//是否是手动密码登录
    private AlertDialog alertUpdataDialog;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The "share" preferences hold the pending update flag, the version strings, the APK URL
        // and the face_first_in message.
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        VersionUpdate = sharedPreferences.getBoolean("VersionUpdate", false);
        if (VersionUpdate) {
            // systemVerName must be read before showUpDataDialog, because the dialog text is built
            // from it at once.
            systemVerName = sharedPreferences.getString("systemVerName", null);
            showUpDataDialog(sharedPreferences.getString("ver", null), sharedPreferences.getString("apkURL", null));
        }
        // Registered in the application-wide list here and removed again in onDestroy.
        MyApplication.activityList.add(this);
        loginPresenter = new LoginPresenter(this);

        initView();
        if (getIntent() != null) {
            isPWLogin = getIntent().getBooleanExtra("isPWLogin", false);
        }
        // Built before the automatic login starts, so that every login callback can dismiss it.
        loadingDialog = new LoadingDialog.Builder(this).
                setCancelOutside(false).
                setShowMessage(true).
                setMessage("自动登录中").
                create();
        //设置每个tab页对应的FragMent

        homeFragment = new HomeFragment();
        NoticeFragment noticeFragment_info = NoticeFragment.newInstance(false);
        PublicWelfareFragment welfareFragment = new PublicWelfareFragment();
        MeFragment meFragment = new MeFragment();
        OnlineHelpFragment onlineHelpFragment = new OnlineHelpFragment();
        // Must keep the same order as mTabs in initView, since changeFragment indexes both arrays
        // with one value.
        fragments = new Fragment[]{homeFragment, noticeFragment_info, welfareFragment, onlineHelpFragment, meFragment};
        fragment_container = (RelativeLayout) findViewById(R.id.fragment_container);
        // After a restore, the fragment manager recreates the fragments that were added earlier.
        // Removing them leaves only the new instances in the fragments array attached to the
        // container.
        if (savedInstanceState != null) {
            FragmentTransaction clearTrx = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                clearTrx.remove(restored);
            }
            clearTrx.commit();
        }
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        // The DAOs and presenter are assigned before SendOfflineThread starts, because the thread
        // reads them through these fields.
        downFileDao = new DownFileDao();
        nstdcProgressDao = new NstdcProgressDao();
        nodeSaveDao = new NodeSaveDao();
        playVideoPresenter = new PlayVideoPresenter(MainActivity.this, null, nstdcProgressDao, nodeSaveDao);
        new SendOfflineThread().start();

        // Automatic login needs four things: the no-face login flag, a network status above zero,
        // a user still marked as logged in, and no manual password login. The stored account and
        // password are sent again, with the IMEI in two slots. The home fragment is then added
        // only in onLoginSuccess.
        if(User.getInstance().isNoFaceLogin()&& NetworkStatus.getNetWorkStatus(this) >0
                &&User.getInstance().isLogin()&&!isPWLogin) {
            String imei = ImeiUtils.getImei(this);
            loginPresenter.login(User.getInstance().getUserAccount(),
                    User.getInstance().getPassword(),
                    imei,
                    null,
                    null,
                    null,
                    imei);
            loadingDialog.show();
        } else{
            // Without automatic login, the home fragment goes straight into the container.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, homeFragment)
                    .commit();
        }
    }

    /**
     * Hides the current fragment and shows the target one, adding the target only on its first
     * visit, so fragments that were opened before keep their views and state. Example: current 0,
     * notice tapped while logged in, so index is 1. Home is hidden, notice is added and shown, tab
     * 0 is deselected, tab 1 is selected, and currentTabIndex becomes 1. When the index is
     * unchanged, only the selection state is reapplied.
     */
    public void changeFragment() {
            if (currentTabIndex != index) {
                FragmentTransaction trx = getSupportFragmentManager().beginTransaction();

                trx.hide(fragments[currentTabIndex]);
                if (!fragments[index].isAdded()) {
                    trx.add(R.id.fragment_container, fragments[index]);
                }
                trx.show(fragments[index]).commit();
            }
            mTabs[currentTabIndex].setSelected(false);
            //把当前tab设为选中状态
            mTabs[index].setSelected(true);
            currentTabIndex = index;

    }

    @Override
    protected void onResume() {
        super.onResume();
        showFaceResult();
    }

    /**
     * Called on every resume. While face_first_in holds a message, a non-cancelable dialog shows
     * it, so only the confirm button can close it.
     */
    public void showFaceResult(){
        if (sharedPreferences.getString("face_first_in",null) != null){
            final android.app.AlertDialog build = new android.app.AlertDialog.Builder(this).create();
            build.setCancelable(false);
            build.show();
            Window window = build.getWindow();
            // The layout is set on the window after show(), so it replaces the default alert
            // content.
            window.setContentView(R.layout.dialog_adapter_faceresult);
            TextView tv_content = window.findViewById(R.id.tv_content);
            tv_content.setText(sharedPreferences.getString("face_first_in",null));
            TextView tv_confim = window.findViewById(R.id.tv_confim);
            tv_confim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Putting null removes the key, so later getString calls return the null
                    // default and the dialog stops appearing.
                    editor.putString("face_first_in",null);
                    editor.commit();
                    build.dismiss();
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the application-wide payloadData buffer when this screen is destroyed.
        MyApplication.payloadData.delete(0, MyApplication.payloadData.length());
        MyApplication.activityList.remove(this);
        if (alertUpdataDialog != null) {
            alertUpdataDialog.dismiss();
        }
    }


    private void initView() {
        mTabs = new Button[5];
        mTabs[0] = (Button) findViewById(R.id.btn_home);
        mTabs[1] = (Button) findViewById(R.id.btn_notice);
        mTabs[2] = (Button) findViewById(R.id.btn_public_welfare);
        mTabs[3] = (Button) findViewById(R.id.btn_online_help);
        mTabs[4] = (Button) findViewById(R.id.btn_me);
        // Highlights the home tab at start, because currentTabIndex begins at 0.
        mTabs[currentTabIndex].setSelected(true);
        main_bottom = (LinearLayout) findViewById(R.id.main_bottom);
    }

    /**
     * Public welfare is the only tab that opens without login. The others start LoginActivity for
     * a result with NeedCallback set. changeFragment runs in every case.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_home:
                if (User.getInstance().isLogin()) {
                    index = 0;
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    startActivityForResult(intent, LOGIN_REDIRECT_INSIDE);
                }
                break;
            case R.id.btn_me:
                if (User.getInstance().isLogin()) {
                    index = 4;
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    startActivityForResult(intent, LOGIN_REDIRECT_INSIDE);
                }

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
            case R.id.btn_online_help:
                if (User.getInstance().isLogin()) {
                    index = 3;
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    startActivityForResult(intent, LOGIN_REDIRECT_INSIDE);
                }
                break;
            case R.id.btn_public_welfare:
                index = 2;
                break;
            default:
                break;
        }
        changeFragment();
    }

    @Override
    public void onLoginSuccess(String cookie,String password, UserInfo info){
        // The singleton is cleared first so no field of an earlier user survives. It is then
        // filled with the cookie as sign, the password, the login flag and the server info, and
        // saved.
        User.getInstance().reset();
        User.getInstance().setSign(cookie);
        User.getInstance().setPassword(password);
        User.getInstance().setLogin(true);
        User.getInstance().copyObject(info);
        User.getInstance().save();
        // Posted sticky, so subscribers that register later, such as fragments created after this
        // point, still receive it.
        EventBus.getDefault().postSticky(new NoFaceLoginEvent(true));
        // commitAllowingStateLoss lets this asynchronous callback add the fragment even if the
        // activity state was already saved, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, homeFragment)
                .commitAllowingStateLoss();
        loadingDialog.dismiss();
    };

    @Override
    public void onLoginFailure(int code,String info){
        // Any login failure sends the user to the login screen and closes this activity.
        // onLoginError does the same.
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        startActivity(intent);
        MainActivity.this.finish();
        loadingDialog.dismiss();
    }

    @Override
    public void onLoginError(String info){
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        startActivity(intent);
        MainActivity.this.finish();
        loadingDialog.dismiss();
    }

    /**
     * Runs once from onCreate, off the main thread, and only for a logged-in user whose username
     * is not empty. It first replays progress entries from NstdcProgressDao and then study rows
     * from NodeSaveDao, both queried with "offline", passing each one to PlayVideoPresenter.
     */
    class SendOfflineThread extends Thread {
        public SendOfflineThread() {

        }

        @Override
        public void run() {

            if (!TextUtils.isEmpty(User.getInstance().getUsername()) && User.getInstance().isLogin()) {
                HashMap<String, String> map = nstdcProgressDao.findCourseNum("offline");
                // Each map entry is uploaded with its key and value unchanged. An empty or null
                // map skips this pass.
                if (map != null && map.size() > 0) {
                    Iterator iter = map.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        String val = (String) entry.getValue();
                        LogUtils.e("Nstdc离线上传", "Key = " + key + ", Value = " + val);
                        playVideoPresenter.UploadOfflineTimeNode(key, val);
                    }
                }
                ArrayList<List<String>> list = nodeSaveDao.findCourselist("offline");
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        List<String> row = list.get(i);
                        // Each row is read as course id, node id, then study data, so every row
                        // needs at least three entries.
                        String courseid = row.get(0);
                        String nodeId = row.get(1);
                        String studyData = row.get(2);
                        LogUtils.e("News离线上传", courseid + ":" + nodeId + "Data" + studyData);
                        // nodeSaveDao is passed along so the presenter can use it when handling
                        // each row.
                        playVideoPresenter.postOfflineUserStudyData(courseid, nodeId, studyData, nodeSaveDao);
                    }
                }


            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                break;
        }
    }

    // 返回键弹出退出确认框，菜单键被屏蔽
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted to show the exit confirmation instead of calling super. Menu returns
        // true, so it is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog("确定退出应用吗?");
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 基础对话框
     */
    protected void dialog(String content) {
        // Tapping outside or cancel only dismisses the dialog. Confirm cancels every non-null
        // download tracked in downloadInfoMap and then finishes the activity.
        final android.app.AlertDialog al = new android.app.AlertDialog.Builder(
                this).create();
        al.setCanceledOnTouchOutside(true);
        al.show();
        Window window = al.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView dialog_title = (TextView) window.findViewById(R.id.dialog_content);
        dialog_title.setText(content);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                al.dismiss();

            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                al.dismiss();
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
     * Non-cancelable, so the user can only close it with the update button. That button requests
     * both storage permissions. Only when all are granted is the update started. On a partial
     * grant nothing happens, and on denial a toast appears. In both cases VersionUpdate stays
     * true, so the prompt returns on the next onCreate.
     */
    public void showUpDataDialog(final String newVerName, final String apkURL) {
        alertUpdataDialog = new AlertDialog.Builder(this).create();
        alertUpdataDialog.setCancelable(false);
        alertUpdataDialog.show();
        Window window = alertUpdataDialog.getWindow();
        window.setContentView(R.layout.dialog_playnextnode);
        final TextView dialog_title = (TextView) window.findViewById(R.id.dialog_title);
        final TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        dialog_title.setText("版本更新提示");
        dialog_content.setText("有新版本" + newVerName + "(当前系统版本是" + systemVerName + ")");
        btn_confim.setText("更新");
        btn_confim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertUpdataDialog.dismiss();
                XXPermissions.with(MainActivity.this)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Permission.READ_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    // commit() writes the cleared flag synchronously, before the
                                    // download threads start, so a later start no longer shows the
                                    // prompt.
                                    sharedPreferences.edit().putBoolean("VersionUpdate", false).commit();
                                    // The handler is shared by both threads and is given
                                    // REQUEST_PERMISSION first. The download thread fetches apkURL
                                    // while the notify thread reports through the same handler.
                                    final NotifyHandler notifyHandler = new NotifyHandler(getBaseContext(), MainActivity.this);
                                    Filehelper.sendMsg(REQUEST_PERMISSION, notifyHandler);
                                    new DownloadThread(getBaseContext(), notifyHandler, apkURL).start();
                                    new NotifyThread(getBaseContext(), notifyHandler).start();
                                }
                            }
                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                Toast.makeText(MainActivity.this,"您已拒绝文件管理权限， 无法下载新版本，如需开启，请前往手机设置界面打开文件管理权限",Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });
    }


}
