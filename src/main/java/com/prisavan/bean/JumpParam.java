package com.prisavan.bean;

/**
 * Where JumpHelper goes: a page id, or else a url.
 */
public class JumpParam {
    private String pageId;
    private String url;

    public JumpParam(ViewPagerBanner banner) {
        pageId = banner.getPageId();
        url = banner.getUrl();
    }

    public String getPageId() {
        return pageId;
    }

    public String getUrl() {
        return url;
    }
}
