/*
 * Shows one customer account bill fetched by the accountId extra and lets the user revert it or
 * print it. onCreate binds the views and click handlers, reads the id, then posts the detail
 * request; its success path stores the reply in customerDetail, fills the views and marks
 * dataLoaded. fillAccountViews and applyBillType leave billType, status and discountAmount in
 * fields that the print builder and the revert flow read later, so printing relies on a completed
 * load. Revert runs through a confirm dialog and an update request; a success hides the print and
 * revert buttons and keeps a result Intent that back returns.
 */
package com.example.kingnew.basis.customer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.javabean.CustomerDetailBean;
import com.example.kingnew.myview.PayRecordView;
import com.example.kingnew.exception.ApiException;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.network.http.HttpRequestHelper;
import com.example.kingnew.service.PrintIntentService;
import com.example.kingnew.user.bluetooth.BluetoothHelper;
import com.example.kingnew.user.print.PrintConnectionActivity;
import com.example.kingnew.util.dialog.CommonDialog;
import com.example.kingnew.util.timearea.DateFormatUtil;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.CollectionUtils;
import com.example.kingnew.common.FragmentUtil;
import com.example.kingnew.common.JsonUtil;
import com.example.kingnew.common.ListViewUtil;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.common.text.EditTextUtil;
import com.example.kingnew.common.format.FormatUtils;
import com.example.kingnew.common.permission.PermissionCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户赊账详情
 */

public class CustomerGoodsoutCountActivity extends BaseActivity implements CommonDialog.CommonDialogListener, View.OnClickListener {
    @Bind(R.id.drawer_name)
    TextView drawerName;
    @Bind(R.id.customerName)
    TextView customerNameTv;
    @Bind(R.id.datatimeselect)
    TextView datatimeSelectTv;
    @Bind(R.id.accountTitle)
    TextView accountTitleTv;
    @Bind(R.id.accountAmount)
    TextView accountAmountTv;
    @Bind(R.id.note)
    TextView noteTv;

    @Bind(R.id.testcexiaoimg)
    ImageView testcexiaoIv;
    @Bind(R.id.pre_ll)
    LinearLayout preLl;
    @Bind(R.id.pre_account_tv)
    TextView preAccountTv;
    @Bind(R.id.account_tv)
    TextView accountTv;
    @Bind(R.id.means_of_payment_tv)
    TextView meansOfPaymentTv;
    @Bind(R.id.means_of_payment_list_ll)
    LinearLayout meansOfPaymentListLl;//支付方式
    @Bind(R.id.revert_btn)
    Button revertBtn;//撤销单据
    @Bind(R.id.printcustomercountbtn)
    Button printBtn;
    @Bind(R.id.back_btn)
    Button backBtn;

    @Bind(R.id.actionbar_title)
    TextView actionbarTitleTv;
    /**
     * Bill id from the launching Intent; it keys both the detail request and the revert request.
     */
    private String accountId;
    /**
     * Filled from the loaded detail before applyBillType runs: a non-zero value retitles type 2 as
     * a write-off, and a positive one shows the discount rows on screen and on the receipt.
     */
    private double discountAmount = 0.0;//优惠金额

    private int payWay;//支付方式
    private PrintIntentService.PrintBuilder printTask;
    private CustomerDetailBean customerDetail;
    private String errorMsg;
    private boolean dataLoaded = false;//页面初始化的数据是否加载成功
    /**
     * Set only by applyBillType, for types 2, 3, 7, 8 and 11; any other type leaves it 0, so the
     * receipt gets an empty header and no transaction amount line.
     */
    private int billType;//单据类型
    private CommonDialog confirmDialog;
    private CommonDialog clerkDialog;
    /**
     * Loaded bill status. 0 marks a reverted bill (stamp shown, revert hidden), and only 1 keeps
     * printing allowed for types 2, 8 and 11.
     */
    private int status;
    /** The result a successful revert sets; back keeps it. */
    private Intent revertResult;

    /**
     * 展示收款单
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customergoodsoutcount);
        ButterKnife.bind(this);
        // Views must be bound before listeners are attached and before the load callback writes to
        // them, which is why these calls run in this order.
        bindClickListeners();
        loadIntentArgs();
        loadAccountDetail();
    }

    /** 读取 Intent 中传入的 accountId 并初始化支付方式标志。 */
    @SuppressLint("SetTextI18n")
    private void loadIntentArgs() {
        // A missing extra leaves accountId null, and it is put into both request maps unchanged.
        accountId = getIntent().getStringExtra("accountId");
        payWay = 0;
    }

    /** 判断蓝牙连接状态，已连接则直接打印，否则跳转到打印连接页。 */
    private void checkBluetoothAndPrint() {
        // Reached only after the Bluetooth permissions are granted in onClick; without a
        // connection the user is sent to the printer connection screen, and nothing retries the
        // print afterwards.
        boolean isConnected = BluetoothHelper.isConnected(context, CustomerGoodsoutCountActivity.this);
        if (isConnected) {
            buildAndPrintReceipt();
        } else {
            ToastUtil.show(context, "未连接蓝牙打印机");
            startActivity(new Intent(context, PrintConnectionActivity.class));
        }
    }

    /** 调用 HttpRequestHelper.post 请求后端数据。 */
    private void loadAccountDetail() {
        showProgress();
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", AppConfig.companyId);
        map.put("groupId", AppConfig.groupId);
        map.put("storeId", AppConfig.storeId);
        map.put("accountId", accountId);
        HttpRequestHelper.post("goodsoutaccount", "get-goods-by-store-account-group", map, new CommonOkhttpReqListener() {
            @Override
            public void onError(String errorMessage) {
                hideProgress();
                showError(ToastUtil.errorMessage(errorMessage, context, "获取数据失败"));
            }

            @Override
            public void onSuccess(String json) {
                try {
                    // The response is validated before parsing. An ApiException shows its own
                    // message, any other failure falls back to the generic load-failed text, and
                    // both paths leave dataLoaded false.
                    ApiException.checkResponse(json, context);
                    customerDetail = JsonUtil.fromJson(json, CustomerDetailBean.class);

                    hideProgress();
                    // fillAccountViews catches its own exceptions, so dataLoaded becomes true even
                    // when only some of the views were filled.
                    fillAccountViews();
                    dataLoaded = true;
                } catch (ApiException e) {
                    hideProgress();
                    showError(e.getMessage());
                } catch (Exception e) {
                    hideProgress();
                    e.printStackTrace();
                    showError(ToastUtil.errorMessage(e.getMessage(), context, "获取数据失败"));
                }
            }
        },false);
    }

    /** 为返回按钮、撤销按钮、打印按钮绑定点击监听器。 */
    private void bindClickListeners() {
        backBtn.setOnClickListener(this);
        revertBtn.setOnClickListener(this);
        printBtn.setOnClickListener(this);
    }

    /** 显示确认撤销账单对话框。 */
    private void showRevertConfirm() {
        // Created once and reused on later taps, so its message and listener are set only the
        // first time.
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog();
            confirmDialog.setMessage("确定撤销该账单？");
            confirmDialog.setListener(this);
        }
        FragmentUtil.showDialog(getSupportFragmentManager(), confirmDialog, CommonDialog.TAG);
    }

    /** 展示拒绝撤销对话框（店员只能撤销开单当天的单据）。 */
    private void showClerkRevertDenied() {
        // Created once without a listener, so its OK button never reaches
        // commonDialogBtnOkListener.
        if (clerkDialog == null) {
            clerkDialog = new CommonDialog();
            clerkDialog.setMessage("店员只能撤销开单当天的单据，请告知店主撤销");
            clerkDialog.setOkText("我知道了");
            clerkDialog.setSingleButton();
        }
        FragmentUtil.showDialog(getSupportFragmentManager(), clerkDialog, CommonDialog.TAG);
    }

    /** 将请求中的账单数据填充到页面的各个 TextView。 */
    @SuppressLint("SetTextI18n")
    private void fillAccountViews() {
        try {
            customerNameTv.setText(customerDetail.getCustomerName());
            drawerName.setText(customerDetail.getApplicantName());
            // The Date constructor takes getAccountDate as epoch milliseconds.
            Date date = new Date(customerDetail.getAccountDate());
            datatimeSelectTv.setText(DateFormatUtil.dateFormat.format(date));
            // The absolute value is shown, so -100 and 100 display alike; the title set by
            // applyBillType tells what kind of amount it is.
            accountAmountTv.setText(FormatUtils.formatAmount("" + StrictMath.abs(customerDetail.getAccountAmount())) + " 元");
            if (!TextUtils.isEmpty(customerDetail.getNote())) {
                EditTextUtil.setText(noteTv, customerDetail.getNote());
            }

            // status and discountAmount must be stored before applyBillType, which reads both
            // fields to choose the title and the print button visibility.
            status = customerDetail.getStatus();
            // Status 0 is a reverted bill: the stamp image appears and revert is hidden. Any other
            // status offers revert.
            if (status == 0) {
                testcexiaoIv.setVisibility(View.VISIBLE);
                revertBtn.setVisibility(View.GONE);
            } else {
                revertBtn.setVisibility(View.VISIBLE);
            }
            discountAmount = customerDetail.getDiscountAmount();
            applyBillType(customerDetail.getType());
            // Worked example: accountAmount -100 and discount 10 show 10 as the discount and
            // abs(100 - 10) = 90 as the amount received.
            if (customerDetail.getType() == 2 && discountAmount > 0d) {
                preLl.setVisibility(View.VISIBLE);
                preAccountTv.setText(FormatUtils.formatAmount("" + (discountAmount)) + " 元");
                accountTv.setText(FormatUtils.formatAmount("" + StrictMath.abs(-customerDetail.getAccountAmount() - discountAmount)) + " 元");
            } else {
                preLl.setVisibility(View.GONE);
            }
            // The payment text comes from the bean's billType, not from its type, which drives
            // applyBillType and this activity's billType field.
            if (customerDetail.getBillType() == 2) {
                meansOfPaymentTv.setText("扫码支付");
            } else {
                meansOfPaymentTv.setText("现金结算");
            }
            // Null entries get no row. payWay is taken from the list only when it holds exactly
            // one record; otherwise the 0 from loadIntentArgs stays.
            if (!CollectionUtils.isEmpty(customerDetail.getPayList())) {
                for (CustomerDetailBean.PayListBean payListBean : customerDetail.getPayList()) {
                    if (payListBean != null)
                        addPayRecordRow(payListBean.getPayway(),payListBean.getTradeNo(),payListBean.getTotalAmount());
                }
                if (customerDetail.getPayList().size() == 1) {
                    payWay = customerDetail.getPayList().get(0).getPayway();
                }
            }
        } catch (Exception e) {

            // A failure here keeps the views filled so far and only shows a toast; the load
            // callback still marks the data as loaded.
            ToastUtil.show(context, "获取用户收款单错误");
        }
    }

    /** 构建撤销参数并调用撤销账单接口。 */
    private void revertAccount() {
        try {
            showProgress();
            // Disabled while the request is in flight so repeated taps cannot send a second
            // revert; both callbacks re-enable it.
            revertBtn.setEnabled(false);
            Map<String, Object> map = new HashMap<>();
            map.put("accountId", accountId);
            // Status 0 is the value that fillAccountViews treats as a reverted bill.
            map.put("status", 0);
            HttpRequestHelper.post("goodsoutaccount", "update-goods-out-account-status", map, new CommonOkhttpReqListener() {
                @Override
                public void onError(String errorMessage) {
                    hideProgress();
                    revertBtn.setEnabled(true);
                    showError(ToastUtil.errorMessage(errorMessage, context, "撤销失败"));
                }

                @Override
                public void onSuccess(String json) {
                    hideProgress();
                    revertBtn.setEnabled(true);
                    try {
                        ApiException.checkResponse(json, context);
                        // Error code "46" is rethrown as an ApiException so the catch below shows
                        // the clerk dialog instead of a generic error. The loaded detail, the
                        // result, the stamp and the buttons then stay as they were.
                        CustomerDetailBean reply = JsonUtil.fromJson(json, CustomerDetailBean.class);
                        if ("46".equals(reply.getErrorCode())) {
                            throw new ApiException(ApiException.buildMessage(46, false, context));
                        }
                        customerDetail = reply;
                        ToastUtil.show(context, "撤销成功");
                        // The result carries issuccess=true and is also kept in revertResult so
                        // onBackPressed can set it again.
                        Intent intent = new Intent();
                        intent.putExtra("issuccess", true);
                        setResult(RESULT_OK, intent);
                        revertResult = intent;
                        // Updates the screen without reloading, matching what fillAccountViews
                        // shows for status 0.
                        testcexiaoIv.setVisibility(View.VISIBLE);
                        printBtn.setVisibility(View.GONE);
                        revertBtn.setVisibility(View.GONE);

                    } catch (ApiException e) {
                        if (e.getCode() == 46) {
                            showClerkRevertDenied();
                        } else {
                            showError(e.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError(ToastUtil.errorMessage(e.getMessage(), context, "撤销失败"));
                    }
                }
            },false);
        } catch (Exception e) {
            // Catches only failures while building or sending the request, not those inside its
            // callbacks. errorMsg gets the revert-failed text when ToastUtil returns its default
            // error.
            hideProgress();
            revertBtn.setEnabled(true);
            errorMsg = ToastUtil.errorMessage(e.getMessage(), context);
            if (errorMsg.equals(ToastUtil.DEFAULT_ERROR)) {
                errorMsg = "撤销失败";
            }

        }
    }

    @Override
    public void commonDialogBtnOkListener(int eventTag, int requestCode) {
        // Only confirmDialog registers this activity as listener, so this starts the revert after
        // the user confirms.
        revertAccount();
    }

    @Override
    public void commonDialogBtnCancelListener(int eventTag, int requestCode) {
    }

    /** 根据账单信息组装打印内容（客户信息、交易信息、店铺信息等），并提交至打印服务。 */
    public void buildAndPrintReceipt() {
        try {
            // A new builder is made on each print, so repeated prints never append to an earlier
            // receipt.
            printTask = new PrintIntentService.PrintBuilder();
            // Printer type 1 gets a different command pair and a large title; every other type
            // gets the normal title. The header is the store name plus receipt or refund, and
            // empty for other bill types such as 11.
            if (AppConfig.printerType != 1) {
                String accountType = "";
                if (billType == 2) {
                    accountType = AppConfig.storeName + "收款单";
                } else if (billType == 8) {
                    accountType = AppConfig.storeName + "退款单";
                }
                printTask
                        .addCommand(4)
                        .addTitle(accountType, false)
                        .addNewLine()
                        .addCommand(0);
            } else {
                String accountType = "";
                if (billType == 2) {
                    accountType = AppConfig.storeName + "收款单";
                } else if (billType == 8) {
                    accountType = AppConfig.storeName + "退款单";
                }
                printTask
                        .addCommand(14)
                        .addCommand(15)
                        .addLargeTitle(accountType, false)
                        .addNewLine()
                        .addCommand(0);
            }

            // addDateTime prints the bill's own date; the cutoff line further down uses the
            // current time instead.
            printTask
                    .addDivider(1)
                    .addDateTime(customerDetail.getAccountDate())
                    .addTitle("客户信息", true);
            // Without a screen name the customer prints as an ordinary customer. Otherwise the
            // name is printed, with the screen name as phone when isNameOnly is false, followed by
            // ID number and address.
            if (ListViewUtil.isEmpty(customerDetail.getScreenName())) {
                printTask.addText("普通客户");
            } else {
                if (ListViewUtil.isNameOnly(customerDetail.getScreenName())) {
                    printTask.addText("客户名:" + customerDetail.getCustomerName());
                } else {
                    printTask.addTwoColumns("客户名:" + customerDetail.getCustomerName(), "手机号:" + customerDetail.getScreenName());
                }
                printTask.addText("身份证号:" + customerDetail.getIdCardNo());
                printTask.addText("地址:" + customerDetail.getAddress());
            }

            printTask.addTitle("交易信息", true);
            // preLl is visible only for type 2 with a positive discount; then accountAmount -100
            // and discount 10 print write-off 100, discount 10, received 90. Type 11, or type 2
            // without a discount, prints -accountAmount as an advance received from the customer.
            if (billType == 2 || billType == 11) {
                if (preLl.getVisibility() == View.VISIBLE) {
                    if (discountAmount > 0d) {
                        printTask.addText("销账金额:" + FormatUtils.formatAmount("" + (-customerDetail.getAccountAmount())) + "元")
                                .addText("优惠金额:" + FormatUtils.formatAmount("" + (discountAmount)) + "元")
                                .addText("实收金额:" + FormatUtils.formatAmount("" + (-customerDetail.getAccountAmount() - discountAmount)) + "元");
                    } else {
                        printTask.addText("实收金额:" + FormatUtils.formatAmount("" + (-customerDetail.getAccountAmount())) + "元");
                    }
                } else {
                    printTask.addText("预收客户款:" + FormatUtils.formatAmount("" + (-customerDetail.getAccountAmount())) + "元");
                }
            } else if (billType == 8) {
                printTask.addText("退款金额:" + FormatUtils.formatAmount("" + (-customerDetail.getAccountAmount())) + "元");
            }
            // Throws on a null or non-numeric goodsOutAmount; the outer catch then drops the whole
            // receipt, nothing is printed and the user is told. A positive value prints as debt, a
            // negative one as balance, and zero prints no line.
            double totalDebtAmount = Double.parseDouble(customerDetail.getGoodsOutAmount());
            // The cutoff date is today, and the total below it comes from the bean's
            // goodsOutAmount, not from this bill's amount.
            printTask
                    .addTitle("", true)
                    .addText("截止"
                            + DateFormatUtil.dateFormat.format(System.currentTimeMillis()));
            if (totalDebtAmount > 0.0) {
                printTask.addText("您累计欠款总金额为:" + FormatUtils.formatAmount("" + totalDebtAmount) + " 元");
            } else if (totalDebtAmount < 0.0) {
                printTask.addText("您有总余额:" + FormatUtils.formatAmount("" + (-totalDebtAmount)) + " 元");
            }
            // Printer type 0 splits the confirmation and the payee signature into two lines; other
            // types print one line asking for the customer's signature.
            if (AppConfig.printerType != 0) {
                printTask.addText("本人确认以上交易  客户签名:");
            } else {
                printTask.addText("本人确认以上交易").addText("收款人签名:");
            }

            if (!TextUtils.isEmpty(customerDetail.getNote())) {

                printTask.addTitle("备注",true)
                        .addText(customerDetail.getNote());
            }
            printTask.addTitle("店铺信息", true)
                    .addText("店名:" + AppConfig.storeName)
                    .addText("联系方式:" + AppConfig.storePhone)
                    .addText("地址:" + AppConfig.storeAddress)
                    .addTitle("谢谢惠顾", false)
                    .addTitle(getString(R.string.print_tips), false)
                    .feedLines(4)
                    .addNewLine();

            // Submitted only after every line is built; an exception before here prints nothing
            // and shows the print-failed toast.
            PrintIntentService.print(context, printTask);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(context, "打印失败");

        }
    }

    @Override
    public void onBackPressed() {
        // Without loaded data, the caller gets the default result; after a revert, its success flag.
        if (dataLoaded) {
            // Once loaded, RESULT_OK is set even without a revert; revertResult is then null, so
            // the caller gets no data Intent.
            setResult(RESULT_OK, revertResult);
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.printcustomercountbtn:
                // The Bluetooth permissions are requested on each print tap; only a grant
                // continues to the connection check and printing.
                BaseActivity.requestPermissions(BluetoothHelper.PERMISSIONS, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        checkBluetoothAndPrint();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        ToastUtil.show(context, "权限被拒绝");
                    }
                });
                break;
            case R.id.revert_btn:
                showRevertConfirm();
                break;
        }
    }

    /** 根据账单类型设置金额标题并控制打印按钮的显示。 */
    private void applyBillType(int billType) {
        // Print starts visible and each case may hide it: types 3 and 7 never print, types 2, 8
        // and 11 print only at status 1, and unknown types keep it visible with billType
        // unchanged.
        printBtn.setVisibility(View.VISIBLE);
        actionbarTitleTv.setText("客户记账详情");
        switch (billType) {
            case 2:
                this.billType = 2;
                // discountAmount must already be set here; any non-zero discount titles type 2 as
                // a write-off, otherwise as a receipt.
                if (discountAmount != 0) {
                    accountTitleTv.setText("销账金额");
                } else {
                    accountTitleTv.setText("收款金额");
                }
                if (status != 1) {
                    printBtn.setVisibility(View.GONE);
                }

                break;
            case 8:
                this.billType = 8;
                accountTitleTv.setText("退款金额");
                if (status != 1) {
                    printBtn.setVisibility(View.GONE);
                }

                break;
            case 3:
                this.billType = 3;
                accountTitleTv.setText("初始欠款");
                printBtn.setVisibility(View.GONE);
                break;
            case 7:
                this.billType = 7;
                accountTitleTv.setText("初始余额");
                printBtn.setVisibility(View.GONE);
                break;
            case 11:
                this.billType = 11;
                accountTitleTv.setText("销账金额");
                if (status != 1) {
                    printBtn.setVisibility(View.GONE);
                }

                break;
        }
    }

    /** 动态添加一行支付记录到支付方式列表容器中。 */
    private void addPayRecordRow(int payWay, String tradeNo, double cashAmount) {
        // Rows are only appended, never cleared, so the container holds one row per record from
        // the single load.
        PayRecordView.create(context)
                .setPayway(payWay)
                .setTradeNo(tradeNo)
                .setTotalAmount(cashAmount)
                .setType(4)
                .build()
                .addTo(meansOfPaymentListLl);
    }
}
