/*
 * Collects real-name verification details: a typed name, a sex picked from a two-item list, an
 * address picked from a province, city and district tree loaded from the pcacode.json asset, a
 * typed ID number, and front and back ID photos. Each photo is uploaded as soon as it is taken or
 * chosen, whether it comes from the image-select flow or from the ID card camera. The server path
 * that comes back is kept in path1 or path2, depending on which image was tapped last. Saving
 * checks the fields in a fixed order, then sends the typed values and both paths in one request.
 */
package com.belmenex.ziliudi.ui.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.draleria.common.activity.ImageSelectBaseActivity
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.AddressInfoPO
import com.belmenex.ziliudi.data.bean.PCACodePO
import com.belmenex.ziliudi.data.bean.UploadFileBean
import com.belmenex.ziliudi.data.net.BasicResponse
import com.belmenex.ziliudi.data.net.GLIDE_OPTIONS_BANNER
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.util.Utils
import com.wildma.idcardcamera.camera.IDCardCamera
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CertificationActivity : ImageSelectBaseActivity(), View.OnClickListener {


    override fun getMLayoutResId(): Int = R.layout.activity_certification

    override
    fun initViews() {
        // Both extras are read once here; phone is shown on etPhone and later sent with the save
        // request.
        type = intent.getStringExtra("type")
        phone = intent.getStringExtra("telephone")
        findViewById<TextView>(R.id.tvTitle).text = "实名认证"

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<Button>(R.id.btnCertification).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivPositive).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivIdcardBack).setOnClickListener(this)
        findViewById<TextView>(R.id.etSex).setOnClickListener(this)

        findViewById<TextView>(R.id.etAddress).setOnClickListener(this)
        // This must run before the address picker opens, because the picker reads the lists it
        // fills; it only appends, so a second call would duplicate every entry.
        initAddressPicker()
        val etPhone = findViewById<TextView>(R.id.etPhone)
        etPhone.text = phone
    }

    override fun initData() {
    }

    /**
     * 处理拍照之后裁剪完的本地图片。必须上传至服务器，才能提交入参
     */
    override fun handleCompressedImageFile(file: File) {
        // The upload starts at once, and its returned path goes to whichever slot number currently
        // names.
        uploadFile(file)
    }

    var type: String = ""
    /**
     * Names the ID image the next upload fills: 1 for front, 2 for back, set in onClick before the
     * chooser opens. At its initial 0, a successful upload stores no path.
     */
    var number = 0

    override
    fun handleTokenExpired() {

    }

    override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only camera results with result code IDCardCamera.RESULT_CODE (17) are handled; everything
        // else is ignored.
        if (resultCode != IDCardCamera.RESULT_CODE) {
            return
        }
        //获取图片路径，上传图片
        val path = IDCardCamera.getImagePath(data)
        val file = File(path)
        // Front and back camera results go through the same upload, so the slot is still chosen by
        // number, not by requestCode.
        if (!TextUtils.isEmpty(path)) {
            if (requestCode == IDCardCamera.TYPE_IDCARD_FRONT) {//身份证正面
                uploadFile(file)
            } else if (requestCode == IDCardCamera.TYPE_IDCARD_BACK) {//身份证反面照
                uploadFile(file)
            }
        }
    }

    override
    fun onClick(v: View) {
        // Each branch compares the clicked view by identity with a fresh findViewById lookup, so
        // only one branch can match.
        if (v == findViewById<ImageView>(R.id.ivBack)) {
            finish()
        } else if (v == findViewById<Button>(R.id.btnCertification)) {//实名认证保存
            certificationSave()
        } else if (v == findViewById<ImageView>(R.id.ivPositive)) {//身份证正面
            number = 1
            showImageSelectDialog(1)
        } else if (v == findViewById<ImageView>(R.id.ivIdcardBack)) {//身份证反面
            number = 2
            showImageSelectDialog(2)
        } else if (v == findViewById<TextView>(R.id.etSex)) {//性别
            setSex()
        } else if (v == findViewById<TextView>(R.id.etAddress)) {//住址
            showAddressPicker()
        }
    }


    //住址选择
    val provinceItems: MutableList<AddressInfoPO> = ArrayList()
    /**
     * The three lists run in parallel: cityItems[i] holds the cities of provinceItems[i], and
     * areaItems[i][j] holds the districts of cityItems[i][j].
     */
    val cityItems: MutableList<MutableList<AddressInfoPO>> = ArrayList()
    val areaItems: MutableList<MutableList<MutableList<AddressInfoPO>>> = ArrayList()
    /**
     * These hold the names of the last chosen address parts and are used only to build the
     * etAddress text.
     */
    var mProvince = ""
    var mCity = ""
    var mArea = ""
    var phone: String = ""

    private fun setSex() {
        val options1Items = ArrayList<String>()
        options1Items.add("男")
        options1Items.add("女")
        val pvOptions: OptionsPickerView<String> = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override
            fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // options1 is 0 or 1 here and indexes the two-item list directly; the chosen text
                // is what certificationSave later sends as sex.
                findViewById<TextView>(R.id.etSex).text = options1Items[options1]
            }
        }).setTitleText("选择性别")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build()
        pvOptions.setPicker(options1Items)
        pvOptions.show()
    }

    fun showAddressPicker() {
        val pvOptions: OptionsPickerView<AddressInfoPO> = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override
            fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // The indices come from the picker's three columns; for example, options (0, 1, 2)
                // read provinceItems[0], cityItems[0][1] and areaItems[0][1][2].
                mProvince = provinceItems[options1].name
                mCity = cityItems[options1][options2].name
                mArea = areaItems[options1][options2][options3].name
                // The parts are joined with no separator, so the submitted address is the three
                // names run together.
                findViewById<TextView>(R.id.etAddress).text = mProvince + mCity + mArea
            }
        }).setTitleText("选择城市")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build()
        pvOptions.setPicker(provinceItems, cityItems, areaItems)
        pvOptions.show()
    }

    fun initAddressPicker() {
        val json = Utils.getAssetsFileText(this, "pcacode.json")
        val gson = Gson()
        val pcas = gson.fromJson<List<PCACodePO>>(json, object : TypeToken<List<PCACodePO>>() {

        }.type)

        for (pca in pcas) {//省份
            val cityItem: MutableList<AddressInfoPO> = ArrayList()
            val areaItem2: MutableList<MutableList<AddressInfoPO>> = ArrayList()

            for (city in pca.children) {//城市
                // Provinces and cities are rebuilt as AddressInfoPO from code and name only, while
                // districts are added as parsed.
                cityItem.add(AddressInfoPO(city.code, city.name))
                val areaItem: MutableList<AddressInfoPO> = ArrayList()
                for (area in city.children) {//区县
                    areaItem.add(area)
                }
                // One district list is added per city even when it is empty, which keeps index j
                // aligned with cityItem.
                areaItem2.add(areaItem)
            }
            provinceItems.add(AddressInfoPO(pca.code, pca.name))
            cityItems.add(cityItem)
            areaItems.add(areaItem2)
        }
    }


    /**
     * 保存认证信息
     */
    private fun certificationSave() {
        //姓名
        val idName = findViewById<EditText>(R.id.etIdName).text.toString()
        // Checks run in order: name, sex, address, ID number, front photo, back photo. The first
        // failure shows its toast and nothing is sent.
        if (TextUtils.isEmpty(idName)) {
            showToast(this, "请输入姓名")
            return
        }

        //性别
        val sex = findViewById<TextView>(R.id.etSex).text.toString()
        if (TextUtils.isEmpty(sex)) {
            showToast(this, "请选择性别")
            return
        }

        //住址
        val address = findViewById<TextView>(R.id.etAddress).text.toString()
        if (TextUtils.isEmpty(address)) {
            showToast(this, "请选择住址")
            return
        }

        //身份证号
        val idcard = findViewById<EditText>(R.id.etIdcard).text.toString()
        // An empty ID number falls through to the else toast, so the photo paths are checked only
        // when a number is present.
        if (idcard != "") {
            //判断图片是否上传成功
            if (path1 == "") {
                showToast(this, "请上传省份证正面")
                return
            }
            if (path2 == "") {
                showToast(this, "请上传省份证背面")
                return
            }
            showLoading("认证中...")
            // The photo paths are sent as one string, front first: paths a and b become "a,b".
            MyVersionService.getInstance().certificationSave(idName, sex, address, idcard, phone, path1 + "," + path2).enqueue(object : Callback<BasicResponse> {
                override
                fun onFailure(call: Call<BasicResponse>, t: Throwable) {
                    showToast(this@CertificationActivity, t.message)
                    dismissLoading()
                }

                override
                fun onResponse(call: Call<BasicResponse>, response: Response<BasicResponse>) {
                    // Any HTTP response shows the server errorMsg, or the HTTP message when the
                    // body is null, and then closes the screen; only onFailure leaves the user
                    // here to try again.
                    showToast(this@CertificationActivity, response.body()?.errorMsg ?: response.message())
                    dismissLoading()
                    finish()
                }
            })
        } else {
            showToast(this, "请输入身份证号")
        }

    }

    //省份证信息
    var path1 = ""
    /**
     * These hold the server paths of the uploaded front and back images. Each stays empty until an
     * upload returns "0000", and a later successful upload to the same slot replaces it.
     */
    var path2 = ""

    /**
     * 上传图片
     */
    private fun uploadFile(file: File) {
        // The loading dialog is dismissed in both callbacks, so every upload ends it exactly once.
        showLoading("上传中...")
        //创建RequsetBody对象
        val requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
        //注意第一个参数要和文件上传接口的key保持一致
        val filePart = MultipartBody.Part.createFormData("file", file.name, requestBody)
        MyVersionService.getInstance().uploadFile(filePart).enqueue(object : Callback<ResponseBody> {
            override
            fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(this@CertificationActivity, t.message)
                dismissLoading()
            }

            override
            fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // string() reads the raw JSON, which Gson maps to UploadFileBean; a null body
                // leaves the bean null, and the toast then falls back to the HTTP message.
                val result = response.body()?.string()
                val uploadFileBean: UploadFileBean? = Gson().fromJson(result, UploadFileBean::class.java)
                // The server message (or the HTTP one, when there is no body) is shown on every
                // response. The path is stored only on "0000".
                showToast(this@CertificationActivity, uploadFileBean?.errorMsg ?: response.message())
                dismissLoading()
                if (uploadFileBean?.errorCode == "0000") {
                    if (number == 1) {
                        path1 = uploadFileBean.data.path
                        // The uploaded server path, not the local file, is loaded into the tapped
                        // image view, so it shows what will be submitted.
                        Glide.with(this@CertificationActivity).load(path1).apply(GLIDE_OPTIONS_BANNER).into(findViewById<ImageView>(R.id.ivPositive))
                    } else if (number == 2) {
                        path2 = uploadFileBean.data.path
                        Glide.with(this@CertificationActivity).load(path2).apply(GLIDE_OPTIONS_BANNER).into(findViewById<ImageView>(R.id.ivIdcardBack))
                    }
                }
            }
        })
    }
}
