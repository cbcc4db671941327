package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.util.List;

/**
 * Reply of redpacket/getSetting: the amounts and counts a red packet may have, and the platform
 * fee in percent.
 */
public class GetSettingBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public List<String> amountList;
        public List<String> totalList;
        public int chargePercent;
    }
}
