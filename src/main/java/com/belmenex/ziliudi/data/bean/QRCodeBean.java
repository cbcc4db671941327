package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

/**
 * Reply of user/createQrCode: data is the URL of my QR code image.
 */
public class QRCodeBean extends BaseResponse {
    public String data;
}
