/*
 * Shows one friend's profile, chosen by the "friendId" intent extra, and leads to the more-info,
 * chat and friend-circle screens. initData fetches the profile by that id. setData parses the
 * reply, fills the views and keeps the bean in data for the click handlers. onResume calls
 * initData, so the profile is fetched again whenever the screen comes back to the foreground.
 * Until the first successful reply, data is an empty DataBean, and the handlers pass its default
 * values.
 */
package com.belmenex.ziliudi.ui

import android.content.Intent
import android.view.View

import com.bumptech.glide.Glide
import com.draleria.common.activity.SimpleBaseActivity
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.GetByFriendIdBean
import com.belmenex.ziliudi.data.net.GLIDE_OPTIONS_BANNER
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.activity.miui.ChatUserActivity

import kotlinx.android.synthetic.main.activity_friend_info.*

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendInfoActivity : SimpleBaseActivity(), View.OnClickListener {

    /**
     * Replaced only by a reply whose errorCode is "0000". Before that, the click handlers read
     * this empty instance.
     */
    var data = GetByFriendIdBean.DataBean()

    override fun getMLayoutResId(): Int = R.layout.activity_friend_info

    override fun initData() {
        // getStringExtra returns null when the caller left the extra out. The value is passed to
        // the service as it is.
        val id = intent.getStringExtra("friendId")
        MyVersionService.instance.getByFriendId(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(this@FriendInfoActivity, t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A reply without a body is dropped with no message.
                val string = response.body()?.string()?:return
                setData(string)
            }

        })
    }

    /**
     * Left empty, so this screen takes no action of its own when the base class reports an expired
     * token.
     */
    override fun handleTokenExpired() {

    }

    override fun initViews() {
        ivBack.setOnClickListener(this)
        relMore.setOnClickListener(this)
        friend_info_send.setOnClickListener(this)
        rl_friend.setOnClickListener(this)
    }

    /**
     * Each branch compares the clicked view, by reference, with the synthetic view properties.
     */
    override fun onClick(v: View) {
        when (v) {
            ivBack -> {
                finish()
            }
            relMore -> {
                val intent = Intent(this, FriendInfoMoreActivity::class.java)
                // The whole bean travels as one extra, which requires DataBean to be Parcelable or
                // Serializable.
                intent.putExtra("data", data)
                startActivity(intent)
            }
            friend_info_send -> {
                // The id string is converted with toLong, and the remark becomes the chat's
                // display name.
                ChatUserActivity.show(this, data.id.toLong(), data.remark, data.headUrl)
            }

            rl_friend -> {
                val intent = Intent(this, FriendCircleOtherActivity::class.java)
                intent.putExtra("id", data.id)
                intent.putExtra("name", data.remark)
                startActivity(intent)
            }
        }

    }


    override fun onResume() {
        super.onResume()
        // Fetching again here makes changes made on other screens show up when the user comes
        // back.
        initData()

    }

    private fun setData(string: String) {
        val bean = Gson().fromJson(string, GetByFriendIdBean::class.java)
        if (bean.errorCode.equals("0000")) {
            data = bean.data

            //头像
            Glide.with(this)
                    .load(data.headUrl)
                    .apply(GLIDE_OPTIONS_BANNER)
                    .into(ivHead)
            //等级
            Glide.with(this)
                    .load(data.gradeImgUrl)
                    .apply(GLIDE_OPTIONS_BANNER)
                    .into(friend_info_grade)
            // The remark, not a separate name field, is used as the name shown.
            tvName.text = data.remark
            //手机号码
            tvphone.text = "手机号 ${data.telephone}"

            //地区
            if (data.address != null) {
                // This is set only when an address is present. Otherwise the text already in the
                // view is kept.
                friend_info_address.text = "地区：${data.address}"
            }

            //行业
            if (data.department != null && data.post != null) {
                // Both parts must be non-null. For example, department "IT" and post "Dev" give
                // "行业岗位：IT Dev".
                friend_info_department.text = "行业岗位：${data.department} ${data.post}"
            }

            //实名
            if (data.personalAuditStatus == 1) {
                // Only status 1 changes the icon. Any other value keeps the layout's image.
                tvReal.setImageResource(R.drawable.iv_my_real)
            }

            // This view is hidden for any status other than 1 and is never made visible again
            // here.
            if (data.personalStatus != 1) {
                tvComAuth.visibility = View.GONE
            }

            // 抢红包
            if (data.redPacketCount == 1) {
                // The number of icons shown equals redPacketCount, up to four. A count of 2 shows
                // two icons, 7 shows all four, and 0 shows none. Visibility is only ever set to
                // VISIBLE here.
                iv_read_packet_one.visibility = View.VISIBLE
            } else if (data.redPacketCount == 2) {
                iv_read_packet_one.visibility = View.VISIBLE
                iv_read_packet_two.visibility = View.VISIBLE
            } else if (data.redPacketCount == 3) {
                iv_read_packet_one.visibility = View.VISIBLE
                iv_read_packet_two.visibility = View.VISIBLE
                iv_read_packet_three.visibility = View.VISIBLE
            } else if (data.redPacketCount >= 4) {
                iv_read_packet_one.visibility = View.VISIBLE
                iv_read_packet_two.visibility = View.VISIBLE
                iv_read_packet_three.visibility = View.VISIBLE
                iv_read_packet_four.visibility = View.VISIBLE

            }

        } else {
            // When errorCode is not "0000", the server's message is shown and data keeps its
            // earlier value.
            showToast(this, bean.errorMsg)
        }
    }


}
