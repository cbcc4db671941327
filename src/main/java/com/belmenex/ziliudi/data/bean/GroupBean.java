package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.util.List;

/**
 * Reply of family/getMyFamilyList: my groups. groupno is the group's chat topic id, family_id its
 * id on the server. GroupAdapter reads them through the getters.
 */
public class GroupBean extends BaseResponse {
    public List<DataBean> data;

    public static class DataBean {
        private Long family_id;
        private String groupno;
        private String name;
        private String headUrl;
        private String familyNumber;

        public Long getFamily_id() {
            return family_id;
        }

        public String getGroupno() {
            return groupno;
        }

        public String getName() {
            return name;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getFamilyNumber() {
            return familyNumber;
        }
    }
}
