package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

/**
 * Reply of certification/toPayCertification: data is the id of the order to pay.
 */
public class PayCertificationBean extends BaseResponse {
    public String data;
}
