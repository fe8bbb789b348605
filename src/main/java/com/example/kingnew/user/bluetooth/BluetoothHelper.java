/*
 * Decides whether printing can start. getAdapter reaches the system Bluetooth adapter.
 * getBondedDevices lists the paired devices and turns each failure case into an empty set.
 * isPrinterConnected checks that AppConfig.printerAddress is among those devices, so being paired
 * counts as connected; no socket is opened here.
 */
package com.example.kingnew.user.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.example.kingnew.common.AppConfig;

import java.util.Collections;
import java.util.Set;

/**
 * 蓝牙打印机的状态：打印前要申请的权限，以及已选的打印机（AppConfig.printerAddress）
 * 是否可用。
 */
public class BluetoothHelper {
    /** 连接已配对设备所需的运行时权限（Android 12 起）。 */
    public static final String[] PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new String[]{Manifest.permission.BLUETOOTH_CONNECT} : new String[0];

    public static BluetoothAdapter getAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Null when the device has no Bluetooth service; getBondedDevices then returns an empty
        // set.
        return manager == null ? null : manager.getAdapter();
    }

    /** 已配对的设备；蓝牙不可用或没有权限时为空。 */
    public static Set<BluetoothDevice> getBondedDevices(Context context) {
        BluetoothAdapter adapter = getAdapter(context);
        try {
            // A disabled adapter yields the empty set rather than the paired list.
            Set<BluetoothDevice> devices = adapter != null && adapter.isEnabled() ? adapter.getBondedDevices() : null;
            if (devices != null) {
                return devices;
            }
        } catch (SecurityException e) {
            // 还没有蓝牙权限
        }
        // The empty set covers no adapter, Bluetooth off, a missing permission, and a null result
        // from getBondedDevices.
        return Collections.emptySet();
    }

    /** 蓝牙开着，且已选的打印机在已配对设备里。 */
    public static boolean isPrinterConnected(Context context, Activity activity) {
        for (BluetoothDevice device : getBondedDevices(context)) {
            // A cleared printerAddress matches no paired device, so the check returns false until
            // a printer is chosen again.
            if (device.getAddress().equals(AppConfig.printerAddress)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isConnected(Context context, Activity activity) {
        return isPrinterConnected(context, activity);
    }
}
