/*
 * Builds a goods-in return order for one supplier and submits it to the server, optionally
 * printing a receipt over Bluetooth afterwards. The user picks a supplier first, then goods and a
 * bill date, each through a child screen whose result comes back in onActivityResult. Goods
 * results fill datalist, the goods JSON fields and totalMoney, and refreshOffsetView then derives
 * offsetAmount and paymentAmount from totalMoney and the supplier's payableAmount.
 * submitReturnOrder posts these amounts and also fills billJson. After a successful post and
 * granted permissions, buildReceiptText reads billJson, so billJson must be built before any
 * printing.
 */
package com.example.kingnew.goodsin.orderreturn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.kingnew.PermissionHelper;
import com.example.kingnew.R;
import com.example.kingnew.basis.supplier.SupplierListActivity;
import com.example.kingnew.exception.ApiException;
import com.example.kingnew.goodsout.order.GoodsitemSelectActivity;
import com.example.kingnew.javabean.BillTypeBean;
import com.example.kingnew.javabean.MessageEvent;
import com.example.kingnew.model.MessageCollectUtil;
import com.example.kingnew.myadapter.BillTypeAdapter;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.network.http.HttpRequestHelper;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.FragmentUtil;
import com.example.kingnew.common.ListViewUtil;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.common.format.FormatUtils;
import com.example.kingnew.common.permission.PermissionCallback;
import com.example.kingnew.user.bluetooth.BluetoothBaseActivity;
import com.example.kingnew.user.bluetooth.BluetoothHelper;
import com.example.kingnew.user.bluetooth.BluetoothPrinter;
import com.example.kingnew.user.bluetooth.ReceiptBuilder;
import com.example.kingnew.user.print.PrintConnectionActivity;
import com.example.kingnew.util.dialog.CommonDialog;
import com.example.kingnew.util.timearea.DataTimeSelect;
import com.example.kingnew.util.timearea.DateFormatUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the Bluetooth base screen so printer warnings and connection helpers are shared, and
 * listens for bill type selections from the two-item settlement grid.
 */
public class GoodsInOrderReturnActivity extends BluetoothBaseActivity implements View.OnClickListener, BillTypeAdapter.OnBillTypeSelectedListener {
    /**
     * Request codes for the child screens; onActivityResult branches on them, so each must stay
     * unique within this screen.
     */
    private final static int REQUEST_SUPPLIER = 1;
    private final static int REQUEST_DATE = 2;
    private final static int REQUEST_GOODS = 4;
    private final static int REQUEST_PRINTER = 6;
    @Bind(R.id.bill_date_tv)
    TextView billDateTv;
    @Bind(R.id.payment_tv)
    TextView paymentTv;
    @Bind(R.id.payment_ll)
    LinearLayout paymentLl;
    @Bind(R.id.outorderbilldate_iv)
    ImageView outorderbilldateIv;
    @Bind(R.id.due_tv)
    TextView dueTv;
    @Bind(R.id.imprest_tv)
    TextView imprestTv;
    @Bind(R.id.fund_ll)
    LinearLayout fundLl;
    @Bind(R.id.printer_connect_warning_rl)
    RelativeLayout printerConnectWarningRl;
    @Bind(R.id.offset_value_tv)
    TextView offsetValueTv;
    @Bind(R.id.offset_space)
    Space offsetSpace;
    @Bind(R.id.offset_hint_tv)
    TextView offsetHintTv;
    @Bind(R.id.offset_ll)
    LinearLayout offsetLl;
    @Bind(R.id.offset_tv)
    TextView offsetTv;
    @Bind(R.id.description)
    EditText description;

    /**
     * Holds the two settlement choices; its current selection is read at submit time and again
     * when printing.
     */
    private BillTypeAdapter billTypeAdapter;
    private BigDecimal totalMoney = new BigDecimal(0);
    private BigDecimal advanceAmount = new BigDecimal(0);    // 预付款
    private BigDecimal payableAmount = new BigDecimal(0);        // 应付款
    private BigDecimal offsetAmount = new BigDecimal(0);    // 冲抵金额
    private BigDecimal paymentAmount = new BigDecimal(0);    // 待退款

    @Bind(R.id.goodsoutorderll)
    LinearLayout goodsoutorderll;// 开单名称
    @Bind(R.id.goodsinordername)
    TextView goodsInOrderName;
    @Bind(R.id.goodsitemll)
    LinearLayout goodsitemll;
    @Bind(R.id.goods_item_count)
    TextView goodsItemCount;
    @Bind(R.id.totalAmount)
    TextView totalAmount;
    @Bind(R.id.add_goods)
    LinearLayout addGoods;
    @Bind(R.id.goodsitemlistview)
    ListView goodsitemlistview;
    @Bind(R.id.printtogglebtn)
    ToggleButton printtogglebtn;
    @Bind(R.id.save_btn)
    Button saveBtn;
    @Bind(R.id.offset_tb)
    ToggleButton offsetTb;
    @Bind(R.id.btn_close)
    TextView btnClose;
    @Bind(R.id.select_goodsitem)
    LinearLayout selectGoodsitemll;
    @Bind(R.id.billType_list)
    RecyclerView billTypeList;
    @Bind(R.id.billType_ll)
    LinearLayout billTypeLl;


    /**
     * Settlement choices in display order; index 0 is the preselected cash option.
     */
    private List<BillTypeBean> types = new ArrayList<>();
    /**
     * One map per selected goods row, with display strings under "name", "outUnit" and "price",
     * the raw JSON under "goodsmes" and the key "itemId"; the list adapter reads this field
     * directly, so replacing the list changes what the adapter shows.
     */
    private List<Map<String, String>> datalist = new ArrayList<>();
    /**
     * Bill time in milliseconds; it is divided by 1000 before being sent or stored in billJson, so
     * the server receives seconds.
     */
    private long billTime;
    private SelectedGoodsAdapter selectedGoodsAdapter;
    /**
     * Goods JSON string returned by the selection screen; it is passed back to that screen to
     * preselect items and is sent unchanged as the "goods" parameter.
     */
    private String goodsJson;
    /**
     * Parsed form of goodsJson, used when deleting rows and for recomputing totalMoney after a
     * deletion.
     */
    private JSONArray goodsJsonArray;
    private String supplierId;
    /**
     * Copy of the selected goods kept for the receipt; it is serialized into billJson under
     * "printgoods".
     */
    private JSONArray recordGoodsJsonArray = new JSONArray();

    /**
     * Created only when printing starts; buildReceiptText writes to it, so it must be connected
     * first.
     */
    private BluetoothPrinter bluetoothPrinter = null;
    private StringBuffer receiptBuffer = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run after setContentView, because the @Bind fields are looked up
        // in the inflated layout; the listeners and initData below use those fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_in_orderreturn);
        // Activity binding
        ButterKnife.bind(this);

        setClickListeners();
        initData();
    }


    /**
     * 初始化布局相关
     */
    private void initData() {
        // 初始化流水类型
        billTypeAdapter = new BillTypeAdapter(context);
        // Cash settlement starts selected and "转为预付" starts unselected; submitReturnOrder compares
        // these exact strings, so renaming them changes the bill type and advance amount that get
        // sent.
        BillTypeBean billType = new BillTypeBean("现金结算", true);
        BillTypeBean advanceType = new BillTypeBean("转为预付", false);
        types.add(billType);
        types.add(advanceType);
        billTypeAdapter.setList(types);
        // Two columns so both settlement choices sit side by side on one row.
        GridLayoutManager manager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        billTypeList.setLayoutManager(manager);
        billTypeList.setAdapter(billTypeAdapter);

        // The bill date defaults to now, and selectBillDate passes it on so the picker opens on
        // the current value.
        billTime = System.currentTimeMillis();
        billDateTv.setText(DateFormatUtil.dateFormat.format(billTime));


        // The warning appears only when printing is enabled in config but no printer is connected;
        // tapping it opens the printer connection screen.
        if (AppConfig.printerEnabled && !BluetoothHelper.isPrinterConnected(context, this)) {
            printerConnectWarningRl.setVisibility(View.VISIBLE);
        } else {
            printerConnectWarningRl.setVisibility(View.GONE);
        }
        printtogglebtn.setChecked(AppConfig.printerEnabled);
        // Draws the advance and payable labels with their zero defaults before any supplier is
        // chosen.
        refreshAmountLabels();
    }

    //事件监听
    private void setClickListeners() {
        // The date views are not registered here; their clicks reach onClick through the @OnClick
        // binding instead, and both paths share the same switch.
        btnClose.setOnClickListener(this);
        goodsoutorderll.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        selectGoodsitemll.setOnClickListener(this);
        addGoods.setOnClickListener(this);
        printtogglebtn.setOnClickListener(this);
        printerConnectWarningRl.setOnClickListener(this);
        // Change listeners, separate from the click listener, react to the toggle state: the
        // offset toggle recomputes amounts and the print toggle updates the printer warning.
        offsetTb.setOnCheckedChangeListener(offsetCheckListener);
        printtogglebtn.setOnCheckedChangeListener(printerCheckListener);
    }

    // 流水类型
    @Override
    public void onBillTypeSelected(int position, BillTypeBean bean) {
    }


    // 抵扣开关触发
    private CompoundButton.OnCheckedChangeListener offsetCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Dims the offset label and value when the toggle is off, then recomputes so
            // paymentAmount switches between total minus offset and the full total.
            int color = isChecked ? context.getResources().getColor(R.color.textcolor) :
                    context.getResources().getColor(R.color.common_hint_color);
            offsetTv.setTextColor(color);
            offsetValueTv.setTextColor(color);
            refreshOffsetView();
        }
    };
    // 打印开关触发
    private CompoundButton.OnCheckedChangeListener printerCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning printing on while no printer is connected shows the warning; turning it off
            // always hides it.
            if (isChecked && !BluetoothHelper.isPrinterConnected(context, GoodsInOrderReturnActivity.this)) {
                printerConnectWarningRl.setVisibility(View.VISIBLE);
            } else {
                printerConnectWarningRl.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 跳转选择供应商界面
     */
    private void openSupplierList() {
        // Opens the supplier list in return mode; the chosen supplier's name, id and balances come
        // back under REQUEST_SUPPLIER.
        Intent supplierIntent = new Intent(context, SupplierListActivity.class);
        supplierIntent.putExtra("comefromgoodsinreturn", true);
        supplierIntent.putExtra("showImportBtn", false);
        startActivityForResult(supplierIntent, REQUEST_SUPPLIER);
    }

    /**
     * 跳转选择时间界面
     */
    private void selectBillDate() {
        Intent dateIntent = new Intent(context, DataTimeSelect.class);
        // The flags limit the picker to dates up to today and keep the time of day; the chosen
        // value comes back as "timelong".
        dateIntent.putExtra("beforeTodayLimit", true);
        dateIntent.putExtra("keepCurrentTime", true);
        dateIntent.putExtra("dateTime", this.billTime);
        startActivityForResult(dateIntent, REQUEST_DATE);
    }

    /**
     * 返回结果
     *
     * @param requestCode 标志码
     * @param resultCode  回调码
     * @param data        参数返回
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled whenever data is present, whatever resultCode says; a cancelled
        // child that returns no Intent changes nothing.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_SUPPLIER:
                    // Any non-empty name here unlocks goods selection, because onClick and
                    // submitReturnOrder test only whether this text is empty.
                    goodsInOrderName.setText(data.getExtras().getString("storeUserName"));
                    // 带出应付款和预付款
                    double advanceAccount = data.getDoubleExtra("advanceAccount", 0);
                    // new BigDecimal(double) keeps the exact binary value of the double, so these
                    // amounts are only shown through formatMoney and compared through doubleValue.
                    advanceAmount = new BigDecimal(advanceAccount);
                    double payableAccount = data.getDoubleExtra("payableAccount", 0);
                    payableAmount = new BigDecimal(payableAccount);
                    refreshAmountLabels();

                    String newSupplierId = data.getExtras().getString("supplierId");
                    // A missing supplierId leaves the fund area and the current goods as they are;
                    // only the name and balances are updated.
                    if (newSupplierId != null) {
                        fundLl.setVisibility(View.VISIBLE);
                        // Picking the same supplier again keeps the chosen goods; a different
                        // supplier clears them, since goods are selected per supplier.
                        if (!newSupplierId.equals(supplierId)) {
                            supplierId = data.getExtras().getString("supplierId");
                            // A fresh empty list is assigned, and the adapter reads the datalist
                            // field, so notifyDataSetChanged below shows no rows.
                            datalist = new ArrayList<>();
                            goodsJson = "";
                            totalMoney = new BigDecimal(0);
                            totalAmount.setText(FormatUtils.formatMoney(totalMoney.toString()) + " 元");
                            if (selectedGoodsAdapter != null) {
                                selectedGoodsAdapter.notifyDataSetChanged();
                                goodsitemlistview.setVisibility(View.GONE);
                            }
                            goodsItemCount.setText("商品");
                        }
                    }
                    // Runs in every supplier case, because a new payable amount can show or hide
                    // the offset row even when the goods stay the same.
                    refreshOffsetView();
                    break;
                case REQUEST_GOODS:
                    loadGoodsFromIntent(data);
                    break;
                case REQUEST_DATE:
                    // If the extra is missing, the previous bill time is kept.
                    billTime = data.getLongExtra("timelong", billTime);
                    billDateTv.setText(DateFormatUtil.dateFormat.format(billTime));
                    break;
                case REQUEST_PRINTER:
                    // The warning is hidden whenever the printer screen returns data, without
                    // checking the connection again.
                    printerConnectWarningRl.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Counts as unsaved input when a supplier is chosen, any goods row is on screen, or a note
        // was typed; only then is the confirm dialog shown.
        boolean hasInputData = !TextUtils.isEmpty(goodsInOrderName.getText()) || goodsitemlistview.getChildCount() > 0
                || !TextUtils.isEmpty(description.getText());
        if (hasInputData) {
            CommonDialog commonDialog = new CommonDialog();
            commonDialog.setContent(getString(R.string.order_cancel_tip));
            commonDialog.setCancelText("取消");
            commonDialog.setOkText("确定");
            commonDialog.setListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void commonDialogBtnOkListener(int requestId, int flag) {
                    // Confirming closes the screen without saving; cancelling leaves everything as
                    // it was.
                    finish();
                }

                @Override
                public void commonDialogBtnCancelListener(int requestId, int flag) {
                }
            });
            FragmentUtil.showDialog(getSupportFragmentManager(), commonDialog, CommonDialog.TAG);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    @OnClick({R.id.outorderbilldate_iv, R.id.bill_date_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                onBackPressed();
                break;
            case R.id.bill_date_tv:
            case R.id.outorderbilldate_iv:
                selectBillDate();
                break;
            case R.id.goodsoutorderll:
                openSupplierList();
                break;
            case R.id.save_btn:
                saveReturnOrder();
                break;
            case R.id.select_goodsitem:
            case R.id.add_goods://选择商品
                // Goods are tied to the supplier, so they can only be chosen once a supplier name
                // is shown.
                if (goodsInOrderName.getText().toString().equals("")) {
                    ToastUtil.showToast(context, "请先选择供应商");
                    break;
                }
                Intent intent = new Intent(context, GoodsitemSelectActivity.class);
                // Passing the current goods JSON lets the selection screen start from the existing
                // choice; its result replaces the whole list in loadGoodsFromIntent.
                if (goodsJson != null) {
                    intent.putExtra("goods", goodsJson);
                }
                intent.putExtra("comefromgoodsinReturn", true);
                intent.putExtra("finishAfterChoose", true);
                intent.putExtra("supplierId", supplierId);
                intent.putExtra("flag", 1025);
                startActivityForResult(intent, REQUEST_GOODS);
                break;
            case R.id.printer_connect_warning_rl:
                Intent printIntent = new Intent(context, PrintConnectionActivity.class);
                startActivityForResult(printIntent, REQUEST_PRINTER);
                break;
        }
    }


    //刷新抵扣状态
    @SuppressLint("SetTextI18n")
    private void refreshOffsetView() {
        // The offset row appears only when the supplier has a positive payable and the goods total
        // is positive; a zero or negative value on either side hides it.
        if (payableAmount.doubleValue() > 0 && totalMoney.doubleValue() > 0) {
            offsetSpace.setVisibility(View.VISIBLE);
            offsetLl.setVisibility(View.VISIBLE);
            offsetHintTv.setVisibility(View.VISIBLE);
        } else {
            offsetSpace.setVisibility(View.GONE);
            offsetLl.setVisibility(View.GONE);
            offsetHintTv.setVisibility(View.GONE);
        }

        // The offset is the smaller of payable and total, so it never exceeds the return value.
        // Example: payable 300 and total 500 give an offset of 300; payable 800 and total 500 give
        // 500.
        offsetAmount = BigDecimal.valueOf(Math.min(payableAmount.doubleValue(), totalMoney.doubleValue()));
        String offsetStr = FormatUtils.formatMoney(offsetAmount.toString()) + " 元";
        offsetValueTv.setText(offsetStr);

        // The payment row follows the offset row, so without an offset only the goods total is
        // shown.
        if (offsetLl.getVisibility() == View.VISIBLE) {
            paymentLl.setVisibility(View.VISIBLE);
        } else {
            paymentLl.setVisibility(View.GONE);
        }

        // The toggle counts only while the offset row is visible, so a toggle left on from an
        // earlier supplier has no effect once the offset no longer applies.
        boolean offsetChecked = offsetTb.isChecked() && (offsetLl.getVisibility() == View.VISIBLE);

        // Example: total 500 with an offset of 300 leaves 200 to refund; with the toggle off the
        // whole 500 is refunded.
        if (offsetChecked) {
            paymentAmount = totalMoney.subtract(offsetAmount);
        } else {
            paymentAmount = totalMoney;
        }
        String paymentStr = FormatUtils.formatMoney(paymentAmount.toString()) + " 元";
        paymentTv.setText(paymentStr);

        // When the offset covers the whole total, payment is 0 and the settlement choice is
        // hidden, since there is nothing to settle.
        if (paymentAmount.doubleValue() > 0) {
            billTypeLl.setVisibility(View.VISIBLE);
        } else {
            billTypeLl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showPrinterWarning() {
        // The base class decides when the printer warning is needed; this also reveals this
        // screen's warning bar.
        super.showPrinterWarning();
        printerConnectWarningRl.setVisibility(View.VISIBLE);
    }

    /**
     * 请求蓝牙权限并连接打印机
     */
    private void requestBluetoothPermission() {
        // Printing starts only after the Bluetooth permissions are granted; a denial only shows a
        // toast.
        PermissionHelper.requestPermission(BluetoothHelper.PERMISSIONS, new PermissionCallback() {
            @Override
            public void onGranted() {
                connectAndPrint();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                ToastUtil.showToast(GoodsInOrderReturnActivity.this.context, "权限被拒绝");
            }
        });
    }

    /**
     * 连接蓝牙打印机并打印
     */
    private void connectAndPrint() {
        // Checks the configured printer connection before opening a new BluetoothPrinter on
        // AppConfig.printerAddress; the receipt is built and written only when connect() succeeds.
        if (BluetoothHelper.isPrinterConnected(context, this)) {
            bluetoothPrinter = new BluetoothPrinter(this, AppConfig.printerAddress);
            if (bluetoothPrinter.connect()) {
                buildReceiptText();
            } else {
                ToastUtil.showToast(context, "蓝牙打印机连接失败");
                BluetoothPrinter.showConnectError(this, false);
            }
        } else {
            ToastUtil.showToast(context, "未连接蓝牙打印机");
        }
    }

    /**
     * 保存退货单
     */
    private void saveReturnOrder() {
        // Saving and submitting share one path; submitReturnOrder validates, builds billJson and
        // posts.
        submitReturnOrder();
    }

    /**
     * 提交退货单
     */
    private void submitReturnOrder() {
        // 供应商
        if (goodsInOrderName.getText().toString().equals("")) {
            ToastUtil.showToast(context, "请选择供应商");
            return;
        }

        // 商品列表
        if (datalist.size() == 0) {
            // Tests the row list rather than goodsJson, so deleting the last row blocks
            // submission.
            ToastUtil.showToast(context, "请先选择商品");
            return;
        }

        // 流水类型
        String type = billTypeAdapter.getSelectedItem().getType();
        // 是否抵扣
        boolean usechecked = offsetTb.isChecked() && (offsetLl.getVisibility() == View.VISIBLE);

        // Bill type 1 is sent only for plain cash settlement with no offset; choosing "转为预付" or
        // using the offset sends 2.
        int billType = 2;
        if ("现金结算".equals(type) && usechecked == false) {
            billType = 1;
        }


        // 打印信息
        try {
            // billJson keeps the values the receipt needs, because the receipt is built later in
            // the success callback. A failure while filling it shows a toast, but submission still
            // goes ahead.
            billJson = new JSONObject();
            billJson.put("supplierName", goodsInOrderName.getText().toString());
            billJson.put("totalAmount", totalMoney);
            billJson.put("billType", billType);
            // Stored in seconds; buildReceiptText multiplies by 1000 to turn it back into a Date.
            billJson.put("billDate", billTime / 1000);
            billJson.put("description", description.getText().toString());
            billJson.put("printgoods", recordGoodsJsonArray.toString());
            // The settlement keys are added only when both the total and the offset are positive;
            // buildReceiptText prints its settlement section only when both keys are present.
            if (totalMoney.doubleValue() > 0 && offsetAmount.doubleValue() > 0) {
                if (usechecked) {
                    billJson.put("dueOffset", offsetAmount);
                } else {
                    billJson.put("dueOffset", 0);
                }
                billJson.put("payment", paymentAmount);
            }
        } catch (Exception e) {
            ToastUtil.showToast(context, "打印内容错误");
        }


        hideLoading();
        // Disabled while the request is in flight to avoid double submission; both callbacks
        // enable it again.
        saveBtn.setEnabled(false);
        Map<String, Object> parms = new HashMap<>();
        parms.put("groupId", AppConfig.groupId);
        parms.put("supplierId", supplierId);
        parms.put("supplierName", goodsInOrderName.getText().toString());
        parms.put("totalAmount", totalMoney);
        parms.put("billType", billType);
        parms.put("billDate", billTime / 1000);
        // billAmount is the amount left after any offset. payableAmount sends the offset only when
        // it is applied, and advanceAmount sends the same remainder only when "转为预付" is selected.
        // Example: total 500 and offset 300 with that choice send 200 for both billAmount and
        // advanceAmount.
        parms.put("billAmount", paymentAmount);
        // 冲抵的应付款
        parms.put("payableAmount", usechecked ? offsetAmount : new BigDecimal(0));
        // 多余的金额转为预付
        parms.put("advanceAmount", "转为预付".equals(billTypeAdapter.getSelectedItem().getType()) ? paymentAmount : new BigDecimal(0));

        parms.put("description", description.getText().toString());

        parms.put("goods", goodsJson);
        parms.put("serviceContext", "{}");

        // Posts the order with its account effects in one request; the outcome arrives
        // asynchronously in the listener below.
        HttpRequestHelper.post("goodsinorderreturn", "add-goods-in-order-return-with-account", parms, new CommonOkhttpReqListener() {
            @Override
            public void onError(String message) {
                saveBtn.setEnabled(true);
                ToastUtil.showToast(context, ToastUtil.parseErrorMessage(message, context, "操作失败"));
            }

            @Override
            public void onSuccess(String message) {
                saveBtn.setEnabled(true);
                try {
                    // A response that parses but reports a business error shows its message and
                    // stops; a JSON parse failure is routed to onError for the generic toast.
                    ApiException.checkResponse(message, context);
                } catch (ApiException apiException) {
                    ToastUtil.showToast(context, apiException.getMessage());
                    return;
                } catch (JSONException jsonException) {
                    onError(jsonException.getMessage());
                    return;
                }
                // 退货成功 开始打印
                ToastUtil.showToast(context, "开单成功");
                // Printing is requested only when the print toggle is visible and checked; the
                // permission request and printing run on their own path after this callback.
                if (printtogglebtn.getVisibility() == View.VISIBLE && printtogglebtn.isChecked()) {
                    requestBluetoothPermission();
                }

                // Tells any listening return-order list to reload before this screen closes.
                EventBus.getDefault().post(new MessageEvent(MessageCollectUtil.UPDATE_GOODSIN_RETURN_LIST));
                finish();
            }
        });
    }

    /**
     * Filled in submitReturnOrder and read by buildReceiptText; it is null until a submit has been
     * attempted.
     */
    private JSONObject billJson;

    /**
     * 生成打印单据
     */
    public String buildReceiptText() {
        try {
            // The title is written to the printer on its own, then the buffer is reset so the body
            // is collected separately and written in one call at the end.
            receiptBuffer = new StringBuffer();
            ReceiptBuilder receiptBuilder = new ReceiptBuilder();
            // The title style and the control values written around it depend on
            // AppConfig.printMode.
            if (AppConfig.printMode != 1) {
                receiptBuilder.appendTitle(AppConfig.shopName + "进货退货单据", false, receiptBuffer);
                bluetoothPrinter.write(0x04);
                bluetoothPrinter.write(receiptBuffer.toString());
                bluetoothPrinter.write(0);
                receiptBuffer = new StringBuffer();
            } else {
                receiptBuilder.appendText(AppConfig.shopName + "进货退货单据", false, receiptBuffer);
                bluetoothPrinter.write(0x0E);
                bluetoothPrinter.write(0x0F);
                bluetoothPrinter.write(receiptBuffer.toString());
                receiptBuffer = new StringBuffer();
                bluetoothPrinter.write(0);
            }
            receiptBuilder.appendNewLines(1, receiptBuffer);

            // billDate was stored in seconds, so it is scaled back to milliseconds; the picked
            // time therefore loses its sub-second part.
            Date billDate = new Date(billJson.getLong("billDate") * 1000);
            receiptBuilder.appendLine("开单日期:" + DateFormatUtil.dateFormat.format(billDate), receiptBuffer);
            receiptBuilder.appendLine("开单人:" + AppConfig.operatorName, receiptBuffer);

            receiptBuilder.appendTitle("供应商信息", true, receiptBuffer);
            receiptBuilder.appendLine("供应商名称:" + billJson.getString("supplierName"), receiptBuffer);


            receiptBuilder.appendTitle("商品信息", true, receiptBuffer);
            receiptBuilder.appendBlankLine(true, receiptBuffer);
            receiptBuilder.appendSeparator(true, receiptBuffer);
            // The goods section is rendered from the JSON string saved under "printgoods", not
            // from the on-screen rows.
            receiptBuilder.appendItems(receiptBuffer, billJson.get("printgoods").toString(), false);
            receiptBuilder.appendSeparator(true, receiptBuffer);
            String totalAmountStr = "退货总金额:" + FormatUtils.formatMoney(billJson.getString("totalAmount")) + " 元";
            receiptBuilder.appendTotal(totalAmountStr, receiptBuffer);

            // Present only when submit saw a positive total and a positive offset; the offset
            // shows 0 if the toggle was off, and the settlement type is read live from the
            // adapter.
            if (billJson.has("dueOffset") && billJson.has("payment")) {
                receiptBuilder.appendTitle("结账信息", true, receiptBuffer);

                String dueOffsetStr = "冲抵应付款:" + FormatUtils.formatMoney(billJson.get("dueOffset").toString()) + " 元";
                receiptBuilder.appendLine(dueOffsetStr, receiptBuffer);

                String paymentStr = "待退金额:" + FormatUtils.formatMoney(billJson.get("payment").toString()) + " 元";
                receiptBuilder.appendLine(paymentStr, receiptBuffer);

                String billTypeStr = "结算方式:" + billTypeAdapter.getSelectedItem().getType();
                receiptBuilder.appendLine(billTypeStr, receiptBuffer);
            }


            // The notes section is omitted when the description is empty.
            if (!billJson.getString("description").equals("")) {
                receiptBuilder.appendTitle("备注", true, receiptBuffer);
                receiptBuilder.appendLine(billJson.getString("description"), receiptBuffer);
            }

            receiptBuilder.appendTitle("店铺信息", true, receiptBuffer);
            receiptBuilder.appendLine("店名:" + AppConfig.shopName, receiptBuffer);
            receiptBuilder.appendLine("联系方式:" + AppConfig.shopPhone, receiptBuffer);
            receiptBuilder.appendLine("地址:" + AppConfig.shopAddress, receiptBuffer);

            receiptBuilder.appendTitle(getString(R.string.print_tips), false, receiptBuffer);
            receiptBuilder.appendFeed(4, receiptBuffer);

            // Sends the whole body at once; any JSON or write error is caught below, so the
            // receipt may be cut short without notice.
            bluetoothPrinter.write(receiptBuffer.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns whatever was collected in the buffer since the title was written, even after an
        // exception.
        return receiptBuffer.toString();
    }

    //商品数组
    @SuppressLint("SetTextI18n")
    private void loadGoodsFromIntent(Intent data) {
        try {
            // Each goods result replaces the whole selection: rows, print copy and total are
            // rebuilt from the returned JSON, not merged with the old ones.
            datalist = new ArrayList<>();
            goodsJson = data.getExtras().getString("goods");
            // A missing extra or bad JSON throws, and the catch below shows the load failure
            // toast.
            goodsJsonArray = new JSONArray(goodsJson);
            recordGoodsJsonArray = new JSONArray();
            totalMoney = new BigDecimal(0);
            for (int i = 0; i < goodsJsonArray.length(); i++) {
                JSONObject goodsJsonObject = goodsJsonArray.getJSONObject(i);
                // Each item is copied unchanged into the print array, so the receipt sees the same
                // fields the server gets.
                recordGoodsJsonArray.put(goodsJsonObject);

                Map<String, String> map = new HashMap<>();
                // 散装销售
                int isBulkSell = goodsJsonObject.optInt("bagSale", 0);

                // 进货单价
                String price = FormatUtils.formatPrice(goodsJsonObject.optString("price"));
                // 进货数量
                String quantity = FormatUtils.formatQuantity(goodsJsonObject.optString("quantity"));

                // 商品名称
                String goodsName = goodsJsonObject.optString("goodsName");
                // 辅单位
                String accessoryUnit = goodsJsonObject.optString("accessoryUnit");
                // 主单位
                String primaryUnit = goodsJsonObject.optString("primaryUnit");
                // 散装单位
                String bulkUnit = goodsJsonObject.optString("bulkUnit");
                // 大包装数量
                String packingQuantity = goodsJsonObject.optString("packingQuantity");
                // 散装数量
                String bulkQuantity = goodsJsonObject.optString("bulkQuantity");

                StringBuilder totalName = new StringBuilder();
                StringBuilder nameUnit = new StringBuilder();

                // Without both a packing quantity and an auxiliary unit, the name shows only the
                // primary unit. Example: goods "Rice" with primary unit "kg" becomes "Rice(kg)",
                // and the unit line reads "price 元 × quantity".
                if (TextUtils.isEmpty(packingQuantity) || TextUtils.isEmpty(accessoryUnit)) {
                    // 无辅单位，没有大包装小包装
                    totalName.append(goodsName);
                    if (!TextUtils.isEmpty(primaryUnit)) {
                        // 主单位不为空
                        totalName.append("(").append(primaryUnit).append(")");
                    }

                    nameUnit.append(price).append(" 元");
                    nameUnit.append(" × ").append(quantity);
                } else {
                    // 有辅单位，有大包装小包装
                    totalName.append(goodsName);

                    // With packing data the name shows the pack breakdown. Example: packing "10",
                    // auxiliary "bag" and primary "kg" give "Rice(10 bag/kg"; with a bulk unit " ×
                    // bulkQuantity kg/bulkUnit" is added before ")".
                    totalName.append("(").append(packingQuantity).append(" ")
                            .append(accessoryUnit).append("/").append(primaryUnit);

                    if (!TextUtils.isEmpty(bulkUnit)) {
                        // 有散装单位
                        totalName.append(" × ").append(bulkQuantity)
                                .append(" ").append(primaryUnit).append("/").append(bulkUnit);
                    }
                    totalName.append(")");
                    // Items with bagSale 2 are priced per bulk unit, others per primary unit; the
                    // same unit labels both the price and the quantity.
                    String priceUnit = primaryUnit;
                    if (isBulkSell == 2) {
                        // 是否是散装
                        priceUnit = bulkUnit;
                    }
                    nameUnit.append(price).append(" 元/").append(priceUnit).append(" × ").append(quantity).append(" ").append(priceUnit);
                }

                StringBuilder unitPrice = new StringBuilder();
                // The subtotal uses exact BigDecimal math on the formatted price and quantity
                // strings. Example: "2.50" × "4" gives 10.00, then formatMoney; text that
                // BigDecimal cannot parse throws and aborts the whole load.
                unitPrice.append("小计: ").append(FormatUtils.formatMoney(new BigDecimal(price).multiply(new BigDecimal(quantity)).toString()))
                        .append(" 元");

                map.put("name", totalName.toString());
                map.put("outUnit", nameUnit.toString());

                map.put("price", unitPrice.toString());

                // totalMoney adds up the same products as the subtotals, so the total matches the
                // sum of the rows shown.
                totalMoney = totalMoney.add(new BigDecimal(price).multiply(new BigDecimal(quantity)));

                map.put("goodsmes", goodsJsonObject.toString());
                // itemId is the key the delete handler uses to remove the item from all three
                // goods collections.
                map.put("itemId", goodsJsonObject.optString("itemId"));
                datalist.add(map);
            }
            // The list is redrawn before the offset is recomputed, so the new total is set before
            // payment is derived from it.
            refreshGoodsList();
            refreshOffsetView();
        } catch (Exception e) {
            ToastUtil.showToast(context, "数据加载失败");
        }

    }

    //刷新商品数组
    @SuppressLint("SetTextI18n")
    private void refreshGoodsList() {
        // A new adapter is created on each refresh, and the list height is recalculated so every
        // row shows inside the enclosing layout.
        if (datalist != null && datalist.size() > 0) {
            goodsitemll.setVisibility(View.VISIBLE);
            selectedGoodsAdapter = new SelectedGoodsAdapter(context);
            goodsitemlistview.setAdapter(selectedGoodsAdapter);
            ListViewUtil.setListViewHeight(goodsitemlistview);
            goodsItemCount.setText("商品(" + datalist.size() + ")");
            goodsitemlistview.setVisibility(View.VISIBLE);
        } else {
            goodsitemll.setVisibility(View.GONE);
            goodsitemlistview.setVisibility(View.GONE);
            goodsItemCount.setText("商品");
        }
        // The total label is updated even when the list is empty, so it falls back to zero.
        totalAmount.setText(FormatUtils.formatMoney(totalMoney.toString()) + " 元");
    }

    //预付款和应付款
    private void refreshAmountLabels() {
        // 预付款
        if (advanceAmount.doubleValue() > 0) {
            // Positive balances use the theme color; zero or negative ones use the plain text
            // color.
            imprestTv.setTextColor(getResources().getColor(R.color.the_theme_color));
        } else {
            imprestTv.setTextColor(getResources().getColor(R.color.textcolor_333));
        }
        imprestTv.setText("预付款 " + FormatUtils.formatMoney(advanceAmount.toString()) + " 元");

        // 应付款
        if (payableAmount.doubleValue() > 0) {
            dueTv.setTextColor(getResources().getColor(R.color.the_theme_color));
        } else {
            dueTv.setTextColor(getResources().getColor(R.color.textcolor_333));
        }
        dueTv.setText("应付款 " + FormatUtils.formatMoney(payableAmount.toString()) + " 元");
    }

    /**
     * 选择商品Adapter
     */
    private class SelectedGoodsAdapter extends BaseAdapter {
        /**
         * Draws the rows of datalist; each row opens goods selection on tap and removes its item
         * by itemId through the delete view.
         */
        private LayoutInflater mInflater;

        SelectedGoodsAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the activity's datalist field each time, so replacing that list changes what
            // is shown on the next refresh.
            return datalist.size();
        }

        @SuppressLint({"SetTextI18n", "InflateParams"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row's holder, so all listeners and texts are set again below for
            // the current position.
            final OrderItemViewHolder holder;
            if (convertView == null) {
                holder = new OrderItemViewHolder();
                convertView = mInflater.inflate(R.layout.activity_goodsinorderreturnstyle, null);
                holder.nameView = convertView.findViewById(R.id.goodsoutname);
                holder.unitView = convertView.findViewById(R.id.goodsoutUnit);
                holder.priceView = convertView.findViewById(R.id.goodsoutPrice);
                holder.selectButton = convertView.findViewById(R.id.goodsoutbtn);
                holder.outOrderLayout = convertView.findViewById(R.id.outorderll);
                holder.quantityView = convertView.findViewById(R.id.outorderquantity);
                holder.quantityHintView = convertView.findViewById(R.id.outorderquantity_hint);
                holder.outPriceView = convertView.findViewById(R.id.outorderprice);
                holder.deleteView = convertView.findViewById(R.id.btn_delete);
                holder.itemLayout = convertView.findViewById(R.id.item_view);

                convertView.setTag(holder);
            } else {
                holder = (OrderItemViewHolder) convertView.getTag();
            }

            // The quantity and price editor area is always hidden on this screen.
            holder.outOrderLayout.setVisibility(View.GONE);
            final Map<String, String> data = datalist.get(position);
            holder.nameView.setText(data.get("name"));
            holder.unitView.setText(data.get("outUnit"));
            holder.unitView.setVisibility(View.VISIBLE);
            holder.priceView.setVisibility(View.VISIBLE);
            holder.priceView.setText(data.get("price"));

            if (datalist.get(position).containsKey("outorderquantity")) {
                holder.quantityView.setText(data.get("outorderquantity"));
                holder.outPriceView.setText(data.get("outorderprice"));
            }
            // 商品详情
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reopens goods selection with the current JSON and "openList"; its result
                    // again replaces the whole selection through REQUEST_GOODS.
                    Intent intent = new Intent(context, GoodsitemSelectActivity.class);
                    if (goodsJson != null) {
                        intent.putExtra("goods", goodsJson);
                    }
                    intent.putExtra("comefromgoodsinReturn", true);
                    intent.putExtra("supplierId", supplierId);
                    intent.putExtra("flag", 1025);

                    intent.putExtra("openList", true);
                    startActivityForResult(intent, REQUEST_GOODS);
                }
            });


            // 删除商品
            holder.deleteView.setVisibility(View.VISIBLE);
            // position is captured when the row is bound; the handler replaces the adapter after
            // removing a row, so the remaining rows get bound again with their new positions.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    // Nothing is removed when the row has no itemId or it is empty, but the list
                    // and total are still redrawn below.
                    Map<String, String> map = datalist.get(position);
                    if (map.containsKey("itemId")) {
                        final String itemId = map.get("itemId");
                        if (!TextUtils.isEmpty(itemId)) {

                            // Builds a new array without entries matching itemId; entries without
                            // an "itemId" key are always kept, and every entry with the same id is
                            // dropped.
                            final JSONArray array = new JSONArray();
                            if (goodsJsonArray != null) {
                                for (int i = 0; i < goodsJsonArray.length(); i++) {
                                    try {
                                        JSONObject goods = goodsJsonArray.getJSONObject(i);
                                        boolean isRemove = (goods != null) && (goods.has("itemId")) &&
                                                itemId.equals(goods.getString("itemId"));
                                        if (goods != null && !isRemove) {
                                            array.put(goods);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                goodsJsonArray = array;
                            }

                            // The print copy is filtered the same way so the receipt matches the
                            // remaining rows.
                            final JSONArray recordJSONArray = new JSONArray();
                            if (recordGoodsJsonArray != null) {
                                for (int i = 0; i < recordGoodsJsonArray.length(); i++) {
                                    try {
                                        JSONObject goods = recordGoodsJsonArray.getJSONObject(i);
                                        boolean isRemove = (goods != null) && (goods.has("itemId")) &&
                                                itemId.equals(goods.getString("itemId"));
                                        if (goods != null && !isRemove) {
                                            recordJSONArray.put(goods);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                recordGoodsJsonArray = recordJSONArray;
                            }

                            // The row is removed by position, while the JSON collections are
                            // filtered by itemId, so they stay aligned only while each itemId
                            // appears in exactly one row.
                            datalist.remove(position);

                            try {
                                // goodsJson is filtered too, because it is sent to the server and
                                // passed back to the selection screen.
                                JSONArray jsonArray = new JSONArray(goodsJson);
                                JSONArray keptArray = new JSONArray();
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        boolean isRemove = (obj != null) && (obj.has("itemId")) &&
                                                itemId.equals(obj.getString("itemId"));
                                        if (obj != null && !isRemove) {
                                            keptArray.put(obj);
                                        }
                                    }
                                }
                                goodsJson = keptArray.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Same redraw as refreshGoodsList, done inline after a deletion.
                    if (datalist != null && datalist.size() > 0) {
                        goodsitemll.setVisibility(View.VISIBLE);
                        selectedGoodsAdapter = new SelectedGoodsAdapter(context);
                        goodsitemlistview.setAdapter(selectedGoodsAdapter);
                        goodsItemCount.setText("商品(" + datalist.size() + ")");
                        ListViewUtil.setListViewHeight(goodsitemlistview);
                        goodsitemlistview.setVisibility(View.VISIBLE);
                    } else {
                        goodsitemll.setVisibility(View.GONE);
                        goodsitemlistview.setVisibility(View.GONE);
                        goodsItemCount.setText("商品");
                    }

                    // The total is recomputed from the filtered goodsJsonArray; an item whose
                    // price or quantity cannot be read adds 0 × 0.
                    totalMoney = new BigDecimal(0);
                    for (int i = 0; i < goodsJsonArray.length(); i++) {
                        String price = "0";
                        String quantity = "0";
                        try {
                            JSONObject obj = goodsJsonArray.getJSONObject(i);
                            price = FormatUtils.formatPrice(obj.get("price").toString());
                            quantity = FormatUtils.formatQuantity(obj.get("quantity").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        totalMoney = totalMoney.add(new BigDecimal(price).multiply(new BigDecimal(quantity)));
                    }

                    // Recomputes the offset and payment from the new total, which can hide the
                    // offset row when the total drops to zero.
                    refreshOffsetView();

                    totalAmount.setText(FormatUtils.formatMoney(totalMoney.toString()) + " 元");
                }
            });
            // The tag stores the row position on the select button.
            holder.selectButton.setTag(position);
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Caches the views of one goods row so recycled rows skip findViewById; SelectedGoodsAdapter
     * creates one holder per inflated row.
     */
    public final class OrderItemViewHolder {
        TextView nameView;
        TextView unitView;
        TextView priceView;
        TextView quantityView;
        TextView quantityHintView;
        TextView outPriceView;
        Button selectButton;
        LinearLayout outOrderLayout;
        TextView deleteView;
        LinearLayout itemLayout;
    }
}
