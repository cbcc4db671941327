/*
 * Searches for friends by keyword and shows the results as pages. The keyword comes either from a
 * scan result passed in the "result" extra or from edits to the text field. Each change calls
 * queryFriend, which asks MyVersionService for page mPageController.currentPage with 20 results
 * per page, and loads the returned records through the base class. An empty keyword sends no
 * request and clears the list after a delay. A reply whose term no longer equals keyword is
 * ignored, so late replies cannot replace newer results.
 */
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
    /**
     * Latest trimmed search term; searchForMore reuses it for paging, and each reply is checked
     * against it.
     */
    var keyword = ""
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
            val result = intent.getStringExtra("result").toString()
            // The TextWatcher is attached below, after this call, so setText does not fire
            // afterTextChanged; the scanned term is queried only once, by the next two lines.
            add_friend_id.setText(result)
            keyword = result
            queryFriend(keyword)
        }
        mAdapter = SearchFriendAdapter(mList, this)
        mRecyclerView1.layoutManager = LinearLayoutManager(this)
        mRecyclerView1.adapter = mAdapter
        showDivider(true)
        // Every edit, deletions included, sends a new request with no debounce: typing "abc" sends
        // "a", "ab" and "abc", but only the reply for "abc" passes the keyword check in
        // onResponse.
        add_friend_id.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                keyword = editable.toString().trim()
                queryFriend(keyword)
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }
        })


    }

    override fun initData() {

    }

    /**
     * The base class asks for another page here; the current page comes from mPageController and
     * the term stays the same.
     */
    override fun searchForMore() {
        queryFriend(keyword)
    }

    override fun setLayoutManagerAndAdapter() {

    }

    private fun queryFriend(editable: String) {
        // When the term is empty, no request is made; after 1000 ms the list is cleared by loading
        // an empty ArrayList.
        if (editable.length == 0) {
            Handler().postDelayed({
                // A term typed meanwhile keeps its results.
                if (keyword.isEmpty()) loadData(ArrayList())
            }, 1000)
            return
        }
        val index = mPageController.currentPage
        val queryCall = MyVersionService
                .instance.queryFriend(index.toString(), 20.toString(), editable)
        queryCall.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(this@FriendSearchActivity, t.message)
                stopRefreshing(false)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A reply for a term since changed is dropped; the current term's reply follows.
                if (editable != keyword) return
                // The body is read once as a string; a null body makes Gson return null, which
                // falls through to the else branch and its HTTP message.
                val friendResInfo = Gson().fromJson(response.body()?.string(), QueryFriendBean::class.java)
                if (friendResInfo?.errorCode == "0000") { //获取数据成功
                    val data = friendResInfo.data
                    loadData(data.records)
                    // The server's page count is stored only after the records are loaded, and
                    // before the refresh is stopped as successful.
                    mPageController.totalPages = data.pages.toInt()
                    stopRefreshing(true)
                } else {
                    // When the error code is not "0000", the server's errorMsg is shown, or the
                    // HTTP status message if the body could not be parsed.
                    stopRefreshing(false)
                    showToast(this@FriendSearchActivity, friendResInfo?.errorMsg ?: response.message())
                }
            }
        })
    }

    companion object {

        /**
         * No "result" extra is passed here, so the screen opens with an empty field and runs no
         * query.
         */
        fun show(context: Context) {
            context.startActivity(Intent(context, FriendSearchActivity::class.java))
        }
    }
}
