package com.prisavan.bean;

/**
 * A banner's target: the page id or url that opens on a click.
 */
public class ViewPagerBanner {
    private final String pageId;
    private final String url;

    public ViewPagerBanner(String pageId, String url) {
        this.pageId = pageId;
        this.url = url;
    }

    public String getPageId() {
        return pageId;
    }

    public String getUrl() {
        return url;
    }
}
