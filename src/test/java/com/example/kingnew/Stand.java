package com.example.kingnew;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.javabean.UserLoginBean;
import com.example.kingnew.user.bluetooth.BluetoothPrinter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Test helper: the stand-in server on a free loopback port, the seed user's session, waiting for replies. */
public final class Stand {
    private Stand() {
    }

    /** Starts a fresh stand-in and points AppConfig at it. */
    public static StubServer start() throws Exception {
        StubServer server = new StubServer();
        AppConfig.serverUrl = server.start(0);
        return server;
    }

    /** The seed user signed in with store 101 current, as the log-in leaves AppConfig. */
    public static void signIn(StubServer server) {
        JsonObject user = server.find("users", "userId", "5001");
        AppConfig.userId = user.get("userId").getAsString();
        AppConfig.userName = user.get("userName").getAsString();
        AppConfig.companyId = user.get("companyId").getAsString();
        AppConfig.groupId = server.find("companies", "companyId", AppConfig.companyId).get("groupId").getAsString();
        AppConfig.stores = new ArrayList<>();
        for (JsonElement store : server.data.getAsJsonArray("stores")) {
            if (AppConfig.companyId.equals(store.getAsJsonObject().get("companyId").getAsString())) {
                AppConfig.stores.add(new Gson().fromJson(store, UserLoginBean.StoresBean.class));
            }
        }
        AppConfig.useStore(AppConfig.stores.get(0));
    }

    /** A bonded printer chosen as AppConfig.printerAddress, Bluetooth on and allowed; returns what the app writes to it. */
    public static ByteArrayOutputStream printer() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(printer)));
        AppConfig.printerAddress = "00:11:22:33:44:55";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(BluetoothPrinter.SPP_UUID);
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                printed.write(b, off, len);
            }
        });
        return printed;
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the reply");
            }
            Thread.sleep(20);
        }
    }
}
