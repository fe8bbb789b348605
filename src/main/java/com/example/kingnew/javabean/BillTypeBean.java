/*
 * A settlement label paired with a selected flag; only the flag can change after construction.
 */
package com.example.kingnew.javabean;

/**
 * 结算方式（现金结算、转为预付）及是否选中。
 */
public class BillTypeBean {
    private String type;
    /**
     * Can be toggled in place with setSelected.
     */
    private boolean selected;

    public BillTypeBean(String type, boolean selected) {
        this.type = type;
        this.selected = selected;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
