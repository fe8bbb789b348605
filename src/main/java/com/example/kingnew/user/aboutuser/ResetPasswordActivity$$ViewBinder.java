/*
 * Copies the views of the reset-password screen into the activity's fields, and later clears them
 * again. bind looks up each view by its layout id in the given source and casts it to the type of
 * the target field. unbind sets the same twenty fields back to null. bind must run before the
 * activity touches any of these fields, and after unbind every one of them reads as null.
 */
package com.example.kingnew.user.aboutuser;

import butterknife.ButterKnife;

import com.example.kingnew.R;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * For each field, findRequiredView fails with the quoted field description if the id is absent
     * from the source, so a layout missing any of these ids stops binding at that view. castView
     * then converts the found View to the field's declared type, for example ClearableEditText for
     * phoneNumberEt.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.backTv = finder.castView(finder.findRequiredView(source, R.id.back_tv, "field 'backTv'"), R.id.back_tv, "field 'backTv'");
        target.actionbarLl = finder.castView(finder.findRequiredView(source, R.id.actionbar_ll, "field 'actionbarLl'"), R.id.actionbar_ll, "field 'actionbarLl'");
        target.phoneNumberEt = finder.castView(finder.findRequiredView(source, R.id.phone_number_et, "field 'phoneNumberEt'"), R.id.phone_number_et, "field 'phoneNumberEt'");
        target.phoneNumberLl = finder.castView(finder.findRequiredView(source, R.id.phone_number_ll, "field 'phoneNumberLl'"), R.id.phone_number_ll, "field 'phoneNumberLl'");
        // Divider fields are declared as plain View, so the found view is assigned directly with
        // no castView step; the same holds for verifyCodeDivider, passwordDivier and
        // captchaDivider.
        target.phoneNumberDivider = finder.findRequiredView(source, R.id.phone_number_divider, "field 'phoneNumberDivider'");
        target.verifyCodeEt = finder.castView(finder.findRequiredView(source, R.id.verify_code_et, "field 'verifyCodeEt'"), R.id.verify_code_et, "field 'verifyCodeEt'");
        target.verifyCodeBtn = finder.castView(finder.findRequiredView(source, R.id.verify_code_btn, "field 'verifyCodeBtn'"), R.id.verify_code_btn, "field 'verifyCodeBtn'");
        target.verifyCodeLl = finder.castView(finder.findRequiredView(source, R.id.verify_code_ll, "field 'verifyCodeLl'"), R.id.verify_code_ll, "field 'verifyCodeLl'");
        target.verifyCodeDivider = finder.findRequiredView(source, R.id.verify_code_divider, "field 'verifyCodeDivider'");
        target.callVoiceTipTv = finder.castView(finder.findRequiredView(source, R.id.call_voice_tip_tv, "field 'callVoiceTipTv'"), R.id.call_voice_tip_tv, "field 'callVoiceTipTv'");
        target.callVoiceVerifyTv = finder.castView(finder.findRequiredView(source, R.id.call_voice_verify_tv, "field 'callVoiceVerifyTv'"), R.id.call_voice_verify_tv, "field 'callVoiceVerifyTv'");
        target.passwordEt = finder.castView(finder.findRequiredView(source, R.id.password_et, "field 'passwordEt'"), R.id.password_et, "field 'passwordEt'");
        target.hideOrViewIv = finder.castView(finder.findRequiredView(source, R.id.hide_or_view_iv, "field 'hideOrViewIv'"), R.id.hide_or_view_iv, "field 'hideOrViewIv'");
        target.passwordLl = finder.castView(finder.findRequiredView(source, R.id.password_ll, "field 'passwordLl'"), R.id.password_ll, "field 'passwordLl'");
        target.passwordDivier = finder.findRequiredView(source, R.id.password_divier, "field 'passwordDivier'");
        target.resetBtn = finder.castView(finder.findRequiredView(source, R.id.reset_btn, "field 'resetBtn'"), R.id.reset_btn, "field 'resetBtn'");
        target.captchaCodeEt = finder.castView(finder.findRequiredView(source, R.id.captcha_code_et, "field 'captchaCodeEt'"), R.id.captcha_code_et, "field 'captchaCodeEt'");
        target.captchaIv = finder.castView(finder.findRequiredView(source, R.id.captcha_iv, "field 'captchaIv'"), R.id.captcha_iv, "field 'captchaIv'");
        target.captchaCodeLl = finder.castView(finder.findRequiredView(source, R.id.captcha_code_ll, "field 'captchaCodeLl'"), R.id.captcha_code_ll, "field 'captchaCodeLl'");
        target.captchaDivider = finder.findRequiredView(source, R.id.captcha_divider, "field 'captchaDivider'");
    }

    /**
     * Nulls exactly the fields that bind assigned, so the activity stops holding views of its old
     * layout. When a bound view is added or removed, both lists have to change together.
     */
    @Override
    public void unbind(T target) {
        target.backTv = null;
        target.actionbarLl = null;
        target.phoneNumberEt = null;
        target.phoneNumberLl = null;
        target.phoneNumberDivider = null;
        target.verifyCodeEt = null;
        target.verifyCodeBtn = null;
        target.verifyCodeLl = null;
        target.verifyCodeDivider = null;
        target.callVoiceTipTv = null;
        target.callVoiceVerifyTv = null;
        target.passwordEt = null;
        target.hideOrViewIv = null;
        target.passwordLl = null;
        target.passwordDivier = null;
        target.resetBtn = null;
        target.captchaCodeEt = null;
        target.captchaIv = null;
        target.captchaCodeLl = null;
        target.captchaDivider = null;
    }
}
