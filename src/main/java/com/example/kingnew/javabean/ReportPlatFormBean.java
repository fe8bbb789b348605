/*
 * One reporting platform the user can choose: source is its numeric id and name is the text to
 * show.
 */
package com.example.kingnew.javabean;

/**
 * 上报平台：source 0-数据上报,1-广东,2-广西,3-安徽,4-江苏,5-河北,6-江西。
 */
public class ReportPlatFormBean {
    private int source;
    private String name;

    public int getSource() {
        return source;
    }

    public String getName() {
        return name;
    }
}
