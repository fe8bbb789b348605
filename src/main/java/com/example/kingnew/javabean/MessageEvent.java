/*
 * Immutable holder of one message string that receivers read to tell which event arrived; the
 * field is final and set only in the constructor.
 */
package com.example.kingnew.javabean;

/**
 * EventBus 消息：msg 是 MessageCollectUtil 里的一个常量。
 */
public class MessageEvent {
    private final String msg;

    public MessageEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
