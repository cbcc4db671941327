/*
 * Backs the account screen: it wires clicks on the profile, wallet, certification, share and
 * settings views, loads the current user's record from the server and paints it into those views.
 * getById fills getByIdBean and the stored login flag. onClick, authentication, enterprise and
 * toMyInfo then read that bean, so their choices rest on the last parsed response, or on an empty
 * GetByIdBean before one arrives. When a certification's audit status allows payment, toPay
 * fetches the fee and hands it, with the certificate id, to the single PayDialogFragment held in
 * fragment.
 */
package com.belmenex.ziliudi.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.sharesdk.onekeyshare.OnekeyShare

import com.bumptech.glide.Glide
import com.draleria.common.dialog.MyDialog
import com.draleria.common.fragment.BaseFragment
import com.draleria.common.util.ConfigKeep
import com.draleria.common.util.showToast
import com.google.gson.Gson
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.CertificationFeeBean
import com.belmenex.ziliudi.data.bean.GetByIdBean
import com.belmenex.ziliudi.data.net.GLIDE_OPTIONS_BANNER
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.activity.BalanceActivity
import com.belmenex.ziliudi.ui.activity.CertificationActivity
import com.belmenex.ziliudi.ui.activity.EnterpriseActivity
import com.belmenex.ziliudi.ui.activity.MyShareActivity
import com.belmenex.ziliudi.util.goToLogin
import com.makeramen.roundedimageview.RoundedImageView
import com.mob.MobSDK

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyFragment : BaseFragment(), View.OnClickListener {

    /**
     * Holds the last parsed user record. getById replaces it on every non-null response body,
     * error responses included, so a failed lookup leaves the error bean here rather than the
     * earlier data.
     */
    var getByIdBean: GetByIdBean = GetByIdBean()

    /**
     * One pay dialog instance is reused for every payment; toPay replaces its arguments each time
     * before showing it, and onResume closes it if it is still showing.
     */
    val fragment: PayDialogFragment = PayDialogFragment()

    companion object {

        private const val TAG = "MyFragment"

        fun newInstance(): MyFragment {
            return MyFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    /**
     * Routes each listed view to onClick, which matches the clicked view against fresh
     * findViewById lookups of the same ids. A view added here needs a matching branch in onClick
     * to do anything.
     */
    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.ivTopSetting).setOnClickListener(this)
        requireView().findViewById<RoundedImageView>(R.id.ivHead).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llPerson).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.rlMessage).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvRedpacket).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvWallet).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvAuthentication).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvEnterprise).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvSetting).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvShare).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvShare).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvUserInfo).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMyShare).setOnClickListener(this)
    }

    override fun getDataFromServer() {
        getById()
    }

    /**
     * Refetches the user record each time the screen comes back to the foreground, so status
     * changes made in the activities opened from here show up in the bean and the badges.
     */
    override fun onResume() {
        super.onResume()
        getById()
        if (fragment.isShow()) {
            fragment!!.dismiss()
        }
    }

    fun refresh() {}

    /**
     * Every click first checks the stored login flag, which getById sets to true or false. When
     * the flag is false, the user is sent to login and no branch runs. The when compares the
     * clicked view with the view each lookup returns.
     */
    override fun onClick(v: View?) {
        if (!ConfigKeep.getBoolean(ConfigKeep.KEY_LOGIN, false)) {
            activity?.goToLogin(false)
            return
        }
        when (v) {
            requireView().findViewById<ImageView>(R.id.ivTopSetting) -> {
                startActivity(Intent(activity, SettingActivity::class.java))
            }
            requireView().findViewById<RoundedImageView>(R.id.ivHead), requireView().findViewById<LinearLayout>(
                    R.id.llPerson), requireView().findViewById<TextView>(
                    R.id.tvUserInfo)         -> {
                toMyInfo()
            }
            requireView().findViewById<FrameLayout>(R.id.rlMessage) -> {
                //消息
            }
            requireView().findViewById<TextView>(R.id.tvRedpacket)  -> {
                startActivity(Intent(activity, RedPacketActivity::class.java))
            }
            requireView().findViewById<TextView>(R.id.tvMy)         -> {
                // Two gates in order: at least one audit status must equal "1", then at least one
                // pay status must equal "1". For example, personal audit "1", personal pay "0" and
                // enterprise pay null passes the first gate and stops at the second dialog.
                if (getByIdBean.data.personalAuditStatus != "1" && getByIdBean.data.enterpriseAuditStatus != "1") {
                    MyDialog(mContext).builder()
                            .setMsg("请先进行个人或企业认证")
                            .setWidth(0.6)
                            .setCancelable(false)
                            .setPositiveButton("知道了", R.color.color_5969A1, {
                            })
                            .show()
                    return
                }
                if (getByIdBean.data.personalPayStatus != "1" && getByIdBean.data.enterprisePayStatus != "1") {
                    MyDialog(mContext).builder()
                            .setMsg("请点击个人认证或企业认证完成支付")
                            .setWidth(0.6)
                            .setCancelable(false)
                            .setPositiveButton("知道了", R.color.color_5969A1, {
                            })
                            .show()
                    return
                }
                startActivity(Intent(activity, MyZiLiuDiActivity::class.java))
            }
            requireView().findViewById<TextView>(R.id.tvWallet)     -> {
                startActivity(Intent(activity, BalanceActivity::class.java))

            }

            requireView().findViewById<TextView>(R.id.tvAuthentication) -> {
                authentication()

            }
            requireView().findViewById<TextView>(R.id.tvEnterprise)     -> {
                enterprise()

            }
            requireView().findViewById<TextView>(R.id.tvSetting)        -> {
                startActivity(Intent(activity, SettingActivity::class.java))

            }
            requireView().findViewById<TextView>(R.id.tvShare)          -> {
                share()

            }
            requireView().findViewById<TextView>(R.id.tvMyShare)        -> {
                startActivity(Intent(activity, MyShareActivity::class.java))

            }
        }
    }

    @SuppressLint("ResourceType")
    private fun share() {
        val userId = ConfigKeep.getString(ConfigKeep.KEY_USERID, "")
        MobSDK.submitPolicyGrantResult(true, null)
        val oks = OnekeyShare()
        oks.setTitle("自留地")
        oks.setText("自留地")
        val bitmap = context!!.resources.openRawResource(R.mipmap.logo).use { BitmapDrawable(it).bitmap }
        oks.setImageData(bitmap)
        oks.setUrl("http://share.example/html/register.html?userId=${userId}")
        oks.show(MobSDK.getContext())
    }

    /**
     * Checks the enterprise fields in a fixed order. Pay status "1" ends with a toast, then audit
     * status "1" opens payment, then audit status "0" ends with a toast. Any other audit value,
     * null included, opens EnterpriseActivity with type "0". Pay is checked first, so a record
     * with both audit and pay at "1" never reaches payment again.
     */
    private fun enterprise() {
        if (getByIdBean!!.data.enterprisePayStatus == "1") {
            mContext.showToast("企业认证已通过")
            return
        }
        if (getByIdBean!!.data.enterpriseAuditStatus == "1") {
            //            企业支付
            toPay(false)
            return
        }
        if (getByIdBean!!.data.enterpriseAuditStatus == "0") {
            mContext.showToast("企业认证审核中")
            return
        }
        val intent = Intent(mContext, EnterpriseActivity::class.java)
        intent.putExtra("type", "0")
        startActivity(intent)
    }

    /**
     * Same order as enterprise, but for the personal fields. The fallback opens
     * CertificationActivity with type "1" and passes the record's telephone as an extra.
     */
    private fun authentication() {
        if (getByIdBean!!.data.personalPayStatus == "1") {
            mContext.showToast("个人认证已通过")
            return
        }
        if (getByIdBean!!.data.personalAuditStatus == "1") {
            //            个人支付
            toPay(true)
            return
        }
        if (getByIdBean!!.data.personalAuditStatus == "0") {
            mContext.showToast("个人认证审核中")
            return
        }
        val intent = Intent(mContext, CertificationActivity::class.java)
        intent.putExtra("type", "1")
        intent.putExtra("telephone", getByIdBean!!.data.telephone)
        startActivity(intent)
    }

    /**
     * isPersonal
     * 是否是个人
     */
    private fun toPay(isPersonal: Boolean) {
        // The loading indicator shown here is hidden on both the failure and the response path.
        showLoading("订单生成中...")
        MyVersionService.instance.getCertificationFee().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                mContext.showToast(t.message)
                dismissLoading()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                dismissLoading()
                // body() is null for non-2xx responses, so string is null and Gson returns null.
                // bean?. then falls to the else branch, which shows the HTTP status message
                // instead.
                val string: String? = response.body()?.string()
                val bean = Gson().fromJson(string, CertificationFeeBean::class.java)
                when {
                    bean?.errorCode == "0000" -> {
                        // isPersonal picks the pair: true reads personalFee and
                        // personalCertificateId, false reads the enterprise pair. The certificate
                        // id comes from getByIdBean as it stands when this response arrives.
                        val bundle = Bundle()
                        if (isPersonal) {
                            bundle.putString("money", bean.data.personalFee)
                            bundle.putString("certificationId", getByIdBean.data.personalCertificateId)
                        } else {
                            bundle.putString("money", bean.data.enterpriseFee)
                            bundle.putString("certificationId", getByIdBean.data.enterpriseCertificateId)
                        }
                        fragment!!.arguments = bundle
                        // The dialog is shown on this fragment's fragmentManager, tagged with the
                        // dialog class name.
                        fragment!!.show(fragmentManager, PayDialogFragment::class.java.name)
                    }
                    else   -> {
                        mContext.showToast(bean?.errorMsg ?: response.message())
                    }
                }
            }
        })
    }

    /**
     * Passes the record's data to PersonalDataActivity as an extra. If data is null, a toast is
     * shown instead and nothing is started.
     */
    private fun toMyInfo() {
        val intent = Intent(activity, PersonalDataActivity::class.java)
        if (getByIdBean!!.data == null) {
            mContext.showToast("未获取到个人信息")
            return
        }
        intent.putExtra("getByIdBean", getByIdBean!!.data)
        startActivity(intent)
    }

    /**
     * Fetches the current user's record. It is the only place in this class that writes
     * getByIdBean and the stored login flag. A network failure clears the flag, so later clicks
     * route to login.
     */
    fun getById() {
        MyVersionService.instance.getById().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                mContext.showToast(t.message)
                ConfigKeep.putBoolean(ConfigKeep.KEY_LOGIN, false)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A null body returns early and leaves the previous bean and login flag as they
                // were.
                val string: String? = response.body()?.string()
                if (string == null) {
                    return
                }
                getByIdBean = Gson().fromJson(string, GetByIdBean::class.java)
                if (getByIdBean!!.errorCode.equals("0000")) {
                    val obj = getByIdBean!!.data
                    // Login state, avatar url and nickname are saved before the view check below,
                    // so they are stored even after the fragment's view has been torn down.
                    ConfigKeep.putBoolean(ConfigKeep.KEY_LOGIN, true)
                    ConfigKeep.putString(ConfigKeep.KEY_HEADER_URL, obj.headUrl)
                    ConfigKeep.putString(ConfigKeep.KEY_NAME, obj.nickName)
                    // The views are gone once the user has left the fragment.
                    if (view == null) return
                    Glide.with(mContext)
                            .load(obj.headUrl)
                            .apply(GLIDE_OPTIONS_BANNER)
                            .into(requireView().findViewById<RoundedImageView>(R.id.ivHead))
                    Glide.with(mContext)
                            .load(obj.gradeImgUrl)
                            .apply(GLIDE_OPTIONS_BANNER)
                            .into(requireView().findViewById<ImageView>(R.id.iv_my_grade))

                    requireView().findViewById<TextView>(R.id.tvName).text = obj.nickName
                    requireView().findViewById<TextView>(R.id.tvphone).text = obj.telephone

                    // Both badges are only ever switched on here. A later response with a
                    // different status does not reset the personal image or hide the enterprise
                    // mark while the view lives.
                    if (!TextUtils.isEmpty(obj.personalPayStatus) && "1" == obj.personalPayStatus) {
                        // 代表个人认证支付状态
                        requireView().findViewById<ImageView>(R.id.my_person_auth).setImageResource(R.drawable.iv_my_real)
                    }
                    if(!TextUtils.isEmpty(obj.enterprisePayStatus) && "1".equals(obj.enterprisePayStatus)){
                        // 代表企业认证支付状态
                        requireView().findViewById<ImageView>(R.id.my_company_auth).visibility=View.VISIBLE
                    }

                } else {
                    // A code other than "0000" also clears the login flag and toasts the server's
                    // error message.
                    ConfigKeep.putBoolean(ConfigKeep.KEY_LOGIN, false)
                    mContext.showToast(getByIdBean.errorMsg)
                }
            }
        })
    }


}
