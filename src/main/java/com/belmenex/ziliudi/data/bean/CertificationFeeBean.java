/*
 * Carries the personal and the enterprise certification prices, both as strings, inside the
 * reply's data object.
 */
package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

/**
 * Reply of certification/getCertificationFee.
 */
public class CertificationFeeBean extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public String personalFee;
        public String enterpriseFee;
    }
}
