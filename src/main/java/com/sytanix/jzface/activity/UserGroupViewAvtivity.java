/*
 * Screen offering three entries: a bottom dialog opened from the address row, and two searches in
 * SearchGroupOrUserActivity, one for groups and one for users. The back row finishes the activity.
 * Each click handler is registered in initViews, called from onCreate.
 */
package com.sytanix.jzface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adress.widget.BottomDialog;

public class UserGroupViewAvtivity extends BaseActivity {

    private RelativeLayout ralBack;
    private BottomDialog dialog;
    private LinearLayout llAddressSelect,llSearchContent;
    private TextView tvStudyManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_user_group_view);
        initViews();

    }

    private void initViews() {
        ralBack = findViewById(R.id.ralBack);
        llAddressSelect = findViewById(R.id.ll_address_select);
        tvStudyManage = findViewById(R.id.tv_study_manage);
        llSearchContent = findViewById(R.id.ll_search_content);

        ralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llAddressSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The BottomDialog is created lazily on the first tap and kept in a field, so
                // later taps show the same instance with whatever state it had.
                if (dialog != null){
                    dialog.show();
                } else {
                    dialog = new BottomDialog(UserGroupViewAvtivity.this);
                    dialog.show();
                }
            }
        });

        llSearchContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserGroupViewAvtivity.this, SearchGroupOrUserActivity.class);
                // The search row and the study-manage text open the same activity, and the Type
                // extra alone ("GROUP" here, "USER" below) tells it which kind of search to run.
                intent.putExtra("Type", "GROUP");
                startActivity(intent);
            }
        });

        tvStudyManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserGroupViewAvtivity.this, SearchGroupOrUserActivity.class);
                intent.putExtra("Type", "USER");
                startActivity(intent);
            }
        });
    }
}
