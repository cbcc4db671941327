/*
 * Drives the red-packet screens under Robolectric against a live test backend. Each test signs in,
 * prepares data through MyVersionService calls or TestAccess helpers, opens activities with
 * launch, and waits for the UI to reflect the backend's answers. The shared helpers publish
 * packets (paid or left unpaid), collect visible texts from view trees and from laid-out
 * RecyclerView rows, and walk the grab dialogs the way a user taps them. Tests rely on state kept
 * in ConfigKeep, such as the user token and the login flag, and on a sticky EventBus city event
 * that the home test posts before launching and removes in its finally block.
 */
package com.belmenex.ziliudi

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.NumberPicker
import android.widget.TextView
import backend.TestAccess
import com.belmenex.ziliudi.EventBusBean.MessageEvent
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.ui.*
import com.belmenex.ziliudi.ui.activity.IndustryActivity
import com.belmenex.ziliudi.ui.activity.MyShareActivity
import com.belmenex.ziliudi.ui.activity.WebDetailActivity
import com.draleria.common.util.ConfigKeep
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Home lists, posts, grabbing, publishing and paying red packets, my packets, recommendations, industries, zones. */
class RedPacketTest : AppTest() {
    /**
     * Resolved on every access rather than stored, so each call uses whatever getInstance returns
     * at that moment, for example after a sign-in.
     */
    private val api get() = MyVersionService.getInstance()
    private val ctx: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Parses a raw response body into a Gson JsonObject, so tests can read fields such as
     * data.orderId without bean classes.
     */
    private fun json(s: String) = Gson().fromJson(s, JsonObject::class.java)

    /** Publishes a red packet of [count] packets of 1 yuan as the signed-in user, paying its order unless [paid] is false. */
    private fun packet(title: String, city: String, paid: Boolean = true, link: String = "", count: String = "5"): String {
        // The body is read once through string(). The packet has amount "1" and the given count,
        // and its content is the title with a fixed prefix, which the details test checks.
        val data = json(api.saveRedPacket(title, "正文$title", Server.base + "files/none.jpg", city, "1", count, link)
            .execute().body()!!.string())["data"].asJsonObject
        // An unpaid packet keeps its order open, which tests use to show that unpaid packets stay
        // out of every list.
        if (paid) TestAccess.payOrder(data["orderId"].asString)
        return data["packetId"].asString
    }

    /**
     * Type defaults to "2", the value the home list passes when it opens a post, as the home test
     * asserts.
     */
    private fun details(id: String, type: String = "2") = launch(HomeDetailsActivity::class.java,
        Intent(ctx, HomeDetailsActivity::class.java).putExtra("id", id).putExtra("type", type))

    /**
     * Depth-first collection of non-blank TextView texts. A view that is not VISIBLE hides its
     * whole subtree, so texts of hidden children never reach an assertion.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }

    /**
     * Joins the latest dialog's visible texts with single spaces; a result dialog that shows only
     * the amount yields just that string, e.g. "￥1.00".
     */
    private fun dialogText() = texts(ShadowDialog.getLatestDialog().window!!.decorView).joinToString(" ")

    /** Each row of [rv], laid out at full length, as its visible texts. */
    private fun rows(rv: RecyclerView): List<String> {
        // The exact 1000x30000 size lets the RecyclerView bind far more rows than a screen-sized
        // viewport would. Without it, childCount would cover only the rows that fit the default
        // size. publishRedPacket calls rows() only for this side effect, so the option rows exist
        // before it clicks one.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 30000)
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)).joinToString(" ") }
    }

    /**
     * Generic shorthand that lets call sites name the expected view type, as in a.v<TextView>(id).
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /** Password dialog → closed packet → snatch, as a user taps them; returns the text of the dialog that ends it. */
    private fun grab(a: Activity, password: String): String {
        a.v<View>(R.id.tvRedpacket).performClick()
        val pwd = ShadowDialog.getLatestDialog()
        // The tests use the packet title as the password, so typing anything else produces the
        // wrong-password toast.
        pwd.findViewById<TextView>(R.id.etIdcard).text = password
        pwd.findViewById<View>(R.id.btnCommit).performClick()
        // Tapping the closed-packet image starts the snatch request.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_hongbao).performClick()
        // Both conditions are needed: a dismissed dialog, or the closed-packet dialog itself,
        // would otherwise satisfy the wait before the result dialog appears.
        waitFor("the snatch") { ShadowDialog.getLatestDialog().let { it.isShowing && it.findViewById<View>(R.id.iv_hongbao) == null } }
        return dialogText()
    }

    @Test
    fun homeListPagesByTypeAndCityAndOpensThePost() {
        signIn()
        // nanoTime makes the city unique, so packets left by earlier runs or other tests on the
        // same backend cannot appear in this list.
        val city = "页市" + System.nanoTime()
        // Eleven paid packets. The list shows 10 on its first page, as the waits below require, so
        // the eleventh needs a second page.
        val ids = (1..11).map { packet("首页$it", city) }
        // Neither the unpaid packet nor the one in another city may appear among the eleven titles
        // asserted below.
        packet("未付", city, paid = false)
        packet("他城", city + "外")
        // Posted as sticky so the home list fragments receive the city even though they subscribe
        // later. It is removed in finally so other tests do not inherit it.
        EventBus.getDefault().postSticky(MessageEvent(city))
        try {
            val main = launch(MainActivity::class.java)
            settle(300)
            val home = main.supportFragmentManager.fragments.filterIsInstance<HomePageFragment>().single()
            // Selects page index 2 of the pager, whose list fragment reports position 2.
            home.view!!.findViewById<ViewPager>(R.id.viewPaper).currentItem = 2
            settle(300)
            // single with a predicate fails the test unless exactly one fragment has position 2.
            val list = home.childFragmentManager.fragments.filterIsInstance<HomeListFragment>().single { it.position == 2 }
            val rv = list.view!!.findViewById<RecyclerView>(R.id.recyclerView1)
            settle(800)
            // the list loads once without the city and once with it; a pull-down refresh asks again with the city
            val srl = list.view!!.findViewById<View>(R.id.srl1)
            // All three events share one timestamp. Down at y=10, then move and up at y=400, is a
            // 390-pixel drag, enough for the refresh layout's pull-down.
            val t = SystemClock.uptimeMillis()
            for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f))
                srl.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50f, y, 0))
            waitFor("the first page") { rv.adapter!!.itemCount == 10 }
            // The extra settle lets any late response arrive, so the assertion shows the count
            // stays at 10 rather than just passing through it.
            settle(300)
            assertEquals(10, rv.adapter!!.itemCount)
            // Scrolling far past the end triggers load-more, which appends the one remaining
            // packet.
            rv.scrollBy(0, 100000)
            waitFor("the second page") { rv.adapter!!.itemCount == 11 }
            rv.scrollBy(0, 100000)
            settle(500)
            val titles = rows(rv).map { it.trim() }
            // Newest first: packet 11 was published last, so the titles run from 11 down to 1.
            assertEquals((11 downTo 1).map { "首页$it" }, titles)
            // a pull-down keeps the rows shown until the first page replaces them
            for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f))
                srl.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50f, y, 0))
            // Checked straight after the gesture, before any response arrives, so all 11 rows must
            // still be shown.
            assertEquals(11, rv.adapter!!.itemCount)
            waitFor("the refreshed first page") { rv.adapter!!.itemCount == 10 }
            rv.getChildAt(0).performClick()
            val open = nextStarted()!!
            assertEquals(HomeDetailsActivity::class.java.name, open.component!!.className)
            // The top row is packet 11, whose id is the last entry of ids.
            assertEquals(ids.last(), open.getStringExtra("id"))
            assertEquals("2", open.getStringExtra("type"))
        } finally {
            EventBus.getDefault().removeStickyEvent(MessageEvent::class.java)
        }
    }

    @Test
    fun viewPostWithLinkPageAndQrImage() {
        // signIn returns the user id, which names the QR image checked below as qr/<id>.png.
        val owner = signIn()
        val id = packet("详情标题", "详市", link = "http://example.invalid/page")
        val a = details(id)
        waitFor("the post") { a.v<TextView>(R.id.tv_home_detail_title).text == "详情标题" }
        assertEquals("正文详情标题", a.v<TextView>(R.id.tv_home_detail_content).text.toString())
        assertEquals(View.VISIBLE, a.v<View>(R.id.tvRedpacket).visibility)
        a.v<View>(R.id.tvLook).performClick()
        val link = nextStarted()!!
        assertEquals("http://example.invalid/page", link.getStringExtra("url"))
        val web = launch(WebDetailActivity::class.java, link)
        // The cast fails the test unless the content frame's first child is a WebView.
        val view = (web.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as WebView
        assertEquals("http://example.invalid/page", shadowOf(view).lastLoadedUrl)
        a.v<View>(R.id.ivQrcode).performClick()
        assertEquals(Server.base + "qr/$owner.png", nextStarted()!!.getStringExtra("codeUrl"))
        // A long press on the title copies it to the clipboard and toasts a success message.
        a.v<View>(R.id.tv_home_detail_title).performLongClick()
        assertEquals("复制成功", lastToast())
        assertEquals("详情标题", (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString())

        // a public post: no red packet, no QR image; an unknown id is answered with the backend's message
        val publicId = json(api.getCategory("1", "10", "", "0").execute().body()!!.string())["data"].asJsonObject["records"].asJsonArray[0].asJsonObject["id"].asString
        // Type "0" opens the post as public, so both the red-packet button and the QR button must
        // be gone.
        val p = details(publicId, "0")
        waitFor("the public post") { p.v<TextView>(R.id.tv_home_detail_title).text.isNotEmpty() }
        assertEquals(View.GONE, p.v<View>(R.id.tvRedpacket).visibility)
        assertEquals(View.GONE, p.v<View>(R.id.ivQrcode).visibility)
        // An id with no post is answered with the backend's not-found message as a toast.
        details("999999")
        waitFor("the refusal") { lastToast() == "内容不存在" }
        // the show() helper passes no id: the screen opens and is refused the same way
        ShadowToast.reset()
        HomeDetailsActivity.show(p)
        launch(HomeDetailsActivity::class.java, nextStarted())
        waitFor("the refusal without id") { lastToast() == "内容不存在" }
    }

    @Test
    fun grabRedPacketOncePerUserUntilAllAreTaken() {
        signIn()
        // The publisher's token is saved now because every later signIn replaces it. It is
        // restored before reading the publisher's own packets.
        val publisher = ConfigKeep.getString(ConfigKeep.KEY_USERTOKEN, "")
        val id = packet("口令红包", "抢市")
        // With the login flag false, the packet button starts LoginActivity instead of showing the
        // password dialog.
        ConfigKeep.putBoolean(ConfigKeep.KEY_LOGIN, false)
        details(id).v<View>(R.id.tvRedpacket).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)

        // Each later signIn() acts as a new user, as the four further successful snatches below
        // require.
        signIn()
        val a = details(id)
        waitFor("the post") { a.v<TextView>(R.id.tv_home_detail_title).text == "口令红包" }
        a.v<View>(R.id.tvRedpacket).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.etIdcard).text = "口令"
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCommit).performClick()
        assertEquals("密码错误（可长按标题进行复制）", lastToast())
        // Closes the password dialog after the wrong-password attempt, so grab() starts from a
        // clean screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvClose).performClick()
        // The first grab of a 1-yuan packet shows "￥1.00" and a matching congratulation toast.
        assertEquals("￥1.00", grab(a, "口令红包"))
        assertEquals("恭喜您抢到1.00元", lastToast())
        // A second grab by the same user is answered with the already-grabbed message instead of
        // an amount.
        assertTrue(grab(a, "口令红包").contains("您已经抢过这个红包了"))
        // the money is in the records and the balance
        val records = launch(RedPacketActivity::class.java)
        val rv = records.v<RecyclerView>(R.id.recyclerView1)
        waitFor("the records") { rv.adapter!!.itemCount == 1 }
        val row = rows(rv).single()
        // The record row starts with the packet title and ends with the amount taken.
        assertTrue(row, row.startsWith("口令红包 ") && row.endsWith(" ￥1.00"))
        assertEquals("1.00", api.getMyBalance().execute().body()!!.data.toString())

        // Four more users take the remaining four of the five packets directly through the API;
        // errorCode "0000" marks success.
        repeat(4) { signIn(); assertEquals("0000", api.snatchRedPacket(id).execute().body()!!.errorCode) }
        signIn()
        val late = details(id)
        waitFor("the post") { late.v<TextView>(R.id.tv_home_detail_title).text == "口令红包" }
        // A sixth user finds all five packets taken.
        assertTrue(grab(late, "口令红包").contains("红包已被抢完"))

        // the publisher finds it under "已结束", no longer under "发布中"
        ConfigKeep.putString(ConfigKeep.KEY_USERTOKEN, publisher)
        val (live, ended) = myPackets()
        // Each row is cut to its text before the first " 20" plus its last space-separated field.
        // After five grabs of five, that field reads 0/5. An untouched packet reads 5/5, as the
        // recreate test shows.
        assertEquals(listOf("口令红包 0/5"), ended.map { it.substringBefore(" 20") + " " + it.substringAfterLast(" ") })
        assertEquals(emptyList<String>(), live)
    }

    /** MyZiLiuDiActivity's two tabs, "发布中" and "已结束", as row texts once both have loaded. */
    private fun myPackets(search: String? = null, recreate: Boolean = false): Pair<List<String>, List<String>> {
        // recreate() destroys and rebuilds the activity, so the fragments are restored by the
        // system instead of being created by the activity.
        val a = Robolectric.buildActivity(MyZiLiuDiActivity::class.java).setup().let { if (recreate) it.recreate() else it }.get()
        settle(500)
        // Sorting by status in descending order puts the in-progress tab first and the ended tab
        // second, matching the order of the returned Pair.
        val tabs = a.supportFragmentManager.fragments.filterIsInstance<MyZiLiuDiListFragment>().sortedByDescending { it.status }
        // A search is typed and run only on the first tab.
        if (search != null) {
            tabs[0].view!!.findViewById<TextView>(R.id.et_search).text = search
            tabs[0].view!!.findViewById<View>(R.id.iv_search1).performClick()
        }
        // One settle covers both tabs' loads and any search request.
        settle(800)
        return Pair(rows(tabs[0].view!!.findViewById(R.id.recyclerView1)), rows(tabs[1].view!!.findViewById(R.id.recyclerView1)))
    }

    @Test
    fun recreatedTabsKeepTheirStatusAndCategory() {
        signIn()
        packet("重建红包", "重建市")
        // the system recreates the fragments through their default constructor
        assertEquals(listOf("重建红包 5/5"), myPackets(recreate = true).first.map { it.substringBefore(" 20") + " " + it.substringAfterLast(" ") })
        // MainActivity is recreated too. Its home page must restore list fragments with positions
        // 0 and 1, the two the pager creates around page 0.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        settle(300)
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomePageFragment>().single()
        assertEquals(listOf(0, 1), home.childFragmentManager.fragments.filterIsInstance<HomeListFragment>().map { it.position }.sorted())
    }

    @Test
    fun screensShowAnErrorStatusWithoutBody() {
        signIn()
        val id = packet("无体红包", "无体市")
        /** Opens a screen while [path] is answered with HTTP 404 and no body; the screen shows the status. */
        fun <T> bare(path: String, open: () -> T): T = TestAccess.withoutRoute(path) {
            // Cleared first so that an earlier "Not Found" toast cannot satisfy the wait for this
            // path.
            ShadowToast.reset()
            open().also { waitFor(path) { lastToast() == "Not Found" } }
        }
        // Each call blocks one screen's request: post details, home categories, my packets, grab
        // records, publish settings, and then the photo upload on the publish screen already open.
        bare("index/getById") { details(id) }
        bare("index/getCategory") { launch(MainActivity::class.java) }
        bare("redpacket/getAll") { launch(MyZiLiuDiActivity::class.java) }
        bare("redpacket/getMyRedPacketRecord") { launch(RedPacketActivity::class.java) }
        val a = bare("redpacket/getSetting") { launch(PublishPacketActivity::class.java) }
        bare("file/uploadFile") { pickPhoto(a) }
        // After the failed upload, the latest dialog must not be left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** Picks an album photo on [a]'s image dialog, as a user does; the screen uploads it. */
    private fun pickPhoto(a: PublishPacketActivity) {
        a.v<View>(R.id.ivPic).performClick()
        // The settle lets the dialog fragment commit, so findFragmentByTag can find it.
        settle(100)
        (a.supportFragmentManager.findFragmentByTag("ImageSelectDialog") as DialogFragment).view!!
            .findViewById<View>(R.id.txtChooseFromAlbum).performClick()
        // The album pick is started for a result. Its request is captured here so the result can
        // be delivered back with the same request code.
        val pick = shadowOf(a).nextStartedActivityForResult
        val photo = File(a.cacheDir, "album.png")
        // A real 60x40 PNG is written, so the screen has a file it can decode and upload.
        photo.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
    }

    @Test
    fun publishRedPacketWithChecksAndPayOrderStaysUnpaid() {
        signIn()
        val a = launch(PublishPacketActivity::class.java)
        // The settings answer fills the fee text. Waiting for it ensures the settings request is
        // done before any tap.
        waitFor("the settings") { a.v<TextView>(R.id.tv_publish_packet).text == "平台使用费为红包总金额的5%" }
        val pay = a.v<View>(R.id.btnPay)
        pay.performClick()
        // With no image uploaded, the pay button reports that check first.
        assertEquals("请上传图片", lastToast())

        pickPhoto(a)
        waitFor("the upload") { lastToast() == "上传成功" }

        // Each pair is the toast the pay button gives next and the step that clears that check.
        // The order matters because the screen reports one missing field per tap: city, title,
        // content, amount per packet, then count. The city step confirms the dialog's default,
        // which is asserted below.
        val checks = listOf("请选择城市" to { a.v<View>(R.id.tv_city).performClick()
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); settle(100) },
            "请填写标题" to { a.v<TextView>(R.id.etTitle).text = "新发红包" },
            "请填写正文内容" to { a.v<TextView>(R.id.etContent).text = "新发正文" },
            "请选择单个红包金额" to { rows(a.v(R.id.singRedView)); a.v<RecyclerView>(R.id.singRedView).getChildAt(1).findViewById<View>(R.id.tv_item_count).performClick() },
            "请选择红包数量" to { rows(a.v(R.id.numRedView)); a.v<RecyclerView>(R.id.numRedView).getChildAt(0).findViewById<View>(R.id.tv_item_packet_value).performClick() })
        for ((message, fix) in checks) {
            pay.performClick()
            assertEquals(message, lastToast())
            fix()
        }
        // The city dialog's default choice becomes the shown city.
        assertEquals("北京市", a.v<TextView>(R.id.tv_city).text.toString())
        assertEquals("0.25", a.v<TextView>(R.id.tvAmount).text.toString())
        // An amount of 0.25 gives a total of 5.0, so the first count option is 20. The pay dialog
        // adds the 5% fee stated above: 5.0 × 1.05 = 5.25.
        assertEquals("5.0", a.v<TextView>(R.id.tv_total).text.toString())
        pay.performClick()
        // The pay dialog fragment is tagged with its class name.
        waitFor("the pay dialog") { a.supportFragmentManager.findFragmentByTag(PayDialogFragment::class.java.name) != null }
        val dialog = a.supportFragmentManager.findFragmentByTag(PayDialogFragment::class.java.name) as PayDialogFragment
        val d = dialog.dialog!!
        assertEquals("￥5.25", d.findViewById<TextView>(R.id.tv_price_dialog).text.toString())
        d.findViewById<View>(R.id.btn_pay_dialog).performClick()
        // Paying without choosing a method is refused.
        assertEquals("请选择支付方式", lastToast())
        d.findViewById<View>(R.id.rl_pay_wx).performClick()
        d.findViewById<View>(R.id.btn_pay_dialog).performClick()
        // The WeChat attempt is only allowed to finish; its outcome shows below as the order still
        // being unpaid.
        settle(800)
        d.findViewById<View>(R.id.rl_pay_ali).performClick()
        d.findViewById<View>(R.id.btn_pay_dialog).performClick()
        // with no Alipay app the payment fails, and the publish screen stays
        waitFor("the Alipay result") { lastToast() == "支付失败" }
        assertFalse(a.isFinishing)
        // neither way paid the order: it is not published, until its bill is paid
        assertEquals(Pair(emptyList<String>(), emptyList<String>()), myPackets())
        // Paying the order id that the dialog holds publishes the packet.
        TestAccess.payOrder(dialog.orderInfo.orderId)
        assertEquals("新发红包 5/5", myPackets().first.single().let { it.substringBefore(" 20") + " " + it.substringAfterLast(" ") })
        // The search runs only on the live tab; a term not in the title lists nothing.
        assertEquals(emptyList<String>(), myPackets(search = "别的").first)
        assertEquals(1, myPackets(search = "新发").first.size)
    }

    @Test
    fun myRecommendationsByMonth() {
        val me = signIn()
        val phone = Server.newPhone()
        // The code sent here is read back through TestAccess.smsCode for the registration below.
        // That registration passes userId=me and is not checked itself; the counts on the screen
        // show that it took effect.
        api.send(phone).execute()
        // the invitation page registers with the inviting user's id
        OkHttpClient().newCall(Request.Builder().post(RequestBody.create(null, ByteArray(0))).url(Server.base +
            "register/registerByUser?telephone=$phone&password=secret1&identifyCode=${TestAccess.smsCode(phone)}&userId=$me").build()).execute()
        val a = launch(MyShareActivity::class.java)
        val rv = a.v<RecyclerView>(R.id.recycleview1)
        // Both the total and this month's count become 1 once the invited user is listed.
        waitFor("this month") { a.v<TextView>(R.id.tvTotal).text == "1" }
        assertEquals("1", a.v<TextView>(R.id.tvCurrent).text.toString())
        // The new user's name is the fixed prefix plus the phone from index 7 on.
        assertEquals(listOf("姓名：用户${phone.substring(7)} 电话:  $phone"), rows(rv))
        // a month a year ago has none of them; the total stays
        a.v<View>(R.id.tvTime).performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // findPicker returns the first NumberPicker in depth-first order, which the test treats as
        // the year. Lowering it by one selects the same month a year earlier.
        val year = findPicker(picker.window!!.decorView)!!
        year.value = year.value - 1
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("last year") { a.v<TextView>(R.id.tvCurrent).text == "0" }
        assertEquals("1", a.v<TextView>(R.id.tvTotal).text.toString())
        assertTrue(rows(rv).none { it.startsWith("姓名") })
        // Tapping the total shows all months again: the current count returns to 1 and the month
        // label returns to its prompt.
        a.v<View>(R.id.lintotal).performClick()
        waitFor("all months") { a.v<TextView>(R.id.tvCurrent).text == "1" }
        assertEquals("选择月份", a.v<TextView>(R.id.tvTime).text.toString())
    }

    @Test
    fun myRecommendationsShowAReplyWithoutBody() {
        signIn()
        ShadowToast.reset()
        TestAccess.withoutRoute("certification/getRecommendRecord") {
            launch(MyShareActivity::class.java)
            waitFor("the refusal") { lastToast() == "Not Found" }
        }
    }

    /**
     * Depth-first search that returns the first NumberPicker, or null if the tree has none.
     */
    private fun findPicker(v: View): NumberPicker? = when (v) {
        is NumberPicker -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findPicker(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun pickIndustryAndPostReturnsTheChoice() {
        val a = launch(IndustryActivity::class.java)
        val posts = a.v<RecyclerView>(R.id.recycler_post)
        // The first industry is selected on opening, and its three posts load.
        waitFor("the first industry's posts") { posts.adapter?.itemCount == 3 }
        val industries = a.v<RecyclerView>(R.id.recycler_industry)
        assertEquals(listOf("互联网", "金融", "教育", "医疗", "制造业"), rows(industries))
        industries.getChildAt(1).findViewById<View>(R.id.cl_bg).performClick()
        assertEquals("金融", a.v<TextView>(R.id.tv_industry_title).text.toString())
        waitFor("its posts") { posts.adapter?.itemCount == 2 }
        assertEquals(listOf("客户经理", "分析师"), rows(posts))
        // Picking a post finishes the screen with RESULT_OK and returns both the post name and the
        // industry name.
        posts.getChildAt(1).findViewById<View>(R.id.ll_item_post).performClick()
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals("分析师", shadowOf(a).resultIntent.getStringExtra("postName"))
        assertEquals("金融", shadowOf(a).resultIntent.getStringExtra("industryName"))
    }

    @Test
    fun industryPickerShowsRepliesWithoutBody() {
        for (path in listOf("department/getAllDepartment", "department/getAllPostForDepartment")) {
            // Reset on each pass, so the second path's wait cannot pass on the first path's toast.
            ShadowToast.reset()
            TestAccess.withoutRoute(path) {
                launch(IndustryActivity::class.java)
                waitFor(path) { lastToast() == "Not Found" }
            }
        }
    }

    @Test
    fun zoneTabsShowPlaceholderLists() {
        val a = launch(PrefectureTabActivity::class.java)
        settle(300)
        assertEquals("列表", a.v<TextView>(R.id.tvTitle).text.toString())
        // Only visible texts count, so the tab strip yields exactly the three zone names.
        assertEquals(listOf("公益专区", "企业专区", "个人专区"), texts(a.v(R.id.baseTab)))
        val lists = a.supportFragmentManager.fragments.filterIsInstance<PrefectureListFragment>()
        assertTrue(lists.isNotEmpty())
        // Every list fragment created holds four items.
        lists.forEach { assertEquals(4, it.view!!.findViewById<RecyclerView>(R.id.recyclerView1).adapter!!.itemCount) }
    }
}
