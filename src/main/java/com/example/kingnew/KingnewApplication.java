/*
 * Application that loads the local region table through WheelCityData.load once, at process start.
 */
package com.example.kingnew;

import android.app.Application;

import com.example.kingnew.util.timearea.WheelCityData;

/**
 * 应用：启动时备好地区选择要查的本地地区表。
 */
public class KingnewApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        WheelCityData.load(this);
    }
}
