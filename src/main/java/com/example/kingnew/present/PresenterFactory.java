/*
 * Each getter builds a new presenter with no view; the caller must call setView before a reply
 * arrives, because replies cast the view.
 */
package com.example.kingnew.present;

/**
 * 每个界面一个：给它新的 presenter。
 */
public class PresenterFactory {
    public PresenterUserLogin getUserLoginPresenter() {
        return new PresenterUserLogin();
    }

    public PresenterCreateNewUser getCreateNewUserPresenter() {
        return new PresenterCreateNewUser();
    }

    public PresenterResetPassword getResetPasswordPresenter() {
        return new PresenterResetPassword();
    }
}
