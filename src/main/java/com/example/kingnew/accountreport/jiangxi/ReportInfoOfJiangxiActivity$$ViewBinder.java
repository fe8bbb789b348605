/*
 * Connects each view the report form uses to its field on the activity, and clears those fields
 * again. bind looks up every id in the source through the finder, casts the view to the field's
 * type and stores it on the target. unbind sets the same seventeen fields back to null, so the
 * activity stops holding its views. bind must run before the activity touches any of these fields;
 * the activity starts it with ButterKnife.bind in onCreate.
 */
package com.example.kingnew.accountreport.jiangxi;

import android.view.View;

import butterknife.ButterKnife;

import com.example.kingnew.R;

/**
 * The bound T lets the binder write the activity's package-private fields directly, since both
 * classes share a package.
 */
public class ReportInfoOfJiangxiActivity$$ViewBinder<T extends com.example.kingnew.accountreport.jiangxi.ReportInfoOfJiangxiActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; the string passed with each call names the field, so a
    // failure can say which binding went wrong.
    View view;
    // findRequiredView fails rather than returning null when the id is absent from the source, so
    // a layout missing any of these views stops binding at that view.
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    // castView converts the found view to the field's declared type, for example Button for
    // back_btn; a view of another class under that id raises an error naming 'backBtn'.
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.action_bar_rl, "field 'actionBarRl'");
    target.actionBarRl = finder.castView(view, R.id.action_bar_rl, "field 'actionBarRl'");
    view = finder.findRequiredView(source, R.id.store_name_et, "field 'storeNameEt'");
    target.storeNameEt = finder.castView(view, R.id.store_name_et, "field 'storeNameEt'");
    view = finder.findRequiredView(source, R.id.unit_name_et, "field 'unitNameEt'");
    target.unitNameEt = finder.castView(view, R.id.unit_name_et, "field 'unitNameEt'");
    view = finder.findRequiredView(source, R.id.chooseType_list, "field 'chooseTypeList'");
    target.chooseTypeList = finder.castView(view, R.id.chooseType_list, "field 'chooseTypeList'");
    view = finder.findRequiredView(source, R.id.social_idno_et, "field 'socialIdnoEt'");
    target.socialIdnoEt = finder.castView(view, R.id.social_idno_et, "field 'socialIdnoEt'");
    view = finder.findRequiredView(source, R.id.business_license_et, "field 'businessLicenseEt'");
    target.businessLicenseEt = finder.castView(view, R.id.business_license_et, "field 'businessLicenseEt'");
    view = finder.findRequiredView(source, R.id.legal_man_et, "field 'legalManEt'");
    target.legalManEt = finder.castView(view, R.id.legal_man_et, "field 'legalManEt'");
    view = finder.findRequiredView(source, R.id.legal_phone_et, "field 'legalPhoneEt'");
    target.legalPhoneEt = finder.castView(view, R.id.legal_phone_et, "field 'legalPhoneEt'");
    view = finder.findRequiredView(source, R.id.linkman_et, "field 'linkmanEt'");
    target.linkmanEt = finder.castView(view, R.id.linkman_et, "field 'linkmanEt'");
    view = finder.findRequiredView(source, R.id.phone_et, "field 'phoneEt'");
    target.phoneEt = finder.castView(view, R.id.phone_et, "field 'phoneEt'");
    view = finder.findRequiredView(source, R.id.end_date_ll, "field 'endDateLl'");
    target.endDateLl = finder.castView(view, R.id.end_date_ll, "field 'endDateLl'");
    view = finder.findRequiredView(source, R.id.end_date_tv, "field 'endDateTv'");
    target.endDateTv = finder.castView(view, R.id.end_date_tv, "field 'endDateTv'");
    view = finder.findRequiredView(source, R.id.repor_info_others, "field 'reporInfoOthers'");
    target.reporInfoOthers = finder.castView(view, R.id.repor_info_others, "field 'reporInfoOthers'");
    view = finder.findRequiredView(source, R.id.save_btn, "field 'saveBtn'");
    target.saveBtn = finder.castView(view, R.id.save_btn, "field 'saveBtn'");
    view = finder.findRequiredView(source, R.id.report_info_sv, "field 'reportInfoSv'");
    target.reportInfoSv = finder.castView(view, R.id.report_info_sv, "field 'reportInfoSv'");
    // maskV is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.mask_v, "field 'maskV'");
    target.maskV = view;
  }

  @Override
  public void unbind(T target) {
    // Fields are cleared in the order they were bound; after this the activity must not read any
    // of them, and listeners the activity attached are not detached here.
    target.backBtn = null;
    target.actionBarRl = null;
    target.storeNameEt = null;
    target.unitNameEt = null;
    target.chooseTypeList = null;
    target.socialIdnoEt = null;
    target.businessLicenseEt = null;
    target.legalManEt = null;
    target.legalPhoneEt = null;
    target.linkmanEt = null;
    target.phoneEt = null;
    target.endDateLl = null;
    target.endDateTv = null;
    target.reporInfoOthers = null;
    target.saveBtn = null;
    target.reportInfoSv = null;
    target.maskV = null;
  }
}
