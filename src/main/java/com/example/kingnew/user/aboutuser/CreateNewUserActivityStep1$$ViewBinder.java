/*
 * Connects CreateNewUserActivityStep1's view fields and two click handlers to the views of a given
 * source once its layout exists. bind looks up each id with findRequiredView, which fails with the
 * quoted field description when the view is absent. It then casts the view to the field's declared
 * type through castView. The two link texts get debouncing click listeners that forward to the
 * target's onClick, so that method must tell them apart by view id. unbind clears every field that
 * bind set; the listeners stay on the views.
 */
package com.example.kingnew.user.aboutuser;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.kingnew.R;

public class CreateNewUserActivityStep1$$ViewBinder<T extends CreateNewUserActivityStep1> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is independent of the others, so order carries no meaning, but the first missing
   * id stops binding and leaves the later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.denglu_btn, "field 'dengluBtn'");
    target.dengluBtn = finder.castView(view, R.id.denglu_btn, "field 'dengluBtn'");
    view = finder.findRequiredView(source, R.id.actionbar_ll, "field 'actionbarLl'");
    target.actionbarLl = finder.castView(view, R.id.actionbar_ll, "field 'actionbarLl'");
    view = finder.findRequiredView(source, R.id.phone_number_tv, "field 'phoneNumberTv'");
    target.phoneNumberTv = finder.castView(view, R.id.phone_number_tv, "field 'phoneNumberTv'");
    view = finder.findRequiredView(source, R.id.phone_number_et, "field 'phoneNumberEt'");
    target.phoneNumberEt = finder.castView(view, R.id.phone_number_et, "field 'phoneNumberEt'");
    view = finder.findRequiredView(source, R.id.phone_number_ll, "field 'phoneNumberLl'");
    target.phoneNumberLl = finder.castView(view, R.id.phone_number_ll, "field 'phoneNumberLl'");
    view = finder.findRequiredView(source, R.id.phone_number_divider, "field 'phoneNumberDivider'");
    // The dividers are declared as plain View, so the found view is assigned without a cast.
    target.phoneNumberDivider = view;
    view = finder.findRequiredView(source, R.id.verify_code_et, "field 'verifyCodeEt'");
    target.verifyCodeEt = finder.castView(view, R.id.verify_code_et, "field 'verifyCodeEt'");
    view = finder.findRequiredView(source, R.id.verify_code_btn, "field 'verifyCodeBtn'");
    target.verifyCodeBtn = finder.castView(view, R.id.verify_code_btn, "field 'verifyCodeBtn'");
    view = finder.findRequiredView(source, R.id.verify_code_ll, "field 'verifyCodeLl'");
    target.verifyCodeLl = finder.castView(view, R.id.verify_code_ll, "field 'verifyCodeLl'");
    view = finder.findRequiredView(source, R.id.verify_code_divider, "field 'verifyCodeDivider'");
    target.verifyCodeDivider = view;
    view = finder.findRequiredView(source, R.id.call_voice_tip_tv, "field 'callVoiceTipTv'");
    target.callVoiceTipTv = finder.castView(view, R.id.call_voice_tip_tv, "field 'callVoiceTipTv'");
    view = finder.findRequiredView(source, R.id.call_voice_verify_tv, "field 'callVoiceVerifyTv'");
    target.callVoiceVerifyTv = finder.castView(view, R.id.call_voice_verify_tv, "field 'callVoiceVerifyTv'");
    view = finder.findRequiredView(source, R.id.next_step_btn, "field 'nextStepBtn'");
    target.nextStepBtn = finder.castView(view, R.id.next_step_btn, "field 'nextStepBtn'");
    view = finder.findRequiredView(source, R.id.experience_account_tv, "field 'experienceAccountTv'");
    target.experienceAccountTv = finder.castView(view, R.id.experience_account_tv, "field 'experienceAccountTv'");
    view = finder.findRequiredView(source, R.id.protocol_privacy_ll, "field 'protocolPrivacyLl'");
    target.protocolPrivacyLl = finder.castView(view, R.id.protocol_privacy_ll, "field 'protocolPrivacyLl'");
    view = finder.findRequiredView(source, R.id.select_cb, "field 'selectCb'");
    target.selectCb = finder.castView(view, R.id.select_cb, "field 'selectCb'");
    view = finder.findRequiredView(source, R.id.captcha_code_et, "field 'captchaCodeEt'");
    target.captchaCodeEt = finder.castView(view, R.id.captcha_code_et, "field 'captchaCodeEt'");
    view = finder.findRequiredView(source, R.id.captcha_iv, "field 'captchaIv'");
    target.captchaIv = finder.castView(view, R.id.captcha_iv, "field 'captchaIv'");
    // The description names a method rather than a field because these two ids only receive click
    // handlers and are never stored on the target.
    view = finder.findRequiredView(source, R.id.privacy_tv, "method 'onClick'");
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap on a link opens its page once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.protocol_tv, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners attached in bind remain on the views and still
   * reach the target through their closures.
   */
  @Override public void unbind(T target) {
    target.backBtn = null;
    target.dengluBtn = null;
    target.actionbarLl = null;
    target.phoneNumberTv = null;
    target.phoneNumberEt = null;
    target.phoneNumberLl = null;
    target.phoneNumberDivider = null;
    target.verifyCodeEt = null;
    target.verifyCodeBtn = null;
    target.verifyCodeLl = null;
    target.verifyCodeDivider = null;
    target.callVoiceTipTv = null;
    target.callVoiceVerifyTv = null;
    target.nextStepBtn = null;
    target.experienceAccountTv = null;
    target.protocolPrivacyLl = null;
    target.selectCb = null;
    target.captchaCodeEt = null;
    target.captchaIv = null;
  }
}
