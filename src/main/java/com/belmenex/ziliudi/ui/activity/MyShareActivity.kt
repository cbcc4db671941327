/*
 * Shows the user's recommendation records for one month, together with that month's count and an
 * overall total. initViews seeds the month label and the request with TimeUtils' current month and
 * builds the month picker. It then requests the records. Choosing a month in the picker formats it
 * as year-month and requests again. Tapping the total area resets the label and requests with an
 * empty month string. Every successful reply replaces the list rows and both counters. The adapter
 * is created once and only its data changes afterwards.
 */
package com.belmenex.ziliudi.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.draleria.common.activity.SimpleBaseActivity
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.MyShareBean
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.adapter.MyShareAdapter
import com.belmenex.ziliudi.util.TimeUtils
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class MyShareActivity : SimpleBaseActivity() {
    /**
     * Built by initTimePicker during initViews before the label's click listener is attached.
     * Calling show() before that would throw because the field is still uninitialised.
     */
    lateinit var pvTime: TimePickerView
    lateinit var mAdapter: MyShareAdapter
    /**
     * month holds the last month picked, or the starting month. Tapping the total area does not
     * change it.
     */
    var month = ""
    var currentMonth = ""

    override fun handleTokenExpired() {
    }

    override fun initData() {

    }

    public override fun getMLayoutResId(): Int = R.layout.activity_my_share

    override fun initViews() {
        // The starting value is used unchanged for both the label and the first request.
        currentMonth = TimeUtils.getCurrentMonth()
        month = currentMonth

        findViewById<TextView>(R.id.tvTime).text = currentMonth

        findViewById<TextView>(R.id.tvTitle).text = "我的推荐"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        initTimePicker()

        findViewById<TextView>(R.id.tvTime).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pvTime.show()
            }
        })

        findViewById<LinearLayout>(R.id.lintotal).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<TextView>(R.id.tvTime).text = "选择月份"
                findViewById<TextView>(R.id.tvCurrent1).text = "当月推荐（个）"
                // An empty string is sent as the month, unlike the picker path, which always sends
                // a formatted month.
                getRecommendRecord("")
            }
        })

        mAdapter = MyShareAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.recycleview1).layoutManager = LinearLayoutManager(this)
        // With this library, setEmptyView with a layout id inflates the layout against the bound
        // RecyclerView, so binding has to happen first.
        mAdapter.bindToRecyclerView(findViewById(R.id.recycleview1))
        mAdapter.setEmptyView(R.layout.include_empty_view)
        findViewById<RecyclerView>(R.id.recycleview1).adapter = mAdapter
        getRecommendRecord(month)
    }

    private fun getRecommendRecord(mMonth: String) {
        MyVersionService.getInstance().getRecommendRecord(mMonth).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                println("string==" + string)
                // With no body the string is null, and Gson returns null for null input. The safe
                // calls below then fall through to a toast of the HTTP message.
                var myShareBean = Gson().fromJson(string, MyShareBean::class.java)
                if (myShareBean?.errorCode == "0000") {
                    // A successful reply without data updates nothing, so the previous rows and
                    // counts stay on screen.
                    if (myShareBean.data != null) {
                        mAdapter.setNewData(myShareBean.data.userList)
                        findViewById<TextView>(R.id.tvCurrent).text = myShareBean.data.monthCount.toString()
                        findViewById<TextView>(R.id.tvTotal).text = myShareBean.data.totalCount.toString()
                    }
                } else {
                    showToast(this@MyShareActivity, myShareBean?.errorMsg ?: response.message())
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(this@MyShareActivity, t.message)
            }
        })
    }

    private fun initTimePicker() {
        //时间选择器
        pvTime = TimePickerBuilder(this) { date, v ->
            month = getTime(date)
            findViewById<TextView>(R.id.tvTime).text = month
            getRecommendRecord(month)
        }
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .build()

    }

    private fun getTime(date: Date): String {
        // The pattern gives a four-digit year, a dash and a two-digit month. It uses the device's
        // default locale.
        return SimpleDateFormat("yyyy-MM").format(date)
    }
}
