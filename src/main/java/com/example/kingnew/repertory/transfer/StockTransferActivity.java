/*
 * Shows a single-goods stock transfer from the current store (AppConfig.storeId) to a chosen store
 * and submits it. onCreate binds the views, attaches listeners, reads the source and target stock
 * beans, quantity and bag-sale mode from the launching intent, then shows the header and the one
 * goods row. The transfer edit dialog, the goods selection screen and the stock adjust dialog all
 * write back into quantity, bagSaleType or the beans, and then rebuild the row through
 * addGoodsRow. Saving posts to goodsstocktake/allocate-item. On success it can check Bluetooth
 * permission and print, and then finishTransfer broadcasts an update event, sets the result and
 * closes the screen.
 */
package com.example.kingnew.repertory.transfer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.basis.goodsitem.GoodsItemUtil;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ClickUtil;
import com.example.kingnew.common.FragmentUtil;
import com.example.kingnew.common.ListViewUtil;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.common.permission.PermissionCallback;
import com.example.kingnew.exception.ApiException;
import com.example.kingnew.format.StockNumFormatter;
import com.example.kingnew.network.http.HttpRequestHelper;
import com.example.kingnew.javabean.AllStockBean;
import com.example.kingnew.javabean.MessageEvent;
import com.example.kingnew.javabean.UserLoginBean;
import com.example.kingnew.model.MessageCollectUtil;
import com.example.kingnew.myview.ClearableEditText;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.service.PrintIntentService;
import com.example.kingnew.user.bluetooth.BluetoothHelper;
import com.example.kingnew.user.print.PrintConnectionActivity;
import com.example.kingnew.util.dialog.CommonDialog;
import com.example.kingnew.util.dialog.StockAdjustEditDialog;
import com.example.kingnew.util.dialog.StockTransferEditDialog;
import com.example.kingnew.util.timearea.DataTimeSelect;
import com.example.kingnew.util.timearea.DateFormatUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.kingnew.dian.GoodsItemBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockTransferActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.close_btn)
    Button closeBtn;
    @Bind(R.id.transfer_in_store_ll)
    LinearLayout transferInStoreLl;
    @Bind(R.id.transfer_out_store_ll)
    LinearLayout transferOutStoreLl;
    @Bind(R.id.date_tv)
    TextView dateTv;
    @Bind(R.id.edit_date_ll)
    LinearLayout editDateLl;
    @Bind(R.id.select_goods_tv)
    TextView selectGoodsTv;
    @Bind(R.id.save_and_new_btn)
    Button saveAndNewBtn;
    @Bind(R.id.save_btn)
    Button saveBtn;
    @Bind(R.id.goods_item_lv)
    ListView goodsItemLv;
    @Bind(R.id.transfer_out_store_name_tv)
    TextView transferOutStoreNameTv;
    @Bind(R.id.transfer_in_store_name_tv)
    TextView transferInStoreNameTv;
    @Bind(R.id.printer_connect_warning_rl)
    RelativeLayout printerConnectWarningRl;
    @Bind(R.id.remarks_content)
    ClearableEditText remarksContent;
    @Bind(R.id.print_tg)
    ToggleButton printTg;
    /**
     * Transfer time in epoch milliseconds. It starts at the current time, the date picker replaces
     * it, and it is divided by 1000 when sent.
     */
    private long allocateDate;
    /**
     * Store that receives the goods. The header, the submit request, the printed slip and the
     * follow-up step-1 screen all read it, so the launching intent must supply it.
     */
    private UserLoginBean.StoresBean toStore;
    private static final int REQUEST_FIRST = 1;
    private static final int REQUEST_SECOND = 2;
    private static final int REQUEST_SELECT_GOODS = 3;
    private static final int REQUEST_EDIT_DATE = 4;
    private static final int REQUEST_PRINTER_CONNECT = 6;
    private AllStockBean toStockBean;
    private AllStockBean fromStockBean;
    /**
     * Transfer amount as entered, kept as a string. In bag-sale mode it counts bulk units;
     * otherwise it is sent as given.
     */
    private String quantity="";
    /**
     * Sale mode from the intent or the edit dialog. Only the value 2 changes behaviour: it
     * converts the quantity through the bulk quantity and labels the row with the bulk unit.
     */
    private int bagSaleType;
    /**
     * Set from the "isFromCopy" extra. When true, goods re-selection and save-and-new are turned
     * off and the copied remarks are prefilled.
     */
    private boolean fromCopy=false;
    private String remarksText;
    /**
     * Created on first use and reused for later back presses.
     */
    private CommonDialog cancelDialog;
    private CommonDialog shortageDialog;
    private String transferNo;
    private List<GoodsItemBean> goodsItems;
    /**
     * Rows for the goods list, keyed by goodsName, toStockNum, fromStockNum and transferNum.
     * addGoodsRow clears it before adding, so it holds at most one row, and printTransferSlip
     * reads the same rows.
     */
    private List<Map<String, String>> goodsRows = new ArrayList<>();

    private void showGoodsList() {
        if(goodsRows.size()>0){
            goodsItemLv.setVisibility(View.VISIBLE);

            // SimpleAdapter copies each map value into the view whose id sits at the same index,
            // so goodsName fills goods_name_tv, and so on.
            SimpleAdapter goodsAdapter = new SimpleAdapter(context, goodsRows,
                    R.layout.adapter_stock_transfer_list, new String[]{"goodsName",
                    "toStockNum","fromStockNum","transferNum"}, new int[]{R.id.goods_name_tv,
                    R.id.to_stock_num_tv,R.id.from_stock_num_tv,R.id.transfer_num_tv}) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    convertView = super.getView(position, convertView, parent);
                    // Every row opens the same edit dialog and does not need its position, because
                    // the list never holds more than one row.
                    convertView.findViewById(R.id.item_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showEditTransferDialog();
                        }
                    });
                    return convertView;
                }
            };
            if (goodsItemsJson != null && goodsItemsJson.length() > 0) {
                for (int i = 0; i < goodsItemsJson.length(); i++) {
                    try {
                        goodsItemsJson.getJSONObject(i);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            // A new adapter is built on every call instead of notifying the old one.
            // setListViewHeight then runs once the adapter holds the current rows.
            goodsItemLv.setAdapter(goodsAdapter);
            ListViewUtil.setListViewHeight(goodsItemLv);
        }else {
            // An empty row list hides the list view instead of showing an empty one.
            goodsItemLv.setVisibility(View.GONE);
        }
    }

    private JSONArray goodsItemsJson = new JSONArray();

    /**
     * Rebuilds the single display row from fromStockBean, toStockBean, quantity and bagSaleType,
     * then refreshes the list. If either bean is null, the exception is only logged: goodsRows has
     * already been cleared, but showGoodsList is not reached, so the list view is not redrawn.
     */
    private void addGoodsRow() {
        try {
            Map<String, String> goodsRow = new HashMap<>();
            goodsRows.clear();
            // Both stock columns are formatted from each store's own bean, because the two stores
            // can hold different item records with their own units.
            goodsRow.put("fromStockNum",
                    StockNumFormatter.format(fromStockBean.getRepertoryQuantity(),fromStockBean.getPrimaryUnit(),
                            fromStockBean.getBulkUnit(),fromStockBean.getBulkQuantity(),
                            fromStockBean.getPackingQuantity(),fromStockBean.getAccessoryUnit()));
            goodsRow.put("toStockNum", StockNumFormatter.format(toStockBean.getRepertoryQuantity(), toStockBean.getPrimaryUnit(),
                    toStockBean.getBulkUnit(), toStockBean.getBulkQuantity(),
                    toStockBean.getPackingQuantity(), toStockBean.getAccessoryUnit()));
            // The unit suffix is chosen by mode. With bag sale 2 and quantity "3", the text is "3"
            // followed by the bulk unit. Goods with an accessory unit show the bare quantity. All
            // other goods append the primary unit, so "5" becomes "5" plus that unit.
            if (bagSaleType==2) {
                goodsRow.put("transferNum", quantity+fromStockBean.getBulkUnit());
            }else if (GoodsItemUtil.hasAccessoryUnit(fromStockBean.getPackingQuantity(),
                    fromStockBean.getAccessoryUnit())){
                goodsRow.put("transferNum",  quantity);
            }else {
                goodsRow.put("transferNum",  quantity+fromStockBean.getPrimaryUnit());
            }
            goodsRow.put("goodsName", GoodsItemUtil.buildGoodsName(fromStockBean.getPackingQuantity(),
                    fromStockBean.getAccessoryUnit(),fromStockBean.getName(),fromStockBean.getPrimaryUnit(),
                    fromStockBean.getBulkUnit(),fromStockBean.getBulkQuantity()).toString());
            goodsRows.add(goodsRow);
            showGoodsList();
        } catch (Exception e) {
            Log.i("wyy", "goodsMessageHandle: e = " + e.getMessage());
        }
    }


    /**
     * Sends the transfer to the server. goNextTransfer is true only for save-and-new, and after
     * success it is passed on so finishTransfer can open the step-1 screen for another transfer.
     */
    private void submitTransfer(final boolean goNextTransfer) {
        // A repeat tap that ClickUtil reports as too fast sends nothing, so one press cannot post
        // the same transfer twice.
        if (ClickUtil.isFastClick()) {
            return;
        }
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", AppConfig.groupId);
        params.put("fromStoreId", AppConfig.storeId);
        params.put("toStoreId", toStore.getStoreId());
        params.put("fromItemId", fromStockBean.getItemId());
        params.put("toItemId", toStockBean.getItemId());
        // In bag-sale mode the server receives base units: bulk quantity "50" with quantity "3"
        // gives 150. If bulkQuantity is empty, the raw quantity is sent instead. A non-numeric
        // string would make BigDecimal throw here, before the loading state is cleared.
        if (bagSaleType==2&&!TextUtils.isEmpty(fromStockBean.getBulkQuantity())) {
            params.put("quantity", new BigDecimal(fromStockBean.getBulkQuantity()).multiply(new BigDecimal(quantity)));
        }else {
            params.put("quantity", quantity);
        }
        params.put("bagSale", bagSaleType);
        // Empty remarks are sent as an empty string, so the key is always present in the request.
        if (TextUtils.isEmpty(remarksContent.getText().toString())) {
            params.put("remarks", "");
        }else {
            params.put("remarks", remarksContent.getText().toString());
        }
        // The server takes seconds. Integer division drops the milliseconds, so 123456789 becomes
        // 123456.
        params.put("allocateDate", allocateDate/1000);
        // Both save buttons stay disabled while the request is in flight. Each callback path
        // enables them again.
        setSaveButtonsEnabled(false);
        HttpRequestHelper.post("goodsstocktake", "allocate-item", params, new CommonOkhttpReqListener() {
            @Override
            public void onError(String errorMsg) {
                hideLoading();
                setSaveButtonsEnabled(true);
                showToast(ToastUtil.getErrorMessage(errorMsg, context, "保存失败"));
            }

            @Override
            public void onSuccess(String response) {
                hideLoading();
                setSaveButtonsEnabled(true);
                try {
                    // checkResponse can throw ApiException, which shows only its message. Any
                    // other exception, such as a JSON parse failure, goes through onError and
                    // shows the generic failure toast.
                    ApiException.checkResponse(response, context);
                    JSONObject data = new JSONObject(response);
                    String status = data.optString("code");
                    // optString turns a numeric code into a string, so both 200 and "200" count as
                    // success. On any other code the screen stays open so the user can retry.
                    if ("200".equals(status)) {
                        setResult(RESULT_OK, new Intent());
                        showToast("开单成功");
                        if (printTg.isChecked()) {
                            // Printing goes through the permission check first. Every printing
                            // path still ends in finishTransfer.
                            checkPrintPermission(goNextTransfer);
                        } else {
                            finishTransfer(goNextTransfer);
                        }
                    } else if(!TextUtils.isEmpty(data.optString("msg"))){
                        showToast(data.optString("msg"));
                    } else {
                        showToast("保存失败");
                    }
                } catch (ApiException e) {
                    ToastUtil.show(context, e.getMessage());
                } catch (Exception e) {
                    onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Fills the header from the fields that readIntentExtras set, so it must run after that
     * method. toStore must be non-null, because getName is called on it before any exception
     * handling.
     */
    private void showTransferInfo() {
        allocateDate = System.currentTimeMillis();
        dateTv.setText(DateFormatUtil.DATE_TIME_FORMAT.format(allocateDate));
        transferInStoreNameTv.setText(toStore.getName());
        transferOutStoreNameTv.setText(AppConfig.storeName);
        printTg.setChecked(AppConfig.printEnabled);
        if (fromCopy) {
            // This runs after setClickListeners. Calling setOnClickListener makes a view clickable
            // again, so the setClickable(false) here holds only because it comes later.
            selectGoodsTv.setCompoundDrawables(null,null,null,null);
            selectGoodsTv.setClickable(false);
            saveAndNewBtn.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(remarksText)) {
                remarksContent.setText(remarksText);
            }
        }
        addGoodsRow();
    }

    /**
     * The warning shows only when printing is on and no Bluetooth printer is connected. Turning
     * printing off always hides it.
     */
    private void updatePrinterWarning(boolean isOn) {
        if (isOn && !BluetoothHelper.isPrinterConnected(context,this)) {
            printerConnectWarningRl.setVisibility(View.VISIBLE);
        } else {
            printerConnectWarningRl.setVisibility(View.GONE);
        }
    }

    private void setClickListeners() {
        closeBtn.setOnClickListener(this);
        transferInStoreLl.setOnClickListener(this);
        transferOutStoreLl.setOnClickListener(this);
        editDateLl.setOnClickListener(this);
        selectGoodsTv.setOnClickListener(this);
        saveAndNewBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        // The listener is attached before showTransferInfo sets the toggle from
        // AppConfig.printEnabled. That setChecked call therefore re-evaluates the warning whenever
        // it changes the toggle state. The first evaluation here follows the toggle as it stands,
        // for when that call changes nothing.
        printTg.setOnCheckedChangeListener(printSwitchListener);
        updatePrinterWarning(printTg.isChecked());
        printerConnectWarningRl.setOnClickListener(this);
    }

    private CompoundButton.OnCheckedChangeListener printSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updatePrinterWarning(isChecked);
        }
    };

    /**
     * Keeps the two save buttons in step, so neither can start a second submit while one is
     * pending.
     */
    private void setSaveButtonsEnabled(boolean isEnabled) {
        saveAndNewBtn.setEnabled(isEnabled);
        saveBtn.setEnabled(isEnabled);
    }

    /**
     * The confirm button finishes without setting a result, which throws away the unsaved
     * transfer. Cancel leaves the screen as it is.
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new CommonDialog();
            cancelDialog.setMessage(getString(R.string.order_cancel_tip));
            cancelDialog.setCancelText("取消");
            cancelDialog.setConfirmText("确定");
            cancelDialog.setListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void commonDialogBtnOkListener(int requestCode, int dialogId) {
                    finish();
                }

                @Override
                public void commonDialogBtnCancelListener(int requestCode, int dialogId) {
                }
            });
        }
        FragmentUtil.showDialog(getSupportFragmentManager(), cancelDialog, CommonDialog.TAG);
    }


    /**
     * Opens stock adjustment for the source item, showing the store name. When the adjustment
     * finishes, the row is rebuilt from fromStockBean and the transfer edit dialog opens again, so
     * the user goes back to entering the quantity.
     */
    private void showAdjustStockDialog() {
        StockAdjustEditDialog shopEditDialog = new StockAdjustEditDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectGoodsItemFromBean", fromStockBean);
        bundle.putBoolean("showStoreName", true);
        shopEditDialog.setArguments(bundle);
        shopEditDialog.setOnAdjustFinishListener(new StockAdjustEditDialog.OnAdjustFinishListener() {
            @Override
            public void onFinished() {
                addGoodsRow();
                showEditTransferDialog();
            }
            @Override
            public void onDismiss() {
            }
        });
        FragmentUtil.showDialog(getSupportFragmentManager(), shopEditDialog, CommonDialog.TAG);
    }

    /**
     * Reached when the edit dialog reports that the source store does not have enough stock. Its
     * confirm button leads into stock adjustment; cancelling just closes it.
     */
    private void showShortageDialog() {
        if (shortageDialog == null) {
            shortageDialog = new CommonDialog();
            shortageDialog.setMessage("调出店铺库存不足，请核实，如果实际库存充足，请先调整库存");
            shortageDialog.setConfirmText("调整库存");
            shortageDialog.setListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void commonDialogBtnOkListener(int requestCode, int dialogId) {
                    showAdjustStockDialog();
                }

                @Override
                public void commonDialogBtnCancelListener(int requestCode, int dialogId) {
                }
            });
        }
        FragmentUtil.showDialog(getSupportFragmentManager(), shortageDialog, CommonDialog.TAG);
    }

    /**
     * Passes the current beans, mode and quantity as the dialog's starting values. A confirm
     * overwrites quantity and bagSaleType and redraws the row. A shortage report opens the
     * shortage dialog instead.
     */
    private void showEditTransferDialog() {
        StockTransferEditDialog dialog = new StockTransferEditDialog();
        Bundle dialogBundle = new Bundle();
        dialogBundle.putSerializable("selectGoodsItemToBean",toStockBean);
        dialogBundle.putSerializable("selectGoodsItemFromBean",fromStockBean);
        dialogBundle.putInt("isBagSale", bagSaleType);
        dialogBundle.putString("quantity", quantity);
        dialog.setArguments(dialogBundle);
        dialog.setOnTransferEditListener(new StockTransferEditDialog.OnTransferEditListener() {
            @Override
            public void onConfirm(String newQuantity, int newBagSaleType) {
                quantity = newQuantity;
                bagSaleType = newBagSaleType;
                addGoodsRow();
            }
            @Override
            public void onStockShortage() {
                showShortageDialog();
            }
        });
        FragmentUtil.showDialog(getSupportFragmentManager(), dialog, CommonDialog.TAG);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled screens and results without data change nothing.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SELECT_GOODS:
                // Goods re-selection returns a new target bean, quantity and mode. fromStockBean
                // is kept as it was.
                toStockBean = (AllStockBean) data.getSerializableExtra("selectGoodsItemToBean");
                quantity = data.getStringExtra("quantity");
                bagSaleType = data.getIntExtra("isBagSale", 0);
                addGoodsRow();
                break;
            case REQUEST_EDIT_DATE:
                // If the picker returns no "timelong", the previous transfer time is kept.
                allocateDate = data.getLongExtra("timelong", allocateDate);
                dateTv.setText(DateFormatUtil.DATE_TIME_FORMAT.format(allocateDate));
                break;
            case REQUEST_PRINTER_CONNECT:
                // Returning OK from the printer connection screen hides the warning without
                // checking the connection again.
                printerConnectWarningRl.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation through the cancel dialog instead of closing at once.
        // The close button goes through this same path.
        showCancelDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                onBackPressed();
                break;
            case R.id.edit_date_ll:
                // The picker starts at the current transfer time. Its result comes back under
                // REQUEST_EDIT_DATE.
                Intent dateIntent = new Intent(context, DataTimeSelect.class);
                dateIntent.putExtra("dateTime", allocateDate);
                dateIntent.putExtra("beforeTodayLimit", true);
                dateIntent.putExtra("keepCurrentTime", true);
                startActivityForResult(dateIntent, REQUEST_EDIT_DATE);
                break;
            case R.id.select_goods_tv:
                // Sends the full current state to step 2 with isFinishAfter set. The edited values
                // come back under REQUEST_SELECT_GOODS.
                Intent selectGoodsIntent = new Intent(context, GoodsSelectTransferStep2Activity.class);
                Bundle bucket =  new Bundle();
                bucket.putSerializable("selectGoodsItemToBean",toStockBean);
                bucket.putSerializable("selectGoodsItemFromBean",fromStockBean);
                bucket.putSerializable("selectBeanTo",toStore);
                selectGoodsIntent.putExtras(bucket);
                selectGoodsIntent.putExtra("quantity",quantity);
                selectGoodsIntent.putExtra("isBagSale",bagSaleType);
                selectGoodsIntent.putExtra("isFinishAfter", true);
                startActivityForResult(selectGoodsIntent, REQUEST_SELECT_GOODS);
                break;
            case R.id.save_and_new_btn:
                submitTransfer(true);
                break;
            case R.id.save_btn:
                submitTransfer(false);
                break;
            case R.id.printer_connect_warning_rl:
                Intent printerIntent = new Intent(context, PrintConnectionActivity.class);
                startActivityForResult(printerIntent, REQUEST_PRINTER_CONNECT);
                break;
        }
    }

    /**
     * The order matters. Listeners are attached first, then the intent fields are read, and
     * showTransferInfo uses those fields to fill the screen and build the row.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_stock_transfer);
        ButterKnife.bind(this);

        setClickListeners();
        readIntentExtras(getIntent());
        showTransferInfo();
    }
    /**
     * With no printer connected, a toast is shown and the screen finishes one second later, while
     * the toast is still visible. With a printer connected, the slip is printed, and the print
     * path finishes the screen itself.
     */
    private void printWhenConnected(final boolean goNextTransfer) {
        if (!BluetoothHelper.isPrinterConnected(context, this)) {
            ToastUtil.show(context, "未连接蓝牙打印机");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishTransfer(goNextTransfer);
                }
            }, 1000);
        } else {
            printTransferSlip(goNextTransfer);
        }
    }

    private void checkPrintPermission(final boolean goNextTransfer) {
        // If permission is denied, the transfer is still finished. It was already saved on the
        // server, and only printing is skipped.
        BaseActivity.checkPermissions(BluetoothHelper.PERMISSIONS, new PermissionCallback() {
            @Override
            public void onGranted() {
                printWhenConnected(goNextTransfer);
            }

            @Override
            public void onDenied(List<String> results) {
                ToastUtil.show(context, "权限被拒绝");
                finishTransfer(goNextTransfer);
            }
        });
    }

    /**
     * Runs after every successful save, whether or not printing happened. The EventBus message
     * lets other screens refresh the transfer list, and save-and-new opens step 1 with the same
     * target store.
     */
    private void finishTransfer(boolean goNextTransfer) {
        if (goNextTransfer) {
            Intent intent = new Intent(context, GoodsSelectTransferStep1Activity.class);
            Bundle bucket =  new Bundle();
            bucket.putSerializable("selectBeanTo",toStore);
            intent.putExtras(bucket);
            startActivity(intent);
        }
        EventBus.getDefault().post(new MessageEvent(MessageCollectUtil.UPDATE_GOODS_STOCK_TRANSFER_LIST));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Builds the slip in order: the title block, the header lines, then each goods row, optional
     * remarks and the footer tips. It then hands the slip to PrintIntentService.
     */
    public void printTransferSlip(boolean goNextTransfer) {
        try {
            PrintIntentService.PrintBuilder builder = new PrintIntentService.PrintBuilder();
            // Printer type 1 gets its own command sequence and a large title. Every other type
            // gets the standard title.
            if (AppConfig.printerType!=1) {
                builder.addCommand(4)
                        .addTitle("库存调拨单据", false)
                        .addDivider()
                        .addCommand(0);
            }else{
                builder.addCommand(14).addCommand(15).addLargeTitle("库存调拨单据", false)
                        .addDivider()
                        .addCommand(0);
            }
            builder.addSpacing(1);
            builder.addText("开单日期:" + DateFormatUtil.formatDateTime(allocateDate))
                    .addText("开单人:" + AppConfig.userName)
                    .addText("调出店铺：" + AppConfig.storeName)
                    .addText("调入店铺：" + toStore.getName());
            builder.addTitle("商品信息", true);
            // Reuses the strings already shown on screen, so the slip matches the displayed stock
            // and transfer amounts.
            for (int i = 0; i < goodsRows.size(); i++) {
                Map<String,String> resultMap=goodsRows.get(i);
                builder.addText("商品名称："+resultMap.get("goodsName"));
                builder.addKeyValue("调出店铺当前库存",resultMap.get("fromStockNum"))
                        .addKeyValue("调入店铺当前库存",resultMap.get("toStockNum"))
                        .addKeyValue("调拨数量",resultMap.get("transferNum"));
            }
            if (!TextUtils.isEmpty(remarksContent.getText().toString())) {
                builder.addTitle("备注", true)
                        .addText(remarksContent.getText().toString());
            }
            builder.addTitle(getString(R.string.print_tips), false).feedLines(4).addDivider();
            PrintIntentService.startPrint(context, builder);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Because this is in the finally block, the screen closes even if building or starting
            // the print throws.
            finishTransfer(goNextTransfer);
        }

    }

    /**
     * Copies the launching extras into fields. A missing extra leaves that field null, or 0 or
     * false for the primitive ones. A cast failure is only logged, and any fields not yet assigned
     * keep their defaults.
     */
    private void readIntentExtras(Intent data) {
        try {
            toStore = (UserLoginBean.StoresBean) data.getSerializableExtra("selectBeanTo");
            fromStockBean = (AllStockBean) data.getSerializableExtra("selectGoodsItemFromBean");
            toStockBean =(AllStockBean) data.getSerializableExtra("selectGoodsItemToBean");
            quantity = data.getStringExtra("quantity");
            bagSaleType = data.getIntExtra("isBagSale", 0);
            fromCopy = data.getBooleanExtra("isFromCopy",false);
            remarksText = data.getStringExtra("remarksContentStr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
