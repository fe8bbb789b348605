/*
 * An immutable row for the policy and feedback lists that keeps only the fields the rows display.
 * Every kept field is final, is set once in the constructor and has one getter.
 */
package me.kingnew.dian;

/**
 * 政策解读或问题反馈列表的一行。两种列表共用：remark 是内容摘要或反馈类型文字，sender 是发布机构或反馈人；
 * replyTag 为 1 表示反馈已回复。列表只显示这些，其余构造参数不保存。
 */
public class PolicyListData {
    private final String title;
    private final String remark;
    private final String sender;
    private final String createTime;
    private final int pageView;
    private final int replyTag;

    /**
     * Kept parameters are stored as given, with no null check or conversion.
     */
    public PolicyListData(String id, String type, String title, String remark, String sender, String createTime,
                          int readState, int pageView, String imgUrl, String imgUrlThumb, String json, int replyTag) {
        this.title = title;
        this.remark = remark;
        this.sender = sender;
        this.createTime = createTime;
        this.pageView = pageView;
        this.replyTag = replyTag;
    }

    public String getTitle() { return title; }
    public String getRemark() { return remark; }
    public String getSender() { return sender; }
    public String getCreateTime() { return createTime; }
    public int getPageView() { return pageView; }
    public int getReplyTag() { return replyTag; }
}
