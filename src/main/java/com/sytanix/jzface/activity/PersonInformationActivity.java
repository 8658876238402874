/*
 * Shows the signed-in user's profile. onCreate binds the text views, then asks UserInfoPresenter
 * for the user info only when User reports a login and NetworkStatus returns a positive value. The
 * presenter answers through one of three callbacks: success fills the fields, and the other two
 * toast the message. When no request is made, the fields keep their layout values.
 */
package com.sytanix.jzface.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.bean.UserInfo;
import com.sytanix.jzface.contract.UserInfoContract;
import com.sytanix.jzface.presenter.UserInfoPresenter;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.NetworkStatus;
import com.sytanix.jzface.utils.ToastUtil;

public class PersonInformationActivity extends BaseActivity implements UserInfoContract.View {
    private TextView                     nameTV,idTv,phoneTv,serverdurationTv,CriumNameTv;
    private TextView                     sexTv;
    private RelativeLayout               backRat;
    private UserInfoPresenter            userInfoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_information);
        initViews();
        // Created after initViews so the callbacks find the views already bound.
        userInfoPresenter = new UserInfoPresenter(this);
        if (User.getInstance().isLogin()&&NetworkStatus.getNetWorkStatus(this)>0){
            userInfoPresenter.getUserInfo();
        }
    }

    public void initViews(){
        nameTV = (TextView) findViewById(R.id.nameTV);
        sexTv = (TextView) findViewById(R.id.sexTv);
        idTv = (TextView) findViewById(R.id.idTv);
        phoneTv = (TextView) findViewById(R.id.phoneTv);
        serverdurationTv = (TextView) findViewById(R.id.serverdurationTv);
        CriumNameTv = (TextView) findViewById(R.id.CriumNameTv);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void getUserInfoSuccess(UserInfo infoBean) {
        // A null bean leaves every field as laid out.
        if (infoBean!=null){
            nameTV.setText(infoBean.getUsername());
            sexTv.setText(infoBean.getSex());
            idTv.setText(infoBean.getIdCard());
            phoneTv.setText(infoBean.getMobile());
            serverdurationTv.setText(infoBean.getServeDuration());
            CriumNameTv.setText(infoBean.getCrimeName());
        }

    }

    @Override
    public void getUserInfoFailure(int code, String msg) {
        // A 401 code also shows the logout dialog before the toast.
        if (code == 401){
            DialogShowUtils.showLoginOutDialog(this);
        }
        ToastUtil.showToast(msg);
    }

    @Override
    public void getUserInfoError(String msg) {
        // Errors carry no code, so they never trigger the logout dialog.
        ToastUtil.showToast(msg);
    }
}
