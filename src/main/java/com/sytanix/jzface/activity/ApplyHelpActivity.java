/*
 * Collects a theme and a description for a help request, checks that neither is blank after
 * trimming, and passes them to a GetMessageAddContract presenter. The presenter reports back
 * through one of three View callbacks: success closes the screen, a failure code of 401 opens the
 * logout dialog, and every failure or error shows its message.
 */
package com.sytanix.jzface.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;
import com.sytanix.jzface.contract.GetMessageAddContract;
import com.sytanix.jzface.presenter.GetMessageAddPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.ToastUtil;

//申请协助
public class ApplyHelpActivity extends BaseActivity implements GetMessageAddContract.View{

    private RelativeLayout ralBack;
    private EditText etTheme;//主题
    private EditText etDescribe;//描述
    private Button btnApply;//申请

    private GetMessageAddContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_help);
        initView();
        initListener();
        loadData();
    }

    /**
     * The presenter is created after the listeners are attached. This still works because clicks
     * are delivered only after onCreate returns.
     */
    private void loadData() {
        mPresenter=new GetMessageAddPresenter(this);
    }

    private void initView() {
        ralBack= (RelativeLayout) findViewById(R.id.ralBack);
        etTheme= (EditText) findViewById(R.id.et_theme);
        etDescribe= (EditText) findViewById(R.id.et_describe);
        btnApply= (Button) findViewById(R.id.btn_apply);
    }

    private void initListener() {
        //返回
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //申请
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed before the checks, so input made only of spaces counts
                // as empty and is rejected.
                String theme=etTheme.getText().toString().trim();
                String describe=etDescribe.getText().toString().trim();

                if (TextUtils.isEmpty(theme)){
                    ToastUtil.showToast("主题不能为空");
                    return;
                }

                if (TextUtils.isEmpty(describe)){
                    ToastUtil.showToast("描述不能为空");
                    return;
                }

                // Theme and description reach the presenter only after both checks pass.
                mPresenter.addMessage(theme,describe);
            }
        });
    }

    @Override
    public void addMessageSuccess() {
        ToastUtil.showToast("申请成功，等待审核");
        finish();
    }

    @Override
    public void addMessageFailure(int code, String message) {
        // With 401 the logout dialog opens and the message is still shown. The screen stays open
        // on every failure.
        if (code==401){
            DialogShowUtils.showLoginOutDialog(this);
        }
        ToastUtil.showToast(message);
    }

    @Override
    public void addMessageError(String message) {
        ToastUtil.showToast(message);
    }
}
