/*
 * Holds the demo account's login number and password as public constants.
 */
package com.example.kingnew.model;

/**
 * 常量。
 */
public class Constants {
    /** 体验账号与密码（服务器上有它自己的公司和店铺）。 */
    public static final String ExperienceZH = "18800000000";
    public static final String ExperienceMM = "888888";
}
