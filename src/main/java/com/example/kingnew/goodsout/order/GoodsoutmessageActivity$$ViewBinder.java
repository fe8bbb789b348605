package com.example.kingnew.goodsout.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.example.kingnew.R;

public class GoodsoutmessageActivity$$ViewBinder<T extends GoodsoutmessageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws IllegalStateException, naming the field, when the id is missing
        // from the layout. castView throws the same when the view is of another class. Every field
        // here is required, so a layout without any one of these ids fails at bind time, not
        // later.
        target.goodsitemselect = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.goodsitemselect, "field 'goodsitemselect'"), R.id.goodsitemselect, "field 'goodsitemselect'");
        target.billTypell = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.billTypell, "field 'billTypell'"), R.id.billTypell, "field 'billTypell'");
        target.backBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.id_btnback, "field 'backBtn'"), R.id.id_btnback, "field 'backBtn'");
        target.printLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.print_ll, "field 'printLl'"), R.id.print_ll, "field 'printLl'");
        target.sendMsgLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.send_msg_ll, "field 'sendMsgLl'"), R.id.send_msg_ll, "field 'sendMsgLl'");
        target.customeruserTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.customeruser, "field 'customeruserTv'"), R.id.customeruser, "field 'customeruserTv'");
        // The ListView is bound directly. The activity sets its adapter and then fixes its height
        // after the rows are built.
        target.goodsitemLv = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.goodsitemlistview, "field 'goodsitemLv'"), R.id.goodsitemlistview, "field 'goodsitemLv'");
        target.totalAmountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.totalAmount, "field 'totalAmountTv'"), R.id.totalAmount, "field 'totalAmountTv'");
        target.discountAmountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.discountAmount, "field 'discountAmountTv'"), R.id.discountAmount, "field 'discountAmountTv'");
        target.billAmountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.billAmount, "field 'billAmountTv'"), R.id.billAmount, "field 'billAmountTv'");
        target.offsetAmountBalanceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.offsetAmountBalance, "field 'offsetAmountBalanceTv'"), R.id.offsetAmountBalance, "field 'offsetAmountBalanceTv'");
        target.amountBalanceLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.AmountBalance_Layout, "field 'amountBalanceLl'"), R.id.AmountBalance_Layout, "field 'amountBalanceLl'");
        target.topayAmountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.topayAmount, "field 'topayAmountTv'"), R.id.topayAmount, "field 'topayAmountTv'");
        target.spinnerbillTypeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.spinnerbillType, "field 'spinnerbillTypeTv'"), R.id.spinnerbillType, "field 'spinnerbillTypeTv'");
        target.actualAmountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.actualAmount, "field 'actualAmountTv'"), R.id.actualAmount, "field 'actualAmountTv'");
        target.actualAmountLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.actualAmountll, "field 'actualAmountLl'"), R.id.actualAmountll, "field 'actualAmountLl'");
        target.giveChangeAmountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.giveChangeAmount, "field 'giveChangeAmountTv'"), R.id.giveChangeAmount, "field 'giveChangeAmountTv'");
        target.giveChangeAmountLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.giveChangeAmountll, "field 'giveChangeAmountLl'"), R.id.giveChangeAmountll, "field 'giveChangeAmountLl'");
        target.creditAmountTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.creditAmount, "field 'creditAmountTv'"), R.id.creditAmount, "field 'creditAmountTv'");
        target.creditAmountLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.creditAmountll, "field 'creditAmountLl'"), R.id.creditAmountll, "field 'creditAmountLl'");
        target.descriptionTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.description, "field 'descriptionTv'"), R.id.description, "field 'descriptionTv'");
        target.outorderpeopleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.outorderpeople, "field 'outorderpeopleTv'"), R.id.outorderpeople, "field 'outorderpeopleTv'");
        target.outorderbilldateTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.outorderbilldate, "field 'outorderbilldateTv'"), R.id.outorderbilldate, "field 'outorderbilldateTv'");
        target.revokeIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.revoked_iv, "field 'revokeIv'"), R.id.revoked_iv, "field 'revokeIv'");
        target.isClearedIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.is_cleared_iv, "field 'isClearedIv'"), R.id.is_cleared_iv, "field 'isClearedIv'");
        target.scrollView = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'"), R.id.scroll_view, "field 'scrollView'");
        target.revokeBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.revoke_btn, "field 'revokeBtn'"), R.id.revoke_btn, "field 'revokeBtn'");
        target.collectionRemindTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.collection_remind_tv, "field 'collectionRemindTv'"), R.id.collection_remind_tv, "field 'collectionRemindTv'");
        target.collectionRemindDateTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.collection_remind_date_tv, "field 'collectionRemindDateTv'"), R.id.collection_remind_date_tv, "field 'collectionRemindDateTv'");
        // This must stay a ToggleButton, because the activity reads isChecked, setChecked and the
        // tag on it.
        target.collectionRemindTb = (ToggleButton) finder.castView((View) finder.findRequiredView(source, R.id.collection_remind_tb, "field 'collectionRemindTb'"), R.id.collection_remind_tb, "field 'collectionRemindTb'");
        target.collectionRemindLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.collection_remind_ll, "field 'collectionRemindLl'"), R.id.collection_remind_ll, "field 'collectionRemindLl'");
        // A Space view is bound only to toggle visibility in the revoked layout.
        target.revokeSpace = (Space) finder.castView((View) finder.findRequiredView(source, R.id.revoke_space, "field 'revokeSpace'"), R.id.revoke_space, "field 'revokeSpace'");
        target.revokeUser = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.revoke_user, "field 'revokeUser'"), R.id.revoke_user, "field 'revokeUser'");
        target.revokeDate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.revoke_date, "field 'revokeDate'"), R.id.revoke_date, "field 'revokeDate'");
        target.revokeUserLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.revoke_user_ll, "field 'revokeUserLl'"), R.id.revoke_user_ll, "field 'revokeUserLl'");
        target.revokeDateLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.revoke_date_ll, "field 'revokeDateLl'"), R.id.revoke_date_ll, "field 'revokeDateLl'");
        target.meansOfPaymentListLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.means_of_payment_list_ll, "field 'meansOfPaymentListLl'"), R.id.means_of_payment_list_ll, "field 'meansOfPaymentListLl'");
        target.customerIntegralTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.customer_integral_tv, "field 'customerIntegralTv'"), R.id.customer_integral_tv, "field 'customerIntegralTv'");
        target.customerIntegralLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.customer_integral_ll, "field 'customerIntegralLl'"), R.id.customer_integral_ll, "field 'customerIntegralLl'");
        target.descriptionLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.description_ll, "field 'descriptionLl'"), R.id.description_ll, "field 'descriptionLl'");
        target.prepayNumLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.prepay_num_ll, "field 'prepayNumLl'"), R.id.prepay_num_ll, "field 'prepayNumLl'");
        target.prepayNumTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.prepay_num_tv, "field 'prepayNumTv'"), R.id.prepay_num_tv, "field 'prepayNumTv'");
        target.actionbarTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.actionbar_title, "field 'actionbarTitle'"), R.id.actionbar_title, "field 'actionbarTitle'");
        target.sendMsgIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.send_msg_iv, "field 'sendMsgIv'"), R.id.send_msg_iv, "field 'sendMsgIv'");
        target.sendMsgBtn = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.send_msg_btn, "field 'sendMsgBtn'"), R.id.send_msg_btn, "field 'sendMsgBtn'");
        target.copyOrderTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.copy_order_tv, "field 'copyOrderTv'"), R.id.copy_order_tv, "field 'copyOrderTv'");
        target.normalBottomLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.normal_bottom_ll, "field 'normalBottomLl'"), R.id.normal_bottom_ll, "field 'normalBottomLl'");
        target.useMedicationLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.use_medication_ll, "field 'useMedicationLl'"), R.id.use_medication_ll, "field 'useMedicationLl'");
        target.useMedicationTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.use_medication_tv, "field 'useMedicationTv'"), R.id.use_medication_tv, "field 'useMedicationTv'");
    }

    /**
     * Clears every bound field so the activity no longer holds its views. Any access to these
     * fields after unbind sees null, so callbacks that arrive later must not touch them.
     */
    @Override
    public void unbind(T target) {
        target.goodsitemselect = null;
        target.billTypell = null;
        target.backBtn = null;
        target.printLl = null;
        target.sendMsgLl = null;
        target.customeruserTv = null;
        target.goodsitemLv = null;
        target.totalAmountTv = null;
        target.discountAmountTv = null;
        target.billAmountTv = null;
        target.offsetAmountBalanceTv = null;
        target.amountBalanceLl = null;
        target.topayAmountTv = null;
        target.spinnerbillTypeTv = null;
        target.actualAmountTv = null;
        target.actualAmountLl = null;
        target.giveChangeAmountTv = null;
        target.giveChangeAmountLl = null;
        target.creditAmountTv = null;
        target.creditAmountLl = null;
        target.descriptionTv = null;
        target.outorderpeopleTv = null;
        target.outorderbilldateTv = null;
        target.revokeIv = null;
        target.isClearedIv = null;
        target.scrollView = null;
        target.revokeBtn = null;
        target.collectionRemindTv = null;
        target.collectionRemindDateTv = null;
        target.collectionRemindTb = null;
        target.collectionRemindLl = null;
        target.revokeSpace = null;
        target.revokeUser = null;
        target.revokeDate = null;
        target.revokeUserLl = null;
        target.revokeDateLl = null;
        target.meansOfPaymentListLl = null;
        target.customerIntegralTv = null;
        target.customerIntegralLl = null;
        target.descriptionLl = null;
        target.prepayNumLl = null;
        target.prepayNumTv = null;
        target.actionbarTitle = null;
        target.sendMsgIv = null;
        target.sendMsgBtn = null;
        target.copyOrderTv = null;
        target.normalBottomLl = null;
        target.useMedicationLl = null;
        target.useMedicationTv = null;
    }
}
