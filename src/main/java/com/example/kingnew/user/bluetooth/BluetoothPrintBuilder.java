package com.example.kingnew.user.bluetooth;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * 把小票内容按行写进 StringBuffer：58mm 纸每行 32 个半角字符（汉字占两个），
 * 居中、右对齐用 ESC/POS 对齐命令，其余是 GBK 文字和换行。
 */
public class BluetoothPrintBuilder {
    public static final int LINE_WIDTH = 32;
    private static final String CENTER = "\u001Ba\u0001";
    private static final String RIGHT = "\u001Ba\u0002";
    private static final String LEFT = "\u001Ba\u0000";
    private static final String BOLD = "\u001BE\u0001";
    private static final String NOT_BOLD = "\u001BE\u0000";

    /** 居中的标题；section 为 true 时是两边带横线的分节标题。 */
    public void appendTitle(String title, boolean section, StringBuffer buf) {
        appendTitle(title, section, LINE_WIDTH, buf);
    }

    /** 倍宽字体下的标题（每行只有一半的字数）。 */
    public void appendLargeTitle(String title, boolean section, StringBuffer buf) {
        appendTitle(title, section, LINE_WIDTH / 2, buf);
    }

    private void appendTitle(String title, boolean section, int width, StringBuffer buf) {
        String line = title;
        if (section) {
            String dashes = repeat('-', Math.max(0, (width - width(title) - 2) / 2));
            line = dashes + " " + title + " " + dashes;
        }
        buf.append(CENTER).append(line).append('\n').append(LEFT);
    }

    public void appendLine(String text, StringBuffer buf) {
        buf.append(text).append('\n');
    }

    public void appendBlankLines(int lines, StringBuffer buf) {
        for (int i = 0; i < lines; i++) {
            buf.append('\n');
        }
    }

    public void appendDivider(int lines, StringBuffer buf) {
        appendBlankLines(lines, buf);
    }

    /** 一整行分隔线：dashed 为 true 用“-”，否则用“=”。 */
    public void appendSeparator(boolean dashed, StringBuffer buf) {
        appendLine(repeat(dashed ? '-' : '=', LINE_WIDTH), buf);
    }

    /** 合计一类的右对齐行。 */
    public void appendTotal(String text, StringBuffer buf) {
        buf.append(RIGHT).append(text).append('\n').append(LEFT);
    }

    /** 左右两栏，放不下一行时各占一行。 */
    public void appendTwoColumns(String left, String right, StringBuffer buf) {
        int gap = LINE_WIDTH - width(left) - width(right);
        if (gap < 1) {
            appendLine(left, buf);
            appendLine(right, buf);
        } else {
            appendLine(left + repeat(' ', gap) + right, buf);
        }
    }

    /** 商品表头：数量、单价、金额三栏。 */
    public void appendGoodsHeader(boolean bold, StringBuffer buf) {
        buf.append(bold ? BOLD : "");
        appendRow("品名/数量", "单价", "金额", buf);
        buf.append(bold ? NOT_BOLD : "");
    }

    /**
     * 商品明细：每件商品一行名称，一行“数量 单位、单价、金额”。goodsJson 是商品对象的数组
     * （goodsName、price、quantity、primaryUnit，按袋出售 bagSale==2 时单位为 bulkUnit）。
     */
    public void appendGoods(StringBuffer buf, String goodsJson, boolean withHeader) throws JSONException {
        if (withHeader) {
            appendGoodsHeader(false, buf);
        }
        JSONArray goods = new JSONArray(goodsJson);
        for (int i = 0; i < goods.length(); i++) {
            JSONObject item = goods.getJSONObject(i);
            String unit = item.optString("primaryUnit");
            if (item.optInt("bagSale") == 2 && !TextUtils.isEmpty(item.optString("bulkUnit"))) {
                unit = item.optString("bulkUnit");
            }
            appendLine(item.optString("goodsName"), buf);
            appendGoodsRow(item.optString("price"), item.optString("quantity"), unit, buf);
        }
    }

    /** 数量、单价、金额（单价 × 数量）一行。 */
    public void appendGoodsRow(String price, String quantity, String unit, StringBuffer buf) {
        BigDecimal p = number(price);
        BigDecimal q = number(quantity);
        appendRow(q.stripTrailingZeros().toPlainString() + unit, money(p), money(p.multiply(q)), buf);
    }

    private void appendRow(String first, String second, String third, StringBuffer buf) {
        appendLine(first + repeat(' ', Math.max(1, 12 - width(first))) + padLeft(second, 10) + padLeft(third, 10), buf);
    }

    private static String padLeft(String text, int width) {
        return repeat(' ', Math.max(1, width - width(text))) + text;
    }

    private static BigDecimal number(String text) {
        return TextUtils.isEmpty(text) ? BigDecimal.ZERO : new BigDecimal(text);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** 打印宽度：GBK 下汉字两个字节，正好占两个半角位置。 */
    public static int width(String text) {
        return text.getBytes(BluetoothPrinter.GBK).length;
    }

    private static String repeat(char c, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
