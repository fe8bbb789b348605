/*
 * Connects each view field of the sales order detail screen to the view with the matching layout
 * id when ButterKnife binds that activity, and clears those fields again on unbind. bind does one
 * lookup per field in a fixed order and stops at the first view it cannot find or cast. unbind
 * sets the same fields back to null. Each id and field pair here must match the @Bind annotation
 * on the activity's field. Adding, renaming or retyping a bound view therefore means changing both
 * places.
 */
package com.example.kingnew.goodsout.order;

import butterknife.ButterKnife;

import com.example.kingnew.R;

/**
 * The activity's view fields are package-private, so this class in the same package can assign
 * them directly. If one of them were made private, this class would no longer compile.
 */
public class GoodsoutmessageActivity$$ViewBinder<T extends GoodsoutmessageActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Looks up every view in source through finder and stores it on target. findRequiredView fails
     * with an error naming the quoted field when the id is absent from the layout. castView fails
     * when the view found cannot be cast to the field's declared type. One stale id or wrong type
     * in the layout therefore stops the whole bind.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Every line has the same shape: find by id, then cast to the type of the field on the
        // left. The quoted text is used only in the error message. For goodsitemselect the cast is
        // to TextView.
        target.goodsitemselect = finder.castView(finder.findRequiredView(source, R.id.goodsitemselect, "field 'goodsitemselect'"), R.id.goodsitemselect, "field 'goodsitemselect'");
        target.billTypell = finder.castView(finder.findRequiredView(source, R.id.billTypell, "field 'billTypell'"), R.id.billTypell, "field 'billTypell'");
        // Field names and ids do not always match; backBtn is found under id_btnback. When tracing
        // a view to its layout, search by the id, not by the field name.
        target.backBtn = finder.castView(finder.findRequiredView(source, R.id.id_btnback, "field 'backBtn'"), R.id.id_btnback, "field 'backBtn'");
        target.printLl = finder.castView(finder.findRequiredView(source, R.id.print_ll, "field 'printLl'"), R.id.print_ll, "field 'printLl'");
        target.sendMsgLl = finder.castView(finder.findRequiredView(source, R.id.send_msg_ll, "field 'sendMsgLl'"), R.id.send_msg_ll, "field 'sendMsgLl'");
        target.customeruserTv = finder.castView(finder.findRequiredView(source, R.id.customeruser, "field 'customeruserTv'"), R.id.customeruser, "field 'customeruserTv'");
        // goodsitemLv is cast to ListView. The activity later gives it an adapter with one row per
        // goods line and per package.
        target.goodsitemLv = finder.castView(finder.findRequiredView(source, R.id.goodsitemlistview, "field 'goodsitemLv'"), R.id.goodsitemlistview, "field 'goodsitemLv'");
        target.totalAmountTv = finder.castView(finder.findRequiredView(source, R.id.totalAmount, "field 'totalAmountTv'"), R.id.totalAmount, "field 'totalAmountTv'");
        target.discountAmountTv = finder.castView(finder.findRequiredView(source, R.id.discountAmount, "field 'discountAmountTv'"), R.id.discountAmount, "field 'discountAmountTv'");
        target.billAmountTv = finder.castView(finder.findRequiredView(source, R.id.billAmount, "field 'billAmountTv'"), R.id.billAmount, "field 'billAmountTv'");
        target.offsetAmountBalanceTv = finder.castView(finder.findRequiredView(source, R.id.offsetAmountBalance, "field 'offsetAmountBalanceTv'"), R.id.offsetAmountBalance, "field 'offsetAmountBalanceTv'");
        // The id is written exactly as it appears in R, upper-case start included. A differently
        // cased id is a different resource and would not compile here.
        target.amountBalanceLl = finder.castView(finder.findRequiredView(source, R.id.AmountBalance_Layout, "field 'amountBalanceLl'"), R.id.AmountBalance_Layout, "field 'amountBalanceLl'");
        target.topayAmountTv = finder.castView(finder.findRequiredView(source, R.id.topayAmount, "field 'topayAmountTv'"), R.id.topayAmount, "field 'topayAmountTv'");
        target.spinnerbillTypeTv = finder.castView(finder.findRequiredView(source, R.id.spinnerbillType, "field 'spinnerbillTypeTv'"), R.id.spinnerbillType, "field 'spinnerbillTypeTv'");
        target.actualAmountTv = finder.castView(finder.findRequiredView(source, R.id.actualAmount, "field 'actualAmountTv'"), R.id.actualAmount, "field 'actualAmountTv'");
        target.actualAmountLl = finder.castView(finder.findRequiredView(source, R.id.actualAmountll, "field 'actualAmountLl'"), R.id.actualAmountll, "field 'actualAmountLl'");
        target.giveChangeAmountTv = finder.castView(finder.findRequiredView(source, R.id.giveChangeAmount, "field 'giveChangeAmountTv'"), R.id.giveChangeAmount, "field 'giveChangeAmountTv'");
        target.giveChangeAmountLl = finder.castView(finder.findRequiredView(source, R.id.giveChangeAmountll, "field 'giveChangeAmountLl'"), R.id.giveChangeAmountll, "field 'giveChangeAmountLl'");
        target.creditAmountTv = finder.castView(finder.findRequiredView(source, R.id.creditAmount, "field 'creditAmountTv'"), R.id.creditAmount, "field 'creditAmountTv'");
        target.creditAmountLl = finder.castView(finder.findRequiredView(source, R.id.creditAmountll, "field 'creditAmountLl'"), R.id.creditAmountll, "field 'creditAmountLl'");
        target.descriptionTv = finder.castView(finder.findRequiredView(source, R.id.description, "field 'descriptionTv'"), R.id.description, "field 'descriptionTv'");
        target.outorderpeopleTv = finder.castView(finder.findRequiredView(source, R.id.outorderpeople, "field 'outorderpeopleTv'"), R.id.outorderpeople, "field 'outorderpeopleTv'");
        target.outorderbilldateTv = finder.castView(finder.findRequiredView(source, R.id.outorderbilldate, "field 'outorderbilldateTv'"), R.id.outorderbilldate, "field 'outorderbilldateTv'");
        // revokeIv is looked up under revoked_iv, another pair whose field name and id differ.
        target.revokeIv = finder.castView(finder.findRequiredView(source, R.id.revoked_iv, "field 'revokeIv'"), R.id.revoked_iv, "field 'revokeIv'");
        target.isClearedIv = finder.castView(finder.findRequiredView(source, R.id.is_cleared_iv, "field 'isClearedIv'"), R.id.is_cleared_iv, "field 'isClearedIv'");
        target.scrollView = finder.castView(finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'"), R.id.scroll_view, "field 'scrollView'");
        target.revokeBtn = finder.castView(finder.findRequiredView(source, R.id.revoke_btn, "field 'revokeBtn'"), R.id.revoke_btn, "field 'revokeBtn'");
        // The four reminder views (text, date, toggle and container) are bound one after another.
        // The activity's checked-change listener recolors the text and date views, so all of them
        // must be bound before that toggle can change.
        target.collectionRemindTv = finder.castView(finder.findRequiredView(source, R.id.collection_remind_tv, "field 'collectionRemindTv'"), R.id.collection_remind_tv, "field 'collectionRemindTv'");
        target.collectionRemindDateTv = finder.castView(finder.findRequiredView(source, R.id.collection_remind_date_tv, "field 'collectionRemindDateTv'"), R.id.collection_remind_date_tv, "field 'collectionRemindDateTv'");
        target.collectionRemindTb = finder.castView(finder.findRequiredView(source, R.id.collection_remind_tb, "field 'collectionRemindTb'"), R.id.collection_remind_tb, "field 'collectionRemindTb'");
        target.collectionRemindLl = finder.castView(finder.findRequiredView(source, R.id.collection_remind_ll, "field 'collectionRemindLl'"), R.id.collection_remind_ll, "field 'collectionRemindLl'");
        // revokeSpace is cast to the platform Space widget, so the layout view with this id has to
        // be a Space. It is shown and hidden together with the revoke user and date rows.
        target.revokeSpace = finder.castView(finder.findRequiredView(source, R.id.revoke_space, "field 'revokeSpace'"), R.id.revoke_space, "field 'revokeSpace'");
        target.revokeUser = finder.castView(finder.findRequiredView(source, R.id.revoke_user, "field 'revokeUser'"), R.id.revoke_user, "field 'revokeUser'");
        target.revokeDate = finder.castView(finder.findRequiredView(source, R.id.revoke_date, "field 'revokeDate'"), R.id.revoke_date, "field 'revokeDate'");
        target.revokeUserLl = finder.castView(finder.findRequiredView(source, R.id.revoke_user_ll, "field 'revokeUserLl'"), R.id.revoke_user_ll, "field 'revokeUserLl'");
        target.revokeDateLl = finder.castView(finder.findRequiredView(source, R.id.revoke_date_ll, "field 'revokeDateLl'"), R.id.revoke_date_ll, "field 'revokeDateLl'");
        // The payment list container gets payment record rows added to it at run time. Only the
        // container itself is bound here.
        target.meansOfPaymentListLl = finder.castView(finder.findRequiredView(source, R.id.means_of_payment_list_ll, "field 'meansOfPaymentListLl'"), R.id.means_of_payment_list_ll, "field 'meansOfPaymentListLl'");
        target.customerIntegralTv = finder.castView(finder.findRequiredView(source, R.id.customer_integral_tv, "field 'customerIntegralTv'"), R.id.customer_integral_tv, "field 'customerIntegralTv'");
        target.customerIntegralLl = finder.castView(finder.findRequiredView(source, R.id.customer_integral_ll, "field 'customerIntegralLl'"), R.id.customer_integral_ll, "field 'customerIntegralLl'");
        target.descriptionLl = finder.castView(finder.findRequiredView(source, R.id.description_ll, "field 'descriptionLl'"), R.id.description_ll, "field 'descriptionLl'");
        target.prepayNumLl = finder.castView(finder.findRequiredView(source, R.id.prepay_num_ll, "field 'prepayNumLl'"), R.id.prepay_num_ll, "field 'prepayNumLl'");
        target.prepayNumTv = finder.castView(finder.findRequiredView(source, R.id.prepay_num_tv, "field 'prepayNumTv'"), R.id.prepay_num_tv, "field 'prepayNumTv'");
        // actionbarTitle is cast to TextView, and the activity sets its text from the order type.
        target.actionbarTitle = finder.castView(finder.findRequiredView(source, R.id.actionbar_title, "field 'actionbarTitle'"), R.id.actionbar_title, "field 'actionbarTitle'");
        target.sendMsgIv = finder.castView(finder.findRequiredView(source, R.id.send_msg_iv, "field 'sendMsgIv'"), R.id.send_msg_iv, "field 'sendMsgIv'");
        // sendMsgBtn is declared as TextView, so any TextView subclass placed in the layout under
        // this id passes the cast.
        target.sendMsgBtn = finder.castView(finder.findRequiredView(source, R.id.send_msg_btn, "field 'sendMsgBtn'"), R.id.send_msg_btn, "field 'sendMsgBtn'");
        target.copyOrderTv = finder.castView(finder.findRequiredView(source, R.id.copy_order_tv, "field 'copyOrderTv'"), R.id.copy_order_tv, "field 'copyOrderTv'");
        target.normalBottomLl = finder.castView(finder.findRequiredView(source, R.id.normal_bottom_ll, "field 'normalBottomLl'"), R.id.normal_bottom_ll, "field 'normalBottomLl'");
        target.useMedicationLl = finder.castView(finder.findRequiredView(source, R.id.use_medication_ll, "field 'useMedicationLl'"), R.id.use_medication_ll, "field 'useMedicationLl'");
        // This is the last lookup. A failure on any earlier line leaves this field and every later
        // field unassigned.
        target.useMedicationTv = finder.castView(finder.findRequiredView(source, R.id.use_medication_tv, "field 'useMedicationTv'"), R.id.use_medication_tv, "field 'useMedicationTv'");
    }

    /**
     * Sets every field that bind assigned back to null, in the same order, so the activity no
     * longer holds references to its views. Any activity code that reads one of these fields after
     * unbind gets null.
     */
    @Override
    public void unbind(T target) {
        // This list must name the same fields as bind. A field added to bind but not here would
        // keep its view reference after unbind.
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
