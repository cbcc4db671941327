/*
 * Lists the user's saved bank cards and returns the tapped card to the calling activity. Each row
 * shows the bank name and a masked number built from the card number's last four characters. A tap
 * puts the name and the full number into a result Intent, sets RESULT_OK and finishes the held
 * MyBankCardActivity, so the screen that launched it receives the choice.
 */
package com.belmenex.ziliudi.ui

import android.app.Activity
import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.GetMyBankCardsBean

class BankCardAdapter(list: java.util.ArrayList<GetMyBankCardsBean.DataBean>, activity: MyBankCardActivity) :
    BaseQuickAdapter<GetMyBankCardsBean.DataBean, BaseViewHolder>(R.layout.item_my_bankcard, list) {
    override fun convert(helper: BaseViewHolder, item: GetMyBankCardsBean.DataBean) {
        // The card number must have at least four characters, or substring throws;
        // "6222020012345678" gives "5678", which is shown as "****5678".
        val lastFour = item.bankCardNumber.substring(item.bankCardNumber.length - 4)
        helper.setText(R.id.tvBankName, item.bankName)
        helper.setText(R.id.tvBankNum, "****$lastFour")
        helper.itemView.setBackgroundResource(R.drawable.iv_bankcard_item_bg)
        helper.itemView.setOnClickListener {
            val intent = Intent()
            intent.putExtra("bankName", item.bankName)
            intent.putExtra("bankCardNumber", item.bankCardNumber)
            // The full number, not the masked one, is the value handed back to the caller.
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }

    /**
     * The activity is kept so click listeners created in convert can set its result and close it.
     */
    var activity: MyBankCardActivity

    init {
        this.activity = activity
    }
}
