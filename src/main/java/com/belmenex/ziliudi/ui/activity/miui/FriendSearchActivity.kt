package com.belmenex.ziliudi.ui.activity.miui

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import com.draleria.common.activity.RefreshPagingBaseActivity
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.QueryFriendBean
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.adapter.SearchFriendAdapter
import kotlinx.android.synthetic.main.activity_add_friend.*
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendSearchActivity : RefreshPagingBaseActivity<QueryFriendBean.DataBean.RecordsBean, SearchFriendAdapter>() {
    var editable1 = ""
    override fun getMLayoutResId(): Int = R.layout.activity_add_friend

    override fun handleTokenExpired() {

    }

    override fun initExtraView() {
        ivBack.setOnClickListener {
            finish()
        }
        tvTitle.text = "添加朋友"
        //获取扫描的结果
        if (null != intent.getStringExtra("result")) {
            val result1 = intent.getStringExtra("result").toString()
            add_friend_id.setText(result1)
            editable1 = result1
            queryFriend(editable1)
        }
        mAdapter = SearchFriendAdapter(mList, this)
        mRecyclerView1.layoutManager = LinearLayoutManager(this)
        mRecyclerView1.adapter = mAdapter
        showDivider(true)
        add_friend_id.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                val trim = editable.toString().trim()
                editable1 = trim
                queryFriend(editable1)
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }
        })


    }

    override fun initData() {

    }

    override fun searchForMore() {
        queryFriend(editable1)
    }

    override fun setLayoutManagerAndAdapter() {

    }

    private fun queryFriend(editable: String) {
        if (editable.length == 0) {
            Handler().postDelayed({
                // A term typed meanwhile keeps its results.
                if (editable1.isEmpty()) loadData(ArrayList())
            }, 1000)
            return
        }
        val index = mPageController.currentPage
        val byteArray = MyVersionService
                .instance.queryFriend(index.toString(), 20.toString(), editable)
        byteArray.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(this@FriendSearchActivity, t.message)
                stopRefreshing(false)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A reply for a term since changed is dropped; the current term's reply follows.
                if (editable != editable1) return
                val loginResInfo = Gson().fromJson(response.body()?.string(), QueryFriendBean::class.java)
                if (loginResInfo?.errorCode == "0000") { //获取数据成功
                    val data = loginResInfo.data
                    loadData(data.records)
                    mPageController.totalPages = data.pages.toInt()
                    stopRefreshing(true)
                } else {
                    stopRefreshing(false)
                    showToast(this@FriendSearchActivity, loginResInfo?.errorMsg ?: response.message())
                }
            }
        })
    }

    companion object {

        fun show(context: Context) {
            context.startActivity(Intent(context, FriendSearchActivity::class.java))
        }
    }
}
