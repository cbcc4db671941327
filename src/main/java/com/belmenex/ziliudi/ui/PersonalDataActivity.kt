/*
 * Edits the user's profile. initData fills the views from a GetByIdBean.DataBean passed in the
 * launching intent, and each tap on a field opens a dialog or picker that writes the chosen value
 * straight back into that view. The views themselves hold the edited state. updateUserInfo reads
 * them all, plus the avatar URL kept in path, and sends one update request. A picked image is
 * uploaded first, so the avatar value sent is the server's returned path. The address and industry
 * pickers draw on lists built earlier: the address lists from a bundled JSON asset, and the
 * industry list from a network call that may finish later.
 */
package com.belmenex.ziliudi.ui

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bumptech.glide.Glide
import com.draleria.common.activity.ImageSelectBaseActivity
import com.draleria.common.dialog.MyDialog
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.AddressInfoPO
import com.belmenex.ziliudi.data.bean.AllDepartmentBean
import com.belmenex.ziliudi.data.bean.GetByIdBean
import com.belmenex.ziliudi.data.bean.PCACodePO
import com.belmenex.ziliudi.data.bean.UploadFileBean
import com.belmenex.ziliudi.data.net.BaseResponse
import com.belmenex.ziliudi.data.net.GLIDE_OPTIONS_BANNER
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.activity.QRCodeActivity
import com.belmenex.ziliudi.util.Utils

import kotlinx.android.synthetic.main.activity_personal_data.*

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 关于个人信息
 */
class PersonalDataActivity : ImageSelectBaseActivity(), View.OnClickListener {
    override fun handleTokenExpired() {
    }

    /**
     * Province entries for the picker's first column. Index p here matches cityItems[p] and
     * areaItems[p].
     */
    val provinceItems = mutableListOf<AddressInfoPO>()
    /**
     * cityItems[p] holds the cities of province p, in the same order as that province's children
     * in the asset.
     */
    val cityItems = mutableListOf<MutableList<AddressInfoPO>>()
    /**
     * areaItems[p][c] holds the areas of city c in province p.
     */
    val areaItems = mutableListOf<MutableList<MutableList<AddressInfoPO>>>()
    /**
     * Replaced by the parsed getAllDepartment response. Until that response arrives,
     * showNaturePicker builds its list from this default instance.
     */
    private var allDepartmentBean = AllDepartmentBean()
    /**
     * Set together only by the address picker callback. etAddress shows their concatenation.
     */
    var mProvince: String = ""
    var mCity: String = ""
    var mArea: String = ""
    /**
     * Avatar URL sent by updateUserInfo. It starts as the user's current headUrl and changes only
     * when an upload response carries a path.
     */
    var path = ""
    var postName = ""
    var industryName = ""
    //图片选择回调
    override fun handleCompressedImageFile(file: File) {
        // Uploads the image immediately. The preview changes only after the server answers with a
        // path.
        uploadFile(file)
    }


    override fun getMLayoutResId(): Int {
        return R.layout.activity_personal_data
    }

    /**
     * The address lists and the industry request are started before the views are filled. The
     * intent extra must be present and of type GetByIdBean.DataBean, otherwise the cast on the
     * next line throws.
     */
    override fun initData() {
        initAddressPicker()
        getAllDepartment()
        val userInfo = intent.getSerializableExtra("getByIdBean") as GetByIdBean.DataBean
        Glide.with(this).load(userInfo!!.headUrl).apply(GLIDE_OPTIONS_BANNER).into(ivHead)
        etName.text = userInfo.nickName
        etSex.text = userInfo.gender
        etAddress.text = userInfo.address
        etSignature.text = userInfo.signature
        etRelName.text = userInfo.realName
        etIdCard.text = userInfo.idCard
        path = userInfo.headUrl
        // tvStation starts with the department text. updateUserInfo later sends whatever this view
        // shows as the industry value.
        tvStation.text = if (userInfo.department != null) userInfo.department else ""
    }

    /**
     * Every view registered here routes its taps to onClick.
     */
    override fun initViews() {
        ivBack.setOnClickListener(this)
        ivHead.setOnClickListener(this)
        llQrcode.setOnClickListener(this)
        etAddress.setOnClickListener(this)
        btn_update.setOnClickListener(this)
        llQrcode.setOnClickListener(this)
        tvStation.setOnClickListener(this)
        etSex.setOnClickListener(this)
        etName.setOnClickListener(this)
        etSignature.setOnClickListener(this)
        etRelName.setOnClickListener(this)
        etIdCard.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The soft keyboard is closed first, so it does not cover the dialog or picker opened
        // below.
        hideWindow()
        if (v === ivBack) {
            finish()
        } else if (v === ivHead) {
            showImageSelectDialog()
        } else if (v === etAddress) {
            showAddressPicker()
        } else if (v === btn_update) {
            updateUserInfo()
        } else if (v == llQrcode) {
            val intent = Intent(this, QRCodeActivity::class.java)
            intent.putExtra("codeUrl", "")
            startActivity(intent)
        } else if (v == tvStation) {
            showNaturePicker()
        } else if (v == etSex) {
            setSex()
        } else if (v == etRelName) {
            // The four text dialogs follow one pattern. Each opens with an empty field and cannot
            // be dismissed by tapping outside. Its positive button copies the entered content into
            // the tapped view, and cancel leaves the view unchanged.
            MyDialog(this).builder()
                    .setTitle("姓名")
                    .setMsgEditText("")
                    .setHintEditText("请输入姓名")
                    .setCancelable(false)
                    .setNegativeButton("取消", R.color.black) {}.setPositiveButton("确定", R.color.color_5969A1, object : MyDialog.OnRecyclerItemClickListener {
                        override fun onItemClick(content: String) {
                            etRelName.text = content
                        }

                    }).show()
        }else if (v == etIdCard) {
            MyDialog(this).builder()
                    .setTitle("身份证号")
                    .setMsgEditText("")
                    .setHintEditText("请输入身份证号")
                    .setCancelable(false)
                    .setNegativeButton("取消", R.color.black) {}.setPositiveButton("确定", R.color.color_5969A1, object : MyDialog.OnRecyclerItemClickListener {
                        override fun onItemClick(content: String) {
                            etIdCard.text = content
                        }

                    }).show()
        } else if (v == etName) {
            MyDialog(this).builder()
                    .setTitle("昵称")
                    .setMsgEditText("")
                    .setHintEditText("请输入昵称（不多于10个字符）")
                    .setCancelable(false)
                    .setNegativeButton("取消", R.color.black) {}.setPositiveButton("确定", R.color.color_5969A1, object : MyDialog.OnRecyclerItemClickListener {
                        override fun onItemClick(content: String) {
                            etName.text = content
                        }

                    }).show()
        } else if (v == etSignature) {
            MyDialog(this).builder()
                    .setTitle("个性签名")
                    .setMsgEditText("")
                    .setHintEditText("请输入个性签名")
                    .setCancelable(false)
                    .setNegativeButton("取消", R.color.black) {}.setPositiveButton("确定", R.color.color_5969A1, object : MyDialog.OnRecyclerItemClickListener {
                        override fun onItemClick(content: String) {
                            etSignature.text = content
                        }

                    }).show()
        }
    }

    /**
     * The file is sent as one multipart part named "file" with type image/jpeg. The loading
     * indicator is dismissed on both outcomes.
     */
    private fun uploadFile(file: File) {
        showLoading("上传中...")
        val fileRequest = RequestBody.create(MediaType.parse("image/jpeg"), file)
        val parts = MultipartBody.Part.createFormData("file", file.name, fileRequest)
        MyVersionService.getInstance().uploadFile(parts).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                dismissLoading()
                // For a non-2xx response, body() is null, so fromJson receives null and returns
                // null. The toast then falls back to the HTTP status message.
                val data = Gson().fromJson(response.body()?.string(), UploadFileBean::class.java)
                showToast(this@PersonalDataActivity, data?.errorMsg ?: response.message())
                // The returned path is what updateUserInfo sends. The preview below loads the
                // local file instead of this path, so it shows the picked image without a second
                // download. An answer without a path keeps the old path and preview.
                path = data?.data?.path ?: return
                Glide.with(this@PersonalDataActivity).load(file).apply(GLIDE_OPTIONS_BANNER).into(ivHead)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                dismissLoading()
                showToast(this@PersonalDataActivity, t.message)
            }

        })
    }

    /**
     * Every value is read from its view at tap time, so untouched fields resend the values loaded
     * in initData.
     */
    private fun updateUserInfo() {
        val nickName = etName.text.toString()
        val gender = etSex.text.toString()
        val address = etAddress.text.toString()
        val signature = etSignature.text.toString()
        val realName = etRelName.text.toString()
        val idCard = etIdCard.text.toString()
        val industry = tvStation.text.toString()
        showLoading("保存中...")
        // The activity closes on any HTTP response, even one whose body is null. On a transport
        // failure it stays open with the edits intact, so the user can tap save again.
        MyVersionService.getInstance().updateUserInfo(path, realName, idCard, nickName, gender, address, signature, industry, "").enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                showToast(this@PersonalDataActivity, response.body()?.errorMsg)
                dismissLoading()
                finish()
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                showToast(this@PersonalDataActivity, t.message)
                dismissLoading()
            }

        })
    }


    //地址初始化的方法
    fun initAddressPicker() {
        // The bundled province/city/area table is parsed with a TypeToken, so Gson yields a
        // List<PCACodePO> rather than a list of raw maps.
        val json = Utils.getAssetsFileText(this, "pcacode.json")
        val pcaCodePOList = Gson().fromJson<List<PCACodePO>>(json, object : TypeToken<List<PCACodePO>>() {}.type)
        // Each province appends exactly one entry to provinceItems, cityItems and areaItems, and
        // each city appends one area list to cityAreaLists, which keeps the picker's indices
        // aligned across all three levels.
        for (pcaCodePO in pcaCodePOList) {
            val cityList = mutableListOf<AddressInfoPO>()
            val cityAreaLists = mutableListOf<MutableList<AddressInfoPO>>()
            for (cCodePO in pcaCodePO.children) {
                // Each city is copied into a new AddressInfoPO holding only its code and name.
                // Areas on the next lines are added as the parsed objects themselves.
                cityList.add(AddressInfoPO(cCodePO.code, cCodePO.name))
                val areaList = mutableListOf<AddressInfoPO>()
                for (area in cCodePO.children) {
                    areaList.add(area)
                }
                cityAreaLists.add(areaList)
            }
            provinceItems.add(AddressInfoPO(pcaCodePO.code, pcaCodePO.name))
            cityItems.add(cityList)
            areaItems.add(cityAreaLists)
        }
    }

    //地址选择器
    fun showAddressPicker() {
        //条件选择器
        val pvOption = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            mProvince = provinceItems[options1].name
            // Example: options1 = 0 and options2 = 2 select the third city of the first province,
            // that is cityItems[0][2].
            mCity = cityItems[options1][options2].name
            // The three indices address parallel lists, so the area at
            // [options1][options2][options3] belongs to the city at [options1][options2] only
            // because initAddressPicker builds all three lists in the same order.
            mArea = areaItems[options1][options2][options3].name

            // The three names are joined with no separator. Province A, city B and area C display
            // as "ABC".
            etAddress.text = mProvince + mCity + mArea

        }).setTitleText("选择城市")//标题
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build<AddressInfoPO>()
        //设置三级联动数据
        pvOption.setPicker(provinceItems, cityItems, areaItems)
        //显示
        pvOption.show()
    }

    /**
     * A single-column picker over two fixed labels. options1 indexes sexItems directly, and the
     * other two indices are ignored.
     */
    private fun setSex() {
        val sexItems: MutableList<String> = mutableListOf()
        sexItems.add("男")
        sexItems.add("女")

        //条件选择器
        val pvOption = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            etSex.text = sexItems[options1]

        }).setTitleText("选择性别")//标题
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build<String>()
        //设置数据
        pvOption.setPicker(sexItems)
        //显示
        pvOption.show()
    }

    /**
     * 获取行业列表
     */
    private fun getAllDepartment() {
        // A failed request only shows a toast, so allDepartmentBean keeps its previous value.
        MyVersionService.getInstance().getAllDepartment().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A missing body returns early before parsing, which leaves the previous bean in
                // place.
                allDepartmentBean = Gson().fromJson(response.body()?.string() ?: return, AllDepartmentBean::class.java)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showToast(this@PersonalDataActivity, t.message)
            }

        })
    }

    //部门选择器
    fun showNaturePicker() {
        // The list is rebuilt from allDepartmentBean on every tap. A tap before getAllDepartment
        // completes shows the default instance's entries.
        val natureItems: MutableList<String> = mutableListOf()
        for (bean in allDepartmentBean.data) {
            natureItems.add(bean.name)
        }

        //条件选择器
        val pvOption = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            val tvIndustry = findViewById<TextView>(R.id.tvStation)
            // The selected name goes into tvStation, which updateUserInfo reads as the industry.
            tvIndustry.setText(natureItems[options1])

        }).setTitleText("选择行业")//标题
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build<String>()
        //设置数据
        pvOption.setPicker(natureItems)
        //显示
        pvOption.show()
    }

    /**
     * 隐藏软键盘
     */
    fun hideWindow() {
        // Only a focused view supplies a window token for closing the keyboard. With no focus,
        // nothing is done. HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced
        // it open.
        val v = currentFocus
        if (v != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
