/*
 * Lets the user pick a department and then one of its posts, and hands both names back to the
 * calling screen. initData asks the server for all departments and fills the department list. It
 * then loads the first department's posts into a two-column grid. Tapping a department reloads the
 * grid for that department. Tapping a post finishes the screen with a result. Each successful
 * reply builds a fresh adapter, and the department name travels with each post request so the
 * result names the department whose posts are shown.
 */
package com.belmenex.ziliudi.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.draleria.common.activity.SimpleBaseActivity
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.AllDepartmentBean
import com.belmenex.ziliudi.data.bean.AllPostBean
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.adapter.IndustryAdapter
import com.belmenex.ziliudi.ui.adapter.PostAdapter
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IndustryActivity : SimpleBaseActivity(), View.OnClickListener {
    override fun initData() {
        getAllDepartment()
    }

    override fun getMLayoutResId(): Int = R.layout.activity_industry

    override fun initViews() {
        findViewById<TextView>(R.id.tvTitle).text = "选择岗位"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
    }

    override fun handleTokenExpired() {
    }

    override fun onClick(v: View?) {
        // Only the back arrow has this activity as its click listener, so comparing against a
        // fresh lookup of that view is enough to route the click.
        if (v == findViewById<ImageView>(R.id.ivBack)) finish()
    }

    private fun getAllDepartment() {
        MyVersionService.getInstance().getAllDepartment().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // body() is null for unsuccessful HTTP responses. That case shows the HTTP message.
                val string = response.body()?.string()
                if (string != null) {
                    // The body was read into a string above. A reply whose errorCode is not "0000"
                    // shows the server's errorMsg instead of filling either list.
                    val allDepartmentBean = Gson().fromJson(string, AllDepartmentBean::class.java)
                    if (allDepartmentBean.errorCode.equals("0000")) {
                        setIndustryAdapter(allDepartmentBean)
                        // The first department's posts load straight away. An empty department
                        // list loads none.
                        val data = allDepartmentBean.data.firstOrNull()
                        if (data != null) getAllPostForDepartment(data.id, data.name)
                    } else {
                        showToast(this@IndustryActivity, allDepartmentBean.errorMsg)
                    }
                } else showToast(this@IndustryActivity, response.message())
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(this@IndustryActivity, t.message)
            }
        })
    }

    private fun setIndustryAdapter(allDepartmentBean: AllDepartmentBean) {
        // A new adapter and click listener replace any earlier ones each time the department list
        // loads.
        val adapter = IndustryAdapter(allDepartmentBean.data)
        findViewById<RecyclerView>(R.id.recycler_industry).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_industry).adapter = adapter
        adapter.setOnItemClickListener(object : IndustryAdapter.OnItemClickListener {
            override fun onClick(id: String?, name: String?) {
                // The header only changes on a tap. The first department's posts, loaded
                // automatically, leave the header as the layout sets it.
                findViewById<TextView>(R.id.tv_industry_title).text = name
                // A tap with a null id updates the header but sends no request, so the grid keeps
                // its previous posts.
                if (id != null) getAllPostForDepartment(id, name)
            }
        })
    }

    /**
     * industryName is not sent to the server. It is captured by the post adapter's listener so
     * that the result can report it alongside the chosen post.
     */
    private fun getAllPostForDepartment(departmentId: String, industryName: String?) {
        MyVersionService.getInstance().getAllPostForDepartment(departmentId).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                if (string != null) {
                    val allPostBean = Gson().fromJson(string, AllPostBean::class.java)
                    if (allPostBean.errorCode.equals("0000")) {
                        setPostAdapter(allPostBean, industryName)
                    } else {
                        showToast(this@IndustryActivity, allPostBean.errorMsg)
                    }
                } else showToast(this@IndustryActivity, response.message())
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(this@IndustryActivity, t.message)
            }
        })
    }

    private fun setPostAdapter(allPostBean: AllPostBean, industryName: String?) {
        val adapter = PostAdapter(allPostBean.data)
        // The grid shows two posts per row.
        findViewById<RecyclerView>(R.id.recycler_post).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recycler_post).adapter = adapter
        adapter.setOnItemClickListener(object : PostAdapter.OnItemClickListener {
            override fun onClick(id: String?, name: String?) {
                // Only the names go back to the caller. The post id given to this listener is not
                // put in the result.
                val i = Intent()
                i.putExtra("postName", name)
                i.putExtra("industryName", industryName)
                // Leaving through the back arrow calls finish without setResult, so the caller
                // then gets Android's default RESULT_CANCELED and no extras.
                setResult(Activity.RESULT_OK, i)
                finish()
            }
        })
    }
}
