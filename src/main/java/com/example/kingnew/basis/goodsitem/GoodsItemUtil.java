/*
 * Builds display text for goods lines from string fields. isSingleUnit decides whether a product
 * has only its primary unit, and the name and price formatters pick a short or a unit-bearing
 * layout from it, passing numbers through FormatUtils first.
 */
package com.example.kingnew.basis.goodsitem;

import android.text.TextUtils;

import com.example.kingnew.common.format.FormatUtils;

import java.math.BigDecimal;

/**
 * 商品名称与单价、数量的显示。没有大包装数量或没有辅单位的是单一单位商品。
 * buildGoodsName 与 formatName 是同一件事。
 */
public class GoodsItemUtil {
    public static boolean isSingleUnit(String packingQuantity, String accessoryUnit) {
        // Either field being null or empty makes the product single-unit, e.g. packingQuantity 500
        // with no accessory unit.
        return TextUtils.isEmpty(packingQuantity) || TextUtils.isEmpty(accessoryUnit);
    }

    public static boolean hasAccessoryUnit(String packingQuantity, String accessoryUnit) {
        return !isSingleUnit(packingQuantity, accessoryUnit);
    }

    /**
     * 单一单位："名称(主单位)"；否则 "名称(大包装数量 辅单位/主单位)"，有散装单位时再加
     * " × 散装数量 主单位/散装单位"，如 "敌敌畏(500 ml/瓶 × 20 瓶/箱)"。
     */
    public static CharSequence buildGoodsName(String packingQuantity, String accessoryUnit, String name,
                                              String primaryUnit, String bulkUnit, String bulkQuantity) {
        // A null name starts the text empty; the StringBuilder constructor would throw on null.
        StringBuilder text = new StringBuilder(name == null ? "" : name);
        if (isSingleUnit(packingQuantity, accessoryUnit)) {
            // Without a primary unit the bare name is returned, with no empty brackets.
            if (!TextUtils.isEmpty(primaryUnit)) {
                text.append("(").append(primaryUnit).append(")");
            }
            return text.toString();
        }
        text.append("(").append(FormatUtils.formatNumber(packingQuantity)).append(" ").append(accessoryUnit)
                .append("/").append(primaryUnit);
        // bulkQuantity is appended as given, without number formatting.
        if (!TextUtils.isEmpty(bulkUnit)) {
            text.append(" × ").append(bulkQuantity).append(" ").append(primaryUnit).append("/").append(bulkUnit);
        }
        return text.append(")").toString();
    }

    public static CharSequence formatName(String packingQuantity, String accessoryUnit, String name,
                                          String primaryUnit, String bulkUnit, String bulkQuantity) {
        return buildGoodsName(packingQuantity, accessoryUnit, name, primaryUnit, bulkUnit, bulkQuantity);
    }

    /**
     * 单价 × 数量：单一单位 "12.50 元 × 2"；否则带单位 "12.50 元/瓶 × 2 瓶"，bagSale 为 2（按袋卖）时用散装单位。
     */
    public static CharSequence formatOutUnit(String packingQuantity, String accessoryUnit, String price,
                                             String quantity, String primaryUnit, String bulkUnit, int bagSale) {
        String priceText = FormatUtils.formatPrice(price);
        String quantityText = FormatUtils.formatQuantity(quantity);
        if (isSingleUnit(packingQuantity, accessoryUnit)) {
            return priceText + " 元 × " + quantityText;
        }
        // bagSale 2 switches the unit to bulkUnit in both places, e.g. price 元/袋 × quantity 袋; any
        // other value uses primaryUnit.
        String unit = bagSale == 2 ? bulkUnit : primaryUnit;
        return priceText + " 元/" + unit + " × " + quantityText + " " + unit;
    }

    /** 小计：原单价 × 原数量，两位小数，如 "小计: 25.00 元"。 */
    public static CharSequence formatPrice(String price, String quantity) {
        // Both strings pass through FormatUtils.formatNumber and are multiplied as BigDecimal, so
        // 12.5 × 2 gives exactly 25.0 before formatMoney; text BigDecimal cannot parse throws
        // NumberFormatException.
        BigDecimal total = new BigDecimal(FormatUtils.formatNumber(price))
                .multiply(new BigDecimal(FormatUtils.formatNumber(quantity)));
        return "小计: " + FormatUtils.formatMoney(total.toPlainString()) + " 元";
    }
}
