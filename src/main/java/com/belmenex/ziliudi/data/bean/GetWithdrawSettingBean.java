/*
 * Carries the withdrawal limits inside data: the minimum amount and the service charge, both as
 * strings.
 */
package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

/**
 * Reply of bank/getWithdrawSetting.
 */
public class GetWithdrawSettingBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public String minWithdrawal;
        public String withdrawalServiceCharge;
    }
}
