/*
 * Extra method names over BluetoothPrintBuilder. Each delegates unchanged, so the output is the
 * same as the base method's.
 */
package com.example.kingnew.user.bluetooth;

import org.json.JSONException;

/**
 * 进货退货开单界面所用的小票拼装，各名字落到 BluetoothPrintBuilder 上。
 */
public class ReceiptBuilder extends BluetoothPrintBuilder {

    /**
     * Unlike the base appendTitle, this uses the double-width variant, which centers within 16
     * columns.
     */
    public void appendText(String title, boolean section, StringBuffer buf) {
        appendLargeTitle(title, section, buf);
    }

    public void appendNewLines(int lines, StringBuffer buf) {
        appendBlankLines(lines, buf);
    }

    public void appendFeed(int lines, StringBuffer buf) {
        appendBlankLines(lines, buf);
    }

    /** show 为 true 时空一行。 */
    public void appendBlankLine(boolean show, StringBuffer buf) {
        // false appends nothing.
        appendBlankLines(show ? 1 : 0, buf);
    }

    public void appendItems(StringBuffer buf, String goodsJson, boolean withHeader) throws JSONException {
        appendGoods(buf, goodsJson, withHeader);
    }
}
