/*
 * Shows one paged list that is either policy articles, filtered by a category tab, or the user's
 * feedback entries, switched by two title radio buttons. onCreate binds views, reads the starting
 * list type from the intent, attaches listeners and builds the RecyclerView. onResume, tab or
 * title changes and a successful add-feedback result reload page one through loadPolicyList, and
 * scrolling to the bottom requests the next page. Replies pass through parseListResponse into
 * policyAdapter, and the fields listType, categoryId and pageNo are shared state that the
 * callbacks check before they touch the list.
 */
package com.example.kingnew.policyfeedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.api.ShopApi;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.myadapter.PolicyListAdapter;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.util.refresh.EndlessScrollListener;
import com.example.kingnew.util.refresh.RefreshUtil;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

import me.kingnew.dian.PolicyListData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the back button and the add-feedback button itself through onClick.
 */
public class PolicyFeedbackActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.id_btnback)
    Button idBtnback;
    @Bind(R.id.title_left_radio)
    RadioButton titleLeftRadio;
    @Bind(R.id.title_right_radio)
    RadioButton titleRightRadio;
    @Bind(R.id.title_rg)
    RadioGroup titleRg;
    @Bind(R.id.no_data_sv)
    ScrollView noDataSv;
    @Bind(R.id.myrecylerview)
    RecyclerView mRecyclerView;
    @Bind(R.id.btn_add_feedback)
    ImageView addFeedback;
    @Bind(R.id.switch_tabs_rg)
    RadioGroup switchTabsRg;
    @Bind(R.id.rb_zcfg)
    RadioButton zcfgRb;
    @Bind(R.id.rb_nygl)
    RadioButton nyglRb;
    @Bind(R.id.rb_jxyy)
    RadioButton jxyyRb;
    @Bind(R.id.rb_aqyy)
    RadioButton aqyyRb;
    /**
     * 1 selects the policy list; any other value is treated as the feedback list. Network
     * callbacks compare this field against the type they were started with, so late replies for a
     * list no longer shown are ignored.
     */
    private int listType = TYPE_POLICY;  //1  政策解读 2  问题反馈
    private static final int TYPE_POLICY = 1; //1  政策解读
    /**
     * Sent only with policy-list requests; the tab listener sets one of 2, 4, 5 or 6.
     */
    private int categoryId = 2;    //2：政策法规    4：农业管理   5：技术应用     6：安全应用
    /**
     * Holds the rows parsed so far; it is cleared when page one arrives or when the list type or
     * category changes, and it grows with each later page.
     */
    private List<PolicyListData> policyList = new ArrayList<>();
    private PolicyListAdapter policyAdapter;
    /**
     * Page currently requested, starting at 1; loadPolicyList resets or advances it, and
     * retryPageLater steps it back after a failed later page.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Passed unchanged to the add-feedback screen.
     */
    private String parentId = "";//上级id


    /**
     * Switching between the policy and feedback lists clears both the local list and the adapter
     * before reloading page one. The list stays INVISIBLE until parseListResponse shows a page or
     * the empty view.
     */
    private RadioGroup.OnCheckedChangeListener titleCheckListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.title_left_radio://政策解读
                    // The policy list shows the category tabs and hides the add button; the
                    // feedback case below does the reverse.
                    listType = TYPE_POLICY;
                    switchTabsRg.setVisibility(View.VISIBLE);
                    titleLeftRadio.setChecked(true);
                    titleRightRadio.setChecked(false);
                    addFeedback.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    policyList.clear();
                    policyAdapter.setData(new ArrayList<PolicyListData>());
                    loadPolicyList(listType, true);
                    refreshList();
                    break;
                case R.id.title_right_radio: //问题反馈
                    listType = 2;
                    switchTabsRg.setVisibility(View.GONE);
                    titleLeftRadio.setChecked(false);
                    titleRightRadio.setChecked(true);
                    addFeedback.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    policyList.clear();
                    policyAdapter.setData(new ArrayList<PolicyListData>());
                    loadPolicyList(listType, true);
                    refreshList();
                    break;
            }
        }
    };

    /**
     * The adapter is created here with the listType already read by initListType, which is why
     * onCreate calls initListType first. Until this runs policyAdapter is null.
     */
    private void initRecyclerView() {
        policyAdapter = new PolicyListAdapter(this, listType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(defaultItemAnimator);
        mRecyclerView.setAdapter(policyAdapter);

        // Paging is driven by the adapter's load status: TheEnd means the last page has arrived,
        // Loading means a request is in flight.
        mRecyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onReachBottom(View view) {
                super.onReachBottom(view);

                RefreshUtil.LoadStatus loadStatus = policyAdapter.getLoadStatus(mContext);

                if (loadStatus == RefreshUtil.LoadStatus.TheEnd) {
                    return;
                }
                if (loadStatus == RefreshUtil.LoadStatus.Loading) {
                    return;
                }
                // The status becomes Loading before the request, so repeated bottom events during
                // one request ask for no more pages. parseListResponse or retryPageLater sets it
                // back to Normal or TheEnd.
                policyAdapter.setLoadStatus(mContext, RefreshUtil.LoadStatus.Loading);
                loadPolicyList(listType, false);
            }
        });
        refreshList();
    }

    /**
     * Each category tab stores its id and reloads page one of the policy list. The four cases
     * differ only in the id.
     */
    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_zcfg:  //2：政策法规
                    categoryId = 2;
                    policyList.clear();
                    policyAdapter.setData(new ArrayList<PolicyListData>());
                    loadPolicyList(listType, true);
                    refreshList();
                    break;
                case R.id.rb_nygl: //4：农业管理
                    categoryId = 4;
                    policyList.clear();
                    policyAdapter.setData(new ArrayList<PolicyListData>());
                    loadPolicyList(listType, true);
                    refreshList();
                    break;
                case R.id.rb_jxyy:  //5：技术应用
                    categoryId = 5;
                    policyList.clear();
                    policyAdapter.setData(new ArrayList<PolicyListData>());
                    loadPolicyList(listType, true);
                    refreshList();
                    break;
                case R.id.rb_aqyy: // 6：安全应用
                    categoryId = 6;
                    policyList.clear();
                    policyAdapter.setData(new ArrayList<PolicyListData>());
                    loadPolicyList(listType, true);
                    refreshList();
                    break;
            }
        }
    };

    /**
     * Runs after initListType. Because the title buttons are checked before titleCheckListener is
     * attached, that setup triggers no load; the first load comes from onResume.
     */
    private void bindListeners() {
        idBtnback.setOnClickListener(this);
        addFeedback.setOnClickListener(this);
        titleRg.setOnCheckedChangeListener(titleCheckListener);
        switchTabsRg.setOnCheckedChangeListener(tabCheckListener);
    }

    public void hideLoading() {
        dismissLoading();
    }

    //初始化列表  到底是图文政策列表还是问题反馈列表   listType==1 图文政策 listType==2 问题反馈
    public void initListType() {
        // Defaults to the policy list when the intent has no "listType" extra.
        listType = getIntent().getIntExtra("listType", TYPE_POLICY);

        Log.i("mrx", "POLICY_FEEDBACK_LIST_TYPE: "+ listType);

        // Sets only visibility and the checked buttons; no data is requested here.
        if (listType == TYPE_POLICY) {//图文政策列表
            addFeedback.setVisibility(View.GONE);
            switchTabsRg.setVisibility(View.VISIBLE);
            titleLeftRadio.setChecked(true);
            titleRightRadio.setChecked(false);
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {//问题反馈列表
            switchTabsRg.setVisibility(View.GONE);
            addFeedback.setVisibility(View.VISIBLE);
            titleLeftRadio.setChecked(false);
            titleRightRadio.setChecked(true);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    //打开添加反馈
    public void openAddFeedback() {
        // Request code 1 is never checked on return: onActivityResult reacts to the result code
        // alone.
        Intent intent = new Intent(mContext, FeedbackAddActivity.class);
        intent.putExtra("parentId", parentId);
        startActivityForResult(intent, 1);  //返回后需要重新加载列表进行刷新
    }

    //添加反馈页面返回值处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("mrx", "onActivityResult   onActivityResult    onActivityResult    onActivityResult");
        Log.i("mrx", "requestCode: " + requestCode + "  resultCode: " + resultCode + "  data: " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // 根据返回结果来区别
        switch (resultCode) {
            // RESULT_OK from any started activity reloads page one of the current list type. Other
            // results leave it to onResume, which also reloads.
            case RESULT_OK:     //代表需要刷新
                loadPolicyList(listType, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.btn_add_feedback:
                //打开添加问题反馈页面
                openAddFeedback();
                break;
            case R.id.id_btnback:
                Log.i("mrx", "id_btnback   id_btnback");
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_list);
        // Must follow setContentView so the bound views exist, and precede every method that
        // touches them.
        ButterKnife.bind(this);
        // Order matters: the list type must be known before initRecyclerView builds the adapter,
        // and listeners are attached after the initial checks.
        initListType();
        bindListeners();
        initRecyclerView();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //界面返回  需要刷新列表
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("mrx", "onResume   onResume    onResume    onResume");
        // Runs after onCreate and after returning from another screen, so page one of the current
        // list and category is fetched each time.
        loadPolicyList(listType, true);
    }

    /**
     * 加载列表
     *
     * @param refresh 是否刷新（第一页开始）
     */
    private void loadPolicyList(int listType, final boolean refresh) {
        try {

            // A refresh restarts at page 1; otherwise the page advances, e.g. from 2 to 3 when the
            // bottom is reached.
            if (refresh)
                pageNo = 1;
            else
                pageNo++;
            if (listType == TYPE_POLICY) {   //图文政策  categoryId 2：政策法规  4：农业管理   5：技术应用    6：安全应用
                // Captured so the callback can tell whether the user changed category before the
                // reply arrived; the parameter listType is captured the same way.
                final int requestedCategory = categoryId;
                // The fixed "" and 1 arguments are sent unchanged; categoryId selects the tab and
                // pageNo and pageSize select the 20-row slice.
                ShopApi.policyService.getPolicyList(AppConfig.userId,"", 1, categoryId, pageNo, pageSize, new CommonOkhttpReqListener() {
                    @Override
                    public void onError(String error) {

                        // Errors for a list or category no longer shown are dropped, so they do
                        // not roll back pageNo or show a toast for the current list.
                        if (PolicyFeedbackActivity.this.listType != listType || categoryId != requestedCategory) return;
                        hideLoading();
                        retryPageLater();
                        String tips = ToastUtil.getErrorMessage(error, mContext);
                        ToastUtil.showToast(mContext, tips);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // A reply for a list or category switched away from meanwhile is dropped;
                        // the request of the list now shown follows.
                        if (PolicyFeedbackActivity.this.listType != listType || categoryId != requestedCategory) return;
                        try {
                            Log.i("mrx",new JSONObject(response).toString());
                            parseListResponse(response, PolicyFeedbackActivity.this.listType);
                            hideLoading();
                        } catch (JSONException e) {
                            hideLoading();
                            // A reply that is not valid JSON is handled as an ordinary error,
                            // which rolls back a later page.
                            onError(ToastUtil.defaultError);
                        }
                    }
                });
            } else {  //问题反馈
                // The feedback list has no category, so only the list type is checked in its
                // callbacks.
                ShopApi.policyService.getFeedbackList(AppConfig.userId,"", 1, pageNo, pageSize, new CommonOkhttpReqListener() {
                    @Override
                    public void onError(String error) {

                        if (PolicyFeedbackActivity.this.listType != listType) return;
                        hideLoading();
                        retryPageLater();
                        String tips = ToastUtil.getErrorMessage(error, mContext);
                        ToastUtil.showToast(mContext, tips);
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (PolicyFeedbackActivity.this.listType != listType) return;
                        try {
                            Log.i("mrx",new JSONObject(response).toString());
                            parseListResponse(response, PolicyFeedbackActivity.this.listType);
                            hideLoading();
                        } catch (JSONException e) {
                            hideLoading();
                            onError(ToastUtil.defaultError);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while starting a request only hides the loading indicator; pageNo
            // keeps the value set above.
            hideLoading();
        }
    }


    /**
     * 解析列表数据
     *
     * @param result Http返回内容
     */
    private void parseListResponse(String result,int listType) {
        // Reads the field pageNo, which decides below whether rows replace the list or are
        // appended.
        Log.i("mrx", "pageNo: " + pageNo);

        // The adapter is told which list type the rows belong to before it receives them.
        policyAdapter.setListType(listType);

        try {
            JSONObject resultJo = new JSONObject(result);
            // A missing "data" array throws and ends in the catch below.
            JSONArray rows = resultJo.getJSONArray("data");

            // An empty page 1 shows the no-data view instead of the list; an empty later page only
            // marks the end, so rows already shown stay.
            if (rows == null || rows.length() == 0) {
                if (pageNo == 1) {
                    Log.i("mrx", "No Data ==================== ");
                    noDataSv.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    Log.i("mrx", "END Data ==================== ");
                    policyAdapter.setLoadStatus(mContext, RefreshUtil.LoadStatus.TheEnd);
                }
            } else {
                // Page 1 replaces earlier rows, so refreshes do not duplicate entries.
                if (pageNo == 1)
                    policyList.clear();

                if(listType == TYPE_POLICY) {
                    List<PolicyListData> tempList = new ArrayList<>();

                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject object = rows.getJSONObject(i);
                        // Policy rows map their own fields into PolicyListData, with 0 as the last
                        // argument.
                        PolicyListData data = new PolicyListData(object.getString("id"), object.getString("typeName"),
                                object.getString("title"), object.getString("contentRemark"),
                                object.getString("organsName"), object.getString("createTime"), object.getInt("readState"),
                                object.getInt("pageView"), object.getString("imgUrl"), object.getString("imgUrlThumb"),
                                object.toString(),0);
                        tempList.add(data);
                        policyList.add(data);
                    }
                    if (pageNo == 1) {
                        noDataSv.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        policyAdapter.setData(tempList);
                    } else {
                        policyAdapter.addData(tempList);
                    }
                    // A short page ends paging: with pageSize 20, 13 rows give TheEnd, while 20
                    // rows give Normal and let the next bottom scroll ask for another page.
                    if (tempList.size() < pageSize)
                        policyAdapter.setLoadStatus(mContext, RefreshUtil.LoadStatus.TheEnd);
                    else
                        policyAdapter.setLoadStatus(mContext, RefreshUtil.LoadStatus.Normal);
                }else{
                    if (pageNo == 1)
                        policyList.clear();

                    List<PolicyListData> tempList = new ArrayList<>();

                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject object = rows.getJSONObject(i);

                        // A feedback row gets 1 when isReplyStr matches the fixed label
                        // case-insensitively, else 0.
                        int isReplyTag = 0;
                        if(object.getString("isReplyStr") != null && object.getString("isReplyStr").equalsIgnoreCase("已回复") )
                        {
                            isReplyTag = 1;
                        }

                        // Feedback rows reuse the policy slots: type, title, type text and sender
                        // fill the text fields, both image slots get pictureUrl, and the two
                        // counts are 0.
                        PolicyListData data = new PolicyListData(object.getString("id"), object.getString("feedbackType"),
                                object.getString("title"), object.getString("feedbackTypeStr"),
                                object.getString("sendName"), object.getString("createTime"), 0,
                                0, object.getString("pictureUrl"), object.getString("pictureUrl"),
                                object.toString(),isReplyTag);

                        tempList.add(data);
                        policyList.add(data);
                    }
                    if (pageNo == 1) {
                        noDataSv.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        policyAdapter.setData(tempList);
                    } else {
                        policyAdapter.addData(tempList);
                    }
                    // Same end-of-list rule as the policy branch.
                    if (tempList.size() < pageSize)
                        policyAdapter.setLoadStatus(mContext, RefreshUtil.LoadStatus.TheEnd);
                    else
                        policyAdapter.setLoadStatus(mContext, RefreshUtil.LoadStatus.Normal);
                }
            }
        } catch (Exception e) {
            // A row missing one of the read keys also lands here, leaving the page unapplied and
            // rolling back a later page.
            e.printStackTrace();
            hideLoading();
            retryPageLater();
            ToastUtil.showToast(mContext, ToastUtil.defaultError);
        }
    }

    /** A later page that failed is asked for again on the next scroll to the bottom. */
    private void retryPageLater() {
        // Only later pages are rolled back: if page 3 fails, pageNo returns to 2 and the status to
        // Normal, so the next bottom scroll increments to 3 and requests it again. A failed page 1
        // changes nothing, and onResume or a tab switch will request it again.
        if (pageNo > 1) {
            pageNo--;
            policyAdapter.setLoadStatus(mContext, RefreshUtil.LoadStatus.Normal);
        }
    }
}
