/*
 * Shows a province's report service agreement in a WebView and, once the user agrees, opens that
 * province's report info screen. The "type" intent extra picks both the agreement address from
 * string resources and the next screen, and it is passed on to that screen. Back and disagree just
 * close the page. Agree starts the next screen and closes this one.
 */
package com.example.kingnew.accountreport.guangdong;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.R;
import com.example.kingnew.accountreport.anhui.ReportInfoOfAnHuiActivity;
import com.example.kingnew.accountreport.jiangsu.ReportInfoOfJiangsuActivity;
import com.example.kingnew.accountreport.jiangxi.ReportInfoOfJiangxiActivity;
import com.example.kingnew.BaseActivity;

/**
 * 粤版上报服务协议页
 */

public class ReportProtocolOfGuangDongActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.back_btn)
    Button backBtn;
    @Bind(R.id.web_view)
    WebView webView;
    @Bind(R.id.btn_disagree)
    Button btnDisagree;
    @Bind(R.id.btn_agree)
    Button btnAgree;

    /**
     * Province key. loadProtocolUrl replaces it with the "type" extra, and onClick reads it again.
     */
    private String type = "";
    private String protocolUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_protocol_guangdong);
        ButterKnife.bind(this);

        bindListeners();
        // WebView settings are applied before loadProtocolUrl's first load, so the page loads with
        // JavaScript and storage already on.
        configWebView();
        loadProtocolUrl();
    }

    private void loadProtocolUrl() {
        type = getIntent().getStringExtra("type");
        // guangdong, guangxi, anhui, jiangsu, hebei and jiangxi each have their own agreement
        // address string.
        if ("guangdong".equals(type)) {
            protocolUrl = getString(R.string.report_protocal_guangdong_url);
        }else if ("guangxi".equals(type)) {
            protocolUrl = getString(R.string.report_protocal_guangxi_url);
        }else if ("anhui".equals(type)) {
            protocolUrl = getString(R.string.report_protocal_anhui_url);
        }else if ("jiangsu".equals(type)) {
            protocolUrl = getString(R.string.report_protocal_jiangsu_url);
        }else if ("hebei".equals(type)) {
            protocolUrl = getString(R.string.report_protocal_hebei_url);
        }else if ("jiangxi".equals(type)) {
            protocolUrl = getString(R.string.report_protocal_jiangxi_url);

        }

        webView.loadUrl(protocolUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView() {
        WebSettings webSettings = webView.getSettings();
        // Wide viewport with overview mode lays the page out at its own width and zooms out to fit
        // the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(false); //隐藏缩放按钮
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存,只从网络获取数据.
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setGeolocationEnabled(true); // 启用地理定位
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口
        webView.getSettings().setSupportMultipleWindows(true); // 支持多窗口
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    private void bindListeners() {
        backBtn.setOnClickListener(this);
        btnDisagree.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Back and disagree share one case and only close the page.
            case R.id.back_btn: // 返回
            case R.id.btn_disagree: // 不同意
                finish();
                break;
            case R.id.btn_agree: // 同意
                Intent intent;
                // anhui, jiangsu and jiangxi have their own info screens. Every other type,
                // including guangdong, guangxi and hebei, goes to ReportInfoOfGuangDongActivity410.
                if ("anhui".equals(type)) {
                    intent = new Intent(context, ReportInfoOfAnHuiActivity.class);
                } else if ("jiangsu".equals(type)) {
                    intent = new Intent(context, ReportInfoOfJiangsuActivity.class);
                } else if ("jiangxi".equals(type)) {
                    intent = new Intent(context, ReportInfoOfJiangxiActivity.class);
                } else {
                    intent = new Intent(context, ReportInfoOfGuangDongActivity410.class);
                }

                // Passes the province on to the next screen.
                intent.putExtra("type", type);
                startActivity(intent);
                // Finishing here takes the agreement off the back stack, so pressing Back on the
                // next screen does not return to it.
                finish();
                break;
        }
    }

}
