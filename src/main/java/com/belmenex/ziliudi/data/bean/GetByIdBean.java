package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.io.Serializable;

/**
 * Reply of user/getById: my own profile, passed on to PersonalDataActivity as an extra. The
 * status fields hold "0" (under review) or "1" (passed / paid).
 */
public class GetByIdBean extends BaseResponse {
    public DataBean data;

    public static class DataBean implements Serializable {
        public String headUrl;
        public String nickName;
        public String gradeImgUrl;
        public String telephone;
        public String gender;
        public String address;
        public String signature;
        public String realName;
        public String idCard;
        public String department;
        public String personalAuditStatus;
        public String enterpriseAuditStatus;
        public String personalPayStatus;
        public String enterprisePayStatus;
        public String personalCertificateId;
        public String enterpriseCertificateId;
    }
}
