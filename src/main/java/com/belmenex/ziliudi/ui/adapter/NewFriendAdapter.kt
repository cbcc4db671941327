/*
 * Lists friend requests, each with an avatar loaded by Glide, the requester's nickname, and agree
 * and cancel buttons. Each button sends a Retrofit call through MyVersionService keyed by the
 * record's userId: agree sends "1" as the last argument and cancel sends "0". However the call
 * ends, the result is shown as a toast on the NewFriendActivity that was passed in. Any server
 * reply also finishes that activity, so each visit to the screen handles one request.
 */
package com.belmenex.ziliudi.ui.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draleria.common.util.showToast
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.NewFriendBean
import com.belmenex.ziliudi.data.net.BasicResponse
import com.belmenex.ziliudi.data.net.GLIDE_OPTIONS_BANNER
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.activity.miui.NewFriendActivity
import de.hdodenhof.circleimageview.CircleImageView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewFriendAdapter(list: ArrayList<NewFriendBean.DataBean.RecordsBean>,
                       var activity: NewFriendActivity)
    : BaseQuickAdapter<NewFriendBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_new_friend, list) {

    override fun convert(helper: BaseViewHolder?, item: NewFriendBean.DataBean.RecordsBean?) {
        val headImg = helper?.getView<CircleImageView>(R.id.iv_head_img)
        // Glide runs only when the row layout has the avatar view; mContext is the context that
        // BaseQuickAdapter supplies.
        headImg?.let {
            Glide.with(mContext)
                    .load(item?.headUrl)
                    .apply(GLIDE_OPTIONS_BANNER)
                    .into(it)
        }
        helper?.setText(R.id.tv_contact_name, item?.nickName)

        helper?.setOnClickListener(R.id.tv_agree, object : View.OnClickListener {
            override fun onClick(p0: View?) {
                agreedSaveFriend(item)
            }
        })

        helper?.setOnClickListener(R.id.tv_cancle, object : View.OnClickListener {
            override fun onClick(p0: View?) {
                deleteSaveFriend(item)
            }
        })
    }

    /**
     * 删除添加好友请求接口
     */
    private fun deleteSaveFriend(item: NewFriendBean.DataBean.RecordsBean?) {
        // userId goes through toString, so a null item or a null id is sent as the text "null".
        MyVersionService.getInstance().delete(item?.userId.toString(), "0")
                .enqueue(
                        object : Callback<BasicResponse> {
                            override fun onFailure(call: Call<BasicResponse>, t: Throwable) {
                                activity.showToast(t.message)
                            }

                            // Retrofit calls onResponse for every HTTP status, so on an error
                            // status body() is null and the toast gets a null message before the
                            // activity closes.
                            override fun onResponse(call: Call<BasicResponse>, response: Response<BasicResponse>) {
                                activity.showToast(response.body()?.errorMsg)
                                activity.finish()
                            }
                        }
                )
    }

    /**
     * 同意好友接口
     */
    private fun agreedSaveFriend(item: NewFriendBean.DataBean.RecordsBean?) {
        // This uses the same userId conversion as the delete call, and an empty string fills the
        // middle argument.
        MyVersionService.getInstance().agreedSaveFriend(item?.userId.toString(), "", "1")
                .enqueue(
                        object : Callback<BasicResponse> {
                            override fun onFailure(call: Call<BasicResponse>, t: Throwable) {
                                activity.showToast(t.message)
                            }

                            // Same handling as the delete call: show the server's errorMsg, then
                            // finish the activity.
                            override fun onResponse(call: Call<BasicResponse>, response: Response<BasicResponse>) {
                                activity.showToast(response.body()?.errorMsg)
                                activity.finish()
                            }
                        }
                )
    }
}
