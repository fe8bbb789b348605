package com.example.kingnew.model;

/**
 * EventBus 消息：某个列表需要刷新。
 */
public class MessageCollectUtil {
    public static final String UPDATE_GOODS_STOCK_TRANSFER_LIST = "UPDATE_GOODS_STOCK_TRANSFER_LIST";
}
