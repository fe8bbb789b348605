/*
 * Formats stock counted in primary units as whole bulk units plus a remainder, or as primary units
 * alone when no bulk split applies.
 */
package com.example.kingnew.format;

import android.text.TextUtils;

import com.example.kingnew.common.format.FormatUtils;

import java.math.BigDecimal;

/**
 * 库存数量（按主单位计）的显示：有散装单位和散装数量时拆成 "2箱5瓶"，否则 "45瓶"。
 * 大包装数量与辅单位只在商品名里显示（GoodsItemUtil），这里不用。
 */
public class StockNumFormatter {
    public static String format(String repertoryQuantity, String primaryUnit, String bulkUnit, String bulkQuantity,
                                String packingQuantity, String accessoryUnit) {
        String unit = primaryUnit == null ? "" : primaryUnit;
        // Both counts go through formatQuantity first, so bad text counts as 0 and values are
        // rounded to three decimals before the split.
        BigDecimal quantity = new BigDecimal(FormatUtils.formatQuantity(repertoryQuantity));
        BigDecimal perBulk = new BigDecimal(FormatUtils.formatQuantity(bulkQuantity));
        // The plain form is used when there is no bulk unit, when the per-bulk count is zero or
        // less, or when the stock is less than one bulk unit; for example, 5 with 12 per box gives
        // "5瓶".
        if (TextUtils.isEmpty(bulkUnit) || perBulk.signum() <= 0 || quantity.abs().compareTo(perBulk) < 0) {
            return quantity.stripTrailingZeros().toPlainString() + unit;
        }
        // Example: 29 with 12 per box splits into 2 and 5, giving "2箱5瓶", while 24 gives "2箱". For
        // -29 the parts are -2 and -5, shown as "-2箱5瓶".
        BigDecimal[] parts = quantity.divideAndRemainder(perBulk);
        String text = parts[0].stripTrailingZeros().toPlainString() + bulkUnit;
        if (parts[1].signum() != 0) {
            text += parts[1].abs().stripTrailingZeros().toPlainString() + unit;
        }
        return text;
    }
}
