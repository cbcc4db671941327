/*
 * Lists my bank cards, each a bank name with the full number that BankCardAdapter masks to four
 * characters.
 */
package com.belmenex.ziliudi.data.bean;

import com.belmenex.ziliudi.data.net.BaseResponse;

import java.util.List;

/**
 * Reply of bank/getMyBankCards.
 */
public class GetMyBankCardsBean extends BaseResponse {
    public List<DataBean> data;

    public static class DataBean {
        public String bankName;
        public String bankCardNumber;
    }
}
