/*
 * Wraps a reply callback: both paths first hide the hosting BaseActivity's loading indicator;
 * replies then pass ApiException.checkResponse, a rejected or unparsable reply shows a toast, and
 * only replies that pass reach onCheckedSuccess.
 */
package com.example.kingnew.network.apiInterface;

import android.content.Context;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.exception.ApiException;

import org.json.JSONException;

/**
 * 先检查回复的回调：收起界面的加载框，服务器拒绝或连不上时提示，只有正常的回复才交给 onCheckedSuccess。
 */
public abstract class RequestListenerWithCheck implements CommonOkhttpReqListener {
    protected final Context context;

    public RequestListenerWithCheck(Context context) {
        this.context = context;
    }

    public abstract void onCheckedSuccess(String response);

    @Override
    public void onSuccess(String response) {
        // Runs before the check so the indicator goes away on every outcome.
        endLoading();
        try {
            ApiException.checkResponse(response, context);
        } catch (ApiException e) {
            ToastUtil.show(context, e.getMessage());
            return;
        } catch (JSONException e) {
            ToastUtil.show(context, ToastUtil.DEFAULT_ERROR);
            return;
        }
        onCheckedSuccess(response);
    }

    @Override
    public void onError(String errorMessage) {
        endLoading();
        ToastUtil.show(context, ToastUtil.getErrorMessage(errorMessage, context));
    }

    private void endLoading() {
        // A context that is not a BaseActivity has no loading indicator to hide here.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).hideLoading();
        }
    }
}
