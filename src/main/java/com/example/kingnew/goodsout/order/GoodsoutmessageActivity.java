/*
 * Shows one sales order, fetched by the orderId extra. From it the user can revoke the order,
 * print it to a Bluetooth printer, text the customer, switch a payment reminder on or off, or copy
 * a revoked order into a new order editor. onCreate binds views, starts the async detail request
 * and attaches listeners. When the response arrives it is parsed into order, and fillOrderView
 * sets every view from it. Most actions read order, billDate, orderStatus and payWayType, which
 * are set only by that fill. orderChanged records a revoke or reminder change, and onBackPressed
 * turns it into RESULT_OK for the caller.
 */
package com.example.kingnew.goodsout.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.api.ApiServices;
import com.example.kingnew.network.http.HttpRequestHelper;
import com.example.kingnew.basis.goodsitem.GoodsItemUtil;
import com.example.kingnew.exception.ApiException;
import com.example.kingnew.javabean.CustomerListBean;
import com.example.kingnew.javabean.GoodsOutMesBean;
import com.example.kingnew.javabean.SelectedGoodsItemBean;
import com.example.kingnew.local.LocalDataManager;
import com.example.kingnew.local.PayWayUtil;
import com.example.kingnew.myadapter.GoodsItemAdapter;
import com.example.kingnew.myview.PayRecordView;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.network.apiInterface.RequestListenerWithCheck;
import com.example.kingnew.other.message.SmsHelper;
import com.example.kingnew.service.PrintIntentService;
import com.example.kingnew.service.SMSSendService;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.CollectionUtils;
import com.example.kingnew.common.FragmentUtil;
import com.example.kingnew.common.JsonUtil;
import com.example.kingnew.common.ListViewUtil;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.common.format.FormatUtils;
import com.example.kingnew.common.permission.PermissionCallback;
import com.example.kingnew.user.bluetooth.BluetoothHelper;
import com.example.kingnew.user.print.PrintConnectionActivity;
import com.example.kingnew.util.dialog.CommonDialog;
import com.example.kingnew.util.timearea.DataTimeSelect;
import com.example.kingnew.util.timearea.DateFormatUtil;
import com.example.kingnew.util.timearea.TimeUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.kingnew.dian.GoodsItemBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick handles the back, revoke, print, SMS, copy
 * and reminder-date views, told apart by view id.
 */
public class GoodsoutmessageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * When a result with this request code comes back as RESULT_OK, onActivityResult finishes this
	 * activity.
	 */
	private static final int REQUEST_FINISH = 1;

	private static final int REQUEST_PICK_DATE = 2;  //请求跳转选择日期页面

	/**
	 * Shows the number of item rows as "(n )", set at the end of showGoodsItems.
	 */
	@Bind(R.id.goodsitemselect)
	TextView goodsitemselect;
	/**
	 * Settlement-type row. It is hidden when nothing is left to pay after the balance offset and
	 * the deposit.
	 */
	@Bind(R.id.billTypell)
	LinearLayout billTypell;

	/**
	 * 顶部返回键
	 */
	@Bind(R.id.id_btnback)
	Button backBtn;

	/**
	 * Print entry. A tap first asks for the Bluetooth permissions, then prints.
	 */
	@Bind(R.id.print_ll)
	LinearLayout printLl;

	/**
	 * SMS entry. It is enabled only when the order's screen name passes the mobile number check.
	 */
	@Bind(R.id.send_msg_ll)
	LinearLayout sendMsgLl;

	/**
	 *客户名称
	 */
	@Bind(R.id.customeruser)
	TextView customeruserTv;

	/**
	 * 给客户开单的商品列表
	 */
	@Bind(R.id.goodsitemlistview)
	ListView goodsitemLv;

	/**
	 * 合计金额
	 */
	@Bind(R.id.totalAmount)
	TextView totalAmountTv;


	/**
	 * 优惠金额
	 */
	@Bind(R.id.discountAmount)
	TextView discountAmountTv;

	/**
	 * 开单金额
	 */
	@Bind(R.id.billAmount)
	TextView billAmountTv;

	/**
	 * 用余额抵消的金额
	 */
	@Bind(R.id.offsetAmountBalance)
	TextView offsetAmountBalanceTv;

	/**
	 * 用余额抵消的布局
	 */
	@Bind(R.id.AmountBalance_Layout)
	LinearLayout amountBalanceLl;

	/**
	 * 待支付金额
	 */
	@Bind(R.id.topayAmount)
	TextView topayAmountTv;

	/**
	 * 结算方式类型
	 */
	@Bind(R.id.spinnerbillType)
	TextView spinnerbillTypeTv;

	/**
	 * 实收金额
	 */
	@Bind(R.id.actualAmount)
	TextView actualAmountTv;

	/**
	 * 实收布局
	 */
	@Bind(R.id.actualAmountll)
	LinearLayout actualAmountLl;

	/**
	 * 找零金额
	 */
	@Bind(R.id.giveChangeAmount)
	TextView giveChangeAmountTv;

	/**
	 * 找零布局
	 */
	@Bind(R.id.giveChangeAmountll)
	LinearLayout giveChangeAmountLl;

	/**
	 * 赊账金额
	 */
	@Bind(R.id.creditAmount)
	TextView creditAmountTv;

	/**
	 * 赊账布局
	 */
	@Bind(R.id.creditAmountll)
	LinearLayout creditAmountLl;

	/**
	 * 备注
	 */
	@Bind(R.id.description)
	TextView descriptionTv;

	/**
	 * 开单人
	 */
	@Bind(R.id.outorderpeople)
	TextView outorderpeopleTv;

	/**
	 * 开单日期
	 */
	@Bind(R.id.outorderbilldate)
	TextView outorderbilldateTv;

	/**
	 * 已撤销标识
	 */
	@Bind(R.id.revoked_iv)
	ImageView revokeIv;

	/**
	 *已结清标识
	 */
	@Bind(R.id.is_cleared_iv)
	ImageView isClearedIv;

	/**
	 * Scrolled back to the top once the order has been filled in.
	 */
	@Bind(R.id.scroll_view)
	ScrollView scrollView;

	/**
	 * 撤销按钮
	 */
	@Bind(R.id.revoke_btn)
	Button revokeBtn;

	/**
	 * 收款提醒文本
	 */
	@Bind(R.id.collection_remind_tv)
	TextView collectionRemindTv;

	/**
	 * 收款提醒日期
	 */
	@Bind(R.id.collection_remind_date_tv)
	TextView collectionRemindDateTv;

	/**
	 * 收款提醒开关
	 */
	@Bind(R.id.collection_remind_tb)
	ToggleButton collectionRemindTb;

	/**
	 * 收款提醒布局
	 */
	@Bind(R.id.collection_remind_ll)
	LinearLayout collectionRemindLl;

	/**
	 * Spacer shown together with the revoke user and date rows, only for revoked orders.
	 */
	@Bind(R.id.revoke_space)
	Space revokeSpace;

	/**
	 * 撤销人
	 */
	@Bind(R.id.revoke_user)
	TextView revokeUser;

	/**
	 * 撤销时间
	 */
	@Bind(R.id.revoke_date)
	TextView revokeDate;

	/**
	 * 撤销人布局
	 */
	@Bind(R.id.revoke_user_ll)
	LinearLayout revokeUserLl;

	/**
	 * 撤销时间布局
	 */
	@Bind(R.id.revoke_date_ll)
	LinearLayout revokeDateLl;

	/**
	 * Container for payment record rows. addPayRecord makes it visible and appends one row per pay
	 * record of a scan-payment order.
	 */
	@Bind(R.id.means_of_payment_list_ll)
	LinearLayout meansOfPaymentListLl;

	/**
	 * Shows the order's points followed by " 积分". Its container is visible only when points are
	 * above zero.
	 */
	@Bind(R.id.customer_integral_tv)
	TextView customerIntegralTv;

	@Bind(R.id.customer_integral_ll)
	LinearLayout customerIntegralLl;

	/**
	 * Shown only when the note part of the description, before "#", is not empty.
	 */
	@Bind(R.id.description_ll)
	LinearLayout descriptionLl;

	/**
	 * Deposit row. It is made visible when the deposit amount is above zero; otherwise it keeps
	 * the visibility the layout gives it.
	 */
	@Bind(R.id.prepay_num_ll)
	LinearLayout prepayNumLl;

	@Bind(R.id.prepay_num_tv)
	TextView prepayNumTv;

	/**
	 * Title chosen by order type: type 0 gets the sales title, and every other type gets the
	 * presale-to-sale title.
	 */
	@Bind(R.id.actionbar_title)
	TextView actionbarTitle;

	/**
	 * The SMS icon, button and row are enabled or disabled together, depending on the screen name
	 * check in fillOrderView.
	 */
	@Bind(R.id.send_msg_iv)
	ImageView sendMsgIv;

	@Bind(R.id.send_msg_btn)
	TextView sendMsgBtn;

	/**
	 * Copy action, visible only on revoked orders. A tap loads the customer and opens the order
	 * editor.
	 */
	@Bind(R.id.copy_order_tv)
	TextView copyOrderTv;

	/**
	 * Bottom action bar, shown for orders that are not revoked and hidden once the order is
	 * revoked.
	 */
	@Bind(R.id.normal_bottom_ll)
	LinearLayout normalBottomLl;

	/**
	 * Shows the part of the description between "#" and "$". It is hidden when that part is empty.
	 */
	@Bind(R.id.use_medication_ll)
	LinearLayout useMedicationLl;

	@Bind(R.id.use_medication_tv)
	TextView useMedicationTv;

	/**
	 * Bill time in milliseconds, copied from the order. confirmRevoke lets a non-owner revoke only
	 * when this time falls on today.
	 */
	private long billDate;
	/**
	 * Adapter rows, one map per goods line or package, with keys name, outUnit and price, plus
	 * batchNumber or packageJSON when present. showGoodsItems adds to this list and nothing
	 * removes from it.
	 */
	private List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
	private GoodsItemAdapter goodsItemAdapter;
	/**
	 * Order id string taken from the intent extras. It is parsed to a long for the detail request,
	 * and sent unparsed when revoking or deleting a reminder.
	 */
	private String orderId;
	/**
	 * Replaced by a new builder at the start of each printOrder call.
	 */
	private PrintIntentService.PrintBuilder printBuilder;
	/**
	 * Reset when the detail loads, and set after a successful revoke or any reminder update.
	 * onBackPressed reports RESULT_OK only when it is true.
	 */
	private boolean orderChanged = false;
	/**
	 * Created in the constructor and attached to collectionRemindTb by setListeners.
	 */
	private CompoundButton.OnCheckedChangeListener collectionRemindListener;
	/**
	 * Parsed detail response. It is null until the request succeeds, and filling, printing, SMS,
	 * copying and reminder updates all read it.
	 */
	private GoodsOutMesBean order;
	/**
	 * Reminder time in milliseconds, defaulting to the start of the day 30 days from now. The
	 * 1000l factor makes the product a long: 30*24*60*60 is 2,592,000 as an int, and multiplying
	 * by 1000 gives 2,592,000,000, which is above the int maximum of 2,147,483,647.
	 */
	private long notifyDate = TimeUtil.getDayStart(System.currentTimeMillis() + 30 * 24 * 60 * 60 * 1000l);
	/**
	 * Created on the first revoke confirmation and reused afterwards. revokeOrder dismisses it
	 * after a successful revoke.
	 */
	private CommonDialog revokeDialog;

	/**
	 * Pay way of the only pay record of a scan-payment order, else 0. When it is non-zero,
	 * printOrder prints its pay way text; otherwise it prints the settlement label.
	 */
	private int payWayType;

	/**
	 * Status string from the detail. "2" selects the revoked layout, and revokeOrder sets it to
	 * "2" after success.
	 */
	private String orderStatus;

	/**
	 * The reminder listener is built here, before views are bound. It reads collectionRemindTv and
	 * the other views only when it fires, and it is attached in setListeners after
	 * ButterKnife.bind has run.
	 */
	public GoodsoutmessageActivity() {
		collectionRemindListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked uses the normal text color and unchecked uses the hint color, for both
				// the reminder text and its date.
				int textColor;
				if (isChecked) {
					textColor = context.getResources().getColor(R.color.textcolor);
				} else {
					textColor = context.getResources().getColor(R.color.common_hint_color);
				}
				collectionRemindTv.setTextColor(textColor);
				collectionRemindDateTv.setTextColor(textColor);

				int resId;
				if (isChecked) {
					resId = R.drawable.ic_customer_comment;
				} else {
					resId = R.drawable.ic_customer_default;
				}
				// The right-hand icon is sized to 18 dp converted to pixels, for example 36 px at
				// a density of 2.0. setBounds is needed because setCompoundDrawables draws each
				// drawable with the bounds it already has.
				Drawable right = getResources().getDrawable(resId);
				int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.0f, getResources()
						.getDisplayMetrics());
				right.setBounds(0, 0, size, size);
				collectionRemindDateTv.setCompoundDrawables(null, null, right, null);

				// Only a tag of "true" sends the change to the server. This keeps restoring the
				// saved state in fillOrderView from creating or deleting a reminder.
				if ("true".equals(buttonView.getTag())) {
					updateCollectionRemind(isChecked);
				}
			}
		};
	}

	//拆分 description，返回一个字符串数组。前半部分为description，后半部分为用药方法
	private String[] splitDescription(String description) {

		// 正则表达式
		String regex = "^([^#]*)#([^$]*)\\$";
		// Everything before the first "#" becomes the note, and everything after it up to the
		// first "$" becomes the medication text with every "zw" removed. For "keep dry#zw2 drops$"
		// the result is ["keep dry", "2 drops"], and any text after "$" is dropped. Without a "#"
		// followed later by a "$", the whole string is the note and the second part is empty.
		// description must not be null.
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(description);
		String[] result = new String[2];
		if (matcher.find()) {
			// 获取 "#" 前面的部分
			result[0] = matcher.group(1);
			// 获取 "#" 和 "$" 之间的部分
			result[1] = matcher.group(2).replace("zw","");
			System.out.println("Before  @: " + result[0]);
			System.out.println("Between  @ and $: " + result[1]);
		} else {
			result[0] = description;
			result[1] = "";
		}
		return result;
	}

	// 获取欠款或者余额提醒部分内容
	private String getBalanceReminder() {

		// 根据客户id获取客户信息
		CustomerListBean customerListBean = JsonUtil.fromJson(JsonUtil.toJson(LocalDataManager.getInstance(context).getCustomer(order.getCustomerId())), CustomerListBean.class);

		// The cached customer is turned into a CustomerListBean by a JSON round trip. When no
		// customer is found, account stays 0.
		double account = 0;
		if (customerListBean != null){
			account = FormatUtils.parseDouble(customerListBean.getAccount());
		}

		// A positive account gets the debt text; zero or a negative account gets the balance text.
		// Both show the absolute value, so an account of -12.5 reads as a balance of 12.5.
		if (account > 0){
			// 有欠款
			return getString(R.string.sms_reminders_content15) +
							FormatUtils.formatMoney(Math.abs(account));
		} else {
			// 有余额
			return getString(R.string.sms_reminders_content16) +
							FormatUtils.formatMoney(Math.abs(account));
		}
	}

	// 获取商品名
	private String getGoodsNames() {

		StringBuilder goodsNames = new StringBuilder();
		try{
			// isFirst puts "、" before every added name except the first, across single goods and
			// package contents alike, and empty names are skipped. Goods A, an unnamed item and B,
			// plus a package holding C, give "A、B、C".
			boolean isFirst = true;

			// 单品
			if (!CollectionUtils.isEmpty(order.getGoods())){
				for(GoodsOutMesBean.GoodsBean goodsBean:order.getGoods()){
					if (!TextUtils.isEmpty(goodsBean.getGoodsName())){
						if (!isFirst){
							goodsNames.append("、");
						} else {
							isFirst = false;
						}
						goodsNames.append(goodsBean.getGoodsName());
					}
				}
			}

			// 套装
			if (!CollectionUtils.isEmpty(order.getPackages())){
				for(GoodsOutMesBean.PackagesBean packagesBean: order.getPackages()){
					if (CollectionUtils.isEmpty(packagesBean.getGoods())){
						continue;
					}
					for (GoodsOutMesBean.PackagesBean.GoodsBean innerGoodsBean: packagesBean.getGoods()){
						if (!TextUtils.isEmpty(innerGoodsBean.getGoodsName())){
							if (!isFirst){
								goodsNames.append("、");
							} else {
								isFirst = false;
							}
							goodsNames.append(innerGoodsBean.getGoodsName());
						}
					}
				}
			}

		} catch (Exception e1) {
			// Any exception is printed, and the names gathered up to that point are still
			// returned.
			e1.printStackTrace();
		}
		return goodsNames.toString();
	}

	//load customer info from server
	private void loadCustomerInfo() {

		// Searches the store's customers by the order's customer name, first page of 10 results.
		// It then keeps only the entry whose id equals the order's customer id, since a name
		// keyword can match several customers.
		Map<String, Object> request = new HashMap<>();
		request.put("companyId", AppConfig.companyId);
		request.put("groupId", AppConfig.groupId);
		request.put("storeId", AppConfig.storeId);
		request.put("keyword", order.getCustomerName());
		request.put("status", 1);
		request.put("showAccount", 0);
		request.put("addressStr", "");
		request.put("start", 0);
		request.put("pageSize", 10);

		showLoading();
		HttpRequestHelper.query("user", "get-store-customers-with-app-new", request, new CommonOkhttpReqListener() {
			@Override
			public void onSuccess(String responseBody) {

				try {
					// Loading is hidden before checkResponse, so the loading view is gone on every
					// path through this callback.
					hideLoading();
					ApiException.checkResponse(responseBody, context);
					JSONObject response = new JSONObject(responseBody);
					JSONArray array = response.optJSONArray("jsonArray");
					List<CustomerListBean> list = new ArrayList<>();
					if (array != null) {
						String arrayStr = array.toString();
						list = JsonUtil.fromJson(arrayStr, new TypeToken<List<CustomerListBean>>() {
						}.getType());

						// 过滤客户（只过滤客户id相同的）
						CustomerListBean customerListBean = null;
						// A null array, no entry with the same id, or an entry with a null id
						// (which throws and lands in the catch) all fall back to the cached
						// customer.
						if (!CollectionUtils.isEmpty(list)){
							for (CustomerListBean customerListBeanT:list){
								if (customerListBeanT.getCustomerId().equals(order.getCustomerId())){
									customerListBean = customerListBeanT;
									break;
								}
							}
						}
						if (customerListBean != null) {
							openOrderEditor(customerListBean);
						} else {
							openCustomerFromCache();
						}
					} else {
						openCustomerFromCache();
					}
				} catch (ApiException ex) {
					// Every failure, including a rejected response, still opens the editor, using
					// the cached customer instead.
					hideLoading();
					openCustomerFromCache();
				} catch (Exception e) {
					hideLoading();
					openCustomerFromCache();
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String message) {
				hideLoading();
				openCustomerFromCache();
			}
		});
	}

	//获取缓存内的客户详情
	private void openCustomerFromCache(){
		// The cached customer is null when it is not stored locally, and is passed on to
		// openOrderEditor as is.
		CustomerListBean customerListBean = JsonUtil.fromJson(JsonUtil.toJson(LocalDataManager.getInstance(context).getCustomer(order.getCustomerId())), CustomerListBean.class);
		openOrderEditor(customerListBean);
	}

	private void openOrderEditor(CustomerListBean customerListBean){
		// The cache is cleared first so the editor starts with this order's single goods only;
		// package lines are not copied. Each line is merged by mergeAs onto a
		// SelectedGoodsItemBean built from the local goods item with the same item id.
		SelectedGoodsCache.clear();
		for (GoodsOutMesBean.GoodsBean goodsBean : order.getGoods()) {
			GoodsItemBean goodsItemBean = LocalDataManager.getInstance(context).getGoodsItem(goodsBean.getItemId());
			SelectedGoodsItemBean selectedGoodsItemBean = new SelectedGoodsItemBean(goodsItemBean);
			SelectedGoodsItemBean mergedItem = JsonUtil.mergeAs(goodsBean, selectedGoodsItemBean, SelectedGoodsItemBean.class);
			SelectedGoodsCache.add(mergedItem);
		}
		// commit runs before startActivity, so the cache is complete when the editor opens.
		SelectedGoodsCache.commit();

		Intent intent = new Intent(context,GoodsOutOrderActivity440.class);
		intent.putExtra("customerListBean", customerListBean);
		startActivity(intent);
	}

	private void printWithBluetooth() {
		// Without a connected printer it shows a toast, opens the connection screen and prints
		// nothing. The user has to tap print again after connecting.
		if (!BluetoothHelper.isConnected(context, GoodsoutmessageActivity.this)) {
			ToastUtil.show(context, "未连接蓝牙打印机");
			startActivity(new Intent(context, PrintConnectionActivity.class));
		} else {
			printOrder();
		}
	}

	@SuppressLint("SetTextI18n")
	private void loadOrderDetail() {

		// The tag starts as "true" so that a user's toggle is sent to the server.
		collectionRemindTb.setTag("true");
		Intent intent = getIntent();
		// A reload resets the changed flag and the pay way before the new detail arrives.
		orderChanged = false;
		payWayType = 0;

		try {
			showLoading();
			// A missing extras bundle or an orderId that is not a number throws here and reaches
			// the outer catch, which hides loading and the revoke button. Errors inside the
			// response callback are caught by the callback's own catch.
			orderId = intent.getExtras().getString("orderId");
			ApiServices.orderService.getOrderDetail(Long.parseLong(orderId), new RequestListenerWithCheck(context) {
				@Override
				public void onCheckedSuccess(String response) {//这里是返回的数据
					try {
						order = JsonUtil.fromJson(response, GoodsOutMesBean.class);

						fillOrderView();


					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.show(GoodsoutmessageActivity.this.context, "获取列表失败");
					}
				}
			});
		} catch (Exception e) {
			hideLoading();
			revokeBtn.setVisibility(View.GONE);
			ToastUtil.show(context, "获取列表失败");
		}

	}

	@SuppressLint("SetTextI18n")
	private void fillOrderView() {
		// Status and bill date are copied out of order first, because revoke and print read these
		// fields later.
		orderStatus = order.getOrderStatus();
		billDate = order.getBillDate();

		if(order.getOrderType()==0){
			actionbarTitle.setText("销售详情");
		}
		else {
			actionbarTitle.setText("预售转销售详情");
		}
		customeruserTv.setText(order.getCustomerName());
		totalAmountTv.setText(FormatUtils.formatMoney(order.getTotalAmount()) + " 元");
		discountAmountTv.setText(FormatUtils.formatMoney(order.getDiscountAmount()) + " 元");
		billAmountTv.setText(FormatUtils.formatMoney(order.getBillAmount()) + " 元");

		// 预缴金
		if (order.getDepositAmount() > 0){
			prepayNumLl.setVisibility(View.VISIBLE);
			prepayNumTv.setText(FormatUtils.formatMoney(order.getDepositAmount()) + " 元");
		}

		//用余额抵消的金额
		if (order.getOffsetAmount() == 0) {
			amountBalanceLl.setVisibility(View.GONE);
		} else {
			amountBalanceLl.setVisibility(View.VISIBLE);
			offsetAmountBalanceTv.setText(FormatUtils.formatMoney(order.getOffsetAmount()) + " 元");
		}

		// 待支付金额
		double toPay = order.getBillAmount() - order.getOffsetAmount() - order.getDepositAmount();
		// toPay is the bill amount less the balance offset and the deposit, for example 100 - 30 -
		// 20 = 50. It decides below whether the settlement rows are shown.
		topayAmountTv.setText(FormatUtils.formatMoney(toPay) + " 元");


		// Each bill type hides the rows that do not apply. Type 1 hides credit, type 2 hides
		// change, type 3 hides credit, actual and change, and type 4 hides credit and lists the
		// pay records. Any other type changes nothing here.
		if (toPay > 0) {
			switch (order.getBillType()) {
				case 1:
					spinnerbillTypeTv.setText("现金结算");
					creditAmountLl.setVisibility(View.GONE);
					break;
				case 2:
					spinnerbillTypeTv.setText("部分赊账");
					giveChangeAmountLl.setVisibility(View.GONE);
					break;
				case 3:
					spinnerbillTypeTv.setText("全部赊账");
					creditAmountLl.setVisibility(View.GONE);
					actualAmountLl.setVisibility(View.GONE);
					giveChangeAmountLl.setVisibility(View.GONE);
					break;
				case 4:{
					spinnerbillTypeTv.setText("扫码收款");
					creditAmountLl.setVisibility(View.GONE);

					if (!CollectionUtils.isEmpty(order.getPayList())) {
						for (GoodsOutMesBean.PayBean payBean : order.getPayList()) {
							addPayRecord(payBean.getPayway(), payBean.getTradeNo(), payBean.getTotalAmount(), payBean.getSubject());
						}

						// Only a single pay record sets payWayType; with several records, printing
						// falls back to the settlement label.
						if (order.getPayList().size() == 1) {
							payWayType = order.getPayList().get(0).getPayway();
						}
					}
					break;
				}
			}
		} else {
			// When nothing is left to pay, the settlement type, amount rows and reminder are all
			// hidden.
			billTypell.setVisibility(View.GONE);
			creditAmountLl.setVisibility(View.GONE);
			actualAmountLl.setVisibility(View.GONE);
			giveChangeAmountLl.setVisibility(View.GONE);
			collectionRemindLl.setVisibility(View.GONE);
		}
		// 赊账金额
		if (Double.parseDouble(order.getCreditAmount()) <= 0) {
			// The credit amount is a string that must parse as a number. A value of zero or less
			// hides the reminder.
			collectionRemindLl.setVisibility(View.GONE);
		}

		// 实收
		actualAmountTv.setText(FormatUtils.formatMoney(order.getActualAmount()) + " 元");
		// 找零金额
		if (Double.parseDouble(order.getGiveChangeAmount()) > 0) {
			giveChangeAmountTv.setText(FormatUtils.formatMoney(order.getGiveChangeAmount()) + " 元");
		} else {
			giveChangeAmountTv.setText("0.00 元");
		}
		// 赊账金额
		creditAmountTv.setText(FormatUtils.formatMoney(order.getCreditAmount()) + " 元");

		outorderbilldateTv.setText(DateFormatUtil.formatDate(order.getBillDate()));

		// 开单人
		outorderpeopleTv.setText(order.getUserName());


		// The description is split once: the first part fills the note row and the second part
		// fills the medication row.
		String[] descriptionParts = splitDescription(order.getDescription());
		 //备注
		if (!FormatUtils.isEmpty(descriptionParts[0])){   //备注不为空，描述布局显示
			descriptionLl.setVisibility(View.VISIBLE);
		}else{         //备注为空，描述布局隐藏
			descriptionLl.setVisibility(View.GONE);
		}
		descriptionTv.setText(descriptionParts[0]);

		 //用药方法
		 if (!FormatUtils.isEmpty(descriptionParts[1])){   //用药方法不为空，用药方法布局显示
			 useMedicationLl.setVisibility(View.VISIBLE);
		 }else{         //用药方法为空，用药方法布局隐藏
			 useMedicationLl.setVisibility(View.GONE);
		 }
		 useMedicationTv.setText(descriptionParts[1]);

		// showGoodsItems appends rows to itemList, so rows are added again each time this runs.
		showGoodsItems(order);


		// isNotify equal to 1 means the reminder is on. A saved notify date of zero or less falls
		// back to the start of the day 30 days ahead.
		boolean remind = order.getIsNotify() == 1;
		notifyDate = order.getNotifyDate();
		if (notifyDate <= 0) {
			notifyDate = TimeUtil.getDayStart(System.currentTimeMillis() + 30 * 24 * 60 * 60 * 1000l);
		}
		collectionRemindDateTv.setText(DateFormatUtil.DATE_FORMAT.format(notifyDate));
		// tag 为 "false" 时只刷新开关状态，不提交提醒设置
		collectionRemindTb.setTag("false");
		// setChecked calls the listener only when the checked state actually changes. When remind
		// already matches the toggle, the reminder text colors and icon keep whatever they had
		// before.
		collectionRemindTb.setChecked(remind);
		collectionRemindTb.setTag("true");

		scrollView.smoothScrollTo(0, 0);
		//获取客户积分
		int customerIntegral = order.getPointAmount();
		if(customerIntegral>0){
			customerIntegralLl.setVisibility(View.VISIBLE);
			customerIntegralTv.setText(order.getPointAmount()+" 积分");

		}else{
			customerIntegralLl.setVisibility(View.GONE);
		}

		// A revoked order shows the revoked mark, the revoker and the revoke time. Its bottom
		// actions are swapped for the copy action, and the reminder is hidden.
		if ("2".equals(orderStatus)) {
			revokeIv.setVisibility(View.VISIBLE);
			copyOrderTv.setVisibility(View.VISIBLE);
			revokeBtn.setVisibility(View.GONE);
			normalBottomLl.setVisibility(View.GONE);
			collectionRemindLl.setVisibility(View.GONE);
			revokeSpace.setVisibility(View.VISIBLE);
			revokeUserLl.setVisibility(View.VISIBLE);
			revokeDateLl.setVisibility(View.VISIBLE);
			revokeUser.setText(order.getRevokeUser());
			revokeDate.setText(DateFormatUtil.DATE_TIME_FORMAT.format(new Date(order.getRevokeDate())));
		} else {
			normalBottomLl.setVisibility(View.VISIBLE);
			copyOrderTv.setVisibility(View.GONE);
			revokeBtn.setVisibility(View.VISIBLE);
			revokeSpace.setVisibility(View.GONE);
			revokeUserLl.setVisibility(View.GONE);
			revokeDateLl.setVisibility(View.GONE);
			// This runs after the earlier hides. An unrevoked order with status "1" and a bill
			// type other than 1 therefore shows the reminder row even if it was hidden above for
			// toPay or credit.
			if ("1".equals(orderStatus) && order.getBillType() != 1) {
				collectionRemindLl.setVisibility(View.VISIBLE);
			}

		}

		if (FormatUtils.isMobileNumber(order.getScreenName())) {
			sendMsgIv.setEnabled(true);
			sendMsgBtn.setEnabled(true);
			sendMsgLl.setEnabled(true);

		} else {
			sendMsgIv.setEnabled(false);
			sendMsgBtn.setEnabled(false);
			sendMsgLl.setEnabled(false);
		}

		// The cleared mark needs both a credit amount above zero and a clearFlag of "1".
		if (FormatUtils.parseDouble(order.getCreditAmount()) > 0 && "1".equals(order.getClearFlag())) {
			isClearedIv.setVisibility(View.VISIBLE);
		} else {
			isClearedIv.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsoutmessage);

		// bind must come before loadOrderDetail, which sets the toggle's tag straight away.
		ButterKnife.bind(this);

		loadOrderDetail();
		setListeners();

	}


	private void setListeners() {
		backBtn.setOnClickListener(this);
		revokeBtn.setOnClickListener(this);
		printLl.setOnClickListener(this);
		sendMsgLl.setOnClickListener(this);
		copyOrderTv.setOnClickListener(this);
		collectionRemindDateTv.setOnClickListener(this);
		// The toggle gets its own checked-change listener and does not go through onClick.
		collectionRemindTb.setOnCheckedChangeListener(collectionRemindListener);
	}

	private void requestPrintPermission() {
		// Printing starts only after the Bluetooth permissions are granted. A denial shows a toast
		// and prints nothing.
		BaseActivity.requestRuntimePermissions(BluetoothHelper.PERMISSIONS, new PermissionCallback() {


			@Override
			public void onGranted() {
				printWithBluetooth();
			}

			@Override
			public void onDenied(List<String> deniedPermissions) {
				ToastUtil.show(context, "权限被拒绝");
			}
		});


	}

	private void confirmRevoke() {
		// Store owners may revoke any order; other users may revoke only on the day of the bill
		// date. For example, an order billed yesterday shows the denied dialog to a clerk.
		if (AppConfig.isStoreOwner || DateFormatUtil.isToday(billDate)) {
			showRevokeDialog();
		} else {
			showRevokeDeniedDialog();
		}
	}

	private void showRevokeDialog() {
		// The dialog is built once and later calls show the same instance. Confirm starts
		// revokeOrder; cancel only closes the dialog.
		if (revokeDialog == null) {
			revokeDialog = new CommonDialog();
			revokeDialog.setMessage("确定撤销该销售单？");
			revokeDialog.setListener(new CommonDialog.CommonDialogListener() {
				@Override
				public void commonDialogBtnOkListener(int messageId, int position) {
					revokeOrder();
				}

				@Override
				public void commonDialogBtnCancelListener(int messageId, int position) {

				}
			});
		}
		FragmentUtil.showDialog(getSupportFragmentManager(), revokeDialog, CommonDialog.TAG);
	}

	// 店员不能撤销非当天的单据时的提示
	private void showRevokeDeniedDialog() {
		// A new dialog is built each time, with only the confirm button.
		CommonDialog deniedDialog = new CommonDialog();
		deniedDialog.setMessage("店员只能撤销开单当天的单据，请告知店主撤销");
		deniedDialog.hideCancelButton();
		deniedDialog.setConfirmText("我知道了");
		FragmentUtil.showDialog(getSupportFragmentManager(), deniedDialog, CommonDialog.TAG);
	}

	//撤销单据
	private void revokeOrder() {
		try {

			showLoading();
			// The button is disabled while the request runs and enabled again on every result
			// path, so a second tap cannot send a second revoke.
			revokeBtn.setEnabled(false);
			Map<String, Object> requestParams = new HashMap<>();
			requestParams.put("groupId", AppConfig.groupId);
			requestParams.put("orderId", orderId);
			requestParams.put("orderStatus", 2);
			requestParams.put("serviceContext", "{}");
			HttpRequestHelper.update("goodsoutorder", "revoke-out-order-new-with-app", requestParams, new CommonOkhttpReqListener() {
				@Override
				public void onSuccess(String responseBody) {
					hideLoading();
					revokeBtn.setEnabled(true);
					try {
						ApiException.checkResponse(responseBody, context);
						// Success needs both a passing checkResponse and no "exception" text
						// anywhere in the body.
						if (!responseBody.contains("exception")) {
							ToastUtil.show(GoodsoutmessageActivity.this, "撤销成功");
							revokeIv.setVisibility(View.VISIBLE);
							// These updates mirror the revoked branch of fillOrderView, except
							// that the revoker and time come from the local user and the current
							// clock instead of the order.
							orderStatus = "2";
							normalBottomLl.setVisibility(View.GONE);
							copyOrderTv.setVisibility(View.VISIBLE);
							revokeBtn.setVisibility(View.GONE);
							revokeDialog.dismiss();

							orderChanged = true;

							collectionRemindLl.setVisibility(View.GONE);
							revokeSpace.setVisibility(View.VISIBLE);
							revokeUserLl.setVisibility(View.VISIBLE);
							revokeDateLl.setVisibility(View.VISIBLE);
							revokeUser.setText(AppConfig.userName);
							revokeDate.setText(DateFormatUtil.DATE_TIME_FORMAT.format(System.currentTimeMillis()));

						} else {
							onError(ToastUtil.DEFAULT_ERROR);
						}
					} catch (ApiException e) {
						ToastUtil.show(context, e.getMessage());
					} catch (JSONException e) {
						// A body that cannot be parsed is reported as the default error through
						// onError.
						onError(ToastUtil.DEFAULT_ERROR);
					}
				}

				@Override
				public void onError(String message) {
					hideLoading();
					revokeBtn.setEnabled(true);
					ToastUtil.show(context, ToastUtil.getErrorMessage(message, context));
				}
			});
		} catch (Exception e) {
			// This catch covers only errors raised while building or sending the request. It
			// replaces the sold-goods message with a message about return records, and replaces
			// the default error with a plain revoke failure.
			hideLoading();
			revokeBtn.setEnabled(true);
			String errorMessage = ToastUtil.getErrorMessage(e.getMessage(), GoodsoutmessageActivity.this);
			if ("已卖出商品，不能撤销".equals(errorMessage)) {
				errorMessage = "此商品已有退货交易记录，不能撤销";
			} else if (errorMessage.equals(ToastUtil.DEFAULT_ERROR)) {
				errorMessage = "撤销失败";
			}
			ToastUtil.show(context, errorMessage);
		}
	}

	private void sendSms() {
		//发送短信的地方
		List<String> ids = new ArrayList<>();
		// The single recipient is the order's customer id. The text joins string resources with
		// the customer name, the goods names, the bill amount and the debt or balance line.
		ids.add(order.getCustomerId());
		SMSSendService.send(new SmsHelper.SmsRequest(
						1, 4, false, ids, AppConfig.smsSender,
						getString(R.string.sms_reminders_content1) + order.getCustomerName() +
						getString(R.string.sms_reminders_content9) + getGoodsNames() + getString(R.string.sms_reminders_content10) +
						FormatUtils.formatMoney(order.getBillAmount())
						+ getString(R.string.sms_reminders_content11) + getBalanceReminder() +
						getString(R.string.sms_reminders_content12))
				, context);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_btnback:
				onBackPressed();
				break;
			case R.id.revoke_btn:
				confirmRevoke();
				break;
			case R.id.collection_remind_date_tv:
				// The date can be picked only while the reminder is on. The picker starts at the
				// current notifyDate and is passed todayLimit set to true.
				if (!collectionRemindTb.isChecked()) {
					return;
				}
				Intent intent = new Intent(context, DataTimeSelect.class);
				intent.putExtra("dateTime", notifyDate);
				intent.putExtra("todayLimit", true);
				startActivityForResult(intent, REQUEST_PICK_DATE);
				break;
			case R.id.print_ll:
				requestPrintPermission();
				break;

			case R.id.send_msg_ll:
				sendSms();
				break;
			case R.id.copy_order_tv:
				//跳开销售单界面，单据内容同本单据一致

				loadCustomerInfo();

				break;
			default:
				break;

		}
	}

	@Override
	public void onBackPressed() {
		if (orderChanged) {
			// setResult must come before super.onBackPressed, which finishes the activity and
			// delivers whatever result has been set.
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled picker changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_FINISH:
					finish();
					break;
				case REQUEST_PICK_DATE:
					// A missing "timelong" extra keeps the current date. With the reminder on, the
					// new date is sent by creating the reminder again.
					notifyDate = data.getLongExtra("timelong", notifyDate);
					collectionRemindDateTv.setText(DateFormatUtil.DATE_FORMAT.format(notifyDate));
					if (collectionRemindTb.isChecked()) {
						updateCollectionRemind(true);
					}
					break;
			}
		}

	}

	private void updateCollectionRemind(final boolean isChecked) {
		showLoading();
		// Any reminder update also makes onBackPressed return RESULT_OK so the caller refreshes.
		orderChanged = true;
		String method;
		Map<String, Object> requestParams = new HashMap<>();
		// Switching on creates a reminder carrying the date, the formatted bill amount, the
		// customer id and the order's id, type and date. Switching off deletes the reminder by
		// order id.
		if (isChecked) {
			method = "create-notification";
			requestParams.put("groupId", AppConfig.groupId);
			requestParams.put("notifyDate", notifyDate);
			requestParams.put("amount", FormatUtils.formatMoney(order.getBillAmount()));
			requestParams.put("orgId", order.getCustomerId());
			requestParams.put("orgType", 2);
			requestParams.put("orderId", order.getOrderId());
			requestParams.put("orderType", 1);
			requestParams.put("orderDate", order.getBillDate());
		} else {
			method = "delete-notification-by-order-id";
			requestParams.put("orderId", orderId);
		}
		HttpRequestHelper.update("notification", method, requestParams, new CommonOkhttpReqListener() {
			@Override
			public void onSuccess(String responseBody) {
				hideLoading();
				try {
					ApiException.checkResponse(responseBody, context);
					// The toast shown depends only on whether "SUCCESS" appears in the body.
					if (responseBody.contains("SUCCESS")) {
						ToastUtil.show(context, "设置成功");
					} else {
						ToastUtil.show(context, "设置失败");
					}
				} catch (ApiException e) {
					ToastUtil.show(context, e.getMessage());
				} catch (JSONException e) {
					// A JSON error is routed to onError, which hides loading and shows the message
					// or the default failure text.
					onError(e.getMessage());
				}

			}
			@Override
			public void onError(String message) {
				hideLoading();
				ToastUtil.show(context, ToastUtil.getErrorMessage(message, context, "设置失败"));
			}
		});
	}

	private void showGoodsItems(GoodsOutMesBean goodsOutMesBean) {

		// Each single goods line becomes a row with a formatted name, unit text and price. A batch
		// line is added when the batch number is not empty.
		for (GoodsOutMesBean.GoodsBean goodsBean : goodsOutMesBean.getGoods()) {
			Map<String, String> map = new HashMap<String, String>();
			CharSequence nameText = GoodsItemUtil.formatName(goodsBean.getPackingQuantity(), goodsBean.getAccessoryUnit(), goodsBean.getGoodsName(), goodsBean.getPrimaryUnit(), goodsBean.getBulkUnit(), goodsBean.getBulkQuantity());
			CharSequence outUnitInfo = GoodsItemUtil.formatOutUnit(goodsBean.getPackingQuantity(), goodsBean.getAccessoryUnit(), goodsBean.getPrice(), goodsBean.getQuantity(), goodsBean.getPrimaryUnit(), goodsBean.getBulkUnit(), goodsBean.getBagSale());
			CharSequence priceInfo = GoodsItemUtil.formatPrice(goodsBean.getPrice(), goodsBean.getQuantity());
			map.put("name", nameText.toString());
			map.put("outUnit", outUnitInfo.toString());
			map.put("price", priceInfo.toString());
			// 显示生产日期或批次
			String batchNumber = goodsBean.getBatchNumber();
			if (!TextUtils.isEmpty(batchNumber)) {
				map.put("batchNumber", "生产日期/生产批号：" + batchNumber);
			}
			itemList.add(map);
		}
		//套装的显示
		for(GoodsOutMesBean.PackagesBean packageInfo:goodsOutMesBean.getPackages()){
			// Each package becomes one row priced per set, with 套 as every unit and a packing
			// quantity of 1. The whole package is kept as JSON under packageJSON.
			Map<String, String> packageGoods = new HashMap<String, String>();
			CharSequence nameText = packageInfo.getPackageName();
			CharSequence quantityStr = GoodsItemUtil.formatOutUnit("1", "套", packageInfo.getPackagePrice(), String.valueOf(packageInfo.getPackageQuantity()), "套", "套", 0);
			CharSequence priceInfo = GoodsItemUtil.formatPrice(packageInfo.getPackagePrice(), String.valueOf(packageInfo.getPackageQuantity()));
			packageGoods.put("name", nameText.toString());
			packageGoods.put("outUnit", quantityStr.toString());
			packageGoods.put("price", priceInfo.toString());
			packageGoods.put("packageJSON", JsonUtil.toJson(packageInfo));
			itemList.add(packageGoods);

		}
		goodsItemAdapter = new GoodsItemAdapter(context, itemList);
		goodsitemLv.setAdapter(goodsItemAdapter);
		// The list height is set after the adapter is attached, so it is based on all rows.
		ListViewUtil.setListViewHeight(goodsitemLv);
		// With 3 rows the header reads "(3 )".
		goodsitemselect.setText(TextUtils.concat("(", String.valueOf(itemList.size()), " )"));

	}

	public void printOrder(){

		try {


			// A fresh builder is used for each print, so nothing from an earlier receipt carries
			// over.
			printBuilder = new PrintIntentService.PrintBuilder();
			String shopName;
			if(order.getOrderType()==0){
				 shopName = AppConfig.storeName+"销售单据";
			}
			else {
				shopName = AppConfig.storeName+"预售转销售单据";
			}
			// printStyle 1 uses a large centered title, and any other value uses the normal
			// centered title.
			if (AppConfig.printStyle != 1) {
				printBuilder.setTextStyle(4)
						.addCenterText(shopName, false)
						.newLine().setTextStyle(0);
			} else {
				printBuilder.setTextStyle(14)
						.setTextStyle(15)
						.addLargeCenterText(shopName, false)
						.newLine()
						.setTextStyle(0);
			}
			printBuilder.setAlignment(1);
			Date date = new Date(order.getBillDate());
			printBuilder.addLine("开单日期:" + DateFormatUtil.DATE_TIME_FORMAT.format(date))
					.addLine("开单人:" + AppConfig.userName);

			// Ordinary customers print only a label. Other customers print name, phone unless it
			// is hidden, ID card number and address.
			printBuilder.addCenterText("客户信息", true);
			// 普通客户
			if (ListViewUtil.isOrdinaryCustomer(order.getScreenName())) {
				printBuilder.addLine("普通客户");
			} else {
				if (ListViewUtil.isHiddenPhone(order.getScreenName())) {
					printBuilder.addLine("客户名:" + order.getCustomerName());
				} else {
					printBuilder.addTwoColumns("客户名:" + order.getCustomerName(), "手机号:" + order.getScreenName());
				}
				printBuilder.addLine("身份证号:" + order.getIdCardNo());
				printBuilder.addLine("地址:" + order.getAddress());
			}

			printBuilder.addCenterText("商品信息", true)
					.setEmphasis(false)
					.addDivider(true);
			// Each package is turned into JSON, and its goods array is copied under the extra key
			// goodsItems before being handed to addPackages.
			List<JSONObject> packageJsons = new ArrayList<JSONObject>();
			for(GoodsOutMesBean.PackagesBean packageInfo:order.getPackages()){
				JSONObject packageJson = new JSONObject(JsonUtil.toJson(packageInfo));
				packageJson.put("goodsItems",packageJson.get("goods"));
				packageJsons.add(packageJson);
			}
			printBuilder.addGoodsTable(JsonUtil.toJson(order.getGoods()),true);
			printBuilder.addDivider(true);
			printBuilder.addPackages(packageJsons);

			printBuilder.addRightText("合计金额:" + FormatUtils.formatMoney(order.getTotalAmount()) + " 元")
					.addCenterText("结账信息", true);

			if (order.getDiscountAmount() > 0) {
				printBuilder.addLine("优惠金额:" + FormatUtils.formatMoney(order.getDiscountAmount()) + " 元");
			}

			// 客户积分
			if (order.getPointAmount() > 0){
				printBuilder.addLine("客户积分:" + order.getPointAmount() + " 积分");
			}

			// 定金冲抵
			if (order.getDepositAmount() > 0){
				printBuilder.addLine("定金冲抵:" + FormatUtils.formatMoney(order.getDepositAmount()) + " 元");
			}

			if (order.getOffsetAmount() != 0) {
				printBuilder.addLine("用余额冲抵:" + FormatUtils.formatMoney(order.getOffsetAmount()) + " 元");
			}

			// The to-pay line appears when there is a discount or an offset, and shows the bill
			// amount minus the offset. For example, 100 and 30 print 70; the deposit is not
			// subtracted here.
			if (order.getDiscountAmount() > 0 || order.getOffsetAmount() != 0) {
				printBuilder.addLine("待付金额:" + FormatUtils.formatMoney(order.getBillAmount() - order.getOffsetAmount()) + " 元");
			}
			if (order.getBillAmount() - order.getOffsetAmount() > 0) {
				// A non-zero payWayType means a single scan payment, and its pay way text is
				// printed. Otherwise the settlement label is read from spinnerbillTypeTv, so
				// fillOrderView must have run first.
				if (payWayType != 0) {
					String receiptType = PayWayUtil.getPayWayText(payWayType);
					printBuilder.addLine(receiptType);
				} else {
					printBuilder.addLine("结算方式:" + spinnerbillTypeTv.getText());
				}
			}
			if (order.getBillAmount() - order.getOffsetAmount() > 0) {
				// Type 3 adds no line here. Type 4 prints the actual amount with a note that the
				// scan payment details are what count.
				switch (order.getBillType()) {
					case 1:
						printBuilder.addTwoColumns("实收现金:" + FormatUtils.formatMoney(order.getActualAmount()) + " 元", "找零:" + FormatUtils.formatMoney(order.getGiveChangeAmount()) + " 元");
						break;

					case 2:
						printBuilder.addTwoColumns("实收现金:" + FormatUtils.formatMoney(order.getActualAmount()) + " 元", "赊账:" + order.getCreditAmount() + " 元");
						break;
					case 4:
						printBuilder.addLine("实收:" + FormatUtils.formatMoney(order.getActualAmount()) + " 元");
						printBuilder.addCenterText("(实收金额供参考，实际以扫码收款的支付信息为准)", false);
						break;
				}
			}
			printBuilder.addDivider(true)
					.addLine("上述商品清单所涉及的商品及数量，本人已提货签收");
			// A signature line is added for every bill type except 1, and printStyle 0 splits it
			// over two lines.
			if (order.getBillType() != 1) {
				if (AppConfig.printStyle != 0) {
					printBuilder.addLine("本人确认以上交易  客户签名:");
				} else {
					printBuilder.addLine("本人确认以上交易").
							addLine("客户签名:");
				}
			}

			// A goodsOutAccount above zero prints as total owed, below zero as a balance with the
			// sign removed, and zero prints neither. The string must parse as a number, or the
			// catch reports a print failure.
			double totalAccountsReceivable = Double.parseDouble(order.getGoodsOutAccount());//累计欠款总金额
			long printTimeLong = System.currentTimeMillis();
			printBuilder.addCenterText("", true)
					.addLine("截止" + DateFormatUtil.DATE_TIME_FORMAT.format(printTimeLong));
			if (totalAccountsReceivable > 0) {
				printBuilder.addLine("您累计欠款总金额为:" + FormatUtils.formatMoney(totalAccountsReceivable + "") + " 元");
			} else if (totalAccountsReceivable < 0) {
				printBuilder.addLine("您有余额:" + FormatUtils.formatMoney((-totalAccountsReceivable) + "") + " 元");
			}


			// The full description is printed as stored, including the part after "#".
			if(!TextUtils.isEmpty(order.getDescription())){
				printBuilder.addCenterText("备注", true)
						.addLine(order.getDescription());
			}

			printBuilder.addCenterText("", false);
			printBuilder.addCenterText(getString(R.string.pesticide_attention), false);
			printBuilder.addCenterText("店铺信息", true)
					.addLine("店名:" + AppConfig.storeName)
					.addLine("联系方式:" + AppConfig.storePhone)
					.addLine("地址:" + AppConfig.storeAddress)
					.addCenterText("谢谢惠顾！", false)
					.addCenterText(getString(R.string.print_tips), false)
					.feedLines(4)
					.newLine();

			// 开启打印服务
			PrintIntentService.startPrint(context, printBuilder);
		} catch (Exception e) {
			// Any error while building the receipt, such as a JSON or number failure, stops the
			// print and shows a toast.
			e.printStackTrace();
			ToastUtil.show(context, "打印失败");
		}
	}

	/**
	 * 增加付款记录
	 *
	 * @param payWayType   付款方式
	 * @param tradeNo      交易单号
	 * @param totalAmount  合计金额
	 * @param subject      主题
	 */
	private void addPayRecord(int payWayType, String tradeNo, double totalAmount, String subject) {
		// 显示组件
		meansOfPaymentListLl.setVisibility(View.VISIBLE);
		// 创建付款记录并添加到付款方式列表中
		PayRecordView.with(context)
				.setPayWay(payWayType)
				.setTradeNo(tradeNo)
				.setAmount(totalAmount)
				.setSubject(subject)
				.setPosition(0)
				.build()
				.addTo(meansOfPaymentListLl);
	}

}
