/*
 * AsyncTask base with Object parameters, progress and result, holding the Context passed at
 * construction for subclasses.
 */
package com.example.kingnew.common;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 持有界面上下文的后台任务。
 */
public abstract class ContextAsyncTask extends AsyncTask<Object, Object, Object> {
    protected final Context context;

    public ContextAsyncTask(Context context) {
        this.context = context;
    }
}
