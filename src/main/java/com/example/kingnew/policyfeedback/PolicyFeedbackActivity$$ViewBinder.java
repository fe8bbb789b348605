/*
 * Connects the twelve view fields of PolicyFeedbackActivity to views in its layout and clears them
 * again. bind looks up each resource id in the given source through the Finder, casts the result
 * to the field's declared type and stores it on the target. unbind sets the same fields back to
 * null. The activity calls ButterKnife.bind(this) right after setContentView, so these lookups run
 * against the inflated activity_policy_list layout.
 */
package com.example.kingnew.policyfeedback;

import android.view.View;

import butterknife.ButterKnife;

import com.example.kingnew.R;

public class PolicyFeedbackActivity$$ViewBinder<T extends PolicyFeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_btnback, "field 'idBtnback'");
    target.idBtnback = finder.castView(view, R.id.id_btnback, "field 'idBtnback'");
    view = finder.findRequiredView(source, R.id.title_left_radio, "field 'titleLeftRadio'");
    target.titleLeftRadio = finder.castView(view, R.id.title_left_radio, "field 'titleLeftRadio'");
    view = finder.findRequiredView(source, R.id.title_right_radio, "field 'titleRightRadio'");
    target.titleRightRadio = finder.castView(view, R.id.title_right_radio, "field 'titleRightRadio'");
    view = finder.findRequiredView(source, R.id.title_rg, "field 'titleRg'");
    target.titleRg = finder.castView(view, R.id.title_rg, "field 'titleRg'");
    view = finder.findRequiredView(source, R.id.no_data_sv, "field 'noDataSv'");
    target.noDataSv = finder.castView(view, R.id.no_data_sv, "field 'noDataSv'");
    view = finder.findRequiredView(source, R.id.myrecylerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.myrecylerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.btn_add_feedback, "field 'addFeedback'");
    target.addFeedback = finder.castView(view, R.id.btn_add_feedback, "field 'addFeedback'");
    view = finder.findRequiredView(source, R.id.switch_tabs_rg, "field 'switchTabsRg'");
    target.switchTabsRg = finder.castView(view, R.id.switch_tabs_rg, "field 'switchTabsRg'");
    view = finder.findRequiredView(source, R.id.rb_zcfg, "field 'zcfgRb'");
    target.zcfgRb = finder.castView(view, R.id.rb_zcfg, "field 'zcfgRb'");
    view = finder.findRequiredView(source, R.id.rb_nygl, "field 'nyglRb'");
    target.nyglRb = finder.castView(view, R.id.rb_nygl, "field 'nyglRb'");
    view = finder.findRequiredView(source, R.id.rb_jxyy, "field 'jxyyRb'");
    target.jxyyRb = finder.castView(view, R.id.rb_jxyy, "field 'jxyyRb'");
    view = finder.findRequiredView(source, R.id.rb_aqyy, "field 'aqyyRb'");
    target.aqyyRb = finder.castView(view, R.id.rb_aqyy, "field 'aqyyRb'");
  }

  @Override
  public void unbind(T target) {
    target.idBtnback = null;
    target.titleLeftRadio = null;
    target.titleRightRadio = null;
    target.titleRg = null;
    target.noDataSv = null;
    target.mRecyclerView = null;
    target.addFeedback = null;
    target.switchTabsRg = null;
    target.zcfgRb = null;
    target.nyglRb = null;
    target.jxyyRb = null;
    target.aqyyRb = null;
  }
}
