/*
 * Shows one friend's friend-circle list. The name arrives as an intent extra, while the avatar and
 * the rows come from getFriendCircleByFriendId for the "id" extra. initViews sets the name and the
 * back button. initData calls getOther, whose callback parses the body with Gson and, only for
 * error code "0000", loads the avatar and attaches an OtherFriendCircleAdapter built from the red
 * packet list.
 */
package com.belmenex.ziliudi.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.draleria.common.activity.SimpleBaseActivity
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.OtherFriendCircleBean
import com.belmenex.ziliudi.data.net.GLIDE_OPTIONS_BANNER
import com.belmenex.ziliudi.data.net.MyVersionService
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.android.synthetic.main.activity_friend_circle.*
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendCircleOtherActivity : SimpleBaseActivity() {
    override fun getMLayoutResId(): Int = R.layout.activity_friend_circle

    override fun initData() {
        this.getOther()
    }

    companion object {
        /**
         * name may be null, in which case the header name view gets null text.
         */
        fun showActivity(context: Context, id: String, name: String?) {
            context.startActivity(Intent(context, FriendCircleOtherActivity::class.java)
                    .putExtra("id", id).putExtra("name", name))
        }
    }

    override fun initViews() {
        var name = intent.getStringExtra("name")
        findViewById<TextView>(R.id.tvName).text = name
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    private fun getOther() {
        // Callers, showActivity included, put the friend's "id" extra.
        var friendId = intent.getStringExtra("id")!!
        MyVersionService.instance.getFriendCircleByFriendId(friendId, "1", "100").enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(this@FriendCircleOtherActivity, t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Retrofit gives a null body for non-2xx responses, so those exit here silently
                // with no toast.
                var s = response.body()?.string() ?: return
                var bean = Gson().fromJson(s, OtherFriendCircleBean::class.java)
                // For any other code nothing is loaded, so both the avatar and the list stay
                // empty.
                if (bean.errorCode.equals("0000")) {

                    var dataBean = bean.data
                    var redPacketList = dataBean.redPacketList as ArrayList<OtherFriendCircleBean.DataBean.RedPacketListBean>
                    var friendInfo = dataBean.friendInfo
                    var headUrl = friendInfo.headUrl
                    // A null URL is swapped for "" so that the adapter always receives a non-null
                    // String; the same value also drives the header image.
                    if (headUrl == null) {
                        headUrl = ""
                    }
                    Glide.with(this@FriendCircleOtherActivity).load(headUrl).apply(GLIDE_OPTIONS_BANNER)
                            .into(findViewById<RoundedImageView>(R.id.ivHeadImg))
                    recyclerView.layoutManager = LinearLayoutManager(this@FriendCircleOtherActivity)
                    // No adapter field is kept here, so the adapter is reachable only through
                    // recyclerView.
                    recyclerView.adapter = OtherFriendCircleAdapter(redPacketList, headUrl)
                }
            }
        })
    }

    /**
     * Left empty, so this screen takes no action of its own when handleTokenExpired is called.
     */
    override fun handleTokenExpired() {

    }

}
