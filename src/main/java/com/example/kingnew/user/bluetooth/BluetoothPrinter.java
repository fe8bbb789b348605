/*
 * Writes ESC/POS bytes to a Bluetooth receipt printer. open() creates an RFCOMM socket to the SPP
 * service of the device at the given address, connects, and sends ESC @ to reset the printer.
 * printText, sendCommand and cut then write through that socket's output stream, so open must
 * succeed before any of them. The static updateConnectionState clears AppConfig.printerAddress on
 * failure and lets a BluetoothBaseActivity show its warning. command() maps style numbers to the
 * byte sequences that PrintIntentService.PrintBuilder also embeds in text.
 */
package com.example.kingnew.user.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.example.kingnew.common.AppConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 蓝牙小票打印机：经串口服务（SPP）的 RFCOMM 连接写入 ESC/POS 字节，文字按 GBK 编码。
 * 命令号：0 恢复普通文字，4 标题（居中加粗），14 倍宽倍高并居中，15 加粗。
 */
public class BluetoothPrinter {
    /**
     * Standard Serial Port Profile service UUID, the service the RFCOMM socket is opened to.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Printer text encoding, also used by BluetoothPrintBuilder.width to measure columns.
     */
    public static final Charset GBK = Charset.forName("GBK");
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    /** 上一次打开的连接。打印机同时只接受一个连接，再次打开前先关掉它。 */
    private static BluetoothSocket lastSocket;

    private final Context context;
    private final String address;
    private OutputStream out;

    public BluetoothPrinter(Context context, String address) {
        this.context = context;
        this.address = address;
    }

    /** 连接打印机并初始化，成功返回 true。 */
    public boolean open() {
        try {
            BluetoothAdapter adapter = BluetoothHelper.getAdapter(context);
            if (adapter == null) {
                return false;
            }
            BluetoothSocket socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
            if (lastSocket != null && lastSocket != socket) {
                lastSocket.close();
            }
            // Stored before connect, so a socket whose connect fails is still the one closed on
            // the next open.
            lastSocket = socket;
            socket.connect();
            out = socket.getOutputStream();
            // ESC @ initializes the printer, clearing styles left over from an earlier receipt.
            send(new byte[]{ESC, '@'});
            return true;
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            Log.w("BluetoothPrinter", "connect " + address, e);
            return false;
        }
    }

    public boolean connect() {
        return open();
    }

    /** 写入一条格式命令（见类说明）。 */
    public void sendCommand(int command) {
        send(command(command));
    }

    public void write(int command) {
        sendCommand(command);
    }

    public void printText(String text) {
        send(text.getBytes(GBK));
    }

    public void write(String text) {
        printText(text);
    }

    /** 走纸并切纸。 */
    public void cut() {
        // GS V 66 n feeds n units, here 0, and then cuts the paper.
        send(new byte[]{GS, 'V', 66, 0});
    }

    /** 连接失败：清掉已选的打印机，界面随后提示重新连接。 */
    public static void updateConnectionState(Activity activity, boolean connected) {
        // A true value does nothing, so callers can pass the connection result straight in.
        if (connected) {
            return;
        }
        AppConfig.printerAddress = "";
        if (activity instanceof BluetoothBaseActivity) {
            ((BluetoothBaseActivity) activity).showPrinterWarning();
        }
    }

    public static void showConnectError(Activity activity, boolean connected) {
        updateConnectionState(activity, connected);
    }

    public static byte[] command(int command) {
        // Any number other than 4, 14 and 15 gets the default sequence: normal print mode, normal
        // size, bold off, left alignment.
        switch (command) {
            case 4:
                return new byte[]{ESC, 'a', 1, ESC, 'E', 1};
            case 14:
                // GS ! 0x11 doubles both width and height, which is why
                // BluetoothPrintBuilder.appendLargeTitle halves the line width.
                return new byte[]{ESC, 'a', 1, GS, '!', 0x11};
            case 15:
                return new byte[]{ESC, 'E', 1};
            default: // 0
                return new byte[]{ESC, '!', 0, GS, '!', 0, ESC, 'E', 0, ESC, 'a', 0};
        }
    }

    private void send(byte[] bytes) {
        try {
            // Flushed after each write so every call reaches the printer before the next one;
            // write failures are logged and not rethrown.
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            Log.w("BluetoothPrinter", "write " + address, e);
        }
    }
}
