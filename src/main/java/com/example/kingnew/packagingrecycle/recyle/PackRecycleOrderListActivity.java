/*
 * Shows a paged list of recycle orders, grouped by order date, with keyword search and a filter
 * popup for recycle and handle date ranges plus show-handled and show-revoked toggles. The popup
 * edits working values such as recycleStartTime, and applyFilter checks them and copies them into
 * the saved* fields. loadOrders sends only the saved* fields to ShopApi, so unconfirmed popup
 * edits never reach a request. Pull-to-refresh reloads page 1 and scrolling to the end requests
 * the next page. A failed next page rolls pageIndex back so it can be asked for again.
 */
package com.example.kingnew.packagingrecycle.recyle;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.api.ShopApi;
import com.example.kingnew.javabean.PackRecycleOrderListBean;
import com.example.kingnew.myadapter.DateGroup;
import com.example.kingnew.myadapter.PackRecycleOrderListAdapter;
import com.example.kingnew.myview.ClearableEditText;
import com.example.kingnew.myview.CustomSearchEditTextNew;
import com.example.kingnew.myview.CustomSelectTextView;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.util.refresh.BaseRecyclerAdapter;
import com.example.kingnew.util.refresh.EndlessScrollListener;
import com.example.kingnew.util.refresh.LoadMoreState;
import com.example.kingnew.util.timearea.DataTimeSelect;
import com.example.kingnew.util.timearea.DateFormatUtil;
import com.example.kingnew.util.timearea.TimeUtil;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.CollectionUtils;
import com.example.kingnew.common.JsonUtil;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.common.format.FormatUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import ptr.header.RefreshHeaderHandler;
import ptr.header.RefreshHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own click and touch listener, so onClick and onTouch branch on the view id
 * of whichever filter or list view fired.
 */
public class PackRecycleOrderListActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    @Bind(R.id.search_bar_et)
    CustomSearchEditTextNew searchBarEt;
    @Bind(R.id.goods_out_rv)
    RecyclerView mRecyclerView;
    @Bind(R.id.select_text_tv)
    CustomSelectTextView selectTextTv;
    @Bind(R.id.select_pop_empty_view)
    View selectPopEmptyView;
    @Bind(R.id.account_text_tv)
    TextView accountTextTv;
    @Bind(R.id.show_revoked_btn)
    ToggleButton showRevokedBtn;
    @Bind(R.id.account_num_tv)
    TextView accountNumTv;
    @Bind(R.id.select_pop_bg)
    LinearLayout selectPopBg;
    @Bind(R.id.no_data_iv)
    ImageView noDataIv;
    @Bind(R.id.main_content_bg)
    LinearLayout mainContentBg;
    @Bind(R.id.show_handled_ll)
    RelativeLayout showHandledLl;
    @Bind(R.id.start_time_recycle_et)
    EditText startTimeEt;
    @Bind(R.id.end_time_recycle_et)
    EditText endTimeEt;
    @Bind(R.id.show_revoked_ll)
    RelativeLayout showRevokedLl;
    @Bind(R.id.show_handled_btn)
    ToggleButton showHandledBtn;
    @Bind(R.id.start_time_handle_et)
    EditText startTimeHandleEt;
    @Bind(R.id.end_time_handle_et)
    EditText endTimeHandleEt;
    @Bind(R.id.clear_btn)
    Button clearBtn;
    @Bind(R.id.confirm_btn)
    Button confirmBtn;
    @Bind(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;
    /**
     * Request codes tell apart the results in onActivityResult: the order detail screen and the
     * four DataTimeSelect pickers.
     */
    private final int REQUEST_ORDER_DETAIL = 1;
    private final int REQUEST_RECYCLE_START = 2;
    private final int REQUEST_RECYCLE_END = 3;
    private final int REQUEST_HANDLE_START = 4;
    private final int REQUEST_HANDLE_END = 5;
    /**
     * Working values edited in the popup. 0 means no date was picked and shows as an empty field.
     */
    private long recycleStartTime = 0;
    private long recycleEndTime = 0;
    /**
     * Values last confirmed by applyFilter and sent by loadOrders. refreshTimeViews copies them
     * back into the working values whenever the popup opens.
     */
    private long savedRecycleStartTime = 0;
    private long savedRecycleEndTime = 0;
    private long handleStartTime = 0;
    private long handleEndTime = 0;
    private long savedHandleStartTime = 0;//默认为空
    private long savedHandleEndTime = 0;//默认为空
    /**
     * Sent to the server as 1 or 0, as set by applyFilter from the toggle states.
     */
    private int savedShowHandled = 1;//默认显示已处理
    private int savedShowRevoked = 0;//默认不显示已撤销
    /**
     * Set and cleared only by the layout listener in bindListeners, which infers keyboard
     * visibility from window size.
     */
    private boolean isKeyboardShown = false;
    /**
     * 1-based. loadOrders sets it to 1 on refresh and increments it before a next-page request.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private PackRecycleOrderListAdapter adapter;
    /**
     * A flat list of the loaded beans in arrival order; item clicks look up the bean by the
     * position the adapter reports.
     */
    private List<PackRecycleOrderListBean.ContentBean> orderList = new ArrayList<>();
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, Object itemData) {
            PackRecycleOrderListBean.ContentBean contentBean = orderList.get(position);
            mRecyclerView.setEnabled(false);
            Intent intent = new Intent(mContext, PackRecycleOrderMesActivity.class);
            intent.putExtra("recycleOrderId",contentBean.getRecycleOrderId());
            // A RESULT_OK from the detail screen reloads page 1.
            startActivityForResult(intent, REQUEST_ORDER_DETAIL);
        }
    };

    /**
     * The sticky header decoration takes the adapter so that date groups can supply headers. The
     * adapter starts with an empty group list until the first response arrives.
     */
    private void initViews() {
        adapter = new PackRecycleOrderListAdapter(mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        StickyHeaderDecoration headerItemDecoration = new StickyHeaderDecoration(adapter);
        adapter.setData(new ArrayList<DateGroup>());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(headerItemDecoration);
        adapter.setOnItemClickListener(itemClickListener);

        //下拉刷新
        ptrFrameLayout.setHeaderView(new RefreshHeaderView(this));
        ptrFrameLayout.addPtrUIHandler(new RefreshHeaderHandler(this, ptrFrameLayout));
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the recycler itself can no longer scroll up,
                // that is, when it is at the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                //下拉刷新
                loadOrders(true);
            }
        });
        // 上拉加载更多的功能
        mRecyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // TheEnd is set once a short or empty page arrives. Loading is set just below,
                // before the request, so repeated scroll callbacks cannot start parallel page
                // requests.
                LoadMoreState.Status status = adapter.getLoadState(mContext);
                if (status == LoadMoreState.Status.TheEnd) {
                    return;
                }
                if (status == LoadMoreState.Status.Loading) {
                    return;
                }
                adapter.setLoadState(mContext, LoadMoreState.Status.Loading);
                loadOrders(false);
            }
        });
        // Paired with the loadOrders(true) in onCreate; finishLoading hides it on every outcome of
        // that request.
        showLoading();
    }

    /**
     * The default recycle range is stored as both the working and the saved value, so the first
     * request and the first opening of the popup use the same dates, and the filter label is
     * marked active.
     */
    private void initDefaultValues() {
        //init UI elements
        searchBarEt.setTextHint("输入客户名、手机号、商品名、备注");
        accountTextTv.setVisibility(View.VISIBLE);
        accountNumTv.setVisibility(View.VISIBLE);
        recycleStartTime = DateFormatUtil.getDefaultStartTime();
        recycleEndTime= DateFormatUtil.getDefaultEndTime();
        savedRecycleStartTime = recycleStartTime;
        savedRecycleEndTime = recycleEndTime;
        selectTextTv.setTextSelectStatus(true);
        accountTextTv.setText("近6个月回收支付金额");
    }

    /**
     * Consecutive beans with the same first ten characters of orderDate share one DateGroup. For
     * example, dates A, A, B give two groups: A with 2 items and B with 1. A date that reappears
     * after a different one starts a new group.
     */
    private void showOrderList(List<PackRecycleOrderListBean.ContentBean> orderList) {
        try {
            String startDate = "";
            boolean isFirst = true;
            if (!CollectionUtils.isEmpty(orderList)) {
                String date;
                // A placeholder that isFirst keeps out of the result. The first bean always starts
                // a real group because startDate begins empty and never equals a ten-character
                // date.
                DateGroup dateGroup = new DateGroup("");
                if (pageIndex == 1) {
                    this.orderList.clear();
                }
                List<DateGroup> dateGroups = new ArrayList<>();
                for (PackRecycleOrderListBean.ContentBean bean : orderList) {
                    Map<String, Object> section = new HashMap<>();
                    // orderDate must be at least ten characters long. A shorter one throws, and
                    // the catch below ends loading and shows the generic error.
                    date = bean.getOrderDate().substring(0, 10);
                    section.put("date", date);
                    // Status 2 gets the revoked marker drawable; every other status gets a blank
                    // one.
                    if (bean.getOrderStatus() == 2) {
                        section.put("show_pic", R.drawable.yichexiao);
                    } else {
                        section.put("show_pic", R.drawable.kongbai);
                    }
                    section.put("customerName", bean.getCustomerName());
                    section.put("totalAmount", FormatUtils.formatAmount(bean.getTotalAmount()) + " 元");
                    section.put("goodsInfo", bean.getGoodsName());
                    section.put("handleStatus", bean.getHandleStatus());
                    // this.orderList grows in step with the sections and is cleared only when page
                    // 1 has data. This keeps click positions aligned with beans across appended
                    // pages.
                    this.orderList.add(bean);
                    if (startDate.equals(date)) {
                        dateGroup.addItem(section);
                    } else {
                        if(!isFirst)
                            dateGroups.add(dateGroup);
                        dateGroup = new DateGroup(date);
                        dateGroup.addItem(section);
                        startDate = date;
                        isFirst = false;
                    }
                }
                // Inside the loop a group is only added when the next date differs, so the last
                // open group has to be added here.
                if (dateGroup.getItemCount() > 0) {
                    dateGroups.add(dateGroup);
                }
                if (pageIndex == 1) {
                    noDataIv.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(dateGroups);
                } else {
                    adapter.addData(dateGroups);
                }
                // With pageSize 10, a page of 7 marks TheEnd. A page of exactly 10 stays Normal,
                // so one more scroll requests the next page, which may come back empty and then
                // reach TheEnd in the else branch.
                if (orderList.size() < pageSize) {
                    adapter.setLoadState(mContext, LoadMoreState.Status.TheEnd);
                } else {
                    adapter.setLoadState(mContext, LoadMoreState.Status.Normal);
                }
            } else {
                // An empty first page swaps the list for the no-data image. An empty later page
                // only stops further loading.
                if (pageIndex == 1) {
                    noDataIv.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    adapter.setLoadState(mContext, LoadMoreState.Status.TheEnd);
                }
            }
            finishLoading();
        } catch (Exception ex) {
            ex.printStackTrace();
            finishLoading();
            showMessage(ToastUtil.ERROR_MESSAGE);
        }
    }

    private void bindListeners() {
        selectTextTv.setOnClickListener(this);
        mRecyclerView.setOnTouchListener(this);
        ptrFrameLayout.setOnTouchListener(this);
        selectPopEmptyView.setOnClickListener(this);
        selectPopEmptyView.setOnTouchListener(this);
        confirmBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        startTimeEt.setOnClickListener(this);
        endTimeEt.setOnClickListener(this);
        selectPopBg.setOnClickListener(this);
        showRevokedBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // The search key only clears focus and returns false so default editor handling continues.
        // The actual search runs when the layout listener sees the keyboard close.
        searchBarEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchBarEt.loseFocus();
                }
                return false;
            }
        });
        // When the keyboard is hidden, clearing the text reloads at once. When it is shown, the
        // reload happens later through the keyboard-close branch below.
        searchBarEt.setOnClearListener(new ClearableEditText.OnClearListener() {
            @Override
            public void onClear() {
                if (!isKeyboardShown) {
                    resetFilters();
                    applyFilter(false);
                }
            }
        });
        // Keyboard detection compares the root height with the visible frame. For example, with
        // root 2000 and a frame from top 60 to bottom 1200, the difference is 860 and 860 - 60 =
        // 800 > 150, so the keyboard counts as open. With the bottom at 2000 the result is 0 <
        // 150, so it counts as closed.
        mainContentBg.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        mainContentBg.getWindowVisibleDisplayFrame(r);

                        int screenHeight = mainContentBg.getRootView().getHeight();
                        int heightDifference = screenHeight - (r.bottom - r.top);

                        if (isKeyboardShown) {
                            //关闭软键盘
                            if (heightDifference - r.top < 150) {
                                // resetFilters zeroes every working date before applyFilter copies
                                // them into the saved fields. A keyword search therefore drops any
                                // date range, including the default, and uses handled on and
                                // revoked off.
                                resetFilters();
                                String name = searchBarEt.getText().toString();
                                // Cleared before reloading so that later layout passes take the
                                // open-detection branch instead of reloading again.
                                isKeyboardShown = false;
                                applyFilter(false);
                                if (TextUtils.isEmpty(name)) {
                                    searchBarEt.loseFocus();
                                }
                            }
                        } else {
                            //打开软键盘时
                            if (heightDifference - r.top > 150) {
                                isKeyboardShown = true;
                                // Opening the keyboard closes the filter popup, so the popup and
                                // the keyboard are never shown together.
                                hidePopup();
                            }
                        }
                    }
                });
    }

    /**
     * Ends both the full-screen loading indicator and the pull-to-refresh header, because either
     * one may have started the request.
     */
    private void finishLoading() {
        hideLoading();
        ptrFrameLayout.refreshComplete();

    }

    private void loadOrders(final boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        // A saved end of 0 means no end date, so the current time bounds the query.
        long dateEnd = savedRecycleEndTime > 0 ? savedRecycleEndTime : System.currentTimeMillis();//查询条件：结束日期
        String searchKey = searchBarEt.getText().toString();//查询条件：关键词
        ShopApi.instance.getRecycleOrderList(AppConfig.storeId,savedHandleEndTime,savedHandleStartTime ,searchKey, pageIndex ,pageSize,dateEnd, savedRecycleStartTime,savedShowHandled,savedShowRevoked,
                new CommonOkhttpReqListener() {
                    @Override
                    public void onError(String error) {
                        finishLoading();
                        retryPageLater(refresh);
                        showMessage(ToastUtil.ERROR_MESSAGE);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            finishLoading();
                            JSONObject jo = new JSONObject(response);
                            // Only code 200 is parsed. The total amount label is set only for page
                            // 1, since the total covers the whole query rather than one page.
                            if (jo.optInt("code") == 200) {
                                PackRecycleOrderListBean bean = JsonUtil.fromJson(jo.optString("data"), PackRecycleOrderListBean.class);
                                if (bean != null) {
                                    if (pageIndex == 1) {
                                        accountNumTv.setText(FormatUtils.formatAmount(bean.getTotalRecycleAmount()) + " 元");
                                    }
                                    showOrderList(bean.getContent());
                                }
                            } else {
                                String msg;
                                // Uses the server's message when it is non-empty, otherwise the
                                // generic error text.
                                if (FormatUtils.isEmpty(jo.optString("message")))
                                    msg = ToastUtil.ERROR_MESSAGE;
                                else
                                    msg = jo.optString("message");
                                retryPageLater(refresh);
                                showMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            finishLoading();
                            retryPageLater(refresh);
                            showMessage(ToastUtil.ERROR_MESSAGE);
                        }
                    }
                });
    }

    /** A next page that failed is asked for again on the next scroll to the end. */
    private void retryPageLater(boolean refresh) {
        // A refresh keeps pageIndex at 1. For a next page, a failed request for page 3 sets
        // pageIndex back to 2 and the state to Normal, so the next scroll to the end asks for page
        // 3 again.
        if (!refresh) {
            pageIndex--;
            adapter.setLoadState(mContext, LoadMoreState.Status.Normal);
        }
    }

    private void setPopupVisible(boolean isVisible) {
        if (isVisible) {
            selectPopBg.setVisibility(View.VISIBLE);
        } else {
            selectPopBg.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the popup controls and working values from the saved ones, discarding edits that
     * were never confirmed. A saved 0 becomes an empty field and a working 0.
     */
    private void refreshTimeViews() {
        showRevokedBtn.setChecked(savedShowRevoked == 1);
        showHandledBtn.setChecked(savedShowHandled==1);
        if (savedRecycleStartTime > 0) {
            startTimeEt.setText(DateFormatUtil.DATE_FORMAT.format(savedRecycleStartTime));
            recycleStartTime = savedRecycleStartTime;
        } else {
            startTimeEt.setText("");
            recycleStartTime = 0;
        }
        if (savedRecycleEndTime > 0) {
            endTimeEt.setText(DateFormatUtil.DATE_FORMAT.format(savedRecycleEndTime));
            recycleEndTime = savedRecycleEndTime;
        } else {
            endTimeEt.setText("");
            recycleEndTime = 0;
        }
        if (savedHandleStartTime > 0) {
            startTimeHandleEt.setText(DateFormatUtil.DATE_FORMAT.format(savedHandleStartTime));
            handleStartTime = savedHandleStartTime;
        } else{
            startTimeHandleEt.setText("");
            handleStartTime = 0;
        }

        if (savedHandleEndTime > 0) {
            endTimeHandleEt.setText(DateFormatUtil.DATE_FORMAT.format(savedHandleEndTime));
            handleEndTime = savedHandleEndTime;
        } else  {
            endTimeHandleEt.setText("");
            handleEndTime = 0;
        }
    }

    private void showPopup() {
        // The keyboard is hidden first, because the layout listener closes the popup whenever it
        // sees the keyboard open.
        searchBarEt.hideKeyboard();
        setPopupVisible(true);
        refreshTimeViews();
    }

    private void hidePopup() {
        setPopupVisible(false);
    }

    private void togglePopup() {
        if (selectPopBg.getVisibility()==View.VISIBLE)
            hidePopup();
        else
            showPopup();
    }

    /**
     * Resets only the controls, the working values and the label state. The saved values and the
     * list stay unchanged until applyFilter runs.
     */
    private void resetFilters() {
        showRevokedBtn.setChecked(false);
        showHandledBtn.setChecked(true);

        startTimeEt.setText("");
        recycleStartTime = 0;
        endTimeEt.setText("");
        recycleEndTime = 0;
        startTimeHandleEt.setText("");
        handleStartTime = 0;
        endTimeHandleEt.setText("");
        handleEndTime = 0;
        selectTextTv.setTextSelectStatus(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packaging_recycle_order_list);
        // Views must be bound before bindListeners and initDefaultValues touch them.
        // initDefaultValues must run before loadOrders so the first request carries the default
        // saved dates.
        ButterKnife.bind(this);
        bindListeners();
        initDefaultValues();
        initViews();
        loadOrders(true);
    }

    @Override
    protected void onPause() {
        // Hiding the keyboard here keeps it from staying open over the next screen.
        searchBarEt.hideKeyboard();
        super.onPause();
    }

    @Override
    @OnClick({R.id.start_time_handle_et, R.id.end_time_handle_et})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_text_tv:
                togglePopup();
                break;
            case R.id.select_pop_empty_view:
                hidePopup();
                break;
            case R.id.confirm_btn:
                applyFilter(true);
                break;
            case R.id.clear_btn:
                resetFilters();
                break;
            case R.id.start_time_recycle_et:
                Intent recycleStartIntent = new Intent(mContext, DataTimeSelect.class);
                // The picker opens at the current working value, which is 0 when the field is
                // empty.
                recycleStartIntent.putExtra("dateTime", recycleStartTime);
                startActivityForResult(recycleStartIntent, REQUEST_RECYCLE_START);
                break;
            case R.id.end_time_recycle_et:
                Intent recycleEndIntent = new Intent(mContext, DataTimeSelect.class);
                recycleEndIntent.putExtra("dateTime", recycleEndTime);
                startActivityForResult(recycleEndIntent, REQUEST_RECYCLE_END);
                break;
            case R.id.end_time_handle_et:
                Intent handleEndIntent = new Intent(mContext, DataTimeSelect.class);
                handleEndIntent.putExtra("dateTime", handleEndTime);
                startActivityForResult(handleEndIntent, REQUEST_HANDLE_END);
                break;
            case R.id.start_time_handle_et:
                Intent handleStartIntent = new Intent(mContext, DataTimeSelect.class);
                handleStartIntent.putExtra("dateTime", handleStartTime);
                startActivityForResult(handleStartIntent, REQUEST_HANDLE_START);
                break;
        }
    }

    private void applyFilter(boolean needHidePop) {
        accountTextTv.setText("回收支付金额");
        //若是有结束日期，判断两个日期的大小
        if ((recycleEndTime > 0 && recycleStartTime > recycleEndTime) || (recycleEndTime == 0 && recycleStartTime > System.currentTimeMillis())) {
            ToastUtil.show(mContext, "回收开始日期不能大于结束日期");
            return;
        }
        //若是有结束日期，判断结束日期不能超过今天
        if (recycleEndTime > (TimeUtil.getStartOfDay(System.currentTimeMillis()) + 1000 * 60 * 60 * 24)) {
            ToastUtil.show(mContext, "回收查询日期不能超过今天");
            return;
        }
        //若是有结束日期，判断两个日期的大小
        if ((handleEndTime > 0 && handleStartTime > handleEndTime) || (handleEndTime == 0 && handleStartTime > System.currentTimeMillis())) {
            ToastUtil.show(mContext, "处置开始日期不能大于结束日期");
            return;
        }
        //若是有结束日期，判断结束日期不能超过今天
        if (handleEndTime > (TimeUtil.getStartOfDay(System.currentTimeMillis()) + 1000 * 60 * 60 * 24)) {
            ToastUtil.show(mContext, "处置查询日期不能超过今天");
            return;
        }
        boolean selected;
        // The filter label counts as active when revoked is shown or any date is set. The handled
        // toggle does not affect it.
        if (showRevokedBtn.isChecked() || recycleStartTime != 0 || recycleEndTime != 0 || handleStartTime!=0 || handleEndTime!=0) {
            selected = true;
        } else {
            selected = false;
        }
        selectTextTv.setTextSelectStatus(selected);
        // Only after every check passes are the working values committed. Whatever failed above
        // leaves the saved filter and the list untouched.
        savedShowRevoked = showRevokedBtn.isChecked() ? 1 : 0;
        savedShowHandled = showHandledBtn.isChecked() ? 1 : 0;
        savedRecycleStartTime = recycleStartTime;
        savedRecycleEndTime = recycleEndTime;
        savedHandleStartTime = handleStartTime;
        savedHandleEndTime = handleEndTime;
        if (needHidePop) {
            hidePopup();
        }
        showLoading();
        //load 订单
        loadOrders(true);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Always returns false so the touched view still scrolls and clicks normally. Touching the
        // list while typing hides the keyboard, and the layout listener then treats that as the
        // end of the search.
        switch (view.getId()) {
            case R.id.select_pop_bg:
                if (selectPopBg.getVisibility() == View.VISIBLE) {
                    hidePopup();
                }
                break;
            case R.id.goods_out_rv:
            case R.id.ptr_frame_layout:
                if (isKeyboardShown) {
                    searchBarEt.hideKeyboard();
                }
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or detail screen changes nothing. Start pickers return "timelong" and
        // end pickers "timelongend". The returned date text is written straight into the field,
        // while the long becomes the working value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ORDER_DETAIL:
                    showLoading();
                    loadOrders(true);
                    break;
                case REQUEST_RECYCLE_START:
                    startTimeEt.setText(data.getExtras().getString("resultymd"));
                    recycleStartTime = data.getExtras().getLong("timelong");
                    break;
                case REQUEST_RECYCLE_END:
                    endTimeEt.setText(data.getExtras().getString("resultymd"));
                    recycleEndTime = data.getExtras().getLong("timelongend");
                    break;
                case REQUEST_HANDLE_START:
                    startTimeHandleEt.setText(data.getExtras().getString("resultymd"));
                    handleStartTime = data.getExtras().getLong("timelong");
                    break;
                case REQUEST_HANDLE_END:
                    endTimeHandleEt.setText(data.getExtras().getString("resultymd"));
                    handleEndTime = data.getExtras().getLong("timelongend");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes directly, without first closing an open filter popup.
        finish();
    }
}
