package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

/**
 * Reply of article/getSingleByCateGoryName: the article's HTML content.
 */
public class GetSingleByCateGoryNameBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public String content;
    }
}
