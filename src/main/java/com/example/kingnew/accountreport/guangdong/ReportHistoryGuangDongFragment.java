/*
 * Lists a store's report history in a paged RecyclerView with pull-to-refresh and load-more,
 * asking the server for ten records at a time. requestReport chooses the endpoint from the
 * province held on ReportHistoryGuangDongActivity. The jiangxi path posts JSON and reshapes its
 * reply into the code, msg and data form, so both paths end in handleResponse. Every reply or
 * failure first passes endRequest, which stops the spinners and drops replies that arrive after
 * the views are unbound. pageNo is shared across these calls: a refresh sets it to 1, and a
 * handled page advances it.
 */
package com.example.kingnew.accountreport.guangdong;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.R;
import com.example.kingnew.BaseActivity;
import com.example.kingnew.javabean.GetReportHistoryGDBean;
import com.example.kingnew.myadapter.ReportHistoryGuangDongAdapter;
import com.example.kingnew.network.http.HttpRequestHelper;
import com.example.kingnew.network.http.HttpRequestHelper2;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.util.refresh.LoadingFooter;
import com.example.kingnew.util.refresh.OnEndLessScrollListener;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import ptr.header.RefreshHeaderHandler;
import ptr.header.RefreshHeaderView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.example.kingnew.util.timearea.DateFormatUtil;

/**
 * 粤版上报历史Fragment
 */

public class ReportHistoryGuangDongFragment extends Fragment {

    /**
     * Set in onAttach from the host context. requestReport and endRequest further cast it to
     * BaseActivity for the loading dialog.
     */
    private Activity activity;
    @Bind(R.id.list_rv)
    RecyclerView listRv;
    @Bind(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;
    /**
     * Shown in place of the list when the first page has no records.
     */
    @Bind(R.id.no_data_iv)
    ImageView noDataIv;

    /**
     * 1-based page index. It is reset to 1 on a pulled-down refresh and advanced after every
     * page the server has given. While handleResponse runs it still holds the page just requested.
     */
    private int pageNo = 1;
    private ReportHistoryGuangDongAdapter adapter;
    /**
     * When false, server errors, failed requests and malformed replies end with no toast. Changed
     * from outside through setShowErrorToast.
     */
    private boolean showErrorToast;
    /**
     * Report kind from the "reportType" argument, or 0 when there are no arguments. It is sent
     * with every request and given to the adapter.
     */
    private int reportType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        Bundle bundle = getArguments();
        if (bundle != null) {
            reportType = bundle.getInt("reportType", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_history_guangdong, container, false);
        ButterKnife.bind(this, view);
        // initViews needs the views bound on the line above, since it wires the refresh header,
        // adapter and scroll listener onto them.
        initViews();
        return view;
    }

    private void initViews() {
        final RefreshHeaderView headerView = new RefreshHeaderView(activity);
        ptrFrameLayout.setHeaderView(headerView);
        final RefreshHeaderHandler headerHandler = new RefreshHeaderHandler(activity, ptrFrameLayout);
        ptrFrameLayout.addPtrUIHandler(headerHandler);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Decides by the list rather than the content view, so a pull starts only when
                // listRv is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listRv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull restarts at page 1 without the loading dialog, since the refresh header
                // already shows progress.
                requestReport(true, false);
            }
        });

        adapter = new ReportHistoryGuangDongAdapter(reportType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        listRv.setLayoutManager(layoutManager);
        listRv.setItemAnimator(new DefaultItemAnimator());
        listRv.setAdapter(adapter);
        listRv.addOnScrollListener(new OnEndLessScrollListener() {

            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                LoadingFooter.State state = adapter.getFooterState(activity);
                // Skips the request when the list has ended or a page is already loading. Marking
                // Loading before the request makes later scroll events wait until endRequest
                // resets the footer.
                if (state == LoadingFooter.State.TheEnd) return;
                if (state == LoadingFooter.State.Loading) return;
                adapter.setFooterState(activity, LoadingFooter.State.Loading);
                // pulledDown is false, so pageNo keeps the value the last handled page advanced it
                // to.
                requestReport(false, true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each return to the screen reloads from page 1 with the dialog, so the first page
        // replaces whatever was shown.
        requestReport(true, true);
    }

    public boolean getShowErrorToast() {
        return showErrorToast;
    }

    public void setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    private void requestReport(final boolean pulledDown, boolean showDialog) {
        // jiangxi uses a separate JSON endpoint with its own reply shape, so it branches off
        // before the map-based request below.
        if ("jiangxi".equals(ReportHistoryGuangDongActivity.province)) {
            requestReportByJson(pulledDown, showDialog);
            return;
        }

        if (showDialog) {
            ((BaseActivity) activity).showLoading();
        }

        pageNo = pulledDown ? 1 : pageNo;

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("storeId", AppConfig.storeId);
        params.put("reportType", reportType);
        params.put("pageNo", pageNo);
        // Size 10 must match the test in handleResponse, where a page shorter than 10 ends the
        // list. For 23 records, pages 1 and 2 give 10 each, and page 3 gives 3 and sets TheEnd.
        params.put("size", 10);

        // guangdong, guangxi, jiangsu and hebei map to the gd, gx, js and hb history actions.
        HttpRequestHelper.request("report", "guangdong".equals(ReportHistoryGuangDongActivity.province) ? "get-report-history-gd" :
                "guangxi".equals(ReportHistoryGuangDongActivity.province) ? "get-report-history-gx" :
                "jiangsu".equals(ReportHistoryGuangDongActivity.province) ? "get-report-history-js" :
                "hebei".equals(ReportHistoryGuangDongActivity.province) ? "get-report-history-hb" :
                "", params, new CommonOkhttpReqListener() {
            @Override
            public void onError(String msg) {
                // Returns at once if the views are gone. Otherwise the spinners are already
                // stopped and only the message is left to show.
                if (!endRequest(pulledDown)) return;

                if (showErrorToast) {
                    ToastUtil.showToast(msg);
                }
            }

            @Override
            public void onSuccess(String info) {
                if (!endRequest(pulledDown)) return;

                try {
                    // A JSONException is shown as a toast. It is thrown before pageNo++ in
                    // handleResponse, so the same page is asked for next time.
                    handleResponse(info);
                } catch (JSONException e) {
                    if (showErrorToast) {
                        ToastUtil.showToast(e.getMessage());
                    }
                }
            }
        });
    }


    /**
     * Ends a request when its reply or failure comes: the pull-to-refresh animation (or the header
     * stays stuck open), the loading dialog and, after a load-more, the footer, so that a failed page
     * can be asked for again (handleResponse sets TheEnd again when the list has ended). False when
     * the screen was left before the reply came: its views are gone.
     */
    private boolean endRequest(boolean pulledDown) {
        if (ptrFrameLayout == null) return false;
        ptrFrameLayout.refreshComplete();
        ((BaseActivity) activity).hideLoading();
        if (!pulledDown) adapter.setFooterState(activity, LoadingFooter.State.Normal);
        return true;
    }

    private void requestReportByJson(final boolean pulledDown, boolean showDialog) {
        if (showDialog) {
            ((BaseActivity) activity).showLoading();
        }

        pageNo = pulledDown ? 1 : pageNo;

        JSONObject params = new JSONObject();
        try {
            // Unlike the other provinces, this request is keyed by the report company rather than
            // the store.
            params.put("reportCompanyId", AppConfig.reportCompanyId);
            params.put("reportType", reportType);
            params.put("source", 6);
            params.put("pageNo", pageNo);
            params.put("size", 10);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        HttpRequestHelper2.postJson("report/getReportHistory", params, new CommonOkhttpReqListener() {

            @Override
            public void onError(String msg) {
                Log.i("mrx", msg);
                if (!endRequest(pulledDown)) return;

                if (showErrorToast) {
                    ToastUtil.showToast(msg);
                }
            }

            @Override
            public void onSuccess(String info) {
                if (!endRequest(pulledDown)) return;

                try {
                    JSONObject jsonObject = new JSONObject(info);
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONArray recordArray = data != null ? data.optJSONArray("records") : null;
                    // 格式转换
                    if (recordArray != null) {
                        for (int i = 0; i < recordArray.length(); i++) {
                            JSONObject object = recordArray.getJSONObject(i);

                            // Each record is rewritten in place: the current store's name is
                            // added, and the three date strings become epoch seconds through
                            // toTimestamp.
                            object.put("storeName", AppConfig.storeName);
                            // 时间转时间戳
                            object.put("reportStartDate", toTimestamp(object.optString("reportStartDate")));
                            object.put("reportEndDate", toTimestamp(object.optString("reportEndDate")));
                            object.put("reportDate", toTimestamp(object.optString("reportDate")));
                        }
                    }

                    JSONObject temp = new JSONObject();
                    // Rebuilds the reply as code, msg and data so handleResponse reads it the same
                    // way; the server's "message" becomes "msg".
                    temp.put("code", jsonObject.optInt("code"));
                    temp.put("msg", jsonObject.optString("message"));
                    // When data or records is missing, recordArray is null and put drops the
                    // "data" key. handleResponse then finds no array and shows the empty state.
                    temp.put("data", recordArray);

                    handleResponse(temp.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (showErrorToast) {
                        ToastUtil.showToast(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Parses with DateFormatUtil.dateFormat and returns seconds since the epoch (milliseconds /
     * 1000). An empty string, or one the format can't parse, gives 0.
     */
    private long toTimestamp(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) return 0;
        long timestamp = 0;
        try {
            timestamp = DateFormatUtil.dateFormat.parse(timeStr).getTime() / 1000;
        } catch (Exception e) {
        }
        return timestamp;
    }

    private void handleResponse(String info) throws JSONException {
        JSONObject jsonObject = new JSONObject(info);
        // Only code 200 counts as success. Any other code shows msg, or a message taken from the
        // raw reply when msg is empty, and leaves pageNo unchanged.
        if (jsonObject.optInt("code") == 200) {
            // 请求成功
            JSONArray array = jsonObject.optJSONArray("data");
            if (array != null) {
                if (array.length() > 0) {
                    // 有数据
                    listRv.setVisibility(View.VISIBLE);
                    noDataIv.setVisibility(View.GONE);

                    List<GetReportHistoryGDBean> resultList = JsonUtil.fromJson(array.toString(),
                            new TypeToken<List<GetReportHistoryGDBean>>() {
                            }.getType());
                    if (pageNo == 1) {
                        adapter.setData(resultList);
                    } else {
                        adapter.addData(resultList);
                    }

                    // With exactly 20 records, page 2 is full, so the footer stays open. Page 3
                    // then comes back empty, and showEmptyState ends the list instead.
                    if (array.length() < 10) {
                        adapter.setFooterState(activity, LoadingFooter.State.TheEnd);
                    }
                } else {
                    showEmptyState();
                }

            } else {
                showEmptyState();
            }
            // Advanced only after a page has been handled (which reads the page just requested to
            // tell page 1, replace, from later pages, append), so a failed page is asked for again.
            pageNo++;

        } else {
            // 请求失败
            if (showErrorToast) {
                String message = jsonObject.optString("msg");
                if (TextUtils.isEmpty(message)) message = ToastUtil.getErrorMessage(info, activity);
                ToastUtil.showMessage(message);
            }
        }
    }

    private void showEmptyState() {
        // pageNo > 1 means a load-more page came back empty while earlier pages are still shown,
        // so only the footer is closed. On page 1 the list is hidden for the no-data image.
        if (pageNo > 1) {
            adapter.setFooterState(activity, LoadingFooter.State.TheEnd);
        } else {
            listRv.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        }
    }
}
