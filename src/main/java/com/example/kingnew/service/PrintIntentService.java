/*
 * Sends receipts to the selected Bluetooth printer off the main thread. Callers fill a
 * PrintBuilder, whose receipt is one string of GBK text mixed with ESC/POS command bytes stored
 * one per char. That string travels as an Intent extra to onHandleIntent. There a BluetoothPrinter
 * is opened on AppConfig.printerAddress, the text is written and the paper is cut. If the
 * connection fails, the stored printer address is cleared and a toast is posted to the main
 * looper.
 */
package com.example.kingnew.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.user.bluetooth.BluetoothPrintBuilder;
import com.example.kingnew.user.bluetooth.BluetoothPrinter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 在后台线程里把拼好的小票发到已选的蓝牙打印机（AppConfig.printerAddress）。
 */
public class PrintIntentService extends IntentService {
    /**
     * Key of the Intent extra that carries the finished receipt text from startPrint to
     * onHandleIntent.
     */
    public static final String EXTRA_TEXT = "text";

    public PrintIntentService() {
        super("PrintIntentService");
    }

    /**
     * build() runs right away on the caller's thread, so the service receives only the finished
     * string, never the builder.
     */
    public static void startPrint(Context context, PrintBuilder builder) {
        context.startService(new Intent(context, PrintIntentService.class).putExtra(EXTRA_TEXT, builder.build()));
    }

    public static void print(Context context, PrintBuilder builder) {
        startPrint(context, builder);
    }

    /**
     * IntentService runs this on its worker thread, one Intent at a time, so two print requests
     * from this service never write to the printer at the same time.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        BluetoothPrinter printer = new BluetoothPrinter(this, AppConfig.printerAddress);
        if (printer.open()) {
            printer.printText(intent.getStringExtra(EXTRA_TEXT));
            printer.cut();
        } else {
            // With a null activity only AppConfig.printerAddress is cleared and no screen warning
            // appears; the toast below tells the user instead.
            BluetoothPrinter.updateConnectionState(null, false);
            // A toast must be shown from the main thread, so it is posted to the main looper
            // rather than shown from this worker thread.
            new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showToast(getApplicationContext(), "蓝牙打印机连接失败"));
        }
    }

    /**
     * 小票内容：文字与 ESC/POS 命令依次拼进一段文本，命令号见 BluetoothPrinter。
     */
    public static class PrintBuilder {
        /**
         * Holds the whole receipt. build() returns its current contents without clearing it, so
         * calls made after build() keep appending to the same receipt.
         */
        private final StringBuffer buf = new StringBuffer();
        /**
         * Line formatter that writes into buf and keeps no state of its own.
         */
        private final BluetoothPrintBuilder lines = new BluetoothPrintBuilder();

        public String build() {
            return buf.toString();
        }

        public PrintBuilder addCommand(int command) {
            for (byte b : BluetoothPrinter.command(command)) {
                // Each command byte becomes one char. Every byte returned by
                // BluetoothPrinter.command is below 0x80, so the GBK encoding in printText turns
                // each char back into the same single byte.
                buf.append((char) b);
            }
            return this;
        }

        public PrintBuilder setTextStyle(int command) {
            return addCommand(command);
        }

        /** 之后各行的对齐：1 左、2 居中、3 右。 */
        public PrintBuilder setAlignment(int alignment) {
            // Sends ESC a n with n = alignment - 1; for example 2 (center) sends ESC a 1.
            buf.append("\u001Ba").append((char) (alignment - 1));
            return this;
        }

        public PrintBuilder setEmphasis(boolean bold) {
            // ESC E 1 turns bold on and ESC E 0 turns it off; the setting stays until changed or
            // reset by command 0.
            buf.append("\u001BE").append((char) (bold ? 1 : 0));
            return this;
        }

        public PrintBuilder addTitle(String title, boolean section) {
            // Title lines are wrapped in a center command followed by a left command, so any
            // alignment set earlier with setAlignment becomes left after a title.
            lines.appendTitle(title, section, buf);
            return this;
        }

        public PrintBuilder addCenterText(String title, boolean section) {
            return addTitle(title, section);
        }

        public PrintBuilder addLargeTitle(String title, boolean section) {
            lines.appendLargeTitle(title, section, buf);
            return this;
        }

        public PrintBuilder addLargeCenterText(String title, boolean section) {
            return addLargeTitle(title, section);
        }

        public PrintBuilder addText(String text) {
            lines.appendLine(text, buf);
            return this;
        }

        public PrintBuilder addLine(String text) {
            return addText(text);
        }

        public PrintBuilder addRightText(String text) {
            lines.appendTotal(text, buf);
            return this;
        }

        public PrintBuilder addTwoColumns(String left, String right) {
            lines.appendTwoColumns(left, right, buf);
            return this;
        }

        public PrintBuilder addKeyValue(String key, String value) {
            return addTwoColumns(key, value);
        }

        public PrintBuilder addDateTime(long time) {
            // Formats the epoch-millisecond time with the pattern yyyy-MM-dd HH:mm in the device's
            // default time zone.
            return addText("开单日期:" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(time));
        }

        public PrintBuilder feedLines(int lines) {
            this.lines.appendBlankLines(lines, buf);
            return this;
        }

        public PrintBuilder newLine() {
            return feedLines(1);
        }

        public PrintBuilder addNewLine() {
            return newLine();
        }

        /**
         * The no-argument and int overloads only add blank lines; addDivider(boolean) is the one
         * that prints a separator line.
         */
        public PrintBuilder addDivider() {
            return newLine();
        }

        public PrintBuilder addDivider(int lines) {
            return feedLines(lines);
        }

        public PrintBuilder addSpacing(int lines) {
            return feedLines(lines);
        }

        /** 分隔线：dashed 为 true 用“-”，否则用“=”。 */
        public PrintBuilder addDivider(boolean dashed) {
            lines.appendSeparator(dashed, buf);
            return this;
        }

        public PrintBuilder addGoodsTable(String goodsJson, boolean withHeader) throws JSONException {
            // goodsJson must be a JSON array string, or JSONException propagates; a non-numeric
            // price or quantity throws NumberFormatException from BigDecimal.
            lines.appendGoods(buf, goodsJson, withHeader);
            return this;
        }

        /** 套装：套装名与“数量 套、单价、金额”，其下列出 goodsItems 里的商品和数量。 */
        public PrintBuilder addPackages(List<JSONObject> packages) throws JSONException {
            for (JSONObject pack : packages) {
                // The package name gets its own line, then a row with 套 as the unit. For example,
                // price 10 and quantity 3 print 3套, 10.00 and 30.00.
                addText(pack.optString("packageName"));
                lines.appendGoodsRow(pack.optString("packagePrice"), pack.optString("packageQuantity"), "套", buf);
                // getJSONArray throws JSONException when goodsItems is missing, whereas the
                // optString fields fall back to empty strings.
                JSONArray items = pack.getJSONArray("goodsItems");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // Component lines are indented two spaces and show the quantity joined
                    // directly to primaryUnit, with no price.
                    addText("  " + item.optString("goodsName") + " " + item.optString("quantity") + item.optString("primaryUnit"));
                }
            }
            return this;
        }
    }
}
