/*
 * Shows the reporting platforms a store can submit accounts to, and sends the user to the right
 * next screen when a platform is tapped. onCreate binds the views, builds the list, wires the
 * clicks and then asks the server for the platform list. The reply is filtered by source number,
 * reordered and handed to the adapter. A tap sends that row's source number to the server to fetch
 * the store's company record for the platform. The reply code, and whether the company details are
 * filled in, decide whether a preview, an info form or a protocol page opens. Before a preview
 * starts, the report key and company id are stored in AppConfig static fields.
 */
package com.example.kingnew.accountreport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.accountreport.anhui.AutoReportPreviewAnhui;
import com.example.kingnew.accountreport.anhui.ReportInfoOfAnHuiActivity;
import com.example.kingnew.accountreport.base.DataReportActivity;
import com.example.kingnew.accountreport.base.ReportPreview1Activity;
import com.example.kingnew.accountreport.base.ReportPreview2Activity;
import com.example.kingnew.accountreport.guangdong.AutoReportPreviewGuangDong;
import com.example.kingnew.accountreport.guangdong.ReportInfoOfGuangDongActivity410;
import com.example.kingnew.accountreport.guangdong.ReportProtocolOfGuangDongActivity;
import com.example.kingnew.accountreport.jiangsu.ReportInfoOfJiangsuActivity;
import com.example.kingnew.accountreport.jiangxi.ReportInfoOfJiangxiActivity;
import com.example.kingnew.javabean.ReportCompanyBean;
import com.example.kingnew.javabean.ReportPlatFormBean;
import com.example.kingnew.myadapter.SelectReportPlatformAdapter;
import com.example.kingnew.exception.ApiException;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.network.http.HttpRequestHelper;
import com.example.kingnew.network.http.HttpRequestHelper2;
import com.example.kingnew.util.refresh.BaseRecyclerAdapter;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.CollectionUtils;
import com.example.kingnew.common.JsonUtil;
import com.example.kingnew.common.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for mContext, showLoading, hideLoading and an onClick to override.
 * Because this class declares no interface itself, setOnClickListener(this) compiles only if
 * BaseActivity implements View.OnClickListener.
 */
public class SelectReportPlatFormActivity extends BaseActivity {
    /**
     * Injected by ButterKnife.bind in onCreate and null before that call, like platformListRv
     * below.
     */
    @Bind(R.id.back_btn)
    Button backBtn;
    @Bind(R.id.platform_list_rv)
    RecyclerView platformListRv;

    /**
     * Created in initRecyclerView. setListeners attaches the item listener to it, and both source
     * requests call setData on it, so initRecyclerView has to run before either of them.
     */
    private SelectReportPlatformAdapter platformAdapter;
    /**
     * Source numbers kept from the server list. A platform whose source is outside 0 to 6 is
     * dropped before display. getSource is boxed to Integer for contains, so matching is by
     * Integer equality with these values.
     */
    private List<Integer> sourceFilter = Arrays.asList(0, 1, 2, 3, 4, 5, 6);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_report_platfrom);
        // Order matters here. bind fills platformListRv before initRecyclerView uses it.
        // initRecyclerView creates the adapter before setListeners puts a listener on it. The
        // request goes last so the adapter exists when its callback calls setData.
        ButterKnife.bind(this);
        initRecyclerView();
        setListeners();
        requestReportSources();
    }

    private void initRecyclerView() {
        // A vertical list that is not reversed, so row order on screen is the order of the list
        // given to setData.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        platformListRv.setLayoutManager(layoutManager);
        platformListRv.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts with no rows. Rows appear only once a source request succeeds and
        // calls setData.
        platformAdapter = new SelectReportPlatformAdapter();
        platformListRv.setAdapter(platformAdapter);
    }

    /**
     * Another way to fetch the platform list, through HttpRequestHelper with module "report",
     * action "get-report-source-all" and an empty map. onCreate calls requestReportSources, not
     * this. It differs from requestReportSources in three ways: it reads code as the string "200",
     * reads the failure text from "msg", and makes two moves instead of three.
     */
    private void requestAllReportSources() { // source:0-数据上报,1-广东,2-广西,3-安徽,4-江苏,5-河北
        Map<String, Object> map = new LinkedHashMap<>();
        HttpRequestHelper.request("report", "get-report-source-all", map, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The reply is checked before any parsing. An ApiException thrown here skips
                    // the rest and is caught below, where its message is toasted.
                    ApiException.checkResponse(result, mContext);
                    JSONObject json = new JSONObject(result);
                    // optString returns an empty string when code is absent, so a reply without
                    // code goes to the failure branch.
                    if ("200".equals(json.optString("code"))) {
                        String dataStr = json.optString("data");
                        List<ReportPlatFormBean> dataArr = JsonUtil.parseJson(dataStr, new TypeToken<List<ReportPlatFormBean>>() {
                        }.getType());
                        // The filtered result. It stays empty when data is missing or has no
                        // entries.
                        List<ReportPlatFormBean> reportPlatforms = new ArrayList<>();
                        if (!CollectionUtils.isEmpty(dataArr)) {
                            for (ReportPlatFormBean item : dataArr) {
                                if (sourceFilter.contains(item.getSource())) {
                                    reportPlatforms.add(item);
                                }
                            }
                        }
                        // 将最后一项移到第二位
                        reportPlatforms.add(1, reportPlatforms.remove(reportPlatforms.size()-1));
                        // 将最后一项移到第三位
                        reportPlatforms.add(2, reportPlatforms.remove(reportPlatforms.size()-1));
                        // The two moves before this call put the last item at index 1, then the
                        // new last item at index 2. For example, [A,B,C,D,E,F,G] becomes
                        // [A,G,B,C,D,E,F] and then [A,G,F,B,C,D,E]. These moves expect at least
                        // three filtered items.
                        platformAdapter.setData(reportPlatforms);
                    } else {
                        // The failure text comes from "msg" in this variant. If it is empty,
                        // onError("") runs so the default tip is shown instead.
                        String errorInfo = json.optString("msg");
                        if (!TextUtils.isEmpty(errorInfo)) {
                            ToastUtil.showToast(mContext, errorInfo);
                        } else {
                            onError("");
                        }
                    }
                } catch (ApiException apiEx) {
                    ToastUtil.showToast(mContext, apiEx.getMessage());
                } catch (JSONException e) {
                    // A reply that is not valid JSON goes to the same onError, so the user sees a
                    // toast. Only ApiException and JSONException are caught in this callback.
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                // getErrorMessage is given the raw error text with DEFAULT_ERROR_TIP as the
                // fallback, and the result is shown as a toast on mContext.
                ToastUtil.showToast(mContext, ToastUtil.getErrorMessage(error, mContext, ToastUtil.DEFAULT_ERROR_TIP));
            }
        });
    }
    /**
     * Fetches the platform list from "report/getReportSource" through HttpRequestHelper2, with an
     * empty JSON object as the parameter. onCreate calls it once. Its result is the only thing
     * that fills the adapter on this screen's normal path.
     */
    private void requestReportSources() { // source:0-数据上报,1-广东,2-广西,3-安徽,4-江苏,5-河北
        JSONObject param = new JSONObject();
        HttpRequestHelper2.request("report/getReportSource", param, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    ApiException.checkResponse(result, mContext);
                    JSONObject json = new JSONObject(result);
                    // optInt returns 0 when code is missing or not a number, so such replies fall
                    // into the failure branch.
                    if (json.optInt("code") == 200) {
                        String dataStr = json.optString("data");
                        List<ReportPlatFormBean> dataArr = JsonUtil.parseJson(dataStr, new TypeToken<List<ReportPlatFormBean>>() {
                        }.getType());
                        List<ReportPlatFormBean> reportPlatforms = new ArrayList<>();
                        // When data is empty or absent, reportPlatforms stays empty. The size
                        // guard below then skips the moves, and setData receives an empty list.
                        if (!CollectionUtils.isEmpty(dataArr)) {
                            for (ReportPlatFormBean item : dataArr) {
                                if (sourceFilter.contains(item.getSource())) {
                                    reportPlatforms.add(item);
                                }
                            }
                        }
                        // The three moves need at least four items; a shorter list keeps the
                        // server order. They put the last three items right after the first one,
                        // in reverse order: [A,B,C,D,E,F,G] becomes [A,G,F,E,B,C,D]. Server order
                        // is kept for everything else.
                        if (reportPlatforms.size() > 3) {
                            // 将最后一项移到第二位
                            reportPlatforms.add(1, reportPlatforms.remove(reportPlatforms.size() - 1));
                            // 将最后一项移到第三位
                            reportPlatforms.add(2, reportPlatforms.remove(reportPlatforms.size() - 1));
                            // 将最后一项移到第四位
                            reportPlatforms.add(3, reportPlatforms.remove(reportPlatforms.size() - 1));
                        }
                        // Replaces the adapter contents. None of the failure paths touch the
                        // adapter, so earlier rows, if any, stay visible.
                        platformAdapter.setData(reportPlatforms);
                    } else { // Failure
                        // This endpoint carries its failure text under "message", not "msg" as in
                        // the other variant.
                        String errorInfo = json.optString("message");
                        if (!TextUtils.isEmpty(errorInfo)) {
                            ToastUtil.showToast(mContext, errorInfo);
                        } else {
                            onError("");
                        }
                    }
                } catch (ApiException apiEx) {
                    ToastUtil.showToast(mContext, apiEx.getMessage());
                } catch (JSONException e) {
                    // A JSONException from new JSONObject is shown through onError with its
                    // message as the error text.
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mContext, ToastUtil.getErrorMessage(error, mContext, ToastUtil.DEFAULT_ERROR_TIP));
            }
        });
    }

    private void setListeners() {
        // Passing this routes the back button's clicks into onClick below.
        backBtn.setOnClickListener(this);
        platformAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ReportPlatFormBean>() {
            @Override
            public void onItemClick(int position, ReportPlatFormBean platformBean) {
                // Only the source number is passed on; the rest of the bean is not read here. Each
                // tap starts a separate company request.
                int source = platformBean.getSource();
                requestReportCompany(source);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so that any handling in BaseActivity still happens. The back
        // button then closes this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    // source:0-数据上报,1-广东,2-广西,3-安徽,4-江苏,5-河北
    private void requestReportCompanyNew(final int source) {
        // Another company request, through HttpRequestHelper with module "report" and action
        // "get-report-company-new". Its switch and its 201 branch cover sources 0 to 5 only. A
        // source 6 reply with code 200 or 201 therefore opens nothing. Unlike
        // requestReportCompany, it does not check getData for null before reading it.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("storeId", AppConfig.storeId);
        params.put("source", source);
        // version is sent as the same fixed 410 used in requestReportCompany.
        params.put("version", 410);
        // The spinner shown here is hidden first thing in both onSuccess and onError.
        showLoading();
        HttpRequestHelper.request("report", "get-report-company-new", params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    // checkResult throws on a bad reply. The generic catch below sends that to
                    // onError.
                    ApiException.checkResult(result);
                    Log.i("mrx", "return is " + result);
                    ReportCompanyBean reportCompanyBean = JsonUtil.fromJson(result, ReportCompanyBean.class);
                    if (reportCompanyBean.getCode() == 200) { // Success
                        switch (source) {
                            case 0:
                                openReportPreview(reportCompanyBean);
                                break;
                            case 1:
                                // Guangdong, Guangxi and Hebei all use
                                // ReportInfoOfGuangDongActivity410 as the info form. The "type"
                                // extra tells that screen which platform it is editing.
                                if (!TextUtils.isEmpty(reportCompanyBean.getData().getOperName())) { // 已填写企业信息
                                    openGuangDongPreview(reportCompanyBean);
                                } else { // 未填写企业信息, 跳转填写企业信息页面
                                    Intent intent = new Intent(mContext, ReportInfoOfGuangDongActivity410.class);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("type", "guangdong");
                                    startActivity(intent);
                                }
                                break;
                            case 2:
                                if (!TextUtils.isEmpty(reportCompanyBean.getData().getOperName())) {
                                    openGuangXiPreview(reportCompanyBean);
                                } else { // 未填写企业信息, 跳转填写企业信息页面
                                    Intent intent = new Intent(mContext, ReportInfoOfGuangDongActivity410.class);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("type", "guangxi");
                                    startActivity(intent);
                                }
                                break;
                            case 3:
                                if (!TextUtils.isEmpty(reportCompanyBean.getData().getOperName())) {
                                    openAnHuiPreview(reportCompanyBean);
                                } else { // 未填写企业信息, 跳转填写企业信息页面
                                    Intent intent = new Intent(mContext, ReportInfoOfAnHuiActivity.class);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("type", "anhui");
                                    startActivity(intent);
                                }
                                break;
                            case 4:
                                // Jiangsu is judged filled in by creditCode rather than operName.
                                if (!TextUtils.isEmpty(reportCompanyBean.getData().getCreditCode())) {
                                    openJiangsuPreview(reportCompanyBean);
                                } else { // 未填写企业信息, 跳转填写企业信息页面
                                    Intent intent = new Intent(mContext, ReportInfoOfJiangsuActivity.class);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("type", "jiangsu");
                                    startActivity(intent);
                                }
                                break;
                            case 5:
                                if (!TextUtils.isEmpty(reportCompanyBean.getData().getOperName())) {
                                    openHebeiPreview(reportCompanyBean);
                                } else { // 未填写企业信息, 跳转填写企业信息页面
                                    Intent intent = new Intent(mContext, ReportInfoOfGuangDongActivity410.class);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("type", "hebei");
                                    startActivity(intent);
                                }
                                break;
                        }

                    } else if (reportCompanyBean.getCode() == 201) { // 跳转所选平台协议页面
                        // Code 201 leads to the platform's protocol page instead of company data.
                        // Source 0 goes to DataReportActivity with no extras.
                        if (source == 0) {
                            Intent intent = new Intent(mContext, DataReportActivity.class);
                            startActivity(intent);
                        } else if (source == 1) {
                            Intent intent = new Intent(mContext, ReportProtocolOfGuangDongActivity.class);
                            intent.putExtra("type", "guangdong");
                            startActivity(intent);
                        } else if (source == 2) {
                            Intent intent = new Intent(mContext, ReportProtocolOfGuangDongActivity.class);
                            intent.putExtra("type", "guangxi");
                            startActivity(intent);
                        } else if (source == 3) {
                            Intent intent = new Intent(mContext, ReportProtocolOfGuangDongActivity.class);
                            intent.putExtra("type", "anhui");
                            startActivity(intent);
                        } else if (source == 4) {
                            Intent intent = new Intent(mContext, ReportProtocolOfGuangDongActivity.class);
                            intent.putExtra("type", "jiangsu");
                            startActivity(intent);
                        } else if (source == 5) {
                            Intent intent = new Intent(mContext, ReportProtocolOfGuangDongActivity.class);
                            intent.putExtra("type", "hebei");
                            startActivity(intent);
                        }
                    } else {
                        if (!TextUtils.isEmpty(reportCompanyBean.getMessage())) { // 接口异常信息
                            ToastUtil.showToast(mContext, reportCompanyBean.getMessage());
                        } else {
                            // An empty message goes through onError(""), which hides the spinner a
                            // second time and shows a global toast with the default tip.
                            onError("");
                        }
                    }
                } catch (Exception e) {
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                hideLoading();
                // Failure
                ToastUtil.showGlobalToast(ToastUtil.getErrorMessage(error, mContext, ToastUtil.DEFAULT_ERROR_TIP));
            }
        });
    }

// source:0-数据上报,1-广东,2-广西,3-安徽,4-江苏,5-河北,  6-江西
    private void requestReportCompany(final int source) {
        // The parameters are built before showLoading. If put throws, the method returns before
        // any spinner is shown, so there is nothing left to hide.
        JSONObject param = new JSONObject();
        try {
            param.put("storeId", AppConfig.storeId);
            param.put("source", source);
            // version is a fixed 410 sent with every company request.
            param.put("version", 410);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        showLoading();
        HttpRequestHelper2.request("report/getReportCompany", param, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String result) {
                // The spinner is hidden before any branch, so it goes away whatever the reply
                // holds.
                hideLoading();
                try {
                    // checkResult may throw. The catch at the end of this callback turns that into
                    // a global toast through onError.
                    ApiException.checkResult(result);
                    Log.i("mrx", "getReportCompanyNew return is " + result);
                    // The whole reply maps into ReportCompanyBean: the code, the message and a
                    // data object with the company fields read below.
                    ReportCompanyBean reportCompanyBean = JsonUtil.fromJson(result, ReportCompanyBean.class);
                    // Code 200 means a company record came back, so the user is sent either to a
                    // preview or to the info form.
                    if (reportCompanyBean.getCode() == 200) { // Success
                        // source comes from a tapped row, and rows passed sourceFilter, so it is 0
                        // to 6. Every one of those values has a case here.
                        switch (source) {
                            case 0:
                                // Source 0 opens a preview at once, with no filled-in check.
                                openReportPreview(reportCompanyBean);
                                break;
                            case 1:
                                // A null data object counts as not filled in, the same as an empty
                                // operName. Either one sends the user to the info form with isEdit
                                // set to true.
                                if (reportCompanyBean.getData() != null && !TextUtils.isEmpty(reportCompanyBean.getData().getOperName())) { // 已填写企业信息
                                    openGuangDongPreview(reportCompanyBean);
                                } else { // 未填写企业信息, 跳转填写企业信息页面
                                    Intent intent = new Intent(mContext, ReportInfoOfGuangDongActivity410.class);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("type", "guangdong");
                                    startActivity(intent);
                                }
                                break;
                            case 2:
                                // Guangxi uses the same check and the same info form as Guangdong;
                                // only the "type" extra differs.
                                if (reportCompanyBean.getData() != null && !TextUtils.isEmpty(reportCompanyBean.getData().getOperName())) {
                                    openGuangXiPreview(reportCompanyBean);
                                } else { // 未填写企业信息, 跳转填写企业信息页面
                                    Intent intent = new Intent(mContext, ReportInfoOfGuangDongActivity410.class);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("type", "guangxi");
                                    startActivity(intent);
                                }
                                break;
                            case 3:
                                // Anhui has its own info form class, ReportInfoOfAnHuiActivity,
                                // but uses the same operName test.
                                if (reportCompanyBean.getData() != null && !TextUtils.isEmpty(reportCompanyBean.getData().getOperName())) {
                                    openAnHuiPreview(reportCompanyBean);
                                } else { // 未填写企业信息, 跳转填写企业信息页面
                                    Intent intent = new Intent(mContext, ReportInfoOfAnHuiActivity.class);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("type", "anhui");
                                    startActivity(intent);
                                }
                                break;
                            case 4:
                                // Jiangsu treats a non-empty creditCode, not operName, as proof
                                // that company details exist.
                                if (reportCompanyBean.getData() != null && !TextUtils.isEmpty(reportCompanyBean.getData().getCreditCode())) {
                                    openJiangsuPreview(reportCompanyBean);
                                } else { // 未填写企业信息, 跳转填写企业信息页面
                                    Intent intent = new Intent(mContext, ReportInfoOfJiangsuActivity.class);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("type", "jiangsu");
                                    startActivity(intent);
                                }
                                break;
                            case 5:
                                if (reportCompanyBean.getData() != null && !TextUtils.isEmpty(reportCompanyBean.getData().getOperName())) {
                                    openHebeiPreview(reportCompanyBean);
                                } else { // 未填写企业信息, 跳转填写企业信息页面
                                    Intent intent = new Intent(mContext, ReportInfoOfGuangDongActivity410.class);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("type", "hebei");
                                    startActivity(intent);
                                }
                                break;
                            case 6:
                                // The Jiangxi branch logs before deciding. Like Jiangsu, it checks
                                // creditCode, and it opens ReportInfoOfJiangxiActivity when that
                                // is empty.
                                Log.i("mrx", "deal with reportCompanyBean");
                                if (reportCompanyBean.getData() != null && !TextUtils.isEmpty(reportCompanyBean.getData().getCreditCode())) {
                                    openJiangxiPreview(reportCompanyBean);
                                } else { // 未填写企业信息, 跳转填写企业信息页面
                                    Intent intent = new Intent(mContext, ReportInfoOfJiangxiActivity.class);
                                    intent.putExtra("isEdit", true);
                                    intent.putExtra("type", "jiangxi");
                                    startActivity(intent);
                                }
                                break;
                        }

                    } else if (reportCompanyBean.getCode() == 201) { // 跳转所选平台协议页面
                        // Code 201 sends the user to a protocol page. Source 0 opens
                        // DataReportActivity with no extras. Sources 1 to 6 all open
                        // ReportProtocolOfGuangDongActivity, told apart only by the "type" extra.
                        if (source == 0) {
                            Intent intent = new Intent(mContext, DataReportActivity.class);
                            startActivity(intent);
                        } else if (source == 1) {
                            Intent intent = new Intent(mContext, ReportProtocolOfGuangDongActivity.class);
                            intent.putExtra("type", "guangdong");
                            startActivity(intent);
                        } else if (source == 2) {
                            Intent intent = new Intent(mContext, ReportProtocolOfGuangDongActivity.class);
                            intent.putExtra("type", "guangxi");
                            startActivity(intent);
                        } else if (source == 3) {
                            Intent intent = new Intent(mContext, ReportProtocolOfGuangDongActivity.class);
                            intent.putExtra("type", "anhui");
                            startActivity(intent);
                        } else if (source == 4) {
                            Intent intent = new Intent(mContext, ReportProtocolOfGuangDongActivity.class);
                            intent.putExtra("type", "jiangsu");
                            startActivity(intent);
                        } else if (source == 5) {
                            Intent intent = new Intent(mContext, ReportProtocolOfGuangDongActivity.class);
                            intent.putExtra("type", "hebei");
                            startActivity(intent);
                        } else if (source == 6) {
                            Intent intent = new Intent(mContext, ReportProtocolOfGuangDongActivity.class);
                            intent.putExtra("type", "jiangxi");
                            startActivity(intent);
                        }
                    } else {
                        // Any other code shows the server's message when there is one.
                        if (!TextUtils.isEmpty(reportCompanyBean.getMessage())) { // 接口异常信息
                            ToastUtil.showToast(mContext, reportCompanyBean.getMessage());
                        } else {
                            // With no message, the default tip is toasted directly through
                            // showToast rather than onError. The spinner was already hidden at the
                            // top of onSuccess.
                            ToastUtil.showToast(mContext, ToastUtil.getErrorMessage("",mContext,ToastUtil.DEFAULT_ERROR_TIP));
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while handling the reply ends here, including parse
                    // failures and checkResult errors. The stack trace is printed and the message
                    // is passed to onError.
                    e.printStackTrace();
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                // onError may also be reached from the catch in onSuccess, after hideLoading has
                // already run, so hideLoading can be called twice for one request.
                hideLoading();
                // Failure
                ToastUtil.showGlobalToast(ToastUtil.getErrorMessage(error, mContext, ToastUtil.DEFAULT_ERROR_TIP));
            }
        });
    }

    // 跳转到数据上报预览
    private void openReportPreview(ReportCompanyBean reportCompanyBean) {
        // The key and the company id go into static AppConfig fields rather than intent extras.
        // The preview screen started below gets no extras at all.
        AppConfig.dataReportKey = reportCompanyBean.getData().getReportKey();
        AppConfig.dataReportCompanyId = reportCompanyBean.getData().getReportCompanyId();
        // ReportPreview2Activity opens only when reportType is 1 and there is at least one history
        // entry. For example, type 1 with 0 history entries opens ReportPreview1Activity, and so
        // does type 2 with 5 history entries.
        if (reportCompanyBean.getData().getReportType() == 1 && reportCompanyBean.getData().getReportHistoryNum() > 0) {
            Intent intent = new Intent(mContext, ReportPreview2Activity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, ReportPreview1Activity.class);
            startActivity(intent);
        }
    }

    // 跳转到广东自动申报预览
    private void openGuangDongPreview(ReportCompanyBean reportCompanyBean) {
        // Each platform has its own pair of AppConfig fields, so opening one platform's preview
        // leaves another platform's stored key and id untouched.
        AppConfig.guangdongReportKey = reportCompanyBean.getData().getReportKey();
        AppConfig.guangdongReportCompanyId = reportCompanyBean.getData().getReportCompanyId();
        // AutoReportPreviewGuangDong serves Guangdong, Guangxi, Jiangsu, Hebei and Jiangxi. The
        // "type" extra selects the platform; Anhui alone uses a separate preview class.
        Intent intent = new Intent(mContext, AutoReportPreviewGuangDong.class);
        intent.putExtra("type", "guangdong");
        startActivity(intent);
    }


    // 跳转到广西自动申报预览
    private void openGuangXiPreview(ReportCompanyBean reportCompanyBean) {
        // Guangxi values go into their own AppConfig fields before the shared preview screen opens
        // with type "guangxi".
        AppConfig.guangxiReportKey = reportCompanyBean.getData().getReportKey();
        AppConfig.guangxiReportCompanyId = reportCompanyBean.getData().getReportCompanyId();
        Intent intent = new Intent(mContext, AutoReportPreviewGuangDong.class);
        intent.putExtra("type", "guangxi");
        startActivity(intent);
    }

    // 跳转到安徽自动申报预览
    private void openAnHuiPreview(ReportCompanyBean reportCompanyBean) {
        // Anhui stores its key and company id in the anhui fields and opens
        // AutoReportPreviewAnhui.
        AppConfig.anhuiReportKey = reportCompanyBean.getData().getReportKey();
        AppConfig.anhuiReportCompanyId = reportCompanyBean.getData().getReportCompanyId();
        Intent intent = new Intent(mContext, AutoReportPreviewAnhui.class);
        intent.putExtra("type", "guangxi");
        startActivity(intent);
    }

    // 跳转到江苏自动申报预览
    private void openJiangsuPreview(ReportCompanyBean reportCompanyBean) {
        // Jiangsu reaches this method only after a non-empty creditCode was found, and opens the
        // shared preview with type "jiangsu".
        AppConfig.jiangsuReportKey = reportCompanyBean.getData().getReportKey();
        AppConfig.jiangsuReportCompanyId = reportCompanyBean.getData().getReportCompanyId();
        Intent intent = new Intent(mContext, AutoReportPreviewGuangDong.class);
        intent.putExtra("type", "jiangsu");
        startActivity(intent);
    }

    // 跳转到河北自动申报预览
    private void openHebeiPreview(ReportCompanyBean reportCompanyBean) {
        // Hebei values are stored in the hebei fields, then the shared preview opens with type
        // "hebei".
        AppConfig.hebeiReportKey = reportCompanyBean.getData().getReportKey();
        AppConfig.hebeiReportCompanyId = reportCompanyBean.getData().getReportCompanyId();
        Intent intent = new Intent(mContext, AutoReportPreviewGuangDong.class);
        intent.putExtra("type", "hebei");
        startActivity(intent);
    }

    // 跳转到江西自动申报预览
    private void openJiangxiPreview(ReportCompanyBean reportCompanyBean) {
        // Only requestReportCompany calls this, for source 6 with a non-empty creditCode. The
        // jiangxi fields are set before the shared preview opens.
        AppConfig.jiangxiReportKey = reportCompanyBean.getData().getReportKey();
        AppConfig.jiangxiReportCompanyId = reportCompanyBean.getData().getReportCompanyId();
        Intent intent = new Intent(mContext, AutoReportPreviewGuangDong.class);
        intent.putExtra("type", "jiangxi");
        startActivity(intent);
    }
}
