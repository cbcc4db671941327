/*
 * Shows a list of friend-circle posts whose header avatar and name come from values stored in
 * ConfigKeep, and whose rows come from MyVersionService.friendcircle(). initViews fills the header
 * and sets up the back button. initData starts getMy, whose Retrofit callback parses the body with
 * Gson and attaches a FriendCircleAdapter to the RecyclerView only for error code "0000". The
 * adapter binds each post and opens HomeDetailsActivity for it when tapped.
 */
package com.belmenex.ziliudi.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draleria.common.activity.SimpleBaseActivity
import com.draleria.common.util.ConfigKeep
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.FriendCircleBean
import com.belmenex.ziliudi.data.net.GLIDE_OPTIONS_BANNER
import com.belmenex.ziliudi.data.net.MyVersionService
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.android.synthetic.main.activity_friend_circle.*
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendCircleMyActivity : SimpleBaseActivity() {
    override fun getMLayoutResId(): Int = R.layout.activity_friend_circle

    override fun initData() {
        this.getMy()
    }

    companion object {
        fun showActivity(context: Context) {
            context.startActivity(Intent(context, FriendCircleMyActivity::class.java))
        }
    }


    override fun initViews() {
        // Both reads default to an empty string, so a missing entry never puts null into the
        // header views.
        var headUrl = ConfigKeep.getString(ConfigKeep.KEY_HEADER_URL, "")
        var name = ConfigKeep.getString(ConfigKeep.KEY_NAME, "")
        Glide.with(this).load(headUrl).apply(GLIDE_OPTIONS_BANNER)
                .into(findViewById<RoundedImageView>(R.id.ivHeadImg))
        findViewById<TextView>(R.id.tvName).text=name
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    class FriendCircleAdapter(list: ArrayList<FriendCircleBean.DataBean>) :
        BaseQuickAdapter<FriendCircleBean.DataBean, BaseViewHolder>(R.layout.item_list_frind_circle, list){
        /**
         * item is nullable here, so every field is read with ?.; a null item binds null texts and
         * puts a null id on the click intent.
         */
        override fun convert(helper: BaseViewHolder, item: FriendCircleBean.DataBean?) {
            val ivHeadImg=helper.getView<RoundedImageView>(R.id.ivHeadImg)
            Glide.with(mContext).load(item?.headUrl).apply(GLIDE_OPTIONS_BANNER).into(ivHeadImg)
            helper.setText(R.id.tvName,item?.remark)
            helper.setText(R.id.tv_time,item?.addTime)
            helper.setText(R.id.tv_title,item?.title)
            helper.itemView.setOnClickListener {
                var intent=Intent(mContext,HomeDetailsActivity::class.java)
                intent.putExtra("id",item?.id)
                intent.putExtra("type","6")
                mContext.startActivity(intent)
            }
        }
    }

    private fun getMy(){
        // Retrofit on Android runs this callback on the main thread, which is why it can touch
        // recyclerView directly.
        MyVersionService.instance.friendcircle().enqueue(object :Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
               showToast(this@FriendCircleMyActivity,t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
               // Retrofit returns a null body for non-2xx responses, so those end the callback
               // silently with no toast.
               var s=response.body()?.string()?:return
              var  bean=Gson().fromJson(s,FriendCircleBean::class.java)
                // Any other error code leaves the list without an adapter and tells the user
                // nothing.
                if (bean.errorCode.equals("0000")){
                    var dataBeanArrayList=bean.data as ArrayList<FriendCircleBean.DataBean>
                    mAdapter= FriendCircleAdapter(ArrayList())
                    recyclerView.layoutManager=LinearLayoutManager(this@FriendCircleMyActivity)
                    mAdapter= FriendCircleAdapter(dataBeanArrayList)
                    recyclerView.adapter=mAdapter
                }

            }

        })
    }

    /**
     * Set only inside a successful response, so reading it before one arrives throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: FriendCircleAdapter

    /**
     * Left empty, so this screen takes no action of its own when handleTokenExpired is called.
     */
    override fun handleTokenExpired() {

    }
}
