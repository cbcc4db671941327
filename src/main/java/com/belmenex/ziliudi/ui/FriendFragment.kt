/*
 * Shows the friend list from the service as a scrolling contact list with a letter index, and
 * opens the new-friend, chat and group screens from its header views. initView wires those header
 * clicks and calls getById, which stores the profile head image URL in ConfigKeep.
 * getDataFromServer and every onResume call getFriendList. Each reply with code "0000" builds a
 * new layout manager and adapter, and clickCharacter and clickArrow use them to scroll. The scroll
 * handlers do nothing until the first successful load has set mLayoutManager.
 */
package com.belmenex.ziliudi.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.draleria.common.fragment.BaseFragment
import com.draleria.common.util.ConfigKeep
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.FriendListBean
import com.belmenex.ziliudi.data.bean.GetByIdBean
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.activity.miui.GroupActivity
import com.belmenex.ziliudi.ui.activity.miui.NewFriendActivity
import com.belmenex.ziliudi.ui.adapter.ContactAdapter
import com.belmenex.ziliudi.view.LetterView

import kotlinx.android.synthetic.main.fragment_friend.*

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendFragment : BaseFragment(), View.OnClickListener, LetterView.CharacterClickListener {


    /**
     * Stays null until a friend-list reply succeeds. The letter-index callbacks check it to know
     * whether the list can be scrolled yet.
     */
    var mLayoutManager: LinearLayoutManager? = null
    var mAdapter: ContactAdapter? = null

    var adapterList = ArrayList<FriendListBean.DataBean.RecordsBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_friend
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvNewFriend.setOnClickListener {
            startActivity(Intent(mContext, NewFriendActivity::class.java))
        }

        ivMessage.setOnClickListener {
            startActivity(Intent(mContext, FriendChatActivity::class.java))
        }

        // Runs once per view creation. On a "0000" reply it only saves headUrl under
        // KEY_HEADER_URL, and a failure only shows a toast.
        getById()

        tvGroupChat.setOnClickListener {
            startActivity(Intent(mContext, GroupActivity::class.java))
        }


    }

    override fun onClick(v: View?) {

    }

    /**
     * BaseFragment decides when this runs. onResume reloads the list too, so each return to the
     * fragment shows the server's current friends.
     */
    override fun getDataFromServer() {
        getFriendList()
    }

    override fun onResume() {
        super.onResume()
        getFriendList()
        (activity as MainActivity).getUnread()
    }

    private fun getFriendList() {
        // Page and size are sent as the strings "1" and "500". No later page is requested, so the
        // adapter holds only what this single page returns.
        MyVersionService.instance.getFriendList(1.toString(), 500.toString(), "")
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        showToast(mContext, t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // A reply without a body ends the callback with no message, and the list
                        // already shown stays.
                        val string = response.body()?.string() ?: return
                        val bean = Gson().fromJson(string, FriendListBean::class.java)
                        if (bean.errorCode.equals("0000")) {
                            // The views are gone once the user has left the fragment.
                            if (view == null) return
                            // A new manager and adapter are made on every successful load. They
                            // replace the ones that clickCharacter and clickArrow scroll with.
                            mLayoutManager = LinearLayoutManager(activity)
                            contact_list.layoutManager = mLayoutManager
                            // 自定义分隔线
                            val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                            val drawable = ContextCompat.getDrawable(context!!, R.drawable.drawable_divider_line)
                            divider.setDrawable(drawable!!)
                            // The RecyclerView keeps its decorations across reloads, so the count
                            // check stops a second divider being added each time.
                            if (contact_list.itemDecorationCount == 0) contact_list.addItemDecoration(divider)
                            mAdapter = ContactAdapter(activity, bean.data.records)
                            contact_list.adapter = mAdapter
                            // The listener is registered only after the adapter exists, so index
                            // taps before the first load reach nothing here.
                            letter_view?.setCharacterListener(this@FriendFragment)
                        } else {
                            // When errorCode is not "0000", the server's message is shown and the
                            // current list is left in place.
                            showToast(mContext, bean.errorMsg)
                        }
                    }
                })
    }


    private fun getById() {
        MyVersionService.instance.getById().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(mContext, t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string() ?: return
                val bean = Gson().fromJson(string, GetByIdBean::class.java)
                if (bean.errorCode.equals("0000")) {
                    ConfigKeep.putString(ConfigKeep.KEY_HEADER_URL, bean.data.headUrl)
                }
            }
        })
    }

    /**
     * 正常点击索引回调
     *
     * @param character 点击的索引字符串
     */
    override fun clickCharacter(character: String?) {
        //滚动列表到指定索引处
        if (mLayoutManager != null) {
            // getScrollPosition maps the tapped letter to an adapter position. An offset of 0 puts
            // that row at the very top, instead of only bringing it into view.
            val position = mAdapter?.getScrollPosition(character)!!
            mLayoutManager!!.scrollToPositionWithOffset(position, 0)
        }
    }

    /**
     * 特殊的右侧的箭头点击回调
     */
    override fun clickArrow() {

        //滚动到首行
        if (mLayoutManager != null) {
            // The arrow takes the list back to its first row, with that row aligned to the top
            // edge.
            mLayoutManager!!.scrollToPositionWithOffset(0, 0)
        }
    }

    companion object {
        /**
         * Takes no arguments, because the fragment loads all of its data itself.
         */
        fun newInstance(): FriendFragment {
            return FriendFragment()
        }
    }

}
