package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of department/getAllDepartment. data starts empty, because screens list it before the
 * reply arrives.
 */
public class AllDepartmentBean extends BaseResponse {
    public List<DataBean> data = new ArrayList<>();

    public static class DataBean {
        public String id;
        public String name;
    }
}
