/*
 * Shows one purchase-return order (goods sent back to a supplier), loaded from the server by the
 * id passed in the launching Intent, and lets the user revoke it or print a receipt on a Bluetooth
 * printer. onCreate binds the views, wires the click listeners and calls loadOrderDetail, whose
 * success callback hands the response to showOrderDetail. That method fills the views, builds the
 * goods list, and keeps returnMesBean, goodsArray and printInfo as fields. Revoking (cancel
 * button, confirm dialog, revokeOrder) and printing (print button, permission, connectPrinter,
 * printOrder) both read those fields, so they depend on the detail having loaded first.
 * orderStatus is shared state: the load sets it, a successful revoke changes it, and the
 * offset-row click checks it.
 */
package com.example.kingnew.goodsin.orderreturn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Space;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.basis.goodsitem.GoodsItemUtil;
import com.example.kingnew.basis.supplier.SupplierArrearsActivity;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.FragmentUtil;
import com.example.kingnew.common.JsonUtil;
import com.example.kingnew.common.ListViewUtil;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.common.permission.PermissionCallback;
import com.example.kingnew.common.text.EditTextUtil;
import com.example.kingnew.common.format.FormatUtils;
import com.example.kingnew.exception.ApiException;
import com.example.kingnew.javabean.GoodsinReturnMesBean;
import com.example.kingnew.network.http.HttpRequestHelper;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.user.bluetooth.BluetoothHelper;
import com.example.kingnew.user.bluetooth.BluetoothPrintBuilder;
import com.example.kingnew.user.bluetooth.BluetoothPrinter;
import com.example.kingnew.user.print.PrintConnectionActivity;
import com.example.kingnew.util.dialog.CommonDialog;
import com.example.kingnew.util.timearea.DateFormatUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so the three views wired in setClickListeners all route
 * through one onClick switch keyed on view id.
 */
public class GoodsInOrderReturnMesActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.goodsoutordername)
    TextView goodsoutordername; // 供应商
    @Bind(R.id.totalAmount)
    TextView totalAmount; // 退货总额
    @Bind(R.id.billDate)
    TextView billDate; // 开单日期
    @Bind(R.id.order_creator_tv)
    TextView orderCreatorTv;    // 开单人
    @Bind(R.id.goodsitemlistview)
    ListView goodsitemlistview; // 商品信息
    @Bind(R.id.order_revoker_tv)
    TextView orderRevokerTv;    // 撤销人
    @Bind(R.id.description)
    TextView description;   // 备注信息
    @Bind(R.id.order_revoke_ll)
    LinearLayout orderRevokeLl; // 撤销时间
    @Bind(R.id.revoke_iv)
    ImageView revokeIv;     // 无效单据样式(已撤销)
    @Bind(R.id.offset_tv)
    TextView offsetTv;
    @Bind(R.id.goods_kind_tv)
    TextView goodsKindTv;   // 商品种类
    @Bind(R.id.means_of_payment_ll)
    LinearLayout meansOfPaymentLl; // 结算方式
    @Bind(R.id.means_of_payment_tv)
    TextView meansOfPaymentTv; // 结算方式
    @Bind(R.id.revoke_date_tv)
    TextView revokeDateTv;  // 撤销时间
    @Bind(R.id.revoke_space)
    Space revokeSpace; // 撤销space
    @Bind(R.id.revoke_space_2)
    Space revokeSpace2;
    @Bind(R.id.revoke_user_ll)
    LinearLayout revokeUserLl;  // 撤销人
    @Bind(R.id.cancel_btn)
    Button cancelBtn;   // 撤销
    @Bind(R.id.goodsitemll) // 商品信息至
            LinearLayout    goodsitemll;
    @Bind(R.id.goodsoutorderll) // 供应商
            LinearLayout    goodsoutorderll;
    @Bind(R.id.print_btn)
    Button printBtn;
    @Bind(R.id.actualAmountll)
    LinearLayout actualAmountll; // 共经历项，实际付款
    @Bind(R.id.offset_ll)
    LinearLayout offsetLl;
    @Bind(R.id.amount_to_pay_ll)
    LinearLayout amountToPayLl;    // 待退款
    @Bind(R.id.amount_to_pay_tv)
    TextView amountToPayTv;    // 待退款
    @Bind(R.id.amount_means_space)
    Space amountMeansSpace;    // space

    /**
     * Parsed from the "goodsInOrderReturnId" Intent extra. It is sent both to fetch the detail and
     * to revoke the order, and it is passed on to the arrears screen.
     */
    private long orderId;   // 进货单id
    /**
     * Starts at 1 and is overwritten with the server's value in showOrderDetail, or set to 2 after
     * a successful revoke. onClick only opens the offset screen while this is 1.
     */
    private int orderStatus = 1;    // 单据状态  1 有效  2 已撤销
    private GoodsinReturnMesBean returnMesBean;  // 详情
    /**
     * Raw "goods" array from the detail response. It is kept as JSON, not taken from the bean,
     * because revokeOrder sends it back as the goods payload.
     */
    private JSONArray goodsArray;
    private Intent intent;
    private SimpleAdapter simpleAdapter;
    /**
     * Created again on each print attempt in connectPrinter, using the address held in AppConfig.
     */
    private BluetoothPrinter printer = null;
    private StringBuffer printBuffer = null;
    /**
     * Snapshot of the fields the receipt needs, built at the end of showOrderDetail. It stays null
     * until the detail has loaded.
     */
    private JSONObject printInfo;
    /**
     * Return total minus the offset amount; for example, 100 returned with 30 offset against
     * payables leaves 70 to refund.
     */
    BigDecimal amountToPay;

    /**
     * Function: 获取详情数据
     */
    private void loadOrderDetail() {
        //参数
        intent = getIntent();
        // The extra is read as a String and parsed to a long. When the extra is absent the id is
        // 0, and the request is still sent with it.
        orderId = intent.hasExtra("goodsInOrderReturnId") ? Long.parseLong(intent.getExtras().getString
                ("goodsInOrderReturnId")) : 0;
        try {
            showLoading();
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("groupId", AppConfig.groupId);
            param.put("goodsInOrderReturnId", orderId);
            // Posts the group id and order id. Both callbacks clear the loading indicator before
            // doing anything else.
            HttpRequestHelper.postRequest("goodsinorderreturn", "get-goods-in-order-return-detail-by-order-id-v350", param,
                    new CommonOkhttpReqListener() {
                        @Override
                        public void onError(String msg) {
                            hideLoading();
                            ToastUtil.showToast(mContext, ToastUtil.getErrorMessage(msg, mContext));
                        }

                        @Override
                        public void onSuccess(String result) {
                            hideLoading();
                            try {
                                // checkResult throws ApiException for a server-side error result,
                                // and that message is toasted as is. A JSONException from parsing
                                // instead goes through onError with the default error text.
                                ApiException.checkResult(result, mContext);
                                showOrderDetail(result);
                            } catch (ApiException ae) {
                                ToastUtil.showToast(mContext, ae.getMessage());
                            } catch (JSONException e) {
                                onError(ToastUtil.DEFAULT_ERROR);
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches failures thrown while building or sending the request itself. A generic
            // default message is replaced with a load-specific one before it is shown.
            hideLoading();
            String error = ToastUtil.getErrorMessage(e.getMessage(), mContext);
            if (error.equals(ToastUtil.DEFAULT_ERROR)) {
                error = "获取开单数据失败";
            }
            ToastUtil.showToast(mContext, error);
        }

    }

    /**
     * Function: 展示详情数据
     */
    @SuppressLint("SetTextI18n")
    private void showOrderDetail(String response) {
        try {
            JSONArray printGoodsArray = new JSONArray();
            // The response is parsed twice. The bean supplies the typed fields, while the raw
            // JSONObject supplies orderStatus, the revoke user and date, and the goods array kept
            // for revoking.
            JSONObject responseJson = new JSONObject(response);
            // 转换成json对象
            returnMesBean = JsonUtil.fromJson(response, GoodsinReturnMesBean.class);// json串转为class
            goodsArray = responseJson.optJSONArray("goods");
            // 供货商
            goodsoutordername.setText(returnMesBean.getSupplierName());
            // 退货总额
            BigDecimal returnTotal = new BigDecimal(returnMesBean.getTotalAmount());
            totalAmount.setText(FormatUtils.formatPrice(returnTotal.toString()) + " 元");
            // 备注信息
            EditTextUtil.setText(description, returnMesBean.getDescription());
            // 开单日期
            Date date = new Date(Long.parseLong(returnMesBean.getBillDate()));
            billDate.setText(DateFormatUtil.DATE_FORMAT.format(date));
            //结算方式
            String billType = "";
            // Bill type 1 shows cash settlement and 2 shows conversion to prepayment. Any other
            // value leaves the settlement text empty.
            if (returnMesBean.getBillType() == 1) {
                billType = "现金结算";
            } else if (returnMesBean.getBillType() == 2) {
                billType = "转为预付";
            }

            // 单据状态  1 正常  2 撤单
            orderStatus = responseJson.optInt("orderStatus");
            // Revoked layout: shows the void stamp, revoke rows and spacers, and hides the cancel
            // button. It strips the offset text's drawables and gives it 16dp right padding in
            // their place. The print button is made INVISIBLE rather than GONE, so its space is
            // kept. revokeOrder repeats this same block on success, so the two must change
            // together.
            if (orderStatus == 2) {// 已撤销 status = 2
                //撤销人
                String revokeUser = responseJson.optString("revokeUser");
                orderRevokerTv.setText(revokeUser);
                //撤销时间
                long revokeDate = responseJson.optLong("revokeDate");
                revokeDateTv.setText(DateFormatUtil.DATE_FORMAT.format(revokeDate));
                revokeIv.setVisibility(View.VISIBLE);
                orderRevokeLl.setVisibility(View.VISIBLE);
                revokeUserLl.setVisibility(View.VISIBLE);
                revokeSpace.setVisibility(View.VISIBLE);
                revokeSpace2.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.GONE);
                offsetTv.setCompoundDrawables(null, null, null, null);
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                offsetTv.setPadding(0, 0, px, 0);
                printBtn.setVisibility(View.INVISIBLE);
            } else {// 待撤销
                cancelBtn.setVisibility(View.VISIBLE);
                revokeIv.setVisibility(View.GONE);
                orderRevokeLl.setVisibility(View.GONE);
                revokeUserLl.setVisibility(View.GONE);
                revokeSpace.setVisibility(View.GONE);
                revokeSpace2.setVisibility(View.GONE);
                printBtn.setVisibility(View.VISIBLE);// 有效单据才显示
            }
            meansOfPaymentTv.setText(billType);
            BigDecimal offsetAmount = new BigDecimal(returnMesBean.getOffsetArrearsAmount());
            // Derived here so it can drive both the visibility rules below and the print snapshot.
            amountToPay = returnTotal.subtract(offsetAmount);
            offsetTv.setText(FormatUtils.formatPrice(offsetAmount.toString()) + " 元");
            amountToPayTv.setText(FormatUtils.formatPrice(amountToPay.toString()) + " 元");
            // 开单人
            orderCreatorTv.setText(returnMesBean.getApplicantName());


            // The offset and amount-to-refund rows only appear when something was actually offset.
            // A zero or negative offset hides all three views.
            if (offsetAmount.doubleValue() > 0) {
                offsetLl.setVisibility(View.VISIBLE);
                amountMeansSpace.setVisibility(View.VISIBLE);
                amountToPayLl.setVisibility(View.VISIBLE);
            } else {
                offsetLl.setVisibility(View.GONE);
                amountMeansSpace.setVisibility(View.GONE);
                amountToPayLl.setVisibility(View.GONE);
            }

            //结算方式
            if (Double.parseDouble(returnMesBean.getTotalAmount()) <= 0 || amountToPay.doubleValue() <= 0) {
                meansOfPaymentLl.setVisibility(View.GONE);
            } else {
                meansOfPaymentLl.setVisibility(View.VISIBLE);
            }

            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            //list商品信息数组
            List<GoodsinReturnMesBean.GoodsBean> goods = returnMesBean.getGoods();
            // Each goods line feeds two outputs: a JSON copy for the receipt (printGoodsArray) and
            // a display map for the ListView.
            for (int i = 0; i < goods.size(); i++) {
                GoodsinReturnMesBean.GoodsBean goodsBean = goods.get(i);
                // The bean is serialised back to JSON so the receipt data keeps the bean's field
                // names, with price and quantity overridden below for bag sales.
                JSONObject json = new JSONObject(JsonUtil.toJson(goodsBean));
                // 按袋出售时，打印数据按整袋换算单价和数量
                if (goodsBean.getBagSale() == 2 && !TextUtils.isEmpty(goodsBean.getBulkQuantity())) {
                    BigDecimal bulkQuantity = new BigDecimal(goodsBean.getBulkQuantity());
                    if (bulkQuantity.doubleValue() == 0) {
                        bulkQuantity = new BigDecimal(1);
                    }
                    BigDecimal bagPrice = new BigDecimal(goodsBean.getPrice()).multiply(bulkQuantity);
                    BigDecimal bagQuantity = new BigDecimal(goodsBean.getQuantity()).divide(bulkQuantity, 4,
                            BigDecimal.ROUND_UP);
                    json.put("price", bagPrice);
                    json.put("quantity", bagQuantity);
                }
                printGoodsArray.put(json);
                //商品信息数组
                Map<String, Object> map = new HashMap<String, Object>();
                String quantity = goodsBean.getQuantity();//数量
                String price = goodsBean.getPrice();//价格
                int bagSale = goodsBean.getBagSale();//按袋出售
                StringBuilder name = new StringBuilder();
                StringBuilder moprice = new StringBuilder();
                StringBuilder prprice = new StringBuilder();
                // Single-unit goods show the name with the primary unit in brackets and a line of
                // "price 元 × quantity". The adapter columns differ only in that one passes the
                // already formatted quantity through formatNumber again.
                if (GoodsItemUtil.isSingleUnit(goodsBean.getPackingQuantity(), goodsBean.getAccessoryUnit())) {
                    name.append(goodsBean.getGoodsName());//名称( 零售单位(主单位) )
                    if (!TextUtils.isEmpty(goodsBean.getPrimaryUnit())) name.append("(").append(goodsBean
                            .getPrimaryUnit()).append(")");
                    String outprice = FormatUtils.formatPrice(price);// 单价
                    String outquantity = FormatUtils.formatQuantity(quantity);// 数量
                    prprice.append(outprice).append(" 元").append(" × ").append(FormatUtils.formatNumber(outquantity));//单价 元 ×
                    // 数量 主单位
                    moprice.append(outprice).append(" 元").append(" × ").append(outquantity);
                } else {
                    // Multi-unit name takes the form name(packing accessoryUnit/primaryUnit,
                    // followed by "× bulkQuantity primaryUnit/bulkUnit" only when a bulk unit
                    // exists).
                    name.append(goodsBean.getGoodsName()).append("(").append(FormatUtils.formatNumber(goodsBean.getPackingQuantity
                            ())).append(" ").append(goodsBean.getAccessoryUnit())
                            .append("/").append(goodsBean.getPrimaryUnit());//名称 ( 1 配件单位 / 主单位
                    if (!TextUtils.isEmpty(goodsBean.getBulkUnit()))
                        name.append(" × ").append(goodsBean.getBulkQuantity()).append(" ").append(goodsBean
                                .getPrimaryUnit()).append("/").append(goodsBean.getBulkUnit());//乘以大单位
                    name.append(")");
                    String sbQuantity = quantity;//数量
                    String sbPrice = price;//价格
                    String unit;//单位
                    // The on-screen bag conversion uses doubles and an integer count per bag
                    // clamped to at least 1, separate from the BigDecimal path used for printing.
                    // Price 2.5, 20 per bag and quantity 60 show as 50 元/bag × 3 bag. Otherwise
                    // the primary unit is shown with the raw price and quantity.
                    if (bagSale == 2) {
                        //按袋出售
                        unit = goodsBean.getBulkUnit();//大单位
                        int itemsPerPack = FormatUtils.toInt(goodsBean.getBulkQuantity());//每袋数量
                        if (itemsPerPack < 1) {
                            itemsPerPack = 1;
                        }
                        sbPrice = String.valueOf(FormatUtils.toDouble(sbPrice) * itemsPerPack);//按整袋算的单价=单价 * 每袋数量
                        sbQuantity = String.valueOf(FormatUtils.toDouble(sbQuantity) / itemsPerPack);//袋数=数量/每袋个数
                    } else {
                        //不按袋出售
                        unit = goodsBean.getPrimaryUnit();//主单位
                    }
                    String outprice = FormatUtils.formatPrice(sbPrice);// 单价
                    String outquantity = FormatUtils.formatNumber(sbQuantity);// 数量
                    prprice.append(outprice).append(" 元/").append(unit).append(" × ").append(outquantity).append(" ").append
                            (unit);//单价 元/ 单位
                    moprice.append(outprice).append(" 元").append("/").append(unit).append(" × ").append(outquantity).append(" ").append
                            (unit);//单价 元/ 单位
                }
                // The subtotal always uses the raw unit price × raw quantity, so the bag
                // conversion never changes it. In the example, 2.5 × 60 = 150, the same as 50 × 3.
                String subtotalText = "小计: " + FormatUtils.formatPrice(new BigDecimal(goodsBean.getPrice()).multiply(new BigDecimal
                        (goodsBean.getQuantity())).toString()) + " 元";
                //名称
                map.put("name", name.toString());
                map.put("outUnit", prprice.toString());
                map.put("outorderquantity", moprice.toString());
                map.put("outorderprice", subtotalText);
                list.add(map);
            }

            // offsetAmount and amountToPay are stored only when positive. printOrder prints the
            // checkout section only when both keys are present.
            printInfo = new JSONObject();
            printInfo.put("supplierName", returnMesBean.getSupplierName());
            printInfo.put("totalAmount", returnMesBean.getTotalAmount());
            if (offsetAmount.doubleValue() > 0) {
                printInfo.put("offsetAmount", offsetAmount);
            }
            if (amountToPay.doubleValue() > 0) {
                printInfo.put("amountToPay", amountToPay);
            }
            printInfo.put("billType", returnMesBean.getBillType());
            printInfo.put("billDate", returnMesBean.getBillDate());
            printInfo.put("description", returnMesBean.getDescription());
            // The goods are stored as a JSON string, which is the form appendGoods takes in
            // printOrder.
            printInfo.put("printgoods", printGoodsArray.toString());
            //打印商品信息
            simpleAdapter = new SimpleAdapter(this, list, R.layout.activity_goodsinorderreturnstyle,
                    new String[]{"name", "outUnit", "outorderquantity", "outorderprice"},
                    new int[]{R.id.goodsoutname, R.id.goodsoutUnit, R.id.outorderquantity, R.id.outorderprice});
            goodsitemlistview.setAdapter(simpleAdapter);
            // An empty goods list shows the plain label without a count.
            String goodsKindText = list.size() <= 0 ? "商品" : "商品(" + list.size() + ")";
            goodsKindTv.setText(goodsKindText);
            // Resizes the ListView to the height of all its rows after the adapter is set.
            ListViewUtil.setListViewHeight(goodsitemlistview);
        } catch (Exception e) {
            ToastUtil.showToast(mContext, "加载失败");
        }

    }

    /**
     * If BluetoothHelper reports a connected printer, a new BluetoothPrinter is opened on the
     * saved address and the ticket is printed. A failed open records the connection as down. With
     * no connection, the user is sent to the printer connection screen.
     */
    private void connectPrinter() {
        if (BluetoothHelper.isConnected(mContext, GoodsInOrderReturnMesActivity.this)) {// 打印机连接成功
            printer = new BluetoothPrinter(GoodsInOrderReturnMesActivity.this, AppConfig.printerAddress);
            if (printer.open()) {// 打开连接并打印小票
                printOrder();
            } else {// M连接失败
                ToastUtil.showToast(mContext, "蓝牙打印机连接失败");
                BluetoothPrinter.updateConnectionState(GoodsInOrderReturnMesActivity.this, false);
            }
        } else {
            ToastUtil.showToast(mContext, "未连接蓝牙打印机");
            startActivity(new Intent(mContext, PrintConnectionActivity.class));
        }
    }

    /**
     * Printing only starts from the granted callback, so connectPrinter never runs without the
     * Bluetooth permissions. A denial just shows a toast.
     */
    private void requestBluetoothPermission() {
        BaseActivity.requestPermission(BluetoothHelper.PERMISSIONS, new PermissionCallback() {
            @Override
            public void onGranted() {
                //已授权
                connectPrinter();
            }

            @Override
            public void onDenied(List<String> list) {
                ToastUtil.showToast(mContext, "权限被拒绝");
            }
        });
    }

    /**
     * Confirm step before revoking. Only the OK button calls revokeOrder, and cancel just
     * dismisses the dialog.
     */
    private void showCancelDialog() {
        final CommonDialog commonDialog = CommonDialog.newInstance();
        commonDialog.setTitle("提示");
        commonDialog.setMessage(getString(R.string.goods_in_order_calcel_alert));
        commonDialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void commonDialogBtnCancelListener(int flag, int requestCode) {
                commonDialog.dismiss();
            }

            @Override
            public void commonDialogBtnOkListener(int flag, int requestCode) {
                revokeOrder();
            }
        });
        FragmentUtil.showDialog(getSupportFragmentManager(), commonDialog, CommonDialog.TAG);
    }

    /**
     * Sends the order id plus the goods array kept from the detail load. Two fields are removed
     * from each item first. The removal edits goodsArray in place, so a retry sends the already
     * trimmed items. If the detail never loaded, goodsArray is null and is put as is.
     */
    private void revokeOrder() {
        final Map<String, Object> param = new ArrayMap<String, Object>();
        param.put("goodsInOrderReturnId", orderId);
        //清理无用数据
        if (goodsArray != null && goodsArray.length() > 0) {
            for (int i = 0; i < goodsArray.length(); i++) {
                JSONObject item = goodsArray.optJSONObject(i);
                if (item != null) {//清理无用值
                    if (item.has("goodsInPrice")) {
                        item.remove("goodsInPrice");
                    }
                    if (item.has("categoryName")) {
                        item.remove("categoryName");
                    }
                }

            }
        }
        //商品
        param.put("goods", goodsArray);
        showLoading();

        // Disabled while the request is in flight so a second tap cannot send another revoke.
        // Every outcome path below re-enables it.
        cancelBtn.setEnabled(false);
        HttpRequestHelper.postRequest("goodsinorderreturn", "revoke-goods-in-order-return", param,
                new CommonOkhttpReqListener() {
                    @Override
                    public void onError(String msg) {
                        hideLoading();
                        cancelBtn.setEnabled(true);
                        ToastUtil.showToast(mContext, ToastUtil.getErrorMessageOrDefault(msg, mContext, "撤销失败"));
                    }

                    @Override
                    public void onSuccess(String result) {
                        hideLoading();
                        try {
                            cancelBtn.setEnabled(true);
                            ApiException.checkResult(result, mContext);
                            JSONObject json = new JSONObject(result);
                            String isSuccess = json.optString("result");
                            // Only a "result" of "SUCCESS" counts as revoked. Anything else goes
                            // to onError with an empty message, which falls back to "撤销失败".
                            if ("SUCCESS".equals(isSuccess)) { // 撤销成功
                                // Switches the screen to the revoked layout without reloading. It
                                // uses the device's current time and the logged-in user name
                                // instead of server values. setResult(RESULT_OK) tells the
                                // launching screen that the order changed.
                                orderStatus = 2;
                                // 显示无效单据状态
                                revokeIv.setVisibility(View.VISIBLE);
                                orderRevokeLl.setVisibility(View.VISIBLE);
                                revokeUserLl.setVisibility(View.VISIBLE);
                                revokeSpace.setVisibility(View.VISIBLE);
                                revokeSpace2.setVisibility(View.VISIBLE);
                                // 修改日期
                                revokeDateTv.setText(DateFormatUtil.DATE_FORMAT.format(System.currentTimeMillis()));
                                // 撤销人
                                orderRevokerTv.setText(AppConfig.userName);
                                cancelBtn.setVisibility(View.GONE);
                                offsetTv.setCompoundDrawables(null, null, null, null);
                                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                                offsetTv.setPadding(0, 0, px, 0);
                                printBtn.setVisibility(View.INVISIBLE);
                                setResult(RESULT_OK);
                            } else {
                                onError("");
                            }
                        } catch (ApiException ae) {
                            // 账户余额不足，
                            if ("账户余额不足，无法撤销".equals(ae.getMessage())) {
                                CommonDialog commonDialog = new CommonDialog();
                                commonDialog.setMessage(getString(R.string.goods_in_order_not_calcelable_alert));
                                commonDialog.hideCancel();
                                commonDialog.setOkText("好的");
                                FragmentUtil.showDialog(getSupportFragmentManager(), commonDialog, CommonDialog.TAG);
                            } else {
                                ToastUtil.showToast(mContext, ae.getMessage());
                            }
                            cancelBtn.setEnabled(true);
                        } catch (Exception e) {
                            // Any other failure, such as unparsable JSON, goes through onError,
                            // which re-enables the button and shows the error text or "撤销失败".
                            onError(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Must run after ButterKnife.bind, since the bound fields are null before that.
     */
    private void setClickListeners() {
        offsetLl.setOnClickListener(this);
        printBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * Public with a single View parameter, which is the signature Android requires for a handler
     * named in a layout's onClick attribute.
     */
    public void btnback(View view) {
        onBackPressed();
    }

    /**
     * Function: 小票打印
     */
    public String printOrder() {
        // The store title is printed first in its own send, bracketed by printer command codes.
        // The large-title form is used when printerType is 1. The buffer is then reset, so the
        // title is not sent again with the body. The rest of the ticket is collected in
        // printBuffer and sent with one printText call.
        try {
            printBuffer = new StringBuffer();
            BluetoothPrintBuilder builder = new BluetoothPrintBuilder();
            if (AppConfig.printerType != 1) {
                builder.appendTitle(AppConfig.storeName + "进货退货单据", false, printBuffer);
                //打印店铺标题
                printer.sendCommand(4);
                printer.printText(printBuffer.toString());
                printer.sendCommand(0);
                printBuffer = new StringBuffer();
            } else {
                builder.appendLargeTitle(AppConfig.storeName + "进货退货单据", false, printBuffer);
                printer.sendCommand(14);
                printer.sendCommand(15);
                printer.printText(printBuffer.toString());
                printBuffer = new StringBuffer();
                printer.sendCommand(0);
            }
            builder.appendDivider(1, printBuffer);
            // billDate in printInfo is still the millisecond string from the bean; getLong parses
            // it. If the detail has not loaded, printInfo is null, the catch shows "打印失败", and the
            // text built so far is returned.
            Date date = new Date(printInfo.getLong("billDate"));
            builder.appendLine("开单日期:" + DateFormatUtil.DATE_FORMAT.format(date), printBuffer);

            // Prints the logged-in user from AppConfig, not the order's applicant name shown on
            // screen.
            builder.appendLine("开单人:" + AppConfig.userName, printBuffer);
            builder.appendTitle("供应商信息", true, printBuffer);
            builder.appendLine("供应商名称:" + printInfo.getString("supplierName"), printBuffer);
            builder.appendTitle("商品信息", true, printBuffer);
            builder.appendGoodsHeader(true, printBuffer);
            builder.appendSeparator(true, printBuffer);
            builder.appendGoods(printBuffer, printInfo.get("printgoods").toString(), false);
            //退货总金额
            builder.appendSeparator(true, printBuffer);
            builder.appendTotal("退货总金额:" + FormatUtils.formatPrice(printInfo.getString("totalAmount")) + " 元", printBuffer);
            // Present only when both the offset and the remaining refund were positive in
            // showOrderDetail.
            if (printInfo.has("offsetAmount") && printInfo.has("amountToPay")) {
                builder.appendTitle("结账信息", true, printBuffer);

                builder.appendLine("冲抵应付款:" + FormatUtils.formatPrice(printInfo.get("offsetAmount").toString()) + " 元", printBuffer);
                builder.appendLine("待退金额:" + FormatUtils.formatPrice(printInfo.get("amountToPay").toString()) + " 元", printBuffer);
                String billType = "";
                // Any bill type other than 1 prints as conversion to prepayment, whereas the
                // screen leaves unknown types blank.
                if (printInfo.getInt("billType") == 1) {
                    billType = "现金结算";
                } else {
                    billType = "转为预付";
                }
                builder.appendLine("结算方式:" + billType, printBuffer);
            }
            //备注
            if (!TextUtils.isEmpty(printInfo.getString("description"))) {
                builder.appendTitle("备注", true, printBuffer);
                builder.appendLine(printInfo.getString("description"), printBuffer);
            }
            // 店铺信息
            builder.appendTitle("店铺信息", true, printBuffer);
            builder.appendLine("店名:" + AppConfig.storeName, printBuffer); // 店名
            builder.appendLine("联系方式:" + AppConfig.storePhone, printBuffer);  // 联系方式
            builder.appendLine("地址:" + AppConfig.storeAddress, printBuffer);    // 地址
            builder.appendTitle(getString(R.string.print_tips), false, printBuffer);
            //打印底部空白
            builder.appendBlankLines(4, printBuffer);
            printer.printText(printBuffer.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtil.showToast(mContext, "打印失败");
        }
        // Returns whatever text was collected, including a partial ticket after an exception.
        return printBuffer.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout is set before binding, and binding happens before listeners
        // are attached and data is loaded.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_goods_in_orderreturnmes);
        ButterKnife.bind(this);
        setClickListeners();
        loadOrderDetail();  // 加载数据
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, with no confirmation or extra result beyond any already set by
        // revokeOrder.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Print goes through the permission request first, and cancel goes through the
        // confirmation dialog.
        switch (v.getId()) {
            case R.id.print_btn:
                requestBluetoothPermission();
                break;
            case R.id.cancel_btn:
                showCancelDialog();
                break;
            case R.id.offset_ll:
                //抵冲应付
                if (orderStatus == 1) {
                    Intent intent = new Intent(mContext, SupplierArrearsActivity.class);
                    intent.putExtra("from", 2);
                    intent.putExtra("supplierId", returnMesBean.getSupplierId());
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                }
                break;
        }
    }
}
