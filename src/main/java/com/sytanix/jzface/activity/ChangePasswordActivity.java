/*
 * Changes the user's password. Old, new and repeated new password are checked in order, and the
 * first failing check stops the submit. The pair is then passed to an UpdatePwdContract presenter.
 * On success the password the presenter returns is written to the User singleton and persisted
 * with save(). While alive, the activity is registered in MyApplication.activityList: it is added
 * in onCreate and removed in onDestroy.
 */
package com.sytanix.jzface.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.UpdatePwdContract;
import com.sytanix.jzface.presenter.UpdatePwdPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.PasswordVerifyUtil;
import com.sytanix.jzface.utils.ToastUtil;

//修改密码
public class ChangePasswordActivity extends BaseActivity implements UpdatePwdContract.View {

    private RelativeLayout ralBack;

    private EditText etOldPwd;//旧密码
    private EditText etNewPwd;//新密码
    private EditText etNewPwdAgain;//再次输入新密码
    private Button btnSubmit;//提交

    private UpdatePwdContract.Presenter updatePwdPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // This add is paired with the remove in onDestroy, so the shared list holds this screen
        // only for its lifetime.
        MyApplication.activityList.add(this);
        // The presenter exists before initListener runs, so the submit listener can always call
        // it.
        updatePwdPresenter=new UpdatePwdPresenter(this);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    private void initView() {
        ralBack= (RelativeLayout) findViewById(R.id.ralBack);
        etOldPwd= (EditText) findViewById(R.id.et_old_pwd);
        etNewPwd= (EditText) findViewById(R.id.et_new_pwd);
        etNewPwdAgain= (EditText) findViewById(R.id.et_new_pwd_again);
        btnSubmit= (Button) findViewById(R.id.btn_submit);
    }

    private void initListener() {
        //返回
        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //提交
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passwords are read untrimmed, so leading or trailing spaces become part of the
                // value that is checked and sent.
                String oldPwd=etOldPwd.getText().toString();
                String newPwd=etNewPwd.getText().toString();
                String newPwdAgain=etNewPwdAgain.getText().toString();

                if (TextUtils.isEmpty(oldPwd)){
                    ToastUtil.showToast("请输入原始密码");
                    return;
                }
                if (TextUtils.isEmpty(newPwd)){
                    ToastUtil.showToast("请输入新密码");
                    return;
                }
                // If PasswordVerifyUtil rejects the new password, the submit ends here without a
                // toast from this class. The confirm field is checked only after this rule passes.
                if (!PasswordVerifyUtil.isPasswordOk(newPwd)){
                    return;
                }
                if (TextUtils.isEmpty(newPwdAgain)){
                    ToastUtil.showToast("请再次输入新密码");
                    return;
                }
                // The match is an exact, case-sensitive string comparison of the two new-password
                // fields.
                if (!newPwd.equals(newPwdAgain)){
                    ToastUtil.showToast("两次密码不一致");
                    return;
                }
                updatePwdPresenter.updatePwd(oldPwd,newPwd);
            }
        });
    }

    @Override
    public void updatePwdSuccess(String password) {
        ToastUtil.showToast("修改成功");
        // The value stored is the one the presenter returns, and save() persists the User
        // singleton after it is updated.
        User.getInstance().setPassword(password);
        User.getInstance().save();
        finish();
    }

    @Override
    public void updatePwdFailure(int code, String message) {
        // Code 401 opens the logout dialog. The failure message is shown in every case.
        if (401==code){
            DialogShowUtils.showLoginOutDialog(this);
        }
        ToastUtil.showToast(message);
    }

    @Override
    public void updatePwdError(String message) {
        ToastUtil.showToast(message);
    }
}
