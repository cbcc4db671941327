/*
 * Lets a user compose a red packet post: an image is uploaded for a server path, a city comes from
 * a picker built from a bundled JSON asset, and the single amount and count come from
 * server-provided lists. getSetting fills the two grid adapters and chargePercent, and each grid
 * click updates singMoney or num and recomputes the fee and total through SetTvAmount.
 * saveRedPacket checks every field, creates an order and opens PayDialogFragment with totalMoney.
 * A local broadcast receiver, registered in initViews and unregistered in onDestroy, reports the
 * payment result and closes the screen on success.
 */
package com.belmenex.ziliudi.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.draleria.common.activity.ImageSelectBaseActivity
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.AddressInfoPO
import com.belmenex.ziliudi.data.bean.GetSettingBean
import com.belmenex.ziliudi.data.bean.OrderPayInfoBean
import com.belmenex.ziliudi.data.bean.PCACodePO
import com.belmenex.ziliudi.data.bean.UploadFileBean
import com.belmenex.ziliudi.data.net.GLIDE_OPTIONS_BANNER
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.util.Utils

import java.io.File
import java.io.Serializable

import kotlinx.android.synthetic.main.activity_publish_packet.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PublishPacketActivity : ImageSelectBaseActivity(), View.OnClickListener {
    lateinit var singAdapter: SingRedAdapter
    lateinit var numAdapter: NumRedAdapter
    var singList = arrayListOf<String>()
    var numList = arrayListOf<String>()
    /**
     * singMoney and num keep the raw strings picked from the setting lists, and "0" means nothing
     * is chosen yet. saveRedPacket tests for exactly that value.
     */
    var singMoney = "0"
    var num = "0"
    /**
     * Set only by SetTvAmount as a Double string such as "105.0", so it stays "0" until a grid
     * item is clicked.
     */
    var totalMoney = "0"
    /**
     * Empty until an upload succeeds, and saveRedPacket refuses to submit while it is empty.
     */
    var path = ""
    /**
     * Whole-number percentage from the settings response. It stays 0 until getSetting succeeds, so
     * totals computed earlier carry no fee.
     */
    var chargePercent = 0
    /**
     * Kept as a field so that onDestroy unregisters the same instance that initViews registered.
     */
    private val mReceiver = MyReceiver()

    private val mLayoutResId = R.layout.activity_publish_packet

    override fun getMLayoutResId(): Int {
        return mLayoutResId

    }

    override fun initData() {
        getSetting()
    }

    override fun initViews() {
        ivBack.setOnClickListener(this)
        ivPic.setOnClickListener(this)
        tv_city.setOnClickListener(this)
        btnPay.setOnClickListener(this)
        tvTitle.text = "发 布 "
        initAddressPicker()
        setAdapter()
        // Because it goes through LocalBroadcastManager, only these two actions sent through the
        // same manager inside the app reach mReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
            IntentFilter().apply {
                addAction("com.belmenex.ziliudi.ON_WXPAY_SUCCESS")
                addAction("com.belmenex.ziliudi.ON_WXPAY_FAILED")
            })
    }

    override fun onClick(v: View) {
        when (v) {
            ivBack -> finish()
            ivPic -> showImageSelectDialog()
            tv_city -> showAddressPicker()
            btnPay -> saveRedPacket()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver)
    }

    /**
     * Each compressed image handed over by the base class is uploaded at once, and a later image
     * replaces the earlier path on success.
     */
    override fun handleCompressedImageFile(file: File) {
        uploadFile(file)
    }


    private fun uploadFile(file: File) {
        showLoading("上传中...")
        // The part is always labelled image/jpeg, whatever the file's own format.
        val requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file)

        //下面的file代表字段名称
        val filePart = MultipartBody.Part.createFormData("file", file.name, requestFile)
        MyVersionService.getInstance().uploadFile(filePart)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    showToast(this@PublishPacketActivity, t.message)
                    dismissLoading()
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // The body string is read once. A null body gives a null string, and Gson
                    // returns null for it, which is why the following lines use safe calls.
                    val uploadFileBean = Gson().fromJson(response.body()?.string(), UploadFileBean::class.java)
                    // The toast appears on success and on failure, showing the server errorMsg or
                    // else the HTTP status message.
                    showToast(this@PublishPacketActivity, uploadFileBean?.errorMsg ?: response.message())
                    // Only the "0000" code stores the new path and loads the preview. Any other
                    // result leaves the previous path in place.
                    if (uploadFileBean?.errorCode == "0000") {
                        path = uploadFileBean.data.path
                        Glide.with(this@PublishPacketActivity)
                            .load(path).apply(GLIDE_OPTIONS_BANNER)
                            .into(ivPic)
                    }
                    dismissLoading()
                }

            })
    }

    private fun saveRedPacket() {
        val city = tv_city.text.toString()
        val title = etTitle.text.toString()
        val content = etContent.text.toString()
        val linkUrl = etLinkUrl.text.toString()
        // The checks run in screen order and stop at the first missing item, so the user sees one
        // message at a time.
        if (path == "") {
            showToast(this@PublishPacketActivity, "请上传图片")
            return
        }
        if (city == "") {
            showToast(this@PublishPacketActivity, "请选择城市")
            return
        }
        if (title == "") {
            showToast(this@PublishPacketActivity, "请填写标题")
            return
        }
        if (content == "") {
            showToast(this@PublishPacketActivity, "请填写正文内容")
            return
        }
        if (singMoney == "0") {
            showToast(this@PublishPacketActivity, "请选择单个红包金额")
            return
        }
        if (num == "0") {
            showToast(this@PublishPacketActivity, "请选择红包数量")
            return
        }
        // linkUrl is optional and is sent even when it is empty.
        showLoading("订单生成中...")
        MyVersionService.getInstance()
            .saveRedPacket(title, content, path, city, singMoney, num, linkUrl)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    showToast(this@PublishPacketActivity, t.message)
                    dismissLoading()
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Loading is dismissed before parsing, so a null body ends quietly with no
                    // toast and no dialog.
                    val data = response.body()?.string()
                    dismissLoading()
                    data?.let {
                        val orderBean = Gson().fromJson(data, OrderPayInfoBean::class.java)
                        if (orderBean.errorCode == "0000") {
                            val payDialog = PayDialogFragment()
                            payDialog.arguments = Bundle().apply {
                                // The dialog gets totalMoney, which includes the platform fee,
                                // rather than the bare packet sum.
                                putString("money", totalMoney)
                                putSerializable("orderInfo", orderBean.data as Serializable)
                            }
                            payDialog.show(
                                supportFragmentManager,
                                PayDialogFragment::class.java.name
                            )
                        } else
                            showToast(this@PublishPacketActivity, orderBean.errorMsg)
                    }
                }

            })
    }

    private fun getSetting() {
        MyVersionService.getInstance().getSetting()
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    showToast(this@PublishPacketActivity, t.message)
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val data = response.body()?.string()
                    val setting = Gson().fromJson(data, GetSettingBean::class.java)
                    if (setting?.errorCode == "0000") {
                        // The lists are replaced and pushed into the adapters. Those adapters are
                        // lateinit, so setAdapter must already have run when this response
                        // arrives.
                        numList = setting.data.totalList as ArrayList<String>
                        singList = setting.data.amountList as ArrayList<String>
                        singAdapter.setNewData(singList)
                        numAdapter.setNewData(numList)
                        // Changing the percentage here does not refresh amounts already shown. The
                        // next grid click recomputes them.
                        chargePercent = setting.data.chargePercent
                        tv_publish_packet.text = "平台使用费为红包总金额的${setting.data.chargePercent}%"
                    } else {
                        showToast(this@PublishPacketActivity, setting?.errorMsg ?: response.message())
                    }
                }

            })
    }

    private fun setAdapter() {
        // Four columns per row, and the same layout is used for the count grid below.
        singRedView.layoutManager = GridLayoutManager(this, 4)
        singAdapter = SingRedAdapter(singList)
        singRedView.adapter = singAdapter
        singAdapter.setOnItemClickListener(object : SingRedAdapter.OnItemClickListener {
            override fun onClick(item: String) {
                singMoney = item
                // Redraws the whole grid after storing the new choice, then recomputes the
                // amounts.
                singAdapter.notifyDataSetChanged()
                SetTvAmount()
            }

        })
        numRedView.layoutManager = GridLayoutManager(this, 4)
        numAdapter = NumRedAdapter(numList)
        numRedView.adapter = numAdapter
        numAdapter.setOnItemClickListener(object : NumRedAdapter.OnItemClickListener {
            override fun onClick(item: String) {
                num = item
                // Same flow as the amount grid, but it stores the packet count.
                numAdapter.notifyDataSetChanged()
                SetTvAmount()

            }
        })
    }

    private fun SetTvAmount() {
        // Worked example: singMoney "5", num "20" and chargePercent 5 give sumMoney 100.0 and
        // charge 5.0. tvAmount then shows "5.0", tv_total shows "100.0" and totalMoney becomes
        // "105.0". num must parse as an Int.
        val sumMoney = singMoney.toDouble() * num.toInt()
        val charge = (chargePercent * sumMoney) / 100
        tvAmount.text = charge.toString()
        totalMoney = (sumMoney + charge).toString()
        tv_total.text = sumMoney.toString()
    }

    /**
     * Empty, so token expiry needs no extra handling on this screen.
     */
    override fun handleTokenExpired() {
    }

    /**
     * These are parallel lists: provinceItems[i], cityItems[i][j] and areaItems[i][j][k] refer to
     * the same province, city and area by index.
     */
    val provinceItems = mutableListOf<AddressInfoPO>()
    val cityItems = mutableListOf<MutableList<AddressInfoPO>>()
    val areaItems = mutableListOf<MutableList<MutableList<AddressInfoPO>>>()
    var mProvince = ""
    var mCity = ""
    /**
     * Appends to the lists without clearing them, so it is meant to run once, from initViews.
     */
    fun initAddressPicker() {
        val data =
            Gson().fromJson<List<PCACodePO>>(
                Utils.getAssetsFileText(this, "pcacode.json"),
                object : TypeToken<List<PCACodePO>>() {}.type
            )

        for (province in data) {
            val cityList = mutableListOf<AddressInfoPO>()
            val cityAreaLists = mutableListOf<MutableList<AddressInfoPO>>()
            for (city in province.children) {
                // A city entry named "市辖区" is listed under its province's name while keeping the
                // city's own code, so the picker shows a real place name.
                if (city.name == "市辖区") cityList.add(AddressInfoPO(city.code, province.name))
                else cityList.add(AddressInfoPO(city.code, city.name))
                val areaList = mutableListOf<AddressInfoPO>()
                for (area in city.children) {
                    areaList.add(area)
                }
                cityAreaLists.add(areaList)
            }
            provinceItems.add(AddressInfoPO(province.code, province.name))
            cityItems.add(cityList)
            areaItems.add(cityAreaLists)
        }
    }

    fun showAddressPicker() {
        // The callback receives the selected index at each level. Only the first two are used,
        // matching the two lists passed to setPicker.
        val pvOptions: OptionsPickerView<AddressInfoPO> = OptionsPickerBuilder(
            this
        ) { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            mProvince = provinceItems[options1].name
            mCity = cityItems[options1][options2].name

            // saveRedPacket reads the city from this label's text, so the city name shown here is
            // what gets submitted.
            tv_city.text = mCity
        }.setTitleText("选择城市")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<AddressInfoPO>()
        // The picker has two levels, province then city. areaItems is not passed in.
        pvOptions.setPicker(provinceItems, cityItems)
        pvOptions.show()
    }

    /**
     * Declared inner so it can reach the activity for toasts and for finish.
     */
    private inner class MyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.belmenex.ziliudi.ON_WXPAY_SUCCESS" -> {
                    showToast(this@PublishPacketActivity, "支付成功")
                    // Success closes the screen, while failure only shows a toast and leaves the
                    // form open so the user can pay again.
                    finish()
                }
                "com.belmenex.ziliudi.ON_WXPAY_FAILED" -> {
                    showToast(this@PublishPacketActivity, "支付失败")
                }
            }
        }

    }
}
