/*
 * Drives the account screens of the app under Robolectric against the local backend that AppTest
 * starts, signing in a new user for most tests and then launching activities, clicking views and
 * checking the toasts, dialog texts and started Intents that result. Server state is read back
 * through profile() to confirm that a screen's save really reached the backend. TestAccess calls
 * change that state directly (approving certification, paying an order, setting a balance) or drop
 * routes inside withoutRoute, so the screens' error branches show the "Not Found" reply. Toasts
 * and the started-Intent queue are cleared before each checked click, so the value read afterwards
 * belongs to that click alone.
 */
package com.belmenex.ziliudi

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import backend.TestAccess
import com.belmenex.ziliudi.data.bean.GetByIdBean
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.*
import com.belmenex.ziliudi.ui.activity.*
import com.draleria.common.util.ConfigKeep
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.wildma.idcardcamera.camera.CameraActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import com.draleria.common.R as CR

/** The "me" page, certification and its fee, personal data, QR code, bank cards, balance, withdrawal. */
class MyAccountTest : AppTest() {
    /**
     * A getter rather than a stored value, so each use asks MyVersionService.getInstance() again,
     * which is the same call signIn uses to register and log in.
     */
    private val api get() = MyVersionService.getInstance()

    /**
     * Parses the raw getById body with Gson, so assertions see what the server stored rather than
     * what a screen displays; a missing body fails the test with a NullPointerException.
     */
    private fun profile(): GetByIdBean.DataBean =
        Gson().fromJson(api.getById().execute().body()!!.string(), GetByIdBean::class.java).data

    /**
     * Depth-first, parent before children, children in index order: a LinearLayout holding a
     * TextView and a FrameLayout with an ImageView gives [LinearLayout, TextView, FrameLayout,
     * ImageView].
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * Matches exact text on any TextView subclass, Buttons and EditTexts included; returns null
     * when nothing matches, so callers use !! to fail at once.
     */
    private fun withText(v: View, text: String): View? = views(v).firstOrNull { it is TextView && it.text.toString() == text }

    /**
     * Looks only at the latest dialog and yields an empty list when there is none, so a waitFor on
     * contains() keeps polling instead of throwing.
     */
    private fun dialogTexts() = ShadowDialog.getLatestDialog()?.window?.decorView?.let(::views).orEmpty()
        .filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Returns performClick's Boolean, which lets the balance test chain let onto the click.
     */
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** Clicks [id] and returns the toast it leads to. */
    private fun toastOf(a: Activity, id: Int): String? { ShadowToast.reset(); click(a, id); return lastToast() }

    /** The last Intent the app started, draining the others. */
    private fun started(): Intent? { var last: Intent? = null; while (true) last = nextStarted() ?: return last }

    /** Confirms the first choice of the picker dialog now showing. */
    private fun pickFirst() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work the button click posted to the main looper, so the dialog has closed and
        // the chosen value is set before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps [trigger], then in the image select dialog takes a photo (the ID-card camera) or picks an album image. */
    private fun image(a: Activity, trigger: Int, camera: Boolean, reply: String = "上传成功") {
        // Cleared first so the closing waitFor matches a toast from this upload, not an earlier
        // one with the same text.
        ShadowToast.reset()
        click(a, trigger)
        // The dialog fragment's transaction is committed on the main looper, so findFragmentByTag
        // sees nothing until this idle has run.
        shadowOf(Looper.getMainLooper()).idle()
        // The cast requires the screen to be a FragmentActivity that shows the dialog under the
        // tag "ImageSelectDialog" in its support fragment manager.
        val dialog = (a as FragmentActivity).supportFragmentManager.findFragmentByTag("ImageSelectDialog")!!
        dialog.view!!.findViewById<View>(if (camera) CR.id.txtTakePhoto else CR.id.txtChooseFromAlbum).performClick()
        // Robolectric records startActivityForResult instead of launching anything; if the choice
        // started nothing, req is null and the next access fails.
        val req = shadowOf(a).nextStartedActivityForResult
        if (camera) {
            // Runs the ID-card camera for real from the request Intent and forwards whatever
            // result it set, so the app receives the camera's own reply for the original request
            // code.
            val cam = Robolectric.buildActivity(CameraActivity::class.java, req.intent).setup().get()
            shadowOf(a).receiveResult(req.intent, shadowOf(cam).resultCode, shadowOf(cam).resultIntent)
        } else {
            // Writes a real 64×48 JPEG into the screen's cache dir so the app can open the file
            // URI it gets back with RESULT_OK.
            val f = File(a.cacheDir, "pick.jpg")
            f.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
        }
        // The upload goes over OkHttp and its reply reaches the main thread later; the tests that
        // remove the upload route pass "Not Found" as the expected reply.
        waitFor("upload") { lastToast() == reply }
    }

    @Test
    fun mePageGatesCertificationFeeUnpaidAndShare() {
        val uid = signIn()
        val phone = profile().telephone
        // The controller is kept so the test can pause and resume the main screen and trigger a
        // new profile fetch.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // single() fails unless exactly one MyFragment is attached.
        val my = main.get().supportFragmentManager.fragments.filterIsInstance<MyFragment>().single()
        val v = my.view!!
        // Drains Intents before and after the click, so it returns the last Intent this click
        // started, or null when it started none.
        fun tap(id: Int): Intent? { ShadowToast.reset(); started(); v.findViewById<View>(id).performClick(); return started() }
        // The test relies on the pause/resume cycle to make the fragment fetch the profile again,
        // then waits for the audit status it expects.
        fun reload(status: String) { main.pause().resume(); waitFor("profile") { my.getByIdBean.data?.personalAuditStatus == status } }
        waitFor("header") { v.findViewById<TextView>(R.id.tvphone).text == phone }
        // The default name uses the last four digits of the 11-digit number:
        // "13900000123".substring(7) is "0123".
        assertEquals("用户" + phone.substring(7), v.findViewById<TextView>(R.id.tvName).text.toString())

        // While uncertified, tvMy starts nothing and shows a dialog asking for certification
        // first.
        assertNull(tap(R.id.tvMy))
        assertTrue(dialogTexts().contains("请先进行个人或企业认证"))
        tap(R.id.tvAuthentication)!!.let {
            assertEquals(CertificationActivity::class.java.name, it.component!!.className)
            assertEquals(phone, it.getStringExtra("telephone"))
        }
        // Type "0" is what the enterprise certification screen is opened with, as in the
        // enterprise tests.
        assertEquals("0", tap(R.id.tvEnterprise)!!.getStringExtra("type"))
        assertEquals(BalanceActivity::class.java.name, tap(R.id.tvWallet)!!.component!!.className)
        assertEquals(phone, (tap(R.id.tvUserInfo)!!.getSerializableExtra("getByIdBean") as GetByIdBean.DataBean).telephone)
        // the invitation link goes to Android's share chooser
        val share = tap(R.id.tvShare)!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
            .endsWith("register.html?userId=$uid"))
        // signed out, every tap opens the login
        ConfigKeep.putBoolean(ConfigKeep.KEY_LOGIN, false)
        // After KEY_LOGIN is cleared, tvSetting opens the login screen instead of settings.
        assertEquals(LoginActivity::class.java.name, tap(R.id.tvSetting)!!.component!!.className)

        // Certification is submitted straight through the API; personalAuditStatus is then "0"
        // until TestAccess approves it, after which it is "1".
        assertEquals("0000", api.certificationSave("张三", "男", "北京市", "110101199001011234", phone, "a,b").execute().body()!!.errorCode)
        reload("0")
        tap(R.id.tvAuthentication)
        assertEquals("个人认证审核中", lastToast())
        // The certificate id is needed both to approve it and to create the fee order later.
        val certId = profile().personalCertificateId
        TestAccess.approveCertification(certId)
        reload("1")
        tap(R.id.tvMy)
        // Approved but unpaid, tvMy is still blocked, now by a dialog asking the user to complete
        // payment.
        assertTrue(dialogTexts().contains("请点击个人认证或企业认证完成支付"))

        // the fee dialog; the billing stand-in answers, the order stays unpaid
        tap(R.id.tvAuthentication)
        // The fee dialog is a PayDialogFragment added under its class name as tag; it appears only
        // once the fee reply has arrived, so the test waits for its Dialog to be showing.
        val pay = main.get().supportFragmentManager
        waitFor("fee dialog") { (pay.findFragmentByTag(PayDialogFragment::class.java.name) as DialogFragment?)?.dialog?.isShowing == true }
        val d = (pay.findFragmentByTag(PayDialogFragment::class.java.name) as DialogFragment).dialog
        // The fee is shown with a currency sign and two decimals.
        assertEquals("￥30.00", d.findViewById<TextView>(R.id.tv_price_dialog).text.toString())
        d.findViewById<View>(R.id.btn_pay_dialog).performClick()
        // With no payment method selected, the pay button only shows a toast.
        assertEquals("请选择支付方式", lastToast())
        ShadowToast.reset()
        d.findViewById<View>(R.id.rl_pay_wx).performClick()
        d.findViewById<View>(R.id.btn_pay_dialog).performClick()
        // After choosing WeChat and paying, the wait lets the billing replies arrive; no toast
        // follows and the server still reports the order as unpaid.
        settle(1500)
        assertNull(lastToast())
        assertEquals("0", profile().personalPayStatus)

        // only a paid order (test access) passes the certification
        val order = Gson().fromJson(api.toPayCertification(certId, "30.00", "30.00").execute().body()!!.string(), JsonObject::class.java)
        TestAccess.payOrder(order["data"].asString)
        main.pause().resume()
        // Once the refetched profile reports pay status "1", the fee dialog must have closed.
        waitFor("paid") { my.getByIdBean.data?.personalPayStatus == "1" }
        assertFalse(d.isShowing)
        tap(R.id.tvAuthentication)
        assertEquals("个人认证已通过", lastToast())
        // Only approval plus payment lets tvMy open MyZiLiuDiActivity.
        assertEquals(MyZiLiuDiActivity::class.java.name, tap(R.id.tvMy)!!.component!!.className)
    }

    @Test
    fun httpErrorsWithoutABodyTakeTheErrorPaths() {
        signIn()
        val phone = profile().telephone
        // Certifying and approving through the API before launch makes the fragment open with
        // status "1", so tapping tvAuthentication goes straight to the fee request.
        api.certificationSave("张三", "男", "北京市", "110101199001011234", phone, "a,b").execute()
        TestAccess.approveCertification(profile().personalCertificateId)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val my = main.get().supportFragmentManager.fragments.filterIsInstance<MyFragment>().single()
        waitFor("profile") { my.getByIdBean.data?.personalAuditStatus == "1" }
        // Inside the block the backend has no such route; the reply has no body and the app shows
        // the HTTP reason text "Not Found".
        TestAccess.withoutRoute("certification/getCertificationFee") {
            ShadowToast.reset()
            my.view!!.findViewById<View>(R.id.tvAuthentication).performClick()
            waitFor("fee error") { lastToast() == "Not Found" }
        }
        // replies that arrive after the user has left the main screen
        val friends = main.get().supportFragmentManager.fragments.filterIsInstance<FriendFragment>().single()
        // The main screen is destroyed before the fetches are fired, so their replies land on
        // fragments whose views are gone; settle lets them arrive, and the test fails if handling
        // them throws.
        main.pause().stop().destroy()
        my.getDataFromServer(); friends.getDataFromServer()
        settle()

        ShadowToast.reset()
        // withoutRoute hands back the block's value, here the launched card list, so the list can
        // still be used after both routes return.
        val cards = TestAccess.withoutRoute("bank/getMyBankCards", "user/getById") {
            launch(MyBankCardActivity::class.java).also { waitFor("list error") { lastToast() == "Not Found" }; settle() }
        }
        val rv = cards.findViewById<RecyclerView>(CR.id.recyclerView1)
        TestAccess.withoutRoute("user/getDetailInfo") {
            // The RecyclerView creates no row views until it is measured and laid out, so this is
            // done by hand before searching rows by text.
            rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
            withText(rv, "+ 添加银行卡")!!.performClick()
            // The details failure is shown in a dialog, not a toast.
            waitFor("details error") { dialogTexts().contains("Not Found") }
        }
        val data = TestAccess.withoutRoute("department/getAllDepartment") {
            // Opening with the departments route missing lets the failing reply land before the
            // head-image upload, which then fails as well.
            launch(PersonalDataActivity::class.java, Intent().putExtra("getByIdBean", profile())).also { settle() }
        }
        TestAccess.withoutRoute("file/uploadFile") { image(data, R.id.ivHead, camera = false, reply = "Not Found") }
    }

    @Test
    fun personalCertificationChecksIdPhotosAndReview() {
        signIn()
        val phone = profile().telephone
        // With CAMERA granted, the camera choice goes straight to CameraActivity instead of asking
        // for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val a = launch(CertificationActivity::class.java, Intent().putExtra("type", "1").putExtra("telephone", phone))
        val save = R.id.btnCertification
        assertEquals(phone, a.findViewById<TextView>(R.id.etPhone).text.toString())
        // Each save tap reports only the first missing field, in this order: name, gender,
        // address, ID number, front photo, back photo; the test fills them one by one.
        assertEquals("请输入姓名", toastOf(a, save))
        a.findViewById<EditText>(R.id.etIdName).setText("张三")
        assertEquals("请选择性别", toastOf(a, save))
        // pickFirst keeps the picker's first entry, which for gender is "男".
        click(a, R.id.etSex); pickFirst()
        assertEquals("男", a.findViewById<TextView>(R.id.etSex).text.toString())
        assertEquals("请选择住址", toastOf(a, save))
        click(a, R.id.etAddress); pickFirst()
        // Only non-empty is checked, since the first address depends on the picker's data.
        assertNotEquals("", a.findViewById<TextView>(R.id.etAddress).text.toString())
        assertEquals("请输入身份证号", toastOf(a, save))
        a.findViewById<EditText>(R.id.etIdcard).setText("110101199001011234")
        assertEquals("请上传省份证正面", toastOf(a, save))
        image(a, R.id.ivPositive, camera = true)
        assertEquals("请上传省份证背面", toastOf(a, save))
        image(a, R.id.ivIdcardBack, camera = true)
        ShadowToast.reset()
        click(a, save)
        // The screen finishes only after the server accepts the submission, and the profile then
        // shows the review as pending ("0").
        waitFor("review") { a.isFinishing }
        assertEquals("提交成功，请等待审核", lastToast())
        assertEquals("0", profile().personalAuditStatus)
    }

    @Test
    fun enterpriseCertificationChecksLicenceAndReview() {
        signIn()
        val a = launch(EnterpriseActivity::class.java, Intent().putExtra("type", "0"))
        val save = R.id.btnCertification1
        // Each save tap toasts the first empty field's message, and the test then fills that
        // field: a phone number for the legal person's phone, a company name for the others.
        val fields = listOf(R.id.etName to "请输入企业名称", R.id.etFrName to "请输入法人姓名", R.id.etFrPhone to "请输入法人电话")
        for ((id, msg) in fields) {
            assertEquals(msg, toastOf(a, save))
            a.findViewById<EditText>(id).setText(if (id == R.id.etFrPhone) "13800000000" else "某某公司")
        }
        assertEquals("请选择企业行业", toastOf(a, save))
        // The wait lets the department list arrive so the industry picker has entries; its first
        // is "互联网".
        settle(500)
        click(a, R.id.etNature); pickFirst()
        assertEquals("互联网", a.findViewById<TextView>(R.id.etNature).text.toString())
        assertEquals("请选择企业注册地址", toastOf(a, save))
        click(a, R.id.etAddress); pickFirst()
        assertEquals("请输入企业联系人姓名", toastOf(a, save))
        a.findViewById<EditText>(R.id.etLinkName).setText("李四")
        assertEquals("请输入企业联系人电话", toastOf(a, save))
        a.findViewById<EditText>(R.id.etLinkPhone).setText("13800000001")
        assertEquals("请上传营业执照", toastOf(a, save))
        // The licence is picked from the album.
        image(a, R.id.ivPic, camera = false)
        ShadowToast.reset()
        click(a, save)
        waitFor("review") { a.isFinishing }
        assertEquals("提交成功，请等待审核", lastToast())
        assertEquals("0", profile().enterpriseAuditStatus)
    }

    @Test
    fun certificationScreensShowRepliesWithoutBody() {
        signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val c = launch(CertificationActivity::class.java, Intent().putExtra("type", "1").putExtra("telephone", "13800000000"))
        ShadowToast.reset()
        // The enterprise screen loads departments on launch, so removing that route makes it toast
        // "Not Found".
        val e = TestAccess.withoutRoute("department/getAllDepartment") {
            launch(EnterpriseActivity::class.java, Intent().putExtra("type", "0")).also { waitFor("departments refused") { lastToast() == "Not Found" } }
        }
        TestAccess.withoutRoute("file/uploadFile") {
            // Both screens show the upload failure, one through the camera path and one through
            // the album path.
            image(c, R.id.ivPositive, camera = true, reply = "Not Found")
            image(e, R.id.ivPic, camera = false, reply = "Not Found")
        }
    }

    @Test
    fun editPersonalDataAndShowMyQrCode() {
        signIn()
        // Opened with the profile bean as a Serializable extra, the same way MyFragment's
        // tvUserInfo opens it.
        val a = launch(PersonalDataActivity::class.java, Intent().putExtra("getByIdBean", profile()))
        click(a, R.id.etName)
        ShadowDialog.getLatestDialog().window!!.decorView.let {
            // The nickname dialog is expected to hold exactly one EditText and a confirm button.
            views(it).filterIsInstance<EditText>().single().setText("新昵称")
            withText(it, "确定")!!.performClick()
        }
        assertEquals("新昵称", a.findViewById<TextView>(R.id.etName).text.toString())
        click(a, R.id.etSex); pickFirst()
        // The wait lets data for the station picker arrive; that pick fills the department checked
        // at the end.
        settle(300)
        click(a, R.id.tvStation); pickFirst()
        image(a, R.id.ivHead, camera = false)
        // my QR code, created by the server
        started()
        click(a, R.id.llQrcode)
        val qrIntent = started()
        // The first launch, without createQrCode, only has to survive the failing reply; the
        // second, with the route back, must show the server's image as a bitmap.
        TestAccess.withoutRoute("user/createQrCode") { launch(QRCodeActivity::class.java, qrIntent).also { settle() } }
        val qr = launch(QRCodeActivity::class.java, qrIntent)
        waitFor("QR image") { qr.findViewById<ImageView>(R.id.iv_qr_code).drawable is BitmapDrawable }
        ShadowToast.reset()
        // Saving finishes the screen, and the server then holds the new nickname, gender,
        // department and uploaded head image.
        click(a, R.id.btn_update)
        waitFor("saved") { a.isFinishing }
        assertEquals("保存成功", lastToast())
        profile().let {
            assertEquals("新昵称", it.nickName)
            assertEquals("男", it.gender)
            assertEquals("互联网", it.department)
            assertTrue(it.headUrl.contains("/files/"))
        }
    }

    @Test
    fun bankCardNeedsRealNameAndSmsCodeThenIsPicked() {
        signIn()
        val cards = launch(MyBankCardActivity::class.java)
        val rv = cards.findViewById<RecyclerView>(CR.id.recyclerView1)
        // Measured and laid out again on each call because the adapter's rows can change between
        // taps.
        fun row(text: String): View { rv.measure(0, 0); rv.layout(0, 0, 1000, 2000); return withText(rv, text)!! }
        settle(300)
        row("+ 添加银行卡").performClick()
        // Without a real name and ID number, adding a card is blocked by a dialog.
        waitFor("profile gate") { dialogTexts().contains("请先完善个人信息（真实姓名和身份证号）") }
        // Fills the real name and ID number through the API so the second tap passes the check.
        assertEquals("0000", api.updateUserInfo("", "张三", "110101199001011234", "张三", "男", "", "", "", "").execute().body()!!.errorCode)
        started()
        row("+ 添加银行卡").performClick()
        // Each poll pops one started Intent, so the drain just before keeps older Intents from
        // being matched.
        waitFor("add card") { nextStarted()?.component?.className == AddbankCardActivity::class.java.name }

        // Built directly rather than from the captured Intent; the form needs no extras.
        val addScreen = Robolectric.buildActivity(AddbankCardActivity::class.java).setup()
        val add = addScreen.get()
        val next = R.id.btnNext
        val fields = listOf(R.id.et_add_bank_name to "请填写持卡人", R.id.et_add_bank_bank_name to "请填写银行卡名称",
            R.id.et_add_bank_number to "请填写卡号", R.id.et_add_bank_phone to "请填写预留电话")
        // The same loop as the certification forms: the phone gets "123" and the others a card
        // number, then the bank name is set properly below.
        for ((id, msg) in fields) {
            assertEquals(msg, toastOf(add, next))
            add.findViewById<EditText>(id).setText(if (id == R.id.et_add_bank_phone) "123" else "6222021234567890")
        }
        // Three digits fail the phone format check.
        assertEquals("请填写正确电话号码", toastOf(add, next))
        // A new number keeps the SMS code read below unique to this test.
        val phone = Server.newPhone()
        add.findViewById<EditText>(R.id.et_add_bank_phone).setText(phone)
        add.findViewById<EditText>(R.id.et_add_bank_bank_name).setText("工商银行")
        click(add, next)
        var toCode: Intent? = null
        waitFor("code screen") { started()?.also { toCode = it } != null }
        // Paused and stopped as it would be once the code screen covers it.
        addScreen.pause().stop() // the code screen covers it
        val code = launch(AddbankCardCodeActivity::class.java, toCode)
        // The phone is masked to its first three and last four digits: "13900001234" shows as
        // "139****1234".
        assertTrue(code.findViewById<TextView>(R.id.tv_phone).text.startsWith("短信已发送至" + phone.take(3) + "****" + phone.takeLast(4)))
        val sms = TestAccess.smsCode(phone)!!
        // Picks a code sure to differ from the real one: "111111" when the real code is "000000",
        // otherwise "000000".
        code.findViewById<EditText>(R.id.pswView).setText(if (sms == "000000") "111111" else "000000")
        click(code, R.id.btnComplete)
        waitFor("wrong code") { dialogTexts().contains("验证码错误") }
        // A wrong code shows a dialog and keeps the screen open for another try.
        assertFalse(code.isFinishing)
        code.findViewById<EditText>(R.id.pswView).setText(sms)
        ShadowToast.reset()
        click(code, R.id.btnComplete)
        waitFor("card saved") { code.isFinishing }
        assertEquals("添加成功", lastToast())
        // the card list below comes back over the add screen, and a later add screen stays open
        val back = started()!!
        assertFalse(launch(AddbankCardActivity::class.java).isFinishing)
        assertEquals(MyBankCardActivity::class.java.name, back.component!!.className)
        // The return to the card list carries FLAG_ACTIVITY_CLEAR_TOP, while a newly opened add
        // screen is not finishing.
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)

        // the list shows the card; a tap hands it back
        val list = launch(MyBankCardActivity::class.java)
        val rv2 = list.findViewById<RecyclerView>(CR.id.recyclerView1)
        // More than one item, since the add row counts as one.
        waitFor("card row") { rv2.adapter!!.itemCount > 1 }
        rv2.measure(0, 0); rv2.layout(0, 0, 1000, 2000)
        // The click goes to the row that holds the masked number, which returns the card to the
        // caller.
        withText(rv2, "****7890")!!.let { (it.parent as View).performClick() }
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertEquals("6222021234567890", shadowOf(list).resultIntent.getStringExtra("bankCardNumber"))
        assertEquals("工商银行", shadowOf(list).resultIntent.getStringExtra("bankName"))
    }

    @Test
    fun balanceGateAndWithdrawRules() {
        val uid = signIn()
        val phone = Server.newPhone()
        api.send(phone).execute()
        // A card is saved through the API with the SMS code the backend sent.
        assertEquals("0000", api.save("张三", "工商银行", "6222021234567890", phone, TestAccess.smsCode(phone)!!).execute().body()!!.errorCode)
        val bal = Robolectric.buildActivity(BalanceActivity::class.java).setup()
        val b = bal.get()
        waitFor("balance") { b.findViewById<TextView>(R.id.tvBalance).text == "0.00" }
        settle(300)
        started()
        // With a zero balance the withdraw entry starts nothing and shows the minimum-amount
        // dialog.
        click(b, R.id.linWithDraw)
        assertNull(started())
        assertTrue(dialogTexts().contains("提现金额最低为10元"))
        assertEquals(MyBankCardActivity::class.java.name, click(b, R.id.linBankCard).let { started()!!.component!!.className })

        // The balance is set on the server, and resuming the screen fetches it again.
        TestAccess.setBalance(uid, "50")
        bal.pause().resume()
        waitFor("balance") { b.findViewById<TextView>(R.id.tvBalance).text == "50.00" }
        click(b, R.id.linWithDraw)
        val form = started()!!
        // The form receives the balance as the formatted string.
        assertEquals("50.00", form.getStringExtra("balance"))

        /** Opens the form, picks the card as the card list hands it back, asks for [amount]; returns the reply shown. */
        fun withdraw(amount: String?, card: Boolean = true): String? {
            // Each call opens a new form from the same Intent.
            val w = launch(ApplyWithDrawActivity::class.java, form)
            if (card) {
                click(w, R.id.tvAdd)
                val req = shadowOf(w).nextStartedActivityForResult
                // Request code 102 is the card picker's; the reply mimics what the card list hands
                // back in the bank card test.
                assertEquals(102, req.requestCode)
                shadowOf(w).receiveResult(req.intent, Activity.RESULT_OK,
                    Intent().putExtra("bankName", "工商银行").putExtra("bankCardNumber", "6222021234567890"))
                assertEquals("****7890", w.findViewById<TextView>(R.id.tv_apply_bank_number).text.toString())
            }
            // A null amount taps the "all" button, which fills the whole balance.
            if (amount == null) click(w, R.id.tv_apply_all_money) else w.findViewById<EditText>(R.id.etPrice).setText(amount)
            ShadowToast.reset()
            click(w, R.id.btnComplete)
            // The helper expects every case to end with the form finishing, rejected ones
            // included, and fails after 8 seconds otherwise.
            waitFor("withdraw reply") { w.isFinishing }
            return lastToast()
        }
        assertEquals("可提现余额 50.00元", launch(ApplyWithDrawActivity::class.java, form).let {
            // The fee rate label comes from the withdrawal setting reply, so the test waits for
            // it.
            waitFor("charge") { it.findViewById<TextView>(R.id.withdrawal_service_charge).text == "服务费率百分比:2" }
            it.findViewById<TextView>(R.id.tv_balance).text.toString()
        })
        assertEquals("请选择银行卡", withdraw("20", card = false))
        // 9.99 is below the 10 minimum, 50.01 exceeds the 50.00 balance, and tapping "all" asks
        // for exactly 50.00, which is accepted.
        assertEquals("提现金额最低为10元", withdraw("9.99"))
        assertEquals("余额不足", withdraw("50.01"))
        assertEquals("提现申请已提交", withdraw(null))
        bal.pause().resume()
        // After the accepted withdrawal, the refetched balance is 0.00.
        waitFor("balance") { b.findViewById<TextView>(R.id.tvBalance).text == "0.00" }
    }

    @Test
    fun walletScreensShowRepliesWithoutBody() {
        signIn()
        TestAccess.withoutRoute("bank/getWithdrawSetting", "redpacket/getMyRedPacketRecord") {
            ShadowToast.reset()
            val b = launch(BalanceActivity::class.java)
            // With both routes removed, the screen still shows a 0.00 balance and toasts the
            // refusal.
            waitFor("refusals") { lastToast() == "Not Found" && b.findViewById<TextView>(R.id.tvBalance).text == "0.00" }
            started()
            click(b, R.id.linWithDraw) // with the minimum unknown, the server checks it
            ShadowToast.reset()
            // The form is opened from the Intent that tapping withdraw started.
            launch(ApplyWithDrawActivity::class.java, started()!!)
            waitFor("setting refused") { lastToast() == "Not Found" }
            settle(300)
        }
    }

    @Test
    fun plainScreensOpen() {
        // No sign-in is needed here; these screens open without a server reply, and the back
        // button finishes the first one.
        val notLook = launch(FriendNotLookActivity::class.java)
        assertEquals("不让他（她）看", notLook.findViewById<TextView>(R.id.tvTitle).text.toString())
        click(notLook, R.id.ivBack)
        assertTrue(notLook.isFinishing)
        assertFalse(launch(UserSexChooseActivity::class.java).isFinishing)
        assertFalse(launch(ChatDetailActivity::class.java).isFinishing)
    }
}
