package me.kingnew.dian;

/**
 * 政策解读或问题反馈列表的一行。两种列表共用：type 是文章分类名或反馈类型，remark 是内容摘要或反馈类型文字，
 * sender 是发布机构或反馈人；replyTag 为 1 表示反馈已回复；json 是这一行的原始数据。
 */
public class PolicyListData {
    private String id;
    private String type;
    private String title;
    private String remark;
    private String sender;
    private String createTime;
    private int readState;
    private int pageView;
    private String imgUrl;
    private String imgUrlThumb;
    private String json;
    private int replyTag;

    public PolicyListData(String id, String type, String title, String remark, String sender, String createTime,
                          int readState, int pageView, String imgUrl, String imgUrlThumb, String json, int replyTag) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.remark = remark;
        this.sender = sender;
        this.createTime = createTime;
        this.readState = readState;
        this.pageView = pageView;
        this.imgUrl = imgUrl;
        this.imgUrlThumb = imgUrlThumb;
        this.json = json;
        this.replyTag = replyTag;
    }

    public String getTitle() { return title; }
    public String getRemark() { return remark; }
    public String getSender() { return sender; }
    public String getCreateTime() { return createTime; }
    public int getPageView() { return pageView; }
    public int getReplyTag() { return replyTag; }
}
