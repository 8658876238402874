/*
 * Shows a message board where the user picks a message category from a grid, enters a title and
 * content, and posts them. onCreate adds the activity to MyApplication.activityList, which
 * onDestroy removes it from. It then binds the views and calls CommentType, which loads the
 * categories and passes them to setFeedAdapter. Tapping a cell stores the matching bean in info,
 * and AddMessage sends that bean's id as ClassCode. The swipe-refresh layout serves only as a
 * loading indicator: it spins from startup and is stopped and disabled when the category request
 * ends either way.
 */
package com.sytanix.jzface.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.sytanix.jzface.adapter.FeedAdapter;
import com.sytanix.jzface.bean.CommentTypeBean;
import com.sytanix.jzface.bean.HttpResult;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.ToastUtil;
import com.sytanix.jzface.widget.BottomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    //回退
    RelativeLayout icon_back;
    //点击提交出现的对话框
    LinearLayout parent;
    //数据集合
    private List<CommentTypeBean> list = new ArrayList<CommentTypeBean>();
    GridView gridView;
    //传过去的选中的对象
    CommentTypeBean info = null;
    //点击提交出现的对话框
    BottomDialog bottomDialog = null;
    //总的数据
    List<CommentTypeBean> commentTypeBeanList = new ArrayList<CommentTypeBean>();
    View view;
    //红色的下拉框
    private SwipeRefreshLayout swipeRefreshLayout;
    FeedAdapter feedAdapter;
    // 底部输入框内容
    private EditText title;
    private EditText content;
    private ImageView imageView;
    private Button publish;
    private TextView classType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        MyApplication.activityList.add(this);
        initview();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    private void initview() {
        gridView = (GridView) findViewById(R.id.gv);
        ImageView backIv = (ImageView) findViewById(R.id.backIv);
        backIv.setVisibility(View.VISIBLE);
        title = (EditText) findViewById(R.id.title);
        content = (EditText) findViewById(R.id.content);
        publish = (Button) findViewById(R.id.publish);
        TextView titie = (TextView) findViewById(R.id.titie);
        titie.setText("留言板");
        icon_back = (RelativeLayout) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.feedback_swipeRefreshLayout);
        //设置刷新顏色
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        //设置刷新状态
        swipeRefreshLayout.setRefreshing(true);

        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contentText = content.getText().toString();
                String titleText = title.getText().toString();

                // The title is checked before the content, so with both empty only the title
                // prompt appears.
                if (TextUtils.isEmpty(titleText)) {
                    ToastUtil.showToast("请输入汇报标题");
                    return;
                } else if (TextUtils.isEmpty(contentText)) {
                    ToastUtil.showToast("请输入汇报内容");
                } else {
                    // Re-reads the same fields as contentText and titleText just above.
                    String Content = content.getText().toString();
                    String Title = title.getText().toString();
                    AddMessage(Title, Content);
                }

            }

        });
        view = LayoutInflater.from(this).inflate(R.layout.feedback_class, null);
        bottomDialog = new BottomDialog(R.style.MenuAnimationFade, view, parent);
    }


    private void initData() {
        CommentType();
    }

    public void setFeedAdapter(final List<CommentTypeBean> commentTypeBeen) {
        // The first load creates the adapter; later calls hand the new list to the existing one
        // through chageFeedAdapte.
        if (feedAdapter == null) {
            feedAdapter = new FeedAdapter(commentTypeBeen, this);
            gridView.setAdapter(feedAdapter);

        } else {
            feedAdapter.chageFeedAdapte(commentTypeBeen);
        }

        // The listener is replaced on each call and captures this commentTypeBeen, so a position
        // maps into the list most recently shown; tapping cell 3 stores commentTypeBeen.get(3).
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                //实现局部更新
                feedAdapter.changeSelected(i);
                info = commentTypeBeen.get(i);
            }
        });
    }

    //回复类型
    public void CommentType() {
        String url = "https://www.app-host.example/api/mobile/CommentType?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        HttpInfo info = HttpInfo.Builder().setUrl(url).addHeads(map).build();
        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                // Refresh is stopped and disabled first, so the spinner ends even if the parsing
                // below throws.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                // Type "401" shows the logout dialog; any other Type is read as success and must
                // carry Data.List, or getJSONObject or getJSONArray throws JSONException.
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(FeedbackActivity.this);
                } else {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                    JSONArray jsonArray = jsonObject1.getJSONArray("List");
                    List<CommentTypeBean> list = JsonUitl.stringToList(jsonArray.toString(), CommentTypeBean.class);
                    if (list.size() > 0) {
                        commentTypeBeanList.addAll(list);
                    }
                    // Called even for an empty list, which still creates or updates the adapter.
                    setFeedAdapter(list);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
                // The raw response detail is used as the error text.
                Toast.makeText(FeedbackActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    //留言
    public void AddMessage(String Title, String Content) {
        String url = "https://www.app-host.example/api/mobile/AddMessage?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> map1 = new HashMap<>();
        map1.put("Title", Title);
        map1.put("Content", Content);
        // Here info is the selected-category field, while inside the callbacks below info is the
        // HttpInfo parameter.
        map1.put("ClassCode", info == null ? "" : info.getId());
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(map1).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                String result = info.getRetDetail();
                LogUtils.e("AddMessage", result + "ppp");
                // The body is mapped to HttpResult and its type is compared as an int: 401 shows
                // the logout dialog, 1 finishes the screen, and other values show Message when it
                // is present.
                HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                if (401 == httpResult.getType()) {
                    DialogShowUtils.showLoginOutDialog(FeedbackActivity.this);
                } else if (httpResult.getType() == 1) {
                    showToast("提交成功");
                    finish();
                } else {
                    String message = httpResult.getMessage();
                    if (message != null) {
                        Toast.makeText(FeedbackActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // The raw detail text is toasted as is, with no check of its content.
                Toast.makeText(FeedbackActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
