/*
 * One item's stock and unit data for one shop, all as text and Serializable. The unit fields line
 * up with the parameters of StockNumFormatter.format. Only the stock count has a setter, so it can
 * be updated in place while the unit data stays as loaded.
 */
package com.example.kingnew.javabean;

import java.io.Serializable;

/**
 * 一个店铺里一种商品的库存；数量与单位都是文字，库存按主单位计。
 */
public class AllStockBean implements Serializable {
    private String itemId;
    private String name;
    /**
     * Counted in primary units, as text; FormatUtils reads bad text as 0.
     */
    private String repertoryQuantity;
    private String primaryUnit;
    private String bulkUnit;
    /**
     * This is the number of primary units in one bulk unit, which sets where the stock splits.
     */
    private String bulkQuantity;
    private String packingQuantity;
    private String accessoryUnit;

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public String getRepertoryQuantity() {
        return repertoryQuantity;
    }

    public void setRepertoryQuantity(String repertoryQuantity) {
        this.repertoryQuantity = repertoryQuantity;
    }

    public String getPrimaryUnit() {
        return primaryUnit;
    }

    public String getBulkUnit() {
        return bulkUnit;
    }

    public String getBulkQuantity() {
        return bulkQuantity;
    }

    public String getPackingQuantity() {
        return packingQuantity;
    }

    public String getAccessoryUnit() {
        return accessoryUnit;
    }
}
