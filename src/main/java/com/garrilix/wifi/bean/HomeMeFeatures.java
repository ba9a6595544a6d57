/*
 * Nested answer for the me page feature list: data, then list, then one ListBean per row. Each
 * level is null when its key is missing, so callers must null-check data and list as they walk
 * down.
 */
package com.garrilix.wifi.bean;

import java.io.Serializable;
import java.util.List;

public class HomeMeFeatures {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Serializable lets a single row travel in an Intent or Bundle. The enclosing classes need
         * not be Serializable, because a static nested class holds no outer instance. Every field
         * has a setter, so rows can also be built or edited in client code.
         */
        public static class ListBean implements Serializable {
            private String url;
            private String text;
            private String h5Url;
            private String notice;
            private boolean hideDivider;
            private boolean first;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getH5Url() {
                return h5Url;
            }

            public void setH5Url(String h5Url) {
                this.h5Url = h5Url;
            }

            public String getNotice() {
                return notice;
            }

            public void setNotice(String notice) {
                this.notice = notice;
            }

            public boolean isHideDivider() {
                return hideDivider;
            }

            public void setHideDivider(boolean hideDivider) {
                this.hideDivider = hideDivider;
            }

            public void setFirst(boolean first) {
                this.first = first;
            }
        }
    }
}
