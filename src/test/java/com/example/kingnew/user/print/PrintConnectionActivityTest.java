/*
 * Robolectric test of the printer picker screen, with the Bluetooth adapter shadowed so that it is
 * switched on and has one bonded printer. The test opens the screen with the connect permission
 * granted and checks that the list shows that device as its name, a line break and its address.
 * Tapping the row must save the address in AppConfig.printerAddress, set RESULT_OK with a result
 * intent, and finish the screen.
 */
package com.example.kingnew.user.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kingnew.R;
import com.example.kingnew.common.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PrintConnectionActivityTest {

    /**
     * Runs before each test. AppConfig.printerAddress is static, so it is reset here; otherwise a
     * value left by an earlier test could make the final address check pass without the click.
     */
    @Before
    public void setUp() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The screen only learns about devices through the platform adapter, so these shadow
        // settings decide what it can list.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("小票打印机");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(printer)));
        AppConfig.printerAddress = "";
    }

    @Test
    public void choosesABondedPrinter() {
        // BLUETOOTH_CONNECT is the runtime permission Android needs before bonded devices and
        // their names can be read, so it is granted before the screen is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        PrintConnectionActivity activity = Robolectric.buildActivity(PrintConnectionActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.print_device_list);
        // Robolectric does no real layout pass, so the list has no child views until populateItems
        // builds them from its adapter; without it, getChildAt(0) would be null.
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        assertEquals("小票打印机\n00:11:22:33:44:55", ((TextView) list.getChildAt(0)).getText().toString());
        // Clicks the first row through the list's item click listener, which is the path a real
        // tap takes.
        shadowOf(list).performItemClick(0);
        assertEquals("00:11:22:33:44:55", AppConfig.printerAddress);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent() != null);
        assertTrue(activity.isFinishing());
    }
}
