/*
 * Downloads a PDF from the Url extra and shows it page by page. Creating the RemotePDFViewPager in
 * setDownloadListener starts the download with this activity as the listener. onSuccess then
 * builds a PDFPagerAdapter over the downloaded file and swaps the pager into remote_pdf_root,
 * while onFailure only hides the progress bar and shows a toast. The adapter is closed in
 * onDestroy when one was created.
 */
package com.sytanix.jzface.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.minovio.base.BaseActivity;
import com.sytanix.jzface.R;
import com.sytanix.jzface.utils.ToastUtil;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

public class PdfOnlineActivity extends BaseActivity implements DownloadFile.Listener {
    private String                mUrl;
    private PDFPagerAdapter       adapter;
    private RemotePDFViewPager    remotePDFViewPager;
    private ProgressBar           pb_bar;
    private RelativeLayout        iv_back;
    private RelativeLayout        pdf_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_online);
        mUrl = getIntent().getStringExtra("Url");
        initView();
        setDownloadListener();
    }

    protected void initView() {
        pdf_root = (RelativeLayout) findViewById(R.id.remote_pdf_root);
        pb_bar = (ProgressBar) findViewById(R.id.pb_bar);
        iv_back = (RelativeLayout) findViewById(R.id.ralBack);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 网络路径下载pdf
     */
    protected void setDownloadListener() {
        remotePDFViewPager = new RemotePDFViewPager(this, mUrl, this);
        // The pager is built in code rather than inflated, so it gets its id here, before it is
        // added to the layout.
        remotePDFViewPager.setId(R.id.pdfViewPager);
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        pb_bar.setVisibility(View.GONE);
        // Reads the local copy at destinationPath, not the remote URL.
        adapter = new PDFPagerAdapter(this, destinationPath);
        remotePDFViewPager.setAdapter(adapter);
        updateLayout();
    }

    @Override
    public void onProgressUpdate(int progress, int total) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter stays null when the download never succeeded, so there is nothing to close.
        if (adapter != null) {
            adapter.close();
        }
    }


    private void updateLayout() {
        // Clears the root's current children so the pager is the only view left in it.
        pdf_root.removeAllViewsInLayout();

        pdf_root.addView(remotePDFViewPager,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onFailure(Exception e) {
        pb_bar.setVisibility(View.GONE);
        ToastUtil.showToast("数据加载错误");
    }
}
