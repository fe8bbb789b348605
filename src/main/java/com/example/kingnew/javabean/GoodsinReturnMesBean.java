/*
 * Detail of one purchase return, with getters only. Most amounts and counts are text, while
 * billType and bagSale are ints. Each returned item is a GoodsBean with its price, quantity and
 * unit data.
 */
package com.example.kingnew.javabean;

import java.util.List;

/**
 * 进货退货单详情（服务器回复按字段名解析）。billDate 为毫秒数的文字，billType 1 现金结算、2 转为预付，
 * offsetArrearsAmount 为冲抵的应付款。
 */
public class GoodsinReturnMesBean {
    private String supplierId;
    private String supplierName;
    private String totalAmount;
    private String description;
    /**
     * Text, so it needs Long.parseLong before it can become a Date.
     */
    private String billDate;
    /**
     * An int, unlike the text amounts in this class.
     */
    private int billType;
    /**
     * Text, so parse it before any arithmetic; empty text gives 0 through FormatUtils.
     */
    private String offsetArrearsAmount;
    private String applicantName;
    /**
     * One GoodsBean per returned item.
     */
    private List<GoodsBean> goods;

    public String getSupplierId() {
        return supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getDescription() {
        return description;
    }

    public String getBillDate() {
        return billDate;
    }

    public int getBillType() {
        return billType;
    }

    public String getOffsetArrearsAmount() {
        return offsetArrearsAmount;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    /** 一件退货商品：单价、数量按主单位；bagSale 为 2 时按袋（散装单位）出售，每袋 bulkQuantity 个主单位。 */
    public static class GoodsBean {
        private String goodsName;
        private String price;
        /**
         * Counted in primary units, so for bagSale 2 the number of bags is quantity divided by
         * bulkQuantity; for example, 24 with 12 per bag is 2 bags.
         */
        private String quantity;
        private String primaryUnit;
        private String bulkUnit;
        /**
         * Text; the quantity-to-bags split above only makes sense when this parses to a positive
         * number.
         */
        private String bulkQuantity;
        /**
         * These are the same packing fields that GoodsitemSelectActivity passes to
         * GoodsItemUtil.buildGoodsName to build a display name.
         */
        private String packingQuantity;
        private String accessoryUnit;
        private int bagSale;

        public String getGoodsName() {
            return goodsName;
        }

        public String getPrice() {
            return price;
        }

        public String getQuantity() {
            return quantity;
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

        public int getBagSale() {
            return bagSale;
        }
    }
}
