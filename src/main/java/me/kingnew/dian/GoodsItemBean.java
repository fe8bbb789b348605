/*
 * A plain holder for a product's id, name, price and unit fields, all kept as strings. A copy
 * constructor lets subclasses start from another item.
 */
package me.kingnew.dian;

/**
 * 店里的一种商品：名称、单价和单位（数量与单位都是文字）。
 */
public class GoodsItemBean {
    private String itemId;
    private String goodsName;
    private String price;
    private String primaryUnit;
    private String bulkUnit;
    private String bulkQuantity;
    private String packingQuantity;
    private String accessoryUnit;

    public GoodsItemBean() {
    }

    /** 复制 other 的资料；other 为空时是空的商品。 */
    protected GoodsItemBean(GoodsItemBean other) {
        // A null source leaves every field null.
        if (other != null) {
            itemId = other.itemId;
            goodsName = other.goodsName;
            price = other.price;
            primaryUnit = other.primaryUnit;
            bulkUnit = other.bulkUnit;
            bulkQuantity = other.bulkQuantity;
            packingQuantity = other.packingQuantity;
            accessoryUnit = other.accessoryUnit;
        }
    }

    public String getItemId() { return itemId; }
    public String getGoodsName() { return goodsName; }
    public String getPrice() { return price; }
}
