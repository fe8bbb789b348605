/*
 * Fetches the account's company and store IDs and performs login, writing the results into
 * AppConfig fields; replies go to a ResetPasswordView if the view is one, and otherwise mainly to
 * a LoginView. A ticket left by the SMS code login goes out with the next login only.
 */
package com.example.kingnew.present;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.JsonUtil;
import com.example.kingnew.iview.LoginView;
import com.example.kingnew.iview.VerifyCodeView;
import com.example.kingnew.javabean.UserLoginBean;
import com.example.kingnew.view.ResetPasswordView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 公司 ID 与登录。账号和密码取自 AppConfig.userName / password（验证码登录后另有一次性凭据）。
 */
public class PresenterUserLogin extends BasePresenter {
    /** 验证码登录给的一次性登录凭据，随下一次登录发出。 */
    static String loginTicket = "";

    /** 取 AppConfig.userName 这个账号所在的公司与店铺（账号未注册时为空）。 */
    public void onRequestCompanyID() {
        Map<String, Object> params = new HashMap<>();
        params.put("account", AppConfig.userName);
        call("user", "company-id", params, reply -> {
            // optString gives the empty string for any missing ID.
            AppConfig.companyId = reply.optString("companyId");
            AppConfig.companyCode = reply.optString("companyCode");
            AppConfig.groupId = reply.optString("groupId");
            AppConfig.storeId = reply.optString("storeId");
            if (view instanceof ResetPasswordView) {
                ((ResetPasswordView) view).onGetCompanyIdSuccess();
            } else {
                ((LoginView) view).retryPending();
            }
        }, message -> {
            if (view instanceof ResetPasswordView) {
                ((ResetPasswordView) view).onGetCompanyIdFailed(message);
            } else if (view instanceof VerifyCodeView) {
                ((VerifyCodeView) view).onTipError(message);
            } else {
                ((LoginView) view).onLoginFailed(message);
            }
        });
    }

    /**
     * 登录，成功后 AppConfig 里是用户、公司、店铺和当前店铺。
     * autoLogin: 调用方都传 false（用户发起的登录），两者做法相同。
     */
    public void onRequestLogin(boolean autoLogin) {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", AppConfig.userName);
        params.put("password", AppConfig.password);
        params.put("token", loginTicket);
        // Cleared as soon as it is read, so a ticket goes out with at most one login attempt, even
        // if that attempt fails.
        loginTicket = "";
        call("user", "login", params, reply -> {
            JSONObject user = reply.getJSONObject("user");
            JSONObject company = reply.getJSONObject("company");
            // user, company, userId, userName and companyId are required: a missing one throws
            // JSONException and the screen gets the default error, while the fields set before it
            // stay written.
            AppConfig.userId = user.getString("userId");
            AppConfig.userName = user.getString("userName");
            AppConfig.operatorName = user.optString("name");
            AppConfig.userPhone = user.optString("phone");
            AppConfig.isStoreOwner = user.optBoolean("isStoreOwner");
            AppConfig.companyId = company.getString("companyId");
            AppConfig.companyCode = company.optString("companyCode");
            AppConfig.groupId = company.optString("groupId");
            // The store list is parsed from the whole reply into UserLoginBean, and its first
            // store becomes the current one.
            AppConfig.stores = JsonUtil.fromJson(reply.toString(), UserLoginBean.class).getStores();
            AppConfig.useStore(AppConfig.stores.get(0));
            if (view instanceof ResetPasswordView) {
                ((ResetPasswordView) view).onLoginSuccess();
            } else {
                ((LoginView) view).onLoginSuccess();
            }
        }, message -> {
            if (view instanceof ResetPasswordView) {
                ((ResetPasswordView) view).onLoginFailed(message);
            } else {
                ((LoginView) view).onLoginFailed(message);
            }
        });
    }
}
