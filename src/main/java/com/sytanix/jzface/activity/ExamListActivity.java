/*
 * Shows exam categories as swipeable tabs, one list page per category, and can offer an app update
 * on launch. onCreate reads a saved update flag from the "share" preferences and, if it is set,
 * shows a dialog that cannot be cancelled; then it finds the views, wires listeners and calls
 * getType. getType posts to the server, stores the returned categories in examTypeBeanList and
 * calls initViewPager, which rebuilds the tab titles, the indicator and one ExamListFragment per
 * category from that list. Pull-to-refresh repeats the fetch until a non-empty list arrives, then
 * disables itself.
 */
package com.sytanix.jzface.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adapter.ExamTypeAdapter;
import com.sytanix.jzface.bean.ExamTypeBean;
import com.sytanix.jzface.contract.LoginContract;
import com.sytanix.jzface.fragment.ExamListFragment;
import com.sytanix.jzface.utils.Filehelper;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.json.JSONArray;
import org.json.JSONObject;

import version.DownloadThread;
import version.NotifyHandler;
import version.NotifyThread;

public class ExamListActivity extends BaseActivity {

    private RelativeLayout rlMyexam;
    private RelativeLayout rlMyWrong;
    private ViewPager vp;
    private MagicIndicator indicator;
    private SwipeRefreshLayout srl;
    private List<ExamTypeBean> examTypeBeanList;
    private ExamTypeAdapter examTypeAdapter;
    private CommonNavigator commonNavigator;
    private boolean isPWLogin = false;
    private LoginContract.Presenter loginPresenter;
    SharedPreferences sharedPreferences;
    boolean VersionUpdate;
    String systemVerName;
    SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_exam);
        // The second ImmersionBar call below also fits the layout to the system windows and sets a
        // white status bar with dark icons.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .init();
        sharedPreferences = getSharedPreferences("share", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The update flag and the version fields read here are written to the "share" preferences
        // by code not in this class; only the update button below clears the flag.
        VersionUpdate = sharedPreferences.getBoolean("VersionUpdate", false);
        if (VersionUpdate) {
            // systemVerName must be read before showUpDataDialog, because the dialog text uses the
            // field.
            systemVerName = sharedPreferences.getString("systemVerName", null);
            showUpDataDialog(sharedPreferences.getString("ver", null), sharedPreferences.getString("apkURL", null));
        }
        // Views are found after the dialog is shown, but before getType, whose callback uses srl,
        // vp and indicator.
        initview();
        initListener();
        getType();
    }

    public void initview() {
        srl = findViewById(R.id.srl);
        examTypeBeanList = new ArrayList<>();
        indicator = findViewById(R.id.indicator);
        rlMyexam = findViewById(R.id.rlMyexam);
        rlMyWrong = findViewById(R.id.rlMyWrong);
        vp = findViewById(R.id.vp);
        commonNavigator = new CommonNavigator(this);
    }

    public void initListener() {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing re-requests the categories; the response handler stops the spinner on
                // both success and failure.
                getType();
            }
        });
        rlMyWrong.setOnClickListener(v -> {
            startActivity(new Intent(this, MyWrongActivity.class));
        });
        rlMyexam.setOnClickListener(v -> {
            startActivity(new Intent(this, MyExamActivity.class));
        });
    }

    public void getType() {
        Map<String, String> uploadmap = new HashMap<>();
        // ParentId 4 is sent as a request parameter; the server decides which categories it
        // selects.
        uploadmap.put("ParentId", "4");
        HttpInfo httpInfo = HttpInfo.Builder().setUrl("https://www.exam-portal.example/api/appexamInfo/GetExamType").addParams(uploadmap).build();
        OkHttpUtil.Builder().build(this).doPostAsync(httpInfo
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        Log.e("sx", "登录返回==" + info.getRetDetail());
                        // The response is a JSON object whose Type field is 1 on success, with the
                        // categories under Data.List and an error text under Message.
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        int Type = jsonObject.optInt("Type");
                        String Message = jsonObject.optString("Message");
                        // The spinner is stopped before parsing, so a parse exception further down
                        // cannot leave it spinning.
                        srl.setRefreshing(false);
                        if (Type == 1) {
                            JSONObject dataobj = jsonObject.optJSONObject("Data");
                            JSONArray arr = dataobj.optJSONArray("List");
                            examTypeBeanList = JsonUitl.stringToList(arr.toString(), ExamTypeBean.class);
                            if (examTypeBeanList != null && examTypeBeanList.size() > 0) {
                                // Once at least one category has loaded, pull-to-refresh is turned
                                // off, so the tabs are not rebuilt by later swipes.
                                srl.setEnabled(false);
                                initViewPager();
                            }
                        } else {
                            // On a non-1 Type the server's Message is shown and the list keeps its
                            // earlier contents.
                            ToastUtil.showToast(Message);
                        }
                        // initViewPager rebuilds the navigator, fragments and adapter from
                        // whatever examTypeBeanList holds at this point.
                        initViewPager();
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On a network failure the spinner stops and a fixed toast is shown; the
                        // tabs are left unchanged.
                        srl.setRefreshing(false);
                        ToastUtil.showToast("网络连接异常");
                    }
                });
    }

    public void initViewPager() {
        // The navigator adapter reads examTypeBeanList at call time, so the count and the titles
        // follow the list's current contents.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return examTypeBeanList == null ? 0 : examTypeBeanList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {

                // Each title is grey when unselected and blends to the indicator's blue as it
                // becomes the selected tab.
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#333333"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#24428D"));
                colorTransitionPagerTitleView.setText(examTypeBeanList.get(index).getTypeName());
                // Adjust mode makes the titles share the indicator's width equally instead of
                // scrolling.
                commonNavigator.setAdjustMode(true);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager to the same index; this works because
                        // fragment i below is built from category i.
                        vp.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(Color.parseColor("#24428D"));
                // MODE_WRAP_CONTENT makes the underline as wide as the title text rather than the
                // whole tab.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return linePagerIndicator;
            }
        });
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // Fragments are built in list order, so page i and title i refer to the same category;
        // each fragment gets that category's TypeId as an argument.
        for (int i = 0; i < examTypeBeanList.size(); i++) {
            ExamListFragment examListFragment = new ExamListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("TypeId", examTypeBeanList.get(i).getTypeId());
            examListFragment.setArguments(bundle);
            fragmentList.add(examListFragment);
        }
        examTypeAdapter = new ExamTypeAdapter(getSupportFragmentManager(), fragmentList);
        vp.setAdapter(examTypeAdapter);
        indicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and page-change events to the indicator so the
        // underline follows swipes.
        ViewPagerHelper.bind(indicator, vp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here stops it from outliving the activity's window if the activity
        // closes while the dialog is open.
        if (alertUpdataDialog != null) {
            alertUpdataDialog.dismiss();
        }
    }

    private AlertDialog alertUpdataDialog;

    /**
     * Builds the update prompt with the new version (showVersionName) and the current one
     * (systemVerName); url is the APK to download.
     */
    public void showUpDataDialog(String showVersionName, final String url) {
        alertUpdataDialog = new AlertDialog.Builder(ExamListActivity.this).create();
        // The dialog cannot be cancelled and has no close button, so the update button is the only
        // way to dismiss it.
        alertUpdataDialog.setCancelable(false);
        alertUpdataDialog.show();
        Window window = alertUpdataDialog.getWindow();
        // The custom layout is set after show(), because the AlertDialog window only builds its
        // content on show, and this call replaces it.
        window.setContentView(R.layout.dialog_playnextnode);
        ((TextView) window.findViewById(R.id.dialog_title)).setText("版本更新提示");
        ((TextView) window.findViewById(R.id.dialog_content)).setText("有新版本" + showVersionName + "(当前系统版本是" + systemVerName + ")");
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setText("更新");
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the permission request, so it stays closed even if
                // permission is refused.
                alertUpdataDialog.dismiss();
                XXPermissions.with(ExamListActivity.this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // Only when every requested permission is granted is anything
                                // done; a partial grant neither downloads nor shows a message.
                                if (all) {
                                    // The flag is cleared with commit so the prompt does not
                                    // return on the next launch once the download has started.
                                    sharedPreferences.edit().putBoolean("VersionUpdate", false).commit();
                                    NotifyHandler notifyHandler = new NotifyHandler(getBaseContext(), ExamListActivity.this);
                                    // The handler receives message 0 before either thread starts;
                                    // the download and notification threads then both report
                                    // through it.
                                    Filehelper.sendMsg(0, notifyHandler);
                                    // 下载线程
                                    DownloadThread downloadThread = new DownloadThread(getBaseContext(),
                                            notifyHandler, url);
                                    downloadThread.start();
                                    // 通知栏线程
                                    NotifyThread notifyThread = new NotifyThread(getBaseContext(), notifyHandler);
                                    notifyThread.start();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                Toast.makeText(ExamListActivity.this, "您已拒绝文件管理权限， 无法下载新版本，如需开启，请前往手机设置界面打开文件管理权限", Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });
    }
}
