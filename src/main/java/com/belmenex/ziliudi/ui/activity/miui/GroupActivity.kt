/*
 * Lists the user's group chats with a letter index for jumping through them. initData fetches the
 * family list once. On success, onResponse sets up the RecyclerView with a layout manager, a
 * divider decoration and a GroupAdapter, and only then registers this activity as the LetterView
 * listener. mLayoutManager and mAdapter stay null until that first successful reply, so letter
 * callbacks cannot arrive before both exist. The letter index scrolls the list, and the back
 * button closes the screen.
 */
package com.belmenex.ziliudi.ui.activity.miui

import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.draleria.common.activity.SimpleBaseActivity
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.FriendListBean
import com.belmenex.ziliudi.data.bean.GroupBean
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.adapter.GroupAdapter
import com.belmenex.ziliudi.view.LetterView
import kotlinx.android.synthetic.main.activity_group_chat.*
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GroupActivity : SimpleBaseActivity(), View.OnClickListener, LetterView.CharacterClickListener {

    var mAdapter: GroupAdapter? = null
    var mLayoutManager: LinearLayoutManager? = null
    var adapterList = ArrayList<FriendListBean.DataBean.RecordsBean>()
    override fun handleTokenExpired() {

    }

    /**
     * The list is loaded once here; nothing else on this screen triggers it again.
     */
    override fun initData() {
        searchForMore()
    }

    private fun searchForMore() {
        val groupRes = MyVersionService.instance.getMyFamilyList()
        groupRes.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(this@GroupActivity, t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A null body parses to null, which leads to the error toast with the HTTP
                // message.
                val groupResInfo = Gson().fromJson(response.body()?.string(), GroupBean::class.java)
                if (groupResInfo?.errorCode == "0000") { //获取数据成功
                    //设置啊数据
                    mLayoutManager = LinearLayoutManager(this@GroupActivity)
                    contact_list.layoutManager = mLayoutManager
                    val decoration = DividerItemDecoration(this@GroupActivity, LinearLayoutManager.VERTICAL)
                    val drawable = ContextCompat.getDrawable(this@GroupActivity, R.drawable.drawable_divider_line)
                    decoration.setDrawable(drawable!!)
                    contact_list.addItemDecoration(decoration)
                    mAdapter = GroupAdapter(this@GroupActivity, groupResInfo.data)
                    contact_list.adapter = mAdapter
                    // The listener is registered last, after mLayoutManager and mAdapter are set,
                    // so clickCharacter always finds both.
                    letter_view?.setCharacterListener(this@GroupActivity)
                } else {
                    showToast(this@GroupActivity, groupResInfo?.errorMsg ?: response.message())
                }
            }
        })
    }

    override fun initViews() {
        tvTitle.text = "群聊"
        ivBack.setOnClickListener(this)
    }

    /**
     * Only ivBack is registered with this listener, so other views never reach this method.
     */
    override fun onClick(v: View?) {
        when (v) {
            ivBack -> {
                finish()
            }
        }
    }

    override fun clickCharacter(character: String?) {
        // The row returned for the letter is scrolled to the top with offset 0; a null position
        // from getScrollPosition throws because of the !!.
        mLayoutManager?.scrollToPositionWithOffset(mAdapter?.getScrollPosition(character)!!, 0)
    }

    override fun clickArrow() {
        // The arrow jumps back to the first row.
        mLayoutManager?.scrollToPositionWithOffset(0, 0)
    }

    override fun getMLayoutResId(): Int {
        return R.layout.activity_group_chat
    }
}
