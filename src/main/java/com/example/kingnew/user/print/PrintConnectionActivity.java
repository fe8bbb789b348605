/*
 * Lets the user pick the receipt printer. Once the Bluetooth permission is granted, paired devices
 * are listed by name and address. Tapping one stores its address in AppConfig.printerAddress and
 * also returns it in the result Intent under EXTRA_ADDRESS. A click maps back to its device
 * because the devices list and the adapter's rows share the same positions.
 */
package com.example.kingnew.user.print;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.kingnew.BaseActivity;
import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.common.permission.PermissionCallback;
import com.example.kingnew.user.bluetooth.BluetoothHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择蓝牙打印机：列出已配对的设备，点一个即设为打印机，带 RESULT_OK 返回。
 */
public class PrintConnectionActivity extends BaseActivity {
    public static final String EXTRA_ADDRESS = "printerAddress";
    /**
     * Index-aligned with the rows given to the ListView; it is filled only after the permission is
     * granted.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ListView deviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_connection);
        deviceList = (ListView) findViewById(R.id.print_device_list);
        // print_empty_tv shows while no adapter is set or the list is empty, including after a
        // denied permission.
        deviceList.setEmptyView(findViewById(R.id.print_empty_tv));
        deviceList.setOnItemClickListener((parent, view, position, id) -> choose(devices.get(position)));
        BaseActivity.requestPermission(BluetoothHelper.PERMISSIONS, new PermissionCallback() {
            @Override
            public void onGranted() {
                showDevices();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                ToastUtil.showToast(mContext, "权限被拒绝");
            }
        });
    }

    private void showDevices() {
        // Bluetooth off or a missing permission yields an empty set, which leaves the empty view
        // visible.
        devices.addAll(BluetoothHelper.getBondedDevices(this));
        List<String> names = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            String name = device.getName();
            // A device without a name shows only its address; a named one shows the name on the
            // first line and the address on the second.
            names.add((name == null ? "" : name + "\n") + device.getAddress());
        }
        deviceList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void choose(BluetoothDevice device) {
        // Written to AppConfig directly, so the choice takes effect even if the caller ignores the
        // result.
        AppConfig.printerAddress = device.getAddress();
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ADDRESS, device.getAddress()));
        finish();
    }
}
