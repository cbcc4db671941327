package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.util.List;

/**
 * Reply of index/getCategory: one page of a home tab. record 0 or 1 picks the item's badge.
 */
public class CategoryBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;
        public String pages;

        public static class RecordsBean {
            public String id;
            public String title;
            public String pictures;
            public int record;
        }
    }
}
