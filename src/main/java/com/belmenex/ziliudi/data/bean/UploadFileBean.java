package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

/**
 * Reply of file/uploadFile, the same as data.net's UploadFileResponse; the screens read path as a
 * plain String.
 */
public class UploadFileBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public String path;
    }
}
