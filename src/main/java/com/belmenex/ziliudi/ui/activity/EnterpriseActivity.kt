/*
 * Runs an enterprise certification form that gathers company, legal representative and contact
 * details, an industry, a registered address and a business-licence image, then submits them in
 * one request. When the views are set up, the click handlers are wired, three nested
 * province/city/area lists are built from a bundled JSON asset, and the industry list is requested
 * from the server in the background. A chosen image arrives through the base class as a compressed
 * file and is uploaded at once; the returned server path is kept in `path`. Saving checks each
 * field in turn and sends everything, including that path, in one request.
 */
package com.belmenex.ziliudi.ui.activity

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bumptech.glide.Glide
import com.draleria.common.activity.ImageSelectBaseActivity
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.AddressInfoPO
import com.belmenex.ziliudi.data.bean.AllDepartmentBean
import com.belmenex.ziliudi.data.bean.PCACodePO
import com.belmenex.ziliudi.data.bean.UploadFileBean
import com.belmenex.ziliudi.data.net.BasicResponse
import com.belmenex.ziliudi.data.net.GLIDE_OPTIONS_BANNER
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.util.Utils

import java.io.File

import kotlinx.android.synthetic.main.activity_enterprise.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EnterpriseActivity : ImageSelectBaseActivity(), View.OnClickListener {

    /**
     * Filled from the "type" intent extra when the views are set up.
     */
    var type = ""
    /**
     * Server path of the most recent successful upload; it stays empty until then, and
     * certificationSave refuses to submit while it is empty.
     */
    var path = ""

    private val mLayoutResId = R.layout.activity_enterprise

    override fun getMLayoutResId(): Int {
        return mLayoutResId
    }


    override fun initViews() {

        type = intent.getStringExtra("type")

        tvTitle.text = "企业认证"
        ivBack.setOnClickListener(this)
        ivPic.setOnClickListener(this)
        btnCertification1.setOnClickListener(this)
        etNature.setOnClickListener(this)
        etAddress.setOnClickListener(this)

        // The address lists are built synchronously here, so they are ready before any picker can
        // open; the department request completes later.
        initAddressPicker()
        getAllDepartment()
    }

    override fun initData() {

    }

    /**
     * Matches by identity against the synthetic view properties, so only these five views react.
     */
    override fun onClick(v: View) {
        when (v) {
            ivBack -> finish()
            ivPic -> showImageSelectDialog()
            btnCertification1 -> certificationSave()
            etNature -> showNaturePicker()
            etAddress -> showAddressPicker()
        }
    }

    /**
     * These three lists are parallel: provinceItems[i] owns cityItems[i] and areaItems[i], and
     * cityItems[i][j] owns areaItems[i][j]; the picker relies on that index alignment.
     */
    val provinceItems: MutableList<AddressInfoPO> = mutableListOf()
    val cityItems: MutableList<MutableList<AddressInfoPO>> = mutableListOf()
    val areaItems: MutableList<MutableList<MutableList<AddressInfoPO>>> = mutableListOf()

    /**
     * The selection callback indexes the same lists, e.g. options 2, 0, 5 take provinceItems[2],
     * cityItems[2][0] and areaItems[2][0][5], and the field shows their names joined with no
     * separator.
     */
    fun showAddressPicker() {
        val pickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, _ ->
            mProvince = provinceItems[options1].name
            mCity = cityItems[options1][options2].name
            mArea = areaItems[options1][options2][options3].name
            findViewById<TextView>(R.id.etAddress).text = "$mProvince$mCity$mArea"
        }).setTitleText("选择城市").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).build<AddressInfoPO>()

        pickerView.setPicker(provinceItems, cityItems, areaItems)
        pickerView.show()
    }

    /**
     * Names from the last address selection; they stay empty until the picker is confirmed.
     */
    var mProvince = ""
    var mCity = ""
    var mArea = ""

    /**
     * Runs once from initViews; calling it again would append a second copy of every province and
     * break nothing else but the picker's contents.
     */
    fun initAddressPicker() {
        val jsonArr = Utils.getAssetsFileText(this, "pcacode.json")
        val gson = Gson()
        val pcaCodeArray: MutableList<PCACodePO> = gson.fromJson(jsonArr, object : TypeToken<MutableList<PCACodePO>>() {}.type)
        for (pcaCodePO in pcaCodeArray) {
            val city = mutableListOf<AddressInfoPO>()
            val area = mutableListOf<MutableList<AddressInfoPO>>()


            for (cityPO in pcaCodePO.children) {
                city.add(AddressInfoPO(cityPO.code, cityPO.name))
                val areaChild = mutableListOf<AddressInfoPO>()
                for (areaPO in cityPO.children) {
                    // Area entries are added as the parsed child objects themselves, while
                    // provinces and cities are rebuilt from code and name.
                    areaChild.add(areaPO)
                }
                area.add(areaChild)
            }


            // Each province is appended in the same pass as its city and area lists, which keeps
            // the three lists at equal length and aligned.
            provinceItems.add(AddressInfoPO(pcaCodePO.code, pcaCodePO.name))
            cityItems.add(city)
            areaItems.add(area)
        }
    }

    /**
     * Holds a default-constructed bean until the department request returns a parsable body.
     */
    private var allDepartmentBean: AllDepartmentBean = AllDepartmentBean()

    private fun getAllDepartment() {
        val call = MyVersionService.getInstance().getAllDepartment()
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A response without a body, such as a non-2xx status, keeps the previous value
                // and shows the HTTP message.
                val result = response.body()?.string()
                allDepartmentBean = Gson().fromJson(result, AllDepartmentBean::class.java)
                        ?: return showToast(this@EnterpriseActivity, response.message())

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(this@EnterpriseActivity, t.message)
            }
        })
    }

    /**
     * Builds the picker from whatever allDepartmentBean holds when tapped, so opening it before
     * the request returns shows the default bean's data; only the chosen name is kept.
     */
    fun showNaturePicker() {
        val items = mutableListOf<String>()

        for (departmentBean in allDepartmentBean.data) {
            items.add(departmentBean.name)
        }

        // A single-level picker, so only options1 is used, and it indexes the items list built
        // above.
        val pickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            findViewById<TextView>(R.id.etNature).text = items[options1]
        }).setTitleText("选择行业").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).build<String>()

        pickerView.setPicker(items)
        pickerView.show()
    }

    /**
     * Fields are checked in screen order, and the first empty one shows its prompt and stops the
     * save; text is not trimmed, so whitespace-only input passes.
     */
    private fun certificationSave() {
        val entName = etName.text.toString()
        if (entName == "") {
            showToast(this, "请输入企业名称")
            return
        }
        val frName = findViewById<EditText>(R.id.etFrName).text.toString()
        if (TextUtils.isEmpty(frName)) {
            showToast(this, "请输入法人姓名")
            return
        }
        val frPhone = findViewById<EditText>(R.id.etFrPhone).text.toString()
        if (TextUtils.isEmpty(frPhone)) {
            showToast(this, "请输入法人电话")
            return
        }
        val entField = findViewById<TextView>(R.id.etNature).text.toString()
        if (TextUtils.isEmpty(entField)) {
            showToast(this, "请选择企业行业")
            return
        }
        val entAddress = etAddress.text.toString()
        if (TextUtils.isEmpty(entAddress)) {
            showToast(this, "请选择企业注册地址")
            return
        }
        val contactName = etLinkName.text.toString()
        if (TextUtils.isEmpty(contactName)) {
            showToast(this, "请输入企业联系人姓名")
            return
        }
        val contactMobile = etLinkPhone.text.toString()
        if (TextUtils.isEmpty(contactMobile)) {
            showToast(this, "请输入企业联系人电话")
            return
        }

        if (path == "") {
            showToast(this, "请上传营业执照")
            return
        }

        val call = MyVersionService.getInstance().enterpriseSave(entName, frName, frPhone,
                entField, entAddress, contactName, contactMobile, path)
        call.enqueue(object : Callback<BasicResponse?> {
            override fun onResponse(call: Call<BasicResponse?>, response: Response<BasicResponse?>) {
                // Any HTTP response, successful or not, shows the body's errorMsg or else the HTTP
                // message and then closes the screen; only a transport failure keeps the user
                // here.
                showToast(this@EnterpriseActivity, response.body()?.errorMsg ?: response.message())
                finish()
            }

            override fun onFailure(call: Call<BasicResponse?>, t: Throwable) {
                showToast(this@EnterpriseActivity, t.message)
            }
        })
    }

    /**
     * Intentionally left empty, so a token-expiry signal from the base class has no effect on this
     * screen.
     */
    override fun handleTokenExpired() {

    }

    /**
     * The base class calls this with the compressed image after selection, which starts the
     * upload.
     */
    override fun handleCompressedImageFile(file: File) {
        uploadFile(file)
    }

    private fun uploadFile(file: File) {
        // Both callbacks dismiss this loading indicator.
        showLoading("上传中...")
        // The part is always labelled image/jpeg under the form field "file", whatever the file's
        // actual format.
        val requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
        val filePart = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val call: Call<ResponseBody> = MyVersionService.getInstance().uploadFile(filePart)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                dismissLoading()
                val result = response.body()?.string()
                val uploadFileBean: UploadFileBean? = Gson().fromJson(result, UploadFileBean::class.java)
                showToast(this@EnterpriseActivity, uploadFileBean?.errorMsg ?: response.message())
                // Other codes and a missing body only show the message, and path keeps any earlier
                // successful upload.
                if (uploadFileBean?.errorCode == "0000") {
                    // The displayed image is loaded from the returned server path rather than the
                    // local file.
                    path = uploadFileBean.data.path
                    Glide.with(this@EnterpriseActivity)
                            .load(path)
                            .apply(GLIDE_OPTIONS_BANNER)
                            .into(ivPic)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(this@EnterpriseActivity, t.message)
                dismissLoading()
            }
        })
    }

}
