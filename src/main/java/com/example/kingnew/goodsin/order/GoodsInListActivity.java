/*
 * Shows the goods-in orders as a paged list grouped by day under sticky headers, with a total
 * amount, a keyword search box and a pop-up filter for supplier, date range and revoked orders.
 * Every query goes through loadOrders, which sends the applied filter fields and the page window;
 * parseOrderList then turns the two-part JSON reply into dated sections and either replaces or
 * appends them in the adapter. The pop-up edits a pending copy of the filters, and applyFilter
 * copies it into the applied fields before it reloads. Pull-to-refresh, the first load, detail
 * results and a bus message all reload from page zero, while scrolling to the end fetches the next
 * page.
 */
package com.example.kingnew.goodsin.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.basis.supplier.SupplierListActivity;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.CollectionUtils;
import com.example.kingnew.common.JsonUtil;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.common.format.FormatUtils;
import com.example.kingnew.exception.ApiException;
import com.example.kingnew.goodsout.order.GoodsitemSelectActivity;
import com.example.kingnew.network.http.HttpRequestHelper;
import com.example.kingnew.javabean.GoodsinListBean;
import com.example.kingnew.javabean.MessageEvent;
import com.example.kingnew.model.MessageCollectUtil;
import com.example.kingnew.myadapter.DetailAdapter;
import com.example.kingnew.myadapter.SectionItem;
import com.example.kingnew.myview.ClearableEditText;
import com.example.kingnew.myview.CustomSearchEditTextNew;
import com.example.kingnew.myview.CustomSelectTextView;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.util.refresh.BaseRecyclerAdapter;
import com.example.kingnew.util.refresh.LoadMore;
import com.example.kingnew.util.refresh.RecyclerScrollListener;
import com.example.kingnew.util.timearea.DataTimeSelect;
import com.example.kingnew.util.timearea.DateFormatUtil;
import com.example.kingnew.util.timearea.TimeUtil;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import ptr.header.RefreshHeaderView;
import ptr.header.RefreshHeaderHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInListActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    @Bind(R.id.actionbar_title)
    TextView actionbartitle;
    @Bind(R.id.id_btnback)
    Button backBtn;
    @Bind(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;
    @Bind(R.id.search_bar_et)
    CustomSearchEditTextNew searchBarEt;
    @Bind(R.id.select_text_tv)
    CustomSelectTextView selectTextTv;
    @Bind(R.id.main_content_bg)
    LinearLayout mainContentBg;
    @Bind(R.id.goods_in_wushuju)
    ImageView noDataIv;
    @Bind(R.id.goods_in_rv)
    RecyclerView mRecyclerView;
    @Bind(R.id.add_goods_in)
    Button addGoodsIn;
    @Bind(R.id.account_text_tv)
    TextView accountTextTv;
    @Bind(R.id.account_num_tv)
    TextView accountNumTv;

    @Bind(R.id.select_pop_empty_view)
    View selectPopEmptyView;
    @Bind(R.id.show_revoked_ll)
    RelativeLayout showRevokedLl;
    @Bind(R.id.show_revoked_btn)
    ToggleButton showRevokedBtn;
    @Bind(R.id.supplier_name_ll)
    LinearLayout supplierNameLl;
    @Bind(R.id.supplier_name_tv)
    TextView supplierNameTv;
    @Bind(R.id.start_time_et)
    EditText startTimeEt;
    @Bind(R.id.end_time_et)
    EditText endTimeEt;
    @Bind(R.id.clear_btn)
    Button clearBtn;
    @Bind(R.id.confirm_btn)
    Button confirmBtn;
    @Bind(R.id.select_pop_bg)
    LinearLayout selectPopBg;

    /**
     * Request codes for startActivityForResult; onActivityResult routes each returned result by
     * them.
     */
    private final int REQUEST_REFRESH = 3;
    private final int REQUEST_START_TIME = 4;
    private final int REQUEST_END_TIME = 5;
    private final int REQUEST_SUPPLIER = 6;

    private DetailAdapter adapter;
    private ArrayList<SectionItem> sections;
    /**
     * Total reported by the server in the reply's first element, shown in the account label after
     * formatting.
     */
    private String totalAmount = "0";
    /**
     * Pending supplier choice in the pop-up; "0" means no supplier, and it only reaches the query
     * when applyFilter copies it into supplierIdFilter.
     */
    private String supplierId = "0";
    /**
     * Applied supplier sent with every request; loadOrders turns an empty value back into "0".
     */
    private String supplierIdFilter = "0";
    private String supplierName = "";
    private String supplierNameFilter = "";
    /**
     * Applied status sent to the server: 1 while the revoked toggle is off, 0 when it is on.
     */
    private int status = 1;
    /**
     * Pending pop-up dates in milliseconds; 0 means the field is empty.
     */
    private long startTimeMillis = 0;
    private long endTimeMillis = 0;
    /**
     * Applied date range; the start is sent as is and an end of 0 is replaced by the current time
     * when the request is built.
     */
    private long filterStartMillis = 0;
    private long filterEndMillis = 0;
    /**
     * True while the layout listener judges the soft keyboard to be open over the search box.
     */
    private boolean searchFocused = false;
    /**
     * Offset of the page being requested; it moves by pageSize for each next page and falls back
     * on a failed one.
     */
    private int pageStart = 0;
    private int pageSize = 60;
    /**
     * Flat list of every loaded order in arrival order; item clicks index into it by position.
     */
    private List<GoodsinListBean> goodsInList = new ArrayList<>();


    @SuppressLint("SetTextI18n")
    private void parseOrderList(String response) {
        try {
            // The reply is a JSON array: element 0 is an object holding totalAmount, element 1 is
            // the list of orders for this page.
            JSONArray array = new JSONArray(response);
            totalAmount = new JSONObject(array.get(0).toString()).getString("totalAmount");
            List<GoodsinListBean> orderList = JsonUtil.fromJson(array.get(1).toString(), new TypeToken<List<GoodsinListBean>>() {
            }.getType());

            // An empty page at offset 0 means no orders at all, so the empty image replaces the
            // list; an empty later page only ends paging.
            if (CollectionUtils.isEmpty(orderList)){
                if (pageStart == 0) {
                    accountNumTv.setText("0.00 元");
                    noDataIv.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    adapter.setLoadMoreState(mContext, LoadMore.State.TheEnd);
                }
            }else {
                // Placeholder section; isFirst keeps it from being added before the first real day
                // starts.
                SectionItem item = new SectionItem("");
                String lastDate = "";
                boolean isFirst = true;
                if (pageStart == 0) {
                    // Only a first-page load drops earlier orders, so that positions in
                    // goodsInList keep matching the list after a next page is appended.
                    goodsInList.clear();
                }
                sections = new ArrayList<>();
                for (GoodsinListBean order : orderList) {
                    List<GoodsinListBean.GoodsBean> goodsList = order.getGoods();
                    String goodsInfo = "";
                    // Joins the goods names with "、": names A, B and C give "A、B、C"; an order with
                    // no goods gives an empty string.
                    for (int j = 0; j < goodsList.size(); j++) {
                        if (j > 0) {
                            goodsInfo += "、";
                        }
                        goodsInfo += goodsList.get(j).getGoodsName();

                    }

                    Map<String, Object> map = new HashMap<>();
                    Date date = new Date(order.getOrderDate());
                    // The first ten characters of the formatted date and time serve as the section
                    // key and characters 11 to 15 as the time shown on the row.
                    String customDate = DateFormatUtil.dateTimeFormat.format(date).substring(0, 10);
                    String customTime = DateFormatUtil.dateTimeFormat.format(date).substring(11, 16);
                    map.put("orderDate", customTime);
                    map.put("date", customDate);
                    // An order status of 1 gets the blank marker, any other status the revoked
                    // marker.
                    if (order.getOrderStatus() == 1) {
                        map.put("show_pic", R.drawable.kongbai);
                    } else {
                        map.put("show_pic", R.drawable.yichexiao);
                    }

                    map.put("Name", order.getSupplierName());
                    map.put("totalAmount", FormatUtils.formatAmount(order.getTotalAmount())+ " 元");
                    map.put("goodsInfo", goodsInfo);

                    goodsInList.add(order);

                    // Only consecutive orders are merged: days D1, D1, D2 give a D1 section with
                    // two rows and a D2 section with one, while a day that returns after another
                    // starts a new section.
                    if (lastDate.equals(customDate)) {
                        item.addItem(map);
                        continue;
                    }
                    // Closes the section built so far before a new day starts; skipped for the
                    // first order so the placeholder is never added.
                    if (isFirst == false) {
                        sections.add(item);
                    }
                    item = new SectionItem(customDate);
                    item.addItem(map);

                    lastDate = customDate;
                    isFirst = false;
                }
                // Flushes the last day, which the loop never reaches a following day to close.
                if (item.getItemCount() > 0) {
                    sections.add(item);
                }

                // A first page replaces every section and shows the list again; a later page
                // appends its sections after the loaded ones.
                if (pageStart == 0) {
                    noDataIv.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    adapter.setSections(sections);
                } else {
                    adapter.addSections(sections);
                }
                accountNumTv.setText(FormatUtils.formatAmount(totalAmount) + " 元");
                // A short page means the server has nothing more: with pageSize 60, a reply of 45
                // orders sets TheEnd, while exactly 60 leaves paging open.
                if (orderList.size() < pageSize) {
                    adapter.setLoadMoreState(mContext, LoadMore.State.TheEnd);
                } else {
                    adapter.setLoadMoreState(mContext, LoadMore.State.Normal);
                }
            }

            // Both the success path and the failure path stop the pull-to-refresh header and the
            // loading view.
            finishRefresh();
        } catch (Exception e) {
            e.printStackTrace();
            finishRefresh();
            ToastUtil.show(mContext, ToastUtil.defaultErrorMsg);
        }
    }

    // 调整到选择商品页面
    private void goToGoodsItemSelect() {
        Intent intent = new Intent(GoodsInListActivity.this, GoodsitemSelectActivity.class);
        intent.putExtra("flag", 1021);
        GoodsInListActivity.this.startActivity(intent);
    }

    /**
     * Clears only the pending pop-up values and the label highlight; the applied filters and the
     * list stay as they are until applyFilter runs.
     */
    private void resetFilters() {
        showRevokedBtn.setChecked(false);
        startTimeEt.setText("");
        startTimeMillis = 0;
        endTimeEt.setText("");
        endTimeMillis = 0;
        supplierNameTv.setText("");
        supplierName = "";
        supplierId = "0";
        selectTextTv.setTextSelectStatus(false);
    }


    private void beforeSelectPopToggle() {
    }

    private long now() {
        return System.currentTimeMillis();
    }

    private long defaultStartMillis() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.YEAR, 2016);
        c.set(Calendar.MONTH, Calendar.JANUARY);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();

    }

    private void hideSelectPop() {
        selectPopBg.setVisibility(View.GONE);
        // Closed, the label shows the filters in force, not edits that were never confirmed.
        selectTextTv.setTextSelectStatus(differsFromCleared(status != 1, supplierIdFilter, filterStartMillis, filterEndMillis));
    }

    /** Whether any pop-up filter differs from its cleared value: the filter label is then highlighted. */
    private static boolean differsFromCleared(boolean showRevoked, String supplier, long start, long end) {
        return showRevoked || !"0".equals(supplier) || start != 0 || end != 0;
    }

    /**
     * Sets up the sectioned adapter with sticky day headers, pull-to-refresh and end-of-list
     * paging; it has to run before any load, since parseOrderList writes into the adapter.
     */
    private void initRecyclerView() {
        searchBarEt.setTextHint("输入供应商名、手机号、商品名、备注");
        adapter = new DetailAdapter(mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        StickyHeaderDecoration decor = new StickyHeaderDecoration(adapter);
        // Starts with no sections so the adapter has a list before the first reply arrives.
        adapter.setSections(new ArrayList<SectionItem>());

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(decor);

        adapter.setOnItemClickListener(itemClickListener);

        ptrFrameLayout.setHeaderView(new RefreshHeaderView(this));
        ptrFrameLayout.addPtrUIHandler(new RefreshHeaderHandler(this,ptrFrameLayout));
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses the RecyclerView as the content to test, so a pull only starts a refresh
                // when the list is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageStart = 0;
                loadOrders(true);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onLoadNextPage(View mChild) {
                super.onLoadNextPage(mChild);

                // TheEnd and Loading both block a request; setting Loading before the call keeps
                // repeated scroll callbacks from requesting the same page twice.
                final LoadMore.State state = adapter.getLoadMoreState(mContext);
                if (state == LoadMore.State.TheEnd) {
                    return;
                }
                if (state == LoadMore.State.Loading) {
                    return;
                }
                adapter.setLoadMoreState(mContext, LoadMore.State.Loading);
                loadOrders(false);
            }
        });

        showLoading();
    }

    /**
     * Sets the applied and pending range to the default window and highlights the filter label, so
     * the first request in onCreate already carries this range.
     */
    private void initDefaultTimeRange() {
        startTimeMillis = DateFormatUtil.getDefaultStartTime();
        endTimeMillis = DateFormatUtil.getDefaultEndTime();
        filterStartMillis = startTimeMillis;
        filterEndMillis = endTimeMillis;
        selectTextTv.setTextSelectStatus(true);
        accountTextTv.setText("近6个月开单总金额");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before listeners and the adapter use them, and the
        // default range is set before the first load reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_in_list);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so list-update messages arrive while the
        // screen exists.
        EventBus.getDefault().register(this);

        initListeners();
        initRecyclerView();
        initDefaultTimeRange();
        loadOrders(true);
    }

    private void initListeners() {
        backBtn.setOnClickListener(this);
        addGoodsIn.setOnClickListener(this);
        selectTextTv.setOnClickListener(this);
        // Touches on the list or the refresh frame hide the keyboard through onTouch.
        mRecyclerView.setOnTouchListener(this);
        ptrFrameLayout.setOnTouchListener(this);
        selectPopEmptyView.setOnClickListener(this);
        selectPopEmptyView.setOnTouchListener(this);
        confirmBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        startTimeEt.setOnClickListener(this);
        endTimeEt.setOnClickListener(this);
        supplierNameLl.setOnClickListener(this);
        selectPopBg.setOnClickListener(this);

        searchBarEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search request is not sent here; the layout listener sends it once it sees
                // the keyboard closed while searchFocused is true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                    searchBarEt.clearInputFocus();
                return false;
            }
        });

        searchBarEt.setOnClearListener(new ClearableEditText.OnClearListener() {
            @Override
            public void onClear() {
                // With the keyboard closed, clearing the box at once resets every filter and
                // reloads; while it is open, the reload waits for the keyboard to close.
                if (!searchFocused) {
                    resetFilters();
                    applyFilter(false);
                }
            }
        });

        // Infers the soft keyboard from the visible window size: root height 1920 with a frame
        // from 60 to 1000 gives 1920 - 940 - 60 = 920, above 150, so it counts as open; a frame
        // from 60 to 1920 gives 0, so it counts as closed.
        mainContentBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mainContentBg.getWindowVisibleDisplayFrame(r);
                int screenHeight = mainContentBg.getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top);
                int top = r.top;

                if (searchFocused) {
                    // The keyboard closing ends a search: every filter is reset and the list is
                    // queried with only the typed keywords, and focus leaves an empty box.
                    if ((heightDifference - top) < 150) {
                        resetFilters();
                        String searchText = searchBarEt.getText().toString();

                        searchFocused = false;
                        applyFilter(false);

                        if (TextUtils.isEmpty(searchText)) {
                            searchBarEt.clearInputFocus();
                        }
                    }
                } else {
                    if ((heightDifference - top) > 150) {
                        // The keyboard opening closes the filter pop-up so the two never show
                        // together.
                        searchFocused = true;
                        hideSelectPop();
                    }
                }
            }
        });
    }

    /**
     * Copies the applied filters into the pop-up views and pending fields, so edits that were
     * never confirmed are discarded each time the pop-up opens.
     */
    private void fillFilterViews() {
        showRevokedBtn.setChecked(status != 1);
        if (filterStartMillis > 0) {
            startTimeEt.setText(DateFormatUtil.dateFormat.format(filterStartMillis));
            startTimeMillis = filterStartMillis;
        } else {
            startTimeEt.setText("");
            startTimeMillis = 0;
        }

        if (filterEndMillis > 0) {
            endTimeEt.setText(DateFormatUtil.dateFormat.format(filterEndMillis));
            endTimeMillis = filterEndMillis;
        } else {
            endTimeEt.setText("");
            endTimeMillis = 0;
        }
        supplierNameTv.setText(supplierNameFilter);
        supplierName = supplierNameFilter;
        supplierId = supplierIdFilter;
    }

    private void showSelectPop() {
        selectPopBg.setVisibility(View.VISIBLE);
        // Hides the keyboard before filling the views so the pop-up is not shown under it.
        searchBarEt.hideSoftInput();
        fillFilterViews();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.goods_in_rv:
            case R.id.ptr_frame_layout:
                if (searchFocused) {
                    searchBarEt.hideSoftInput();
                }
                break;
            case R.id.select_pop_bg:
                hideSelectPop();
                break;
        }
        // Returns false so the touch still reaches the view and scrolling keeps working.
        return false;
    }

    private void finishRefresh() {
        hideLoading();
        ptrFrameLayout.refreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result on this screen is read from its extras, so an OK result is expected to carry
        // them.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_START_TIME:
                    startTimeEt.setText(data.getExtras().getString("resultymd"));
                    startTimeMillis = data.getExtras().getLong("timelong");
                    break;
                case REQUEST_END_TIME:
                    endTimeEt.setText(data.getExtras().getString("resultymd"));
                    // The end picker's result uses its own key for the time, unlike the start
                    // picker.
                    endTimeMillis = data.getExtras().getLong("timelongend");
                    break;
                case REQUEST_SUPPLIER:
                    supplierNameTv.setText(data.getExtras().getString("storeUserName"));
                    supplierName = data.getExtras().getString("storeUserName");
                    supplierId = data.getExtras().getString("supplierId");
                    break;
                case REQUEST_REFRESH:
                    // A result from the order detail screen reloads the first page so that changes
                    // made there show in the list.
                    showLoading();
                    loadOrders(true);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btnback:
                onBackPressed();
                break;
            case R.id.add_goods_in:
                goToGoodsItemSelect();
                break;
            case R.id.select_text_tv:
                beforeSelectPopToggle();
                // The filter label toggles the pop-up: open closes it, closed opens it after
                // refilling it from the applied filters.
                if (selectPopBg.getVisibility() == View.VISIBLE) {
                    hideSelectPop();
                } else {
                    showSelectPop();
                }
                break;
            case R.id.clear_btn:
                // Clear only empties the pop-up; nothing is queried until confirm is pressed.
                resetFilters();
                break;
            case R.id.confirm_btn:
                applyFilter(true);
                break;
            case R.id.select_pop_empty_view:
                hideSelectPop();
                break;
            case R.id.start_time_et:
                Intent intentst = new Intent(mContext, DataTimeSelect.class);
                // The current pending date goes to the picker; 0 when the field is empty.
                intentst.putExtra("dateTime", startTimeMillis);
                startActivityForResult(intentst, REQUEST_START_TIME);
                break;
            case R.id.end_time_et:
                Intent intentend = new Intent(mContext, DataTimeSelect.class);
                intentend.putExtra("dateTime", endTimeMillis);
                startActivityForResult(intentend, REQUEST_END_TIME);
                break;
            case R.id.supplier_name_ll:
                Intent intent = new Intent(mContext, SupplierListActivity.class);
                intent.putExtra("comefromgoodsinreturn", true);
                intent.putExtra("showImportBtn",false);
                startActivityForResult(intent, REQUEST_SUPPLIER);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Only the goods-in list update message triggers a reload of the first page; other
        // messages are ignored.
        if (event.getMsg().equals(MessageCollectUtil.UPDATE_GOODSIN_LIST)) {
            loadOrders(true);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard so it is not left open when another screen comes to the front.
        searchBarEt.hideSoftInput();
        super.onPause();
    }

    private void loadOrders(boolean loadNew) {

        try {
            // A new load starts at offset 0; a next page first advances the offset, so with
            // pageSize 60 the second page asks for start 60, length 60.
            if (loadNew) {
                pageStart = 0;
            } else {
                pageStart += pageSize;
            }


            final Map<String, Object> params = new HashMap<>();
            params.put("groupId", AppConfig.groupId);
            if (TextUtils.isEmpty(supplierIdFilter)) supplierIdFilter = "0";
            params.put("supplierId", supplierIdFilter);
            // The server takes seconds, so milliseconds are divided by 1000: 90,500 ms is sent as
            // 90.
            params.put("startDateTime", filterStartMillis / 1000);
            if (filterEndMillis > 0) {
                params.put("endDateTime", filterEndMillis / 1000);
            } else {
                params.put("endDateTime", System.currentTimeMillis() / 1000);
            }
            params.put("status", status);
            // The keywords are read from the search box at send time, so any load also applies
            // whatever text is in the box.
            params.put("keywords", searchBarEt.getText().toString());
            params.put("start", pageStart);
            params.put("length", pageSize);
            HttpRequestHelper.sendRequest("goodsinorder", "get-in-order-with-filter-search-by-page", params, new CommonOkhttpReqListener() {
                @Override
                public void onError(String msg) {
                    finishRefresh();
                    // A failed next page is asked for again on the next scroll to the end.
                    if (!loadNew) {
                        pageStart -= pageSize;
                        adapter.setLoadMoreState(mContext, LoadMore.State.Normal);
                    }
                    ToastUtil.show(mContext, ToastUtil.getErrorMessage(msg, mContext));
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        // A server-reported error is raised here and sent to onError, which also
                        // undoes a next-page offset.
                        ApiException.checkResponse(response, mContext);
                        parseOrderList(response);
                    } catch (ApiException ae) {
                        onError(ae.getMessage());
                    } catch (JSONException e) {
                        onError(ToastUtil.defaultErrorMsg);
                    }
                }
            });
        } catch (Exception e) {
            // Failures before the request is sent also stop the refresh; a generic error text is
            // replaced by a message about failing to load order data.
            String msg = ToastUtil.getErrorMessage(e.getMessage(), mContext);
            if (msg.equals(ToastUtil.defaultErrorMsg)) {
                msg = "获取开单数据失败";
            }
            ToastUtil.show(mContext, msg);
            finishRefresh();
        }
    }

    /**
     * Checks the pending dates, commits all pending filters as the applied ones and reloads from
     * page zero; on a failed check nothing is committed and nothing is loaded.
     */
    private void applyFilter(boolean closePop) {
        accountTextTv.setText("开单总金额");
        // Rejects a start after the end, or, with no end, a start later than now, since the
        // request would then use now as the end.
        if (endTimeMillis > 0 && startTimeMillis > endTimeMillis //  防止开始时间大于结束时间
                ||(endTimeMillis ==  0 && startTimeMillis > System.currentTimeMillis())
                ) {
            ToastUtil.show(mContext, "开始日期不能大于结束日期");
            return;
        }
        // The end may be at most the start of tomorrow: today's start plus one day.
        if (endTimeMillis > TimeUtil.getDayStart(System.currentTimeMillis()) + DateUtils.DAY_IN_MILLIS) {
            ToastUtil.show(mContext, "查询日期不能超过今天");
            return;
        }
        // The label highlight follows the values being committed, so a pop-up with every value
        // cleared removes it.
        boolean filtered = differsFromCleared(showRevokedBtn.isChecked(), supplierId, startTimeMillis, endTimeMillis);
        selectTextTv.setTextSelectStatus(filtered);

        if (showRevokedBtn.isChecked()) {
            status = 0;
        } else {
            status = 1;
        }
        filterStartMillis = startTimeMillis;
        filterEndMillis = endTimeMillis;
        supplierIdFilter = supplierId;
        supplierNameFilter = supplierName;
        // The keyboard path calls this with false, because the pop-up is already hidden there.
        if (closePop) hideSelectPop();
        showLoading();
        loadOrders(true);

    }

    /**
     * Opens the clicked order's detail screen for a result; REQUEST_REFRESH makes onActivityResult
     * reload the list when that screen returns OK.
     */
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, Object item) {
            GoodsinListBean bean = goodsInList.get(position);
            Intent intent = new Intent(mContext, GoodsInmessageActivity.class);
            intent.putExtra("goodsInOrderId", bean.getOrderId());
            startActivityForResult(intent, REQUEST_REFRESH);
        }
    };
}
