/*
 * Base for the app's activities, adding a short Toast helper shown in this activity's context.
 */
package com.minovio.base;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * 页面基类
 */
public class BaseActivity extends AppCompatActivity {

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
