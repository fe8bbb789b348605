package com.example.kingnew.user.bluetooth;

import com.example.kingnew.BaseActivity;

/**
 * 要打印小票的界面的基类。打印机连接失败时（BluetoothPrinter.showConnectError）会调用
 * showPrinterWarning，子类在那里显示各自的“连接打印机”提示。
 */
public class BluetoothBaseActivity extends BaseActivity {

    /** 打印机未连接：已选的打印机已被清掉，需要重新选择。 */
    protected void showPrinterWarning() {
    }
}
