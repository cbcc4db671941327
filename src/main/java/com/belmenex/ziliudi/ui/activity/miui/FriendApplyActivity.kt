/*
 * Screen for sending a friend request. It fills the message box with a greeting built from the
 * friendName extra and, on confirm, sends the friendId extra and the edited text through
 * MyVersionService.saveFriendRequest. A loading dialog covers the request, and the screen closes
 * once the server answers.
 */
package com.belmenex.ziliudi.ui.activity.miui

import android.view.View
import com.draleria.common.activity.SimpleBaseActivity
import com.draleria.common.util.showToast
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.net.BasicResponse
import com.belmenex.ziliudi.data.net.MyVersionService
import kotlinx.android.synthetic.main.activity_apply.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendApplyActivity : SimpleBaseActivity(), View.OnClickListener {

    override fun initViews() {
        tvTitle.text = "验证申请"
        ivBack.setOnClickListener(this)
        add_friend_config.setOnClickListener(this)

        val friendName = intent.getStringExtra("friendName")
        // If the friendName extra is missing, the string template inserts the text null into the
        // greeting.
        et_apply.setText("您好，我是$friendName")
    }

    override fun initData() {
    }

    override fun getMLayoutResId(): Int {

        return R.layout.activity_apply

    }


    override fun onClick(v: View?) {

        if (v == ivBack) {
            finish()
        }
        if (v == add_friend_config) {
            showLoading("发送中...")
            // The friendId extra is read only at send time, so a missing extra is passed on as
            // null.
            val  friendId=intent.getStringExtra("friendId")//用户id
            val  friendRequestMsg=et_apply.text.toString()//验证消息，比如勾兑暗号
            MyVersionService.getInstance().saveFriendRequest(friendId, friendRequestMsg, "1").enqueue(object : Callback<BasicResponse> {
                override fun onFailure(call: Call<BasicResponse>, t: Throwable) {
                    showToast(this@FriendApplyActivity, t.message)
                    dismissLoading()
                }

                override fun onResponse(
                        call: Call<BasicResponse>,
                        response: Response<BasicResponse?>
                ) {
                    // Any HTTP response, including one carrying an error, shows the body's
                    // errorMsg and closes the screen; only onFailure keeps the screen open so the
                    // request can be sent again.
                    showToast(this@FriendApplyActivity, response.body()?.errorMsg)
                    dismissLoading()
                    finish()
                }

            })

        }


    }

    override fun handleTokenExpired() {
    }
}
