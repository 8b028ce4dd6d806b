/*
 * Holds an ad list answer as Gson fills it field by field: list holds the ads, and each ListBean
 * holds one ad's id, title, image, page id and url.
 */
package com.prisavan.bean;

import java.util.List;

/**
 * An ad list answer: the ads of a page.
 */
public class ADMData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String title;
        /**
         * The image address that AdPagerAdapter loads into the page's view.
         */
        private String image;
        private String pageId;
        private String url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getPageId() {
            return pageId;
        }

        public String getUrl() {
            return url;
        }
    }
}
