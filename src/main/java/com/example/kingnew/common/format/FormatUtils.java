package com.example.kingnew.common.format;

import java.util.regex.Pattern;

/**
 * 格式与文字检查。
 */
public class FormatUtils {
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    /** 文字里有汉字时为 true。 */
    public static boolean containsChinese(String text) {
        return CHINESE.matcher(text).find();
    }
}
