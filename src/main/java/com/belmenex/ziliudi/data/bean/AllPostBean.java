package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.util.List;

/**
 * Reply of department/getAllPostForDepartment: the posts of one department.
 */
public class AllPostBean extends BaseResponse {
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String name;
    }
}
