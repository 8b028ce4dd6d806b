package com.prisavan.utils;

/**
 * Maps an ad request's page type ("1" to "19") to the page key that MainActivity.tabFlags holds;
 * an unknown type gives "".
 */
public class PageKeyUtil {
    private static final String[] PAGE_KEYS = {"首页", "考点练习", "历年真题", "模拟测试", "每日一练", "考前押题", "高频题库",
            "章节课", "精选", "我的", "推广中心", "题库", "热卖", "学习", "发现", "0元课", "干货", "上课", "练习"};

    public static String getPageKey(String pageType) {
        try {
            return PAGE_KEYS[Integer.parseInt(pageType) - 1];
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return "";
        }
    }
}
