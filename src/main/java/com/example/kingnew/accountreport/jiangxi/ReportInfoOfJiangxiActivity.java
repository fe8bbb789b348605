/*
 * Shows a form for a store's report company and posts it to the report service. onCreate binds the
 * views, sets up the company suggestion list, wires the listeners and reads the intent; in edit
 * mode it then loads the saved company and fills the form. Typing six or more characters into the
 * company name starts a CompanySearcher query, whose results come back through onSearchResult, and
 * picking one fills the form through fillCompanyInfo. The licence end date is kept as seconds in
 * the tag of endDateTv, which the date picker, its result and the submit payload all share. A
 * successful save stores the returned ids in AppConfig and opens the preview screen.
 */
package com.example.kingnew.accountreport.jiangxi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.accountreport.guangdong.AutoReportPreviewGuangDong;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.JsonUtil;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.common.format.FormatUtils;
import com.example.kingnew.exception.ApiException;
import com.example.kingnew.network.http.HttpRequestHelper2;
import com.example.kingnew.javabean.CusCompanyInfoBean;
import com.example.kingnew.javabean.ReportCompanyBean;
import com.example.kingnew.myadapter.CompanyAdapter;
import com.example.kingnew.myview.ClearableEditText;
import com.example.kingnew.myview.ScrollViewWithRecycler;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.other.cha.CompanySearcher;
import com.example.kingnew.util.timearea.DataTimeSelect;
import com.example.kingnew.util.timearea.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 江西上报企业信息填写
 */
public class ReportInfoOfJiangxiActivity extends BaseActivity implements View.OnClickListener, CompanySearcher.SearchListener, CompanyAdapter.ItemClickListener {
    @Bind(R.id.back_btn)
    Button backBtn;
    @Bind(R.id.action_bar_rl)
    RelativeLayout actionBarRl;
    @Bind(R.id.store_name_et)
    TextView storeNameEt;
    /**
     * Company name input; its watcher drives the suggestion search, so code that sets this text
     * wraps the call in suppressSearch.
     */
    @Bind(R.id.unit_name_et)
    ClearableEditText unitNameEt;
    /**
     * Suggestion list under the name field; it is hidden by a touch on the mask or the list
     * footer, or after a pick.
     */
    @Bind(R.id.chooseType_list)
    RecyclerView chooseTypeList;
    @Bind(R.id.social_idno_et)
    ClearableEditText socialIdnoEt;
    @Bind(R.id.business_license_et)
    ClearableEditText businessLicenseEt;
    @Bind(R.id.legal_man_et)
    ClearableEditText legalManEt;
    @Bind(R.id.legal_phone_et)
    ClearableEditText legalPhoneEt;
    @Bind(R.id.linkman_et)
    ClearableEditText linkmanEt;
    @Bind(R.id.phone_et)
    ClearableEditText phoneEt;
    @Bind(R.id.end_date_ll)
    LinearLayout endDateLl;
    /**
     * The text is the displayed date; the tag holds the same date as a long count of seconds, read
     * by openDatePicker and submitReport.
     */
    @Bind(R.id.end_date_tv)
    TextView endDateTv;
    /**
     * Holds the remaining fields; it becomes visible once a company name is present, a company is
     * picked, or no saved company exists.
     */
    @Bind(R.id.repor_info_others)
    LinearLayout reporInfoOthers;
    @Bind(R.id.save_btn)
    Button saveBtn;
    @Bind(R.id.report_info_sv)
    ScrollViewWithRecycler reportInfoSv;
    @Bind(R.id.mask_v)
    View maskV;


    private CompanyAdapter companyAdapter;
    private static final int REQUEST_CODE_DATE = 1;
    /**
     * Taken from the intent's "type" extra and passed on unchanged to the preview screen; it is
     * null when that extra is absent.
     */
    private String reportType = "";
    /**
     * When true, the saved company is loaded and reportCompanyId is sent on submit;
     * loadReportCompany resets it when the server has no saved data.
     */
    private boolean isEdit = false;
    private InputMethodManager inputMethodManager;/*输入管理器**/
    private CompanySearcher companySearcher;
    /**
     * The watcher runs inside setText, so raising this flag around a setText call stops that
     * change from starting a search.
     */
    private boolean suppressSearch = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_info_of_jiangxi);
        ButterKnife.bind(this);
        // initRecyclerView needs the bound list, and initData runs last so that loaded data fills
        // views that already have their adapter and listeners.
        initRecyclerView();
        bindListeners();
        initData();

    }

    private TextWatcher unitNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
           // Text set by code under suppressSearch ends here.
           if(suppressSearch) return;
            // Empty text does nothing, so clearing the field leaves the list with its last content
            // and visibility.
            if (s.length() > 0) {
                String input = s.toString();
                chooseTypeList.setVisibility(View.VISIBLE);

                // Fewer than six characters empties the list, for example "ABCDE"; "ABCDEF" starts
                // a search whose results arrive in onSearchResult.
                if (!suppressSearch && s.length() >= 6) {
                    companySearcher.search(input);
                }else {
                    companyAdapter.setKeyword("");
                    companyAdapter.setData(new ArrayList<CusCompanyInfoBean>());
                }
            }
        }
    };

    /**
     * 上传信息
     * @throws JSONException
     */
    private void submitReport() throws JSONException{
        // Nothing is sent unless every field passes validateInput.
        if (!validateInput()) return;

        CommonOkhttpReqListener submitListener = new CommonOkhttpReqListener() {
            @Override
            public void onError(String errStr) {
                ToastUtil.show(mContext, ToastUtil.getErrorMessage(errStr, mContext, ToastUtil.DEFAULT_ERROR));
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // A response the checker rejects throws ApiException, whose message is shown
                    // as a toast.
                    ApiException.checkResponse(response, mContext);

                    JSONObject jsonObject = new JSONObject(response);

                    // The code is compared as a string, so a numeric or a string 200 both match
                    // after optString.
                    if("200".equals(jsonObject.optString("code"))) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The returned ids are kept in AppConfig for the screens that follow.
                        AppConfig.reportCompanyId = data.optString("reportCompanyId");
                        AppConfig.reportKey = data.optString("reportKey");


                        Intent in = new Intent(mContext, AutoReportPreviewGuangDong.class);
                        in.putExtra("type", reportType);
                        // CLEAR_TOP, together with finish, removes this form so that back from the
                        // preview does not return to it.
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                        finish();

                    } else {
                        String errMsg = jsonObject.optString("message");
                        if(!TextUtils.isEmpty(errMsg)) {
                            ToastUtil.show(mContext, errMsg);
                        } else {
                            // With no server message, the default error text is shown through
                            // onError.
                            onError("");
                        }
                    }
                } catch (ApiException e) {
                    ToastUtil.show(mContext, e.getMessage());
                } catch (JSONException e) {
                    onError(e.getMessage());
                }
            }
        };
        JSONObject obj = new JSONObject();

        // Only edit mode adds reportCompanyId, taken from AppConfig as set by loadReportCompany;
        // both branches send the user, store id and store name.
        if(isEdit) {
            obj.put("reportCompanyId", AppConfig.reportCompanyId);
            obj.put("userId", AppConfig.userId);
            obj.put("storeId", AppConfig.storeId);
            obj.put("storeName", AppConfig.storeInfo.getName());
        } else {
            obj.put("userId", AppConfig.userId);
            obj.put("storeId", AppConfig.storeId);
            obj.put("storeName", AppConfig.storeInfo.getName());
        }

        obj.put("companyName",FormatUtils.normalize(unitNameEt.getText().toString()));
        obj.put("creditCode", FormatUtils.normalize(socialIdnoEt.getText().toString()));
        // A fixed prefix is joined to the licence number typed in; loaded values are passed
        // through CompanySearcher.formatLicense before they are displayed.
        obj.put("nyCreditCode", "农药经许"+FormatUtils.normalize(businessLicenseEt.getText().toString()));
        obj.put("legalMan", FormatUtils.normalize(legalManEt.getText().toString()));
        obj.put("legalPhone", FormatUtils.normalize(legalPhoneEt.getText().toString()));
        obj.put("linkMan", FormatUtils.normalize(linkmanEt.getText().toString()));
        obj.put("linkManPhone", FormatUtils.normalize(phoneEt.getText().toString()));
        // The tag is sent as seconds; it holds the time initData ran unless a date was picked or
        // loaded.
        obj.put("creditCodeEndDate", endDateTv.getTag());
        Log.d("ReportInfoJX", "saveEdit: "+obj.toString());

        HttpRequestHelper2.post("report/saveJXReportCompany", obj, submitListener);
    }

    /**
     * 验证信息
     * @return 是否全部填写
     */
    private boolean validateInput() {
        // Fields are checked in form order, and the first empty one shows its own toast and stops,
        // so only one message appears at a time.
        if(TextUtils.isEmpty(unitNameEt.getText())) {
            ToastUtil.showToast("请填写经营单位全称");
            return false;
        }

        if(TextUtils.isEmpty(socialIdnoEt.getText())
                ) {
            ToastUtil.showToast("请填写统一社会信用代码");
            return false;
        }

        if(TextUtils.isEmpty(businessLicenseEt.getText())) {
            ToastUtil.showToast("请填写农药经营许可证号");
            return false;
        }

        if(TextUtils.isEmpty(legalManEt.getText())) {
            ToastUtil.showToast("请填写法定代表人");
            return false;
        }

        if(TextUtils.isEmpty(legalPhoneEt.getText())) {
            ToastUtil.showToast("请填写法定代表人/经营者电话");
            return false;
        }

        if(TextUtils.isEmpty(linkmanEt.getText())) {
            ToastUtil.showToast("请填写联系人姓名");
            return false;
        }

        if(TextUtils.isEmpty(phoneEt.getText())) {
            ToastUtil.showToast("请填写联系人电话");
            return false;
        }

        // This checks the displayed text, not the tag; the text is only set by a picker result or
        // by loaded data.
        if(TextUtils.isEmpty(endDateTv.getText())) {
            ToastUtil.showToast("请选择许可证有效期");
            return false;
        }

        return true;
    }

    /**
     * 抓取之前填报过的信息
     */
    private void loadReportCompany() {
        showLoading();
        JSONObject obj = new JSONObject();
        try {
            obj.put("storeId", AppConfig.storeId);
            obj.put("source", 6);
            obj.put("version", 410);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        showLoading();
        HttpRequestHelper2.post("report/getReportCompany", obj, new CommonOkhttpReqListener() {
            @Override
            public void onError(String errStr) {
                // Both callbacks hide the loading indicator before doing anything else.
                hideLoading();
                ToastUtil.showToast(ToastUtil.parseError(errStr, ToastUtil.DEFAULT_ERROR));
            }

            @Override
            public void onSuccess(String response) {
                hideLoading();
                try {
                    ApiException.check(response);

                    ReportCompanyBean reportCompanyBean = JsonUtil.fromJson(response, ReportCompanyBean.class);
                    if(reportCompanyBean.getCode() == 200) {
                        ReportCompanyBean.DataBean data = reportCompanyBean.getData();
                        // No saved company means a new entry: isEdit is cleared so submit omits
                        // reportCompanyId, and the other fields are shown.
                        if(data == null) {
                            isEdit = false;
                            reporInfoOthers.setVisibility(View.VISIBLE);
                        } else {
                            AppConfig.reportCompanyId = data.getReportCompanyId();
                            AppConfig.reportKey = data.getReportKey();

                            phoneEt.setText(data.getContactPhone());
                            linkmanEt.setText(data.getContactName());
                            socialIdnoEt.setText(data.getCreditCode());
                            businessLicenseEt.setText(CompanySearcher.formatLicense(data.getBusinessLicense()));
                            // The flag stops the loaded name from starting a suggestion search.
                            suppressSearch = true;
                            unitNameEt.setText(data.getCompanyName());
                            suppressSearch = false;
                            legalManEt.setText(data.getOperName());
                            legalPhoneEt.setText(data.getOrgNo());
                            // A zero end date leaves the text empty and keeps the tag that
                            // initData set.
                            if (data.getBusinessLicenseEndDate() != 0) {
                                // The server value is in seconds and is scaled to milliseconds for
                                // formatting, for example 1700000000 becomes 1700000000000.
                                String time = DateFormatUtil.formatDate(data.getBusinessLicenseEndDate() * 1000L);
                                endDateTv.setText(time);
                                endDateTv.setTag(data.getBusinessLicenseEndDate());
                            }

                            // The remaining fields are only revealed when the loaded company has a
                            // name.
                            if (!TextUtils.isEmpty(unitNameEt.getText())){
                                reporInfoOthers.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        ToastUtil.showToast(reportCompanyBean.getMessage());
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(e.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(e.getMessage());
                }

            }
        });
    }

    /**
     * 打开许可证有效期的日期选择
     */
    private void openDatePicker() {
        Intent intent=new Intent(mContext, DataTimeSelect.class);
        // The tag, in seconds, becomes milliseconds for the picker; the cast needs a Long, which
        // initData and onActivityResult store.
        intent.putExtra("dateTime", (long) endDateTv.getTag() * 1000);
        startActivityForResult(intent, REQUEST_CODE_DATE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();

        // The searcher reports results to this activity through onSearchResult.
        companySearcher = new CompanySearcher(this);
        isEdit = intent.getBooleanExtra("isEdit", false);
        reportType = intent.getStringExtra("type");

        showStoreName();
        // By default the tag is the current time in seconds, so the picker opens on today.
        endDateTv.setTag(System.currentTimeMillis()/1000);

        if(isEdit) {
            loadReportCompany();
        }
    }


    /**
     * 初始化RecyclerView.
     */
    private void initRecyclerView() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        companyAdapter = new CompanyAdapter(mContext);
        companyAdapter.setOnItemClickListener(this);
        // A white footer 384 pixels tall shares the keyboard-hiding touch listener, so a tap on
        // the blank space under the suggestions closes them.
        View view = new View(mContext);
        view.setBackgroundColor(Color.WHITE);
        view.setOnTouchListener(hideKeyboardTouchListener);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 384));
        companyAdapter.setFooterView(view);
        //布局管理器
        chooseTypeList.setLayoutManager(layoutManager);
        //动效
        chooseTypeList.setItemAnimator(new DefaultItemAnimator());
        //绑定适配器
        chooseTypeList.setAdapter(companyAdapter);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        // A click on the action bar scrolls the form back to the top.
        actionBarRl.setOnClickListener(this);
        maskV.setOnTouchListener(hideKeyboardTouchListener);
        endDateLl.setOnClickListener(this);
        unitNameEt.addTextChangedListener(unitNameWatcher);
    }

    /**
     * 展示店名
     */
    private void showStoreName() {
        // AppConfig.storeInfo must be set before this screen opens.
        storeNameEt.setText(AppConfig.storeInfo.getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves both the date and the tag unchanged.
        if(resultCode != RESULT_OK) {
            return;
        }

        if(requestCode == REQUEST_CODE_DATE) {
            // The result is in milliseconds, and the current time is used if the extra is missing;
            // it is displayed, then stored as seconds, for example 1700000000123 becomes
            // 1700000000.
            long timelong = data.getLongExtra("timelong", System.currentTimeMillis());
            endDateTv.setText(DateFormatUtil.dateFormat.format(timelong));
            timelong/=1000;
            endDateTv.setTag(timelong);
        }
    }
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.action_bar_rl:
                reportInfoSv.smoothScrollTo(0,0);
                break;
            //保存
            case R.id.save_btn:
                // A JSONException while building the payload is only logged, and nothing is sent.
                try {
                    submitReport();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.end_date_ll:
                openDatePicker();
                break;
            default:
                // Ids not handled here go to the BaseActivity handler.
                super.onClick(v);
                break;
        }
    }


    private View.OnTouchListener hideKeyboardTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Only acts once a name is present; the event is passed to the list before the list is
            // hidden.
            if(!TextUtils.isEmpty(unitNameEt.getText())) {
                reporInfoOthers.setVisibility(View.VISIBLE);
                chooseTypeList.onTouchEvent(event);
                chooseTypeList.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(unitNameEt.getWindowToken(), 0);
            }
            // Returning false lets the touched view still handle the event.
            return false;
        }

    };


    @Override
    public void onSearchResult(List<CusCompanyInfoBean> list) {
        // The highlight keyword is the field's current text, which may be longer than the searched
        // input if the user kept typing.
        companyAdapter.setKeyword(unitNameEt.getText().toString());
        companyAdapter.setData(list);
    }

    //把公司信息填入表单中
    private  void fillCompanyInfo(CusCompanyInfoBean cusCompanyInfo){
        // The list is hidden even when no company is given.
        chooseTypeList.setVisibility(View.GONE);
        if (cusCompanyInfo == null){
            return;
        }
        reporInfoOthers.setVisibility(View.VISIBLE);
        // The contact phone comes from the signed-in user, while both the contact name and the
        // legal representative take the company's legal representative.
        phoneEt.setText(AppConfig.userPhone);
        linkmanEt.setText(cusCompanyInfo.getLegalRepresentative());
        socialIdnoEt.setText(cusCompanyInfo.getCorporateNo() );
        businessLicenseEt.setText(CompanySearcher.formatLicense(cusCompanyInfo.getBusinessLicenseCode()));
        legalManEt.setText(cusCompanyInfo.getLegalRepresentative());
        suppressSearch = true;
        // The name is set last and under the flag, so filling the form does not start a new
        // search.
        unitNameEt.setText(cusCompanyInfo.getCorporateName());
        suppressSearch = false;

    }

    @Override
    public void onCompanySelected(CusCompanyInfoBean companyInfo) {
        fillCompanyInfo(companyInfo);
    }
}
