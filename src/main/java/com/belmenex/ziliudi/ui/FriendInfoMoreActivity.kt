/*
 * Lets the user edit the remark on a friend and save it. The friend arrives as a serialized
 * GetByFriendIdBean.DataBean under the "data" extra, which fills the remark and phone fields.
 * Saving sends the friend id and the edited remark through remarkFriend.
 */
package com.belmenex.ziliudi.ui

import com.draleria.common.activity.SimpleBaseActivity
import com.draleria.common.util.showToast
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.GetByFriendIdBean
import com.belmenex.ziliudi.data.net.BasicResponse
import com.belmenex.ziliudi.data.net.MyVersionService
import kotlinx.android.synthetic.main.activity_friendinfo_more.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendInfoMoreActivity : SimpleBaseActivity() {

    private val mLayoutResId = R.layout.activity_friendinfo_more

    override fun getMLayoutResId(): Int {
        return  mLayoutResId
    }

    override fun initViews() {
        // The cast throws if the "data" extra is missing or holds another type, so every caller
        // must supply a DataBean.
        var data:GetByFriendIdBean.DataBean = intent.getSerializableExtra("data") as GetByFriendIdBean.DataBean
        ivBack.setOnClickListener { finish() }
        etName.setText(data.remark)
        etPhone.setText(data.telephone)
        friend_info_more_save.setOnClickListener {
            // The remark is read when the button is clicked, so the edited text is sent, and an
            // empty field sends an empty remark.
            var remark = etName.text.toString()

            MyVersionService.instance.remarkFriend(data.id,remark).enqueue(object : Callback<BasicResponse>{
                override fun onFailure(call: Call<BasicResponse>, t: Throwable) {
                    showToast(this@FriendInfoMoreActivity, t.message)
                }

                // Any HTTP status lands here, so the screen closes whether or not the server
                // accepted the remark, and a null body toasts a null message.
                override fun onResponse(call: Call<BasicResponse>, response: Response<BasicResponse>) {
                    showToast(this@FriendInfoMoreActivity, response.body()?.errorMsg)
                    finish()
                }
            })
        }
    }

    override fun initData() {

    }

    override fun handleTokenExpired() {

    }
}
