package me.kingnew.dian;

/**
 * 店里的一种商品。
 */
public class GoodsItemBean {
}
