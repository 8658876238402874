/*
 * Lets the user write and submit a new thought report, or shows an existing report read-only when
 * the launching intent sets "FormList" to true. onCreate runs initDatas, initview and initListener
 * in that order, because initview reads the flag and the title and content that initDatas pulls
 * from the intent. In submit mode the publish button checks that both fields are filled, then
 * hands them to addMessage. addMessage posts them as JSON with the user's sign as an auth header
 * and turns the server's result type into a logout dialog, a success exit or an error toast. The
 * swipe layout serves only as a busy spinner around that request.
 */
package com.sytanix.jzface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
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
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.HttpResult;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增思想汇报
 */
public class AddThoughtActivity extends BaseActivity
{

    /**
     * True puts the screen in read-only detail mode: the publish button is hidden and both fields
     * are disabled. Read from the intent in initDatas.
     */
    private boolean FormList = false;

    private String title;
    private String content;
    private RelativeLayout ralBack;
    private TextView thoughtTitleTV;
    private EditText titleTV, contentTV;
    private Button publish;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addthought);
        initDatas();
        initview();
        initListener();
    }

    /**
     * Missing or empty extras become "", so in detail mode setText always gets a non-null string.
     */
    private void initDatas()
    {
        Intent intent = getIntent();
        FormList = intent.getBooleanExtra("FormList", false);
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

    }

    private void initview()
    {
        ralBack = (RelativeLayout) findViewById(R.id.ralBack);

        thoughtTitleTV = (TextView) findViewById(R.id.thoughtTitleTV);
        titleTV = (EditText) findViewById(R.id.titleTV);
        contentTV = (EditText) findViewById(R.id.contentTV);
        publish = (Button) findViewById(R.id.publish);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.feedback_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setRefreshing(false);
        // Pull-to-refresh is turned off, so the spinner shows only when the code sets it, around
        // the publish request.
        swipeRefreshLayout.setEnabled(false);

        // Detail mode fills the disabled fields with the passed title and content. Without the
        // flag, the fields stay empty and editable.
        if (FormList) {
            publish.setVisibility(View.GONE);
            titleTV.setEnabled(false);
            titleTV.setText(title);
            contentTV.setEnabled(false);
            contentTV.setText(content);
            thoughtTitleTV.setText("详情");
        } else {
            thoughtTitleTV.setText("新增思想汇报");
        }
    }

    private void initListener()
    {
        //返回
        ralBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        publish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Text is taken as typed, without trimming. Only a zero-length title or content
                // stops the request, and each check returns with its own toast.
                String ContentText = contentTV.getText().toString();
                String TileText = titleTV.getText().toString();
                if (TextUtils.isEmpty(TileText)) {
                    ToastUtil.showToast("请输入汇报标题");
                    return;
                }
                if (TextUtils.isEmpty(ContentText)) {
                    ToastUtil.showToast("请输入汇报内容");
                    return;
                }
                // The spinner starts before the async call. Both onSuccess and onFailure stop it
                // again.
                swipeRefreshLayout.setRefreshing(true);
                addMessage(TileText, ContentText);
            }
        });
    }

    /**
     * 提交数据
     */
    public void addMessage(String title, String content)
    {
        // The ASPXAUTH header carries the sign of the User singleton. Appending "" turns it into a
        // String, so a null sign becomes the text "null".
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        JSONObject jsonObject = new JSONObject();
        // The body becomes {"Title": title, "Content": content}. A JSONException is only printed,
        // and the request is still sent with whatever was put.
        try {
            jsonObject.put("Title", title);
            jsonObject.put("Content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder()
                        .setUrl("https://www.api-host.example/api/mobile/AddUserMonthTips")
                        .addHeads(heads)
                        .addParamJson(jsonObject.toString())
                        .build(), new Callback()
        {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception
            {
                swipeRefreshLayout.setRefreshing(false);
                LogUtils.e("AddMessage", info.getRetDetail() + "ppp");
                // The reply body is parsed into HttpResult. Type 401 opens the logout dialog and
                // stops, type 1 shows a toast and closes the screen, and any other type shows the
                // server message. If that message is null, nothing is shown.
                HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                if (401 == result.getType()) {
                    DialogShowUtils.showLoginOutDialog(AddThoughtActivity.this);
                    return;
                }
                if (result.getType() == 1) {
                    showToast("提交成功");
                    finish();
                } else if (result.getMessage() != null) {
                    String message = result.getMessage();
                    Toast.makeText(AddThoughtActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException
            {
                swipeRefreshLayout.setRefreshing(false);
                // On failure the raw getRetDetail text of the response info is shown as the toast.
                Toast.makeText(AddThoughtActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
