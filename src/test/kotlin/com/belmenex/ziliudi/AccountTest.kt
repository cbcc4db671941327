/*
 * Drives the app's account screens under Robolectric against the test backend. It covers splash
 * routing, login, registration and password change with SMS codes, article pages, settings, token
 * expiry and the recent-search table. Each test builds screens with launch and reads the next
 * started intent with nextStarted. Network results arrive asynchronously, so the tests wait for
 * them with waitFor or toastAfter. TestAccess reads SMS codes and removes routes so the backend
 * answers 404.
 */
package com.belmenex.ziliudi

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import backend.TestAccess
import com.belmenex.ziliudi.data.bean.UserLoginBean
import com.belmenex.ziliudi.data.db.DATABASE_VERSION
import com.belmenex.ziliudi.data.db.MyDatabaseHelper
import com.belmenex.ziliudi.data.db.TABLE_RECENT_SEARCH
import com.belmenex.ziliudi.data.db.TableRecentSearch
import com.belmenex.ziliudi.data.net.BaseResponse
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.FriendFragment
import com.belmenex.ziliudi.ui.HomePageFragment
import com.belmenex.ziliudi.ui.LoginActivity
import com.belmenex.ziliudi.ui.MainActivity
import com.belmenex.ziliudi.ui.MyFragment
import com.belmenex.ziliudi.ui.RegisterActivity
import com.belmenex.ziliudi.ui.SettingActivity
import com.belmenex.ziliudi.ui.SplashActivity
import com.belmenex.ziliudi.ui.activity.WebViewActivity
import com.belmenex.ziliudi.ui.activity.miui.UploadFileRepo
import com.belmenex.ziliudi.util.App
import com.draleria.common.util.ConfigKeep
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

class AccountTest : AppTest() {

    @Test
    fun splashOpensMainWithItsThreeTabsAndTheProfile() {
        val phone = Server.newPhone()
        signIn(phone)
        val splash = launch(SplashActivity::class.java)
        // Advancing the main looper's clock by one second runs the delayed posts due by then,
        // including the splash screen's redirect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val next = nextStarted()!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = launch(MainActivity::class.java, next)
        assertEquals(3, main.findViewById<ViewPager>(R.id.viewPaper).adapter!!.count)
        for (title in listOf("首页", "好友", "我的")) assertTrue(title, main.window.decorView.withText(title) != null)
        val tabs = main.supportFragmentManager.fragments
        assertTrue(tabs.any { it is HomePageFragment } && tabs.any { it is FriendFragment })
        val me = tabs.first { it is MyFragment }.view!!
        // The profile comes over the network, so the test waits. The shown name is 用户 plus the
        // last four digits of an 11-digit phone, so a number ending 5678 gives 用户5678.
        waitFor("the profile on the me tab") { me.findViewById<TextView>(R.id.tvName).text == "用户" + phone.substring(7) }
        assertEquals(phone, me.findViewById<TextView>(R.id.tvphone).text.toString())
    }

    @Test
    fun splashSendsASignedOutUserToLogin() {
        val splash = launch(SplashActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun loginRefusesAWrongPasswordThenStoresTheTokenAndOpensMain() {
        val phone = Server.newPhone()
        val userId = signIn(phone, "secret1")
        // The account stays on the backend, but clearing the stored token, user id and login flag
        // leaves the app signed out.
        logOutLocally()
        val login = launch(LoginActivity::class.java)
        // the links of the screen
        mapOf(R.id.tv_register to "from_LoginActivity", R.id.tv_forget to "from_SettingActivity").forEach { (id, type) ->
            login.findViewById<View>(id).performClick()
            // Both links open RegisterActivity; only the type extra tells registration apart from
            // password reset.
            val i = nextStarted()!!
            assertEquals(RegisterActivity::class.java.name, i.component!!.className)
            assertEquals(type, i.getStringExtra("type"))
        }
        mapOf(R.id.tv_agreement to "用户协议", R.id.tv_policy to "隐私政策").forEach { (id, name) ->
            login.findViewById<View>(id).performClick()
            assertEquals(name, nextStarted()!!.getStringExtra("name"))
        }

        login.type(R.id.et_login_phone, phone)
        login.type(R.id.et_login_password, "secret2")
        // The backend's refusal reaches the user as a toast, and no screen starts.
        assertEquals("手机号或密码错误", toastAfter { login.findViewById<View>(R.id.btn_login).performClick() })
        assertNull(nextStarted())
        // With the login route removed the server answers 404 with no body, so the toast shows the
        // HTTP reason, Not Found.
        TestAccess.withoutRoute("login/userLogin") {
            assertEquals("Not Found", toastAfter { login.findViewById<View>(R.id.btn_login).performClick() })
        }
        assertNull(nextStarted())
        // Neither failure sets the stored login flag.
        assertFalse(ConfigKeep.getBoolean(ConfigKeep.KEY_LOGIN, false))

        login.type(R.id.et_login_password, "secret1")
        login.findViewById<View>(R.id.btn_login).performClick()
        val main = waitForStart()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // CLEAR_TASK means Back from the main screen cannot return to login.
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(ConfigKeep.getBoolean(ConfigKeep.KEY_LOGIN, false))
        assertEquals(userId, ConfigKeep.getString(ConfigKeep.KEY_USERID, ""))
        // the stored token is one the backend accepts
        assertTrue(MyVersionService.getInstance().getById().execute().body()!!.string().contains(phone))
    }

    @Test
    fun registerChecksItsInputsSendsTheCodeAndRefusesAWrongOne() {
        val phone = Server.newPhone()
        val reg = launch(RegisterActivity::class.java, Intent().putExtra("type", "from_LoginActivity"))
        assertEquals("注册账号", reg.findViewById<TextView>(R.id.tv_register_title).text.toString())
        assertEquals("完成注册", reg.findViewById<TextView>(R.id.btnRegister).text.toString())
        // Each row fills phone, password, confirmation and code in that order. Every row fixes the
        // error of the row before it, so exactly one check fails each time. For example,
        // 12345678901 has eleven digits but fails on its second digit. The five-character password
        // is reported only once every other field is filled.
        val checks = listOf(
            listOf("", "", "", "") to "请输入手机号",
            listOf("1234567", "", "", "") to "请输入正确的手机号",
            listOf("12345678901", "", "", "") to "请输入正确的手机号",
            listOf(phone, "", "", "") to "请输入密码",
            listOf(phone, "secret9", "", "") to "请确认密码",
            listOf(phone, "secret9", "secret8", "") to "两次输入的密码不一致",
            listOf(phone, "secret9", "secret9", "") to "请输入验证码",
            listOf(phone, "12345", "12345", "123456") to "输入密码最少六位")
        for ((fields, msg) in checks) {
            reg.fill(fields)
            assertEquals(msg, toastAfter { reg.findViewById<View>(R.id.btnRegister).performClick() })
        }
        val getCode = reg.findViewById<TextView>(R.id.tvGetcode)
        for ((p, msg) in listOf("" to "请输入手机号", "2345" to "请输入正确的手机号")) {
            reg.type(R.id.etPhone, p)
            assertEquals(msg, toastAfter { getCode.performClick() })
            // A refused request leaves the code button enabled.
            assertTrue(getCode.isEnabled)
        }
        assertFalse(reg.isFinishing)

        reg.fill(listOf(phone, "secret9", "secret9", ""))
        getCode.performClick()
        // The code is sent over the network, so the test polls the backend until it holds one for
        // this phone.
        waitFor("the SMS code") { TestAccess.smsCode(phone) != null }
        assertFalse(getCode.isEnabled)
        // During the countdown the button is disabled and shows a number of seconds followed by s.
        assertTrue(getCode.text.toString().matches(Regex("\\d+s")))
        val code = TestAccess.smsCode(phone)!!
        // Advancing 61 seconds lets the countdown run out, which re-enables the button and
        // restores its label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(getCode.isEnabled)
        assertEquals("发送验证码", getCode.text.toString())

        reg.type(R.id.etCode, wrong(code))
        assertEquals("验证码错误", toastAfter { reg.findViewById<View>(R.id.btnRegister).performClick() })
        // loginCode returns 0000 for a successful login and 0001 for a refused one, so after the
        // wrong code the account does not exist yet.
        assertEquals("0001", loginCode(phone, "secret9"))

        // A new RegisterActivity with the right code registers the account and finishes itself.
        val again = launch(RegisterActivity::class.java, Intent().putExtra("type", "from_LoginActivity"))
        again.fill(listOf(phone, "secret9", "secret9", code))
        assertEquals("注册成功", toastAfter { again.findViewById<View>(R.id.btnRegister).performClick() })
        assertTrue(again.isFinishing)
        assertEquals("0000", loginCode(phone, "secret9"))
    }

    @Test
    fun passwordChangeWithTheSmsCodeThenLoginWithTheNewPassword() {
        val phone = Server.newPhone()
        signIn(phone, "secret1")
        logOutLocally()
        val type = Intent().putExtra("type", "from_SettingActivity")
        val reg = launch(RegisterActivity::class.java, type)
        assertEquals("修改密码", reg.findViewById<TextView>(R.id.tv_register_title).text.toString())
        assertEquals("确认修改", reg.findViewById<TextView>(R.id.btnRegister).text.toString())
        reg.fill(listOf(phone, "newpass2", "newpass2", ""))
        reg.findViewById<View>(R.id.tvGetcode).performClick()
        waitFor("the SMS code") { TestAccess.smsCode(phone) != null }
        val code = TestAccess.smsCode(phone)!!
        reg.type(R.id.etCode, wrong(code))
        assertEquals("验证码错误", toastAfter { reg.findViewById<View>(R.id.btnRegister).performClick() })
        // After the wrong code the old password still logs in.
        assertEquals("0000", loginCode(phone, "secret1"))

        val again = launch(RegisterActivity::class.java, type)
        again.fill(listOf(phone, "newpass2", "newpass2", code))
        assertEquals("密码修改成功", toastAfter { again.findViewById<View>(R.id.btnRegister).performClick() })
        assertTrue(again.isFinishing)
        // After the change the old password is refused.
        assertEquals("0001", loginCode(phone, "secret1"))

        val login = launch(LoginActivity::class.java)
        login.type(R.id.et_login_phone, phone)
        login.type(R.id.et_login_password, "newpass2")
        login.findViewById<View>(R.id.btn_login).performClick()
        assertEquals(MainActivity::class.java.name, waitForStart().component!!.className)
        assertTrue(ConfigKeep.getBoolean(ConfigKeep.KEY_LOGIN, false))
    }

    @Test
    fun articlePageShowsTheContentOfItsNameOrTheRefusal() {
        val web = launch(WebViewActivity::class.java, Intent().putExtra("name", "用户协议"))
        assertEquals("用户协议", web.findViewById<TextView>(R.id.tv_toolbar_title).text.toString())
        val view = shadowOf(web.findViewById<WebView>(R.id.mwv_content))
        // The article arrives over the network; the shadow records the last loadDataWithBaseURL
        // call.
        waitFor("the article") { view.lastLoadDataWithBaseURL != null }
        assertTrue(view.lastLoadDataWithBaseURL.data.contains("注册并使用本应用"))

        // A name the backend has no article for produces the 文章不存在 toast.
        launch(WebViewActivity::class.java, Intent().putExtra("name", "帮助中心"))
        // utilcode's toast shows its text in a view of its own
        waitFor("the refusal") { ShadowToast.getLatestToast()?.view?.withText("文章不存在") != null }
        TestAccess.withoutRoute("article/getSingleByCateGoryName") {
            launch(WebViewActivity::class.java, Intent().putExtra("name", "用户协议"))
            waitFor("the HTTP refusal") { ShadowToast.getLatestToast()?.view?.withText("Not Found") != null }
        }
        // and its activity hooks let the next screen open
        assertEquals(LoginActivity::class.java, launch(LoginActivity::class.java).javaClass)
    }

    @Test
    fun settingsFeedbackReportAndLogoutAfterConfirming() {
        signIn()
        val s = launch(SettingActivity::class.java)
        s.findViewById<View>(R.id.tvFeedback).performClick()
        val feedback = nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, feedback.component!!.className)
        assertEquals("意见反馈", feedback.getStringExtra("name"))

        s.findViewById<View>(R.id.tvReport).performClick()
        val report = ShadowDialog.getLatestDialog()
        val root = report.window!!.decorView
        assertTrue(report.isShowing && root.withText("投诉举报") != null)
        // root.find walks the dialog's view tree and returns the first EditText.
        val input = root.find { it is EditText } as EditText
        assertEquals("请输入投诉举报", input.hint.toString())
        input.setText("spam")
        root.withText("确定")!!.performClick()
        assertFalse(report.isShowing)

        s.findViewById<View>(R.id.tvLogout).performClick()
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.window!!.decorView.withText("确定退出当前登录账号？") != null)
        // Cancelling keeps the session and starts no screen.
        dialog.window!!.decorView.withText("取消")!!.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(ConfigKeep.getBoolean(ConfigKeep.KEY_LOGIN, false))
        assertNull(nextStarted())

        s.findViewById<View>(R.id.tvLogout).performClick()
        dialog = ShadowDialog.getLatestDialog()
        dialog.window!!.decorView.withText("确定")!!.performClick()
        // The defaults true and x prove the values were actually written, as false and empty,
        // rather than merely missing.
        assertFalse(ConfigKeep.getBoolean(ConfigKeep.KEY_LOGIN, true))
        assertEquals("", ConfigKeep.getString(ConfigKeep.KEY_USERTOKEN, "x"))
        assertEquals("", ConfigKeep.getString(ConfigKeep.KEY_USERID, "x"))
        val login = nextStarted()!!
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(s.isFinishing)
    }

    @Test
    fun anExpiredTokenAnsweredToAnUploadSendsTheForegroundScreenToLogin() {
        signIn()
        val main = launch(MainActivity::class.java)
        // settle lets MainActivity's startup work run. The loop then drains every intent it
        // started, so later checks see only new ones.
        settle(300)
        while (nextStarted() != null) Unit
        // A plain FAILED response does not send the user to login.
        App.handleResponse(BaseResponse().apply { errorCode = BaseResponse.FAILED })
        settle(100)
        assertNull(nextStarted())

        // A token the backend rejects makes the upload's answer trigger the redirect.
        ConfigKeep.putString(ConfigKeep.KEY_USERTOKEN, "expired")
        val file = File.createTempFile("tacc", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        UploadFileRepo().uploadFile(true, file, "expired")
        val login = waitForStart()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The foreground main screen is finished as login opens.
        assertTrue(main.isFinishing)
        // handled once per screen
        App.handleResponse(BaseResponse().apply { errorCode = BaseResponse.TOKEN_EXPIRED })
        settle(100)
        // A second expiry reply after the redirect starts no further screen.
        assertNull(nextStarted())
    }

    @Test
    fun recentSearchTableStoresAndQueriesKeywordsAndAnUpgradeEmptiesIt() {
        val helper = MyDatabaseHelper(RuntimeEnvironment.getApplication())
        val db = helper.writableDatabase
        // Opening the database creates it at DATABASE_VERSION.
        assertEquals(DATABASE_VERSION, db.version)
        val ids = listOf("红包" to "1", "好友" to "2").map { (k, t) ->
            db.insert(TABLE_RECENT_SEARCH, null, ContentValues().apply {
                put(TableRecentSearch.KEYWORDS, k); put(TableRecentSearch.TYPE, t)
            })
        }
        // insert returns the new row id, so distinct ids show each keyword got its own row.
        assertNotEquals(ids[0], ids[1])
        db.query(TABLE_RECENT_SEARCH, null, "${TableRecentSearch.TYPE}=?", arrayOf("2"), null, null, null).use { c ->
            assertEquals(1, c.count)
            c.moveToFirst()
            assertEquals("好友", c.getString(c.getColumnIndexOrThrow(TableRecentSearch.KEYWORDS)))
            assertEquals(ids[1], c.getLong(c.getColumnIndexOrThrow(TableRecentSearch.ID)))
        }
        // Calling onUpgrade by hand must leave the table present but empty, since the query after
        // it still runs and counts zero rows.
        helper.onUpgrade(db, DATABASE_VERSION - 1, DATABASE_VERSION)
        db.query(TABLE_RECENT_SEARCH, null, null, null, null, null, null).use { assertEquals(0, it.count) }
        helper.close()
    }

    private fun logOutLocally() {
        ConfigKeep.putString(ConfigKeep.KEY_USERTOKEN, "")
        ConfigKeep.putString(ConfigKeep.KEY_USERID, "")
        ConfigKeep.putBoolean(ConfigKeep.KEY_LOGIN, false)
    }

    /**
     * The toast record is reset first, so the wait is for a toast caused by action; the text
     * returned is the latest toast's.
     */
    private fun toastAfter(action: () -> Unit): String? {
        ShadowToast.reset()
        action()
        waitFor("a toast") { ShadowToast.shownToastCount() > 0 }
        return lastToast()
    }

    /**
     * nextStarted consumes intents, so the first one seen is kept in started and returned.
     */
    private fun waitForStart(): Intent {
        var started: Intent? = null
        waitFor("a started screen") { nextStarted()?.also { started = it } != null }
        return started!!
    }

    /**
     * Logs in through the service directly, with no screen, and returns the errorCode from the
     * backend's reply.
     */
    private fun loginCode(phone: String, password: String): String? = Gson().fromJson(
        MyVersionService.getInstance().userLogin(phone, password).execute().body()!!.string(), UserLoginBean::class.java).errorCode

    /**
     * Adds one modulo a million and pads to six digits, so 999999 becomes 000000 and 000123
     * becomes 000124; for a six-digit code the result always differs.
     */
    private fun wrong(code: String) = String.format("%06d", (code.toInt() + 1) % 1000000)

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * f must hold four strings, in the order phone, password, confirmation, code.
     */
    private fun Activity.fill(f: List<String>) =
        listOf(R.id.etPhone, R.id.etPwd, R.id.etAgain, R.id.etCode).forEachIndexed { i, id -> type(id, f[i]) }

    /**
     * Depth-first search: returns this view if it matches, otherwise the first match among its
     * children in order.
     */
    private fun View.find(p: (View) -> Boolean): View? = if (p(this)) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(p) } }

    /**
     * Only visible TextViews whose text equals t exactly count, so a hidden label with the same
     * text is skipped.
     */
    private fun View.withText(t: String): TextView? =
        find { it is TextView && it.visibility == View.VISIBLE && it.text.toString() == t } as TextView?
}
