package com.example.kingnew;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.iview.LoginView;
import com.example.kingnew.present.PresenterUserLogin;
import com.example.kingnew.user.bluetooth.BluetoothPrinter;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.HashSet;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Test helper: the stand-in server on a free loopback port, a seed user's log-in, waiting for replies. */
public final class Stand {
    private Stand() {
    }

    static {
        // Tests run with the local clock between 16:00 and 21:00, when the seed's times of today
        // have passed, at an offset of -3 to +16 hours, where the seed's fixed dates keep their day.
        // The zone is chosen once a run, so that every date formatter of the run has the same one.
        String zone = System.getProperty("stand.zone");
        if (zone == null) {
            int offset = Math.floorMod(24 - LocalTime.now(ZoneOffset.UTC).getHour(), 24) - 4;
            zone = ZoneOffset.ofHours(Math.min(offset, 16)).getId();
            System.setProperty("stand.zone", zone);
        }
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneId.of(zone)));
    }

    /** Starts a fresh stand-in and points AppConfig at it. */
    public static StubServer start() throws Exception {
        StubServer server = new StubServer();
        AppConfig.serverUrl = server.start(0);
        return server;
    }

    /** The seed owner (5001) signed in with store 101 current. */
    public static void signIn(StubServer server) throws Exception {
        signIn(server, "5001");
    }

    /** The seed user logs in through the app's log-in (so the stand-in acts for them); AppConfig as it leaves it. */
    public static void signIn(StubServer server, String userId) throws Exception {
        JsonObject user = server.find("users", "userId", userId);
        AppConfig.userName = user.get("userName").getAsString();
        AppConfig.password = user.get("password").getAsString();
        boolean[] done = {false};
        PresenterUserLogin login = new PresenterUserLogin();
        login.setView(new LoginView() {
            @Override
            public void retryPending() {
            }

            @Override
            public void onLoginSuccess() {
                done[0] = true;
            }

            @Override
            public void onLoginFailed(String error) {
                throw new AssertionError(error);
            }
        });
        login.onRequestLogin(false);
        waitFor(() -> done[0]);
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

    /** Points the app at a loopback port where nothing listens, as on a lost network; returns the address it had. */
    public static String offline() throws IOException {
        String url = AppConfig.serverUrl;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppConfig.serverUrl = "http://127.0.0.1:" + socket.getLocalPort();
        }
        return url;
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
