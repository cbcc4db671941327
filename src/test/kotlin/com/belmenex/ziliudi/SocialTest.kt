/*
 * Exercises friends, friend requests, one-to-one and group chat, and group settings with several
 * users on one backend. Each user is created by signIn with a fresh phone, and become() switches
 * the app's stored token, id and MIMC login to that user before a screen is launched. Backend
 * state is prepared through MyVersionService calls made with explicit tokens, while incoming
 * messages come from separate MIMCUser instances acting as other devices. Chat and member lists
 * are read from the adapter's private mData through reflection. Screens started by taps are found
 * by draining nextStarted until the expected activity appears.
 */
package com.belmenex.ziliudi

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.app.DialogFragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.TestAccess
import com.belmenex.ziliudi.data.bean.Chat
import com.belmenex.ziliudi.data.net.MimcMsgModel
import com.belmenex.ziliudi.data.net.MyFileService
import com.belmenex.ziliudi.data.net.MyVersionService
import com.belmenex.ziliudi.mimc.common.UserManager
import com.belmenex.ziliudi.ui.*
import com.belmenex.ziliudi.ui.activity.miui.*
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draleria.common.util.ConfigKeep
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.xiaomi.mimc.MIMCCloud
import com.xiaomi.mimc.MIMCUser
import com.xiaomi.mimc.cipher.Base64
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.awt.image.BufferedImage
import java.io.File
import java.security.MessageDigest
import javax.imageio.ImageIO

/** Friends, requests, chats and groups, with two or three users on one backend. */
class SocialTest : AppTest() {
    private class U(val id: String, val token: String, val phone: String) {
        /**
         * Matches the name the screens show for a new user: the prefix plus the phone from index 7
         * on, i.e. the last four digits of an 11-digit number.
         */
        val nick = "用户" + phone.substring(7)
    }

    private val api get() = MyVersionService.getInstance()

    private fun user(): U {
        val phone = Server.newPhone()
        // signIn leaves the new user's token in ConfigKeep. It is read here so become() can switch
        // back to this user later.
        val id = signIn(phone)
        return U(id, ConfigKeep.getString(ConfigKeep.KEY_USERTOKEN, ""), phone)
    }

    /** Makes the app (and its MIMC login) the given user's, as LoginActivity does. */
    private fun become(u: U) {
        ConfigKeep.putString(ConfigKeep.KEY_USERTOKEN, u.token)
        ConfigKeep.putString(ConfigKeep.KEY_USERID, u.id)
        // The ?. skips the MIMC login when newUser returns null.
        UserManager.getInstance().newUser(u.id)?.login()
    }

    /** from asks, to agrees giving [remark]: as NewFriendActivity and FriendApplyActivity do. */
    private fun befriend(from: U, to: U, remark: String = "") {
        // The request's answer is not checked; only the agreement must return "0000". The
        // agreement is sent with to's token and names from with [remark], so the remark is what
        // to's contact list shows.
        api.saveFriendRequest(to.id, "hi", "1", from.token).execute()
        assertEquals("0000", api.agreedSaveFriend(from.id, remark, "1", to.token).execute().body()!!.errorCode)
    }

    private fun post(u: U, title: String, paid: Boolean) {
        // The image and city are fixed. When paid is false, the order is left open and the post
        // stays unpublished.
        val body = api.saveRedPacket(title, "内容", "http://img/p.png", "北京", "1", "5", "", u.token).execute().body()!!.string()
        if (paid) TestAccess.payOrder(Gson().fromJson(body, JsonObject::class.java)["data"].asJsonObject["orderId"].asString)
    }

    /** Another device of [u], online outside the app's UserManager. */
    private fun device(u: U) = MIMCUser.newInstance(u.id).apply { registerTokenFetcher { "device" }; login() }

    /**
     * The content is Base64-encoded into payload and stamped with the current time. The audio
     * field carries the voice length in seconds; "3" is shown as 3″.
     */
    private fun payload(type: String, content: String, audio: String = "") = Gson().toJson(MimcMsgModel().apply {
        msgType = type; payload = Base64.encode(content.toByteArray()); timestamp = System.currentTimeMillis(); audioTime = audio
    }).toByteArray()

    /**
     * Consumes started intents in order until one targets cls. Intents for other activities before
     * it are discarded, and running out fails the test.
     */
    private fun started(cls: Class<*>): Intent {
        while (true) {
            val i = nextStarted() ?: throw AssertionError("${cls.simpleName} not started")
            if (i.component?.className == cls.name) return i
        }
    }

    /**
     * An exact 1000-wide layout of height h makes a RecyclerView bind its rows. A small h such as
     * 100 keeps few rows visible, which the letter-index test needs.
     */
    private fun lay(v: View, h: Int = 3000) {
        v.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        v.layout(0, 0, 1000, h)
    }

    /**
     * Unlike RedPacketTest's texts, visibility is not checked here, so texts of hidden views are
     * included; empty texts are dropped.
     */
    private fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else listOfNotNull((v as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() })

    /**
     * Depth-first search that returns the first TextView whose text equals [text] exactly, or
     * null.
     */
    private fun find(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), text) }.firstOrNull() }

    /** The row of [rv] showing [text]. */
    private fun row(rv: RecyclerView, text: String): View {
        lay(rv)
        // first throws if no laid-out row contains the text, which fails the test.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { find(it, text) != null }
    }

    /** The items of a BaseQuickAdapter list (the library stand-in shows them to no one). */
    private fun data(rv: RecyclerView): List<Any?> =
        BaseQuickAdapter::class.java.getDeclaredField("mData").apply { isAccessible = true }.get(rv.adapter) as List<Any?>

    /**
     * Each chat item becomes (itemType, content). The same messages read from both sides show that
     * 2 and 4 are sent text and picture, while 1 and 3 are received text and picture.
     */
    private fun chats(a: Activity) = data(a.findViewById(R.id.rv_main)).map { (it as Chat).itemType to it.content }

    @Test
    fun contactsSortedByPinyinWithLetterIndex() {
        // The remarks start with a Chinese character, a Latin letter and a digit, covering each
        // kind of index letter.
        val others = listOf("张三", "李四", "Andy", "9号").map { user() to it }
        val me = user()
        others.forEach { (f, remark) -> befriend(f, me, remark) }
        become(me)
        val main = launch(MainActivity::class.java)
        val list = main.findViewById<RecyclerView>(R.id.contact_list)
        // Eight items: four friends plus one letter header each.
        waitFor("friends") { list.adapter?.itemCount == 8 }
        lay(list)
        // Sorted by the initial of the remark: A, then L for 李四, then Z for 张三. Remarks starting
        // with a digit are grouped under # at the end.
        assertEquals(listOf("A", "Andy", "L", "李四", "Z", "张三", "#", "9号"), texts(list))
        val letters = main.findViewById<View>(R.id.letter_view)
        // The list is laid out only 100 high, so a jump changes the first visible position.
        val first = { lay(list, 100); (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() }
        find(letters, "Z")!!.performClick()
        // The Z header sits at position 4.
        assertEquals(4, first())
        find(letters, "B")!!.performClick() // no friend under B: the list stays
        assertEquals(4, first())
        find(letters, "↑")!!.performClick()
        assertEquals(0, first())
        row(list, "李四").findViewById<View>(R.id.ll_item).performClick()
        val chat = started(ChatUserActivity::class.java)
        // friend_id is passed as a Long parsed from the string id.
        assertEquals(others[1].first.id.toLong(), chat.getLongExtra("friend_id", 0))
        assertEquals("李四", chat.getStringExtra("friend_name"))
    }

    @Test
    fun contactsListEveryFriendAndFollowNewRecords() {
        val me = user()
        // Eleven friends give 12 items: every remark starts with the same character, so one header
        // is followed by 11 rows.
        repeat(11) { befriend(user(), me, "好友$it") }
        become(me)
        val list = launch(MainActivity::class.java).findViewById<RecyclerView>(R.id.contact_list)
        waitFor("friends") { list.adapter?.itemCount == 12 }
        val records = Gson().fromJson(api.getFriendList("1", "500", "", me.token).execute().body()!!.string(),
            com.belmenex.ziliudi.data.bean.FriendListBean::class.java).data.records
        (list.adapter as com.belmenex.ziliudi.ui.adapter.ContactAdapter).setData(records.take(1))
        // setData with one record leaves one header plus one row.
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun oneToOneChatAndConversationList() {
        // c is created between a and b and never befriended; it shows that nothing reaches a third
        // user.
        val a = user(); val c = user(); val b = user()
        befriend(a, b)
        // b writes to a: text, an emoji from the panel, a picture from the album
        become(b)
        val chat = launch(ChatUserActivity::class.java, Intent().putExtra("friend_id", a.id.toLong()).putExtra("friend_name", a.nick))
        val input = chat.findViewById<EditText>(R.id.et_content)
        val send = chat.findViewById<View>(R.id.btn_send)
        input.setText("你好"); send.performClick()
        val pager = chat.findViewById<ViewPager>(R.id.pager)
        // Lays out the emoji pager, so its first page's RecyclerView has children to click.
        lay(pager, 600)
        (pager.getChildAt(0) as RecyclerView).getChildAt(0).performClick()
        assertEquals("\uD83D\uDE00", input.text.toString())
        send.performClick()
        chat.findViewById<View>(R.id.ib_pic).performClick()
        waitFor("picture dialog") { chat.supportFragmentManager.findFragmentByTag("ImageSelectDialog")?.view != null }
        (chat.supportFragmentManager.findFragmentByTag("ImageSelectDialog") as DialogFragment).view!!
            .findViewById<View>(R.id.txtChooseFromAlbum).performClick()
        // The 8x8 PNG is written with ImageIO, which runs on the test JVM.
        val png = File(chat.cacheDir, "album.png").also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        waitFor("picture sent") { chats(chat).size == 3 }
        val picture = chats(chat)[2].second
        assertEquals(listOf(2 to "你好", 2 to "\uD83D\uDE00", 4 to picture), chats(chat))
        // The sent picture is the URL of the uploaded file on the backend.
        assertTrue(picture.startsWith(Server.base + "files/"))

        // a's conversation list: b with the last message, unread
        become(a)
        val convs = launch(FriendChatActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView1)
        waitFor("conversations") { convs.adapter!!.itemCount == 1 }
        val conv = row(convs, b.nick)
        assertEquals("[图片]", conv.findViewById<TextView>(R.id.tvContent).text.toString())
        // iv_circle marks the conversation as unread.
        assertEquals(View.VISIBLE, conv.findViewById<View>(R.id.iv_circle).visibility)
        conv.findViewById<View>(R.id.cl_item).performClick()
        val open = launch(ChatUserActivity::class.java, started(ChatUserActivity::class.java))
        waitFor("history") { chats(open).size == 3 }
        // From a's side, the same three messages appear with received types.
        assertEquals(listOf(1 to "你好", 1 to "\uD83D\uDE00", 3 to picture), chats(open))
        // a message received while the chat is open, then a voice message played
        val bDevice = device(b)
        // The message comes from another device of b, so the open chat must receive it live
        // through MIMC.
        bDevice.sendMessage(a.id, payload("TEXT", "在吗"), "TEXT")
        waitFor("received") { chats(open).size == 4 }
        assertEquals(1 to "在吗", chats(open)[3])
        // Uploads 64 zero bytes as v.mp3 to obtain a voice URL on the backend.
        val file = MultipartBody.Part.createFormData("file", "v.mp3", RequestBody.create(MediaType.parse("audio/mpeg"), ByteArray(64)))
        val voice = MyFileService.instance.uploadFile(file, a.token).execute().body()!!.data!!.path!!
        // The player is expected to open cacheDir/audio/cache/<lowercase hex MD5 of the URL>.mp3.
        // ShadowMediaPlayer is given a 3000 ms duration for that path so playback can start.
        val cached = File(File(chat.cacheDir, "audio/cache"),
            MessageDigest.getInstance("MD5").digest(voice.toByteArray()).joinToString("") { "%02x".format(it) } + ".mp3")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.absolutePath), ShadowMediaPlayer.MediaInfo(3000, 0))
        bDevice.sendMessage(a.id, payload("AUDIO_FILE", voice, "3"), "AUDIO_FILE")
        waitFor("voice") { chats(open).size == 5 }
        val voiceRow = row(open.findViewById(R.id.rv_main), "3″")
        voiceRow.findViewById<View>(R.id.ll_audio_container).performClick()
        // The track icon appears once playback starts.
        waitFor("playing") { voiceRow.findViewById<View>(R.id.im_audio_track).visibility == View.VISIBLE }
        // read once opened; nothing of a and b reaches c
        val again = launch(FriendChatActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView1)
        waitFor("conversations") { again.adapter!!.itemCount == 1 }
        val read = row(again, b.nick)
        // The conversation now shows the voice message, and the unread marker is gone after
        // opening.
        assertEquals("[语音]", read.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals(View.GONE, read.findViewById<View>(R.id.iv_circle).visibility)
        become(c)
        val none = launch(FriendChatActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView1)
        // c has no conversations, so the list is hidden and empty.
        waitFor("c's conversations") { none.visibility == View.GONE }
        assertEquals(0, none.adapter!!.itemCount)
    }

    @Test
    fun friendProfileRemarkAndPosts() {
        val b = user(); val a = user()
        befriend(a, b)
        val none = launch(FriendInfoActivity::class.java, Intent().putExtra("friendId", b.id))
        waitFor("profile") { none.findViewById<TextView>(R.id.tvName).text.toString() == b.nick }
        // Before b posts anything, the profile shows no red-packet icon.
        assertEquals(View.GONE, none.findViewById<View>(R.id.iv_read_packet_one).visibility) // no red packet
        post(b, "春季招聘", true)
        val info = launch(FriendInfoActivity::class.java, Intent().putExtra("friendId", b.id))
        val name = info.findViewById<TextView>(R.id.tvName)
        waitFor("profile") { name.text.toString() == b.nick }
        assertEquals("手机号 ${b.phone}", info.findViewById<TextView>(R.id.tvphone).text.toString())
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.iv_read_packet_one).visibility)
        assertEquals(View.GONE, info.findViewById<View>(R.id.iv_read_packet_two).visibility)
        info.findViewById<View>(R.id.relMore).performClick()
        val moreIntent = started(FriendInfoMoreActivity::class.java)
        // A blank remark is refused, and a real one is saved. Each pass relaunches the same
        // intent, so the field starts with b's nickname again.
        for ((remark, toast) in listOf(" " to "请输入备注", "老同学" to "备注已修改")) {
            val more = launch(FriendInfoMoreActivity::class.java, moreIntent)
            assertEquals(b.nick, more.findViewById<EditText>(R.id.etName).text.toString())
            more.findViewById<EditText>(R.id.etName).setText(remark)
            more.findViewById<View>(R.id.friend_info_more_save).performClick()
            waitFor("remark answer") { lastToast() == toast }
        }
        val renamed = launch(FriendInfoActivity::class.java, Intent().putExtra("friendId", b.id))
        waitFor("new remark") { renamed.findViewById<TextView>(R.id.tvName).text.toString() == "老同学" }
        renamed.findViewById<View>(R.id.friend_info_send).performClick()
        // The send button passes the remark as friend_name.
        assertEquals("老同学", started(ChatUserActivity::class.java).getStringExtra("friend_name"))
        renamed.findViewById<View>(R.id.rl_friend).performClick()
        val circle = launch(FriendCircleOtherActivity::class.java, started(FriendCircleOtherActivity::class.java))
        assertEquals("老同学", circle.findViewById<TextView>(R.id.tvName).text.toString())
        val posts = circle.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("b's posts") { posts.adapter != null }
        assertEquals(1, posts.adapter!!.itemCount)
        row(posts, "春季招聘")
        // The static helper starts the same screen with the id and name given.
        FriendCircleOtherActivity.showActivity(info, b.id, "老同学")
        val shown = launch(FriendCircleOtherActivity::class.java, started(FriendCircleOtherActivity::class.java))
        waitFor("b's posts") { shown.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 1 }
    }

    @Test
    fun myPostsListOnlyPublished() {
        val me = user()
        post(me, "已付款的红包", true)
        // Only the paid post may be listed below.
        post(me, "未付款的红包", false)
        val posts = launch(FriendCircleMyActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("my posts") { posts.adapter != null }
        assertEquals(1, posts.adapter!!.itemCount)
        row(posts, "已付款的红包").performClick()
        // Opening one's own post passes type "6".
        assertEquals("6", started(HomeDetailsActivity::class.java).getStringExtra("type"))
    }

    @Test
    fun groupListChatMembersAndExit() {
        val b = user(); val a = user()
        for ((u, nick) in listOf(a to "甲", b to "乙"))
            // Sets each user's nickname and the industry 医疗, which puts both users in that group,
            // as the group list below shows.
            assertEquals("0000", api.updateUserInfo("", "", "", nick, "", "", "", "医疗", "", u.token).execute().body()!!.errorCode)
        become(a)
        launch(MainActivity::class.java) // the me tab stores the nickname that group messages carry
        waitFor("nickname") { ConfigKeep.getString(ConfigKeep.KEY_NAME, "") == "甲" }
        val groups = launch(GroupActivity::class.java).findViewById<RecyclerView>(R.id.contact_list)
        // Two items: a letter header and the group.
        waitFor("groups") { groups.adapter?.itemCount == 2 }
        lay(groups)
        assertEquals(listOf("Y", "医疗"), texts(groups))
        row(groups, "医疗").findViewById<View>(R.id.ll_item).performClick()
        val open = started(ChatGroupActivity::class.java)
        val chat = launch(ChatGroupActivity::class.java, open)
        assertFalse(chat.isFinishing)
        chat.findViewById<EditText>(R.id.et_content).setText("大家好")
        chat.findViewById<View>(R.id.btn_send).performClick()
        device(b).sendMessage(a.id, payload("TEXT", "私信"), "TEXT") // one-to-one: not this group's
        // a joins group 7 on the MIMC side, so a message to that group really reaches a and the
        // chat has to leave it out.
        MIMCCloud.joinGroup(7, a.id)
        device(b).sendGroupMessage(7, payload("TEXT", "别组"), "TEXT") // another group's
        // family_id carries the group id used for MIMC group messages.
        device(b).sendGroupMessage(open.getLongExtra("family_id", 0), payload("TEXT", "收到"), "TEXT")
        waitFor("group message") { chats(chat).size == 2 }
        // Only a's own message and the one sent to this group appear.
        assertEquals(listOf(2 to "大家好", 1 to "收到"), chats(chat))

        become(b)
        val bChat = launch(ChatGroupActivity::class.java, open)
        waitFor("group history") { chats(bChat).size == 2 }
        assertEquals(listOf(1 to "大家好", 2 to "收到"), chats(bChat))
        // The sender name shown is the nickname stored by the me tab.
        assertEquals("甲", row(bChat.findViewById(R.id.rv_main), "大家好").findViewById<TextView>(R.id.tv_name).text.toString())
        bChat.findViewById<View>(R.id.ivSetting).performClick()
        val setting = launch(GroupSettingActivity::class.java, started(GroupSettingActivity::class.java))
        val members = setting.findViewById<RecyclerView>(R.id.recyclerView1)
        waitFor("members") { members.adapter!!.itemCount > 0 }
        val names = data(members).map { (it as com.belmenex.ziliudi.data.bean.GroupSettingBean.DataBean.RecordsBean).nickName }
        assertTrue(names.containsAll(listOf("甲", "乙")))
        // The title is the group name followed by the member count.
        assertEquals("医疗(${names.size})", setting.findViewById<TextView>(R.id.tvTitle).text.toString())
        setting.findViewById<View>(R.id.tvExit).performClick()
        // Confirms the exit dialog.
        find(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        waitFor("exit") { setting.isFinishing }
        assertEquals("已退出群聊", lastToast())
        val left = launch(GroupActivity::class.java, started(GroupActivity::class.java)).findViewById<RecyclerView>(R.id.contact_list)
        waitFor("no groups") { left.adapter != null }
        assertEquals(0, left.adapter!!.itemCount)
        val familyId = open.getLongExtra("familyId", 0).toString()
        // Fetched with a's token, the member list must no longer contain b's id.
        assertTrue(!api.getFamilyUsers(familyId, "1", "500", a.token).execute().body()!!.string().contains("\"${b.id}\""))
    }

    @Test
    fun oneToOneChatLoadsAllHistoryAndOnlyItsFriend() {
        val a = user(); val c = user(); val b = user()
        befriend(a, b)
        become(b)
        val open = Intent().putExtra("friend_id", a.id.toLong()).putExtra("friend_name", a.nick)
        TestAccess.withoutRoute("mimc/msg/p2p/queryOnCount") { // history answered 404: loading ends
            launch(ChatUserActivity::class.java, open)
            // The loading dialog closes even when history is answered with 404.
            waitFor("loading closed") { !ShadowDialog.getLatestDialog().isShowing }
        }
        // 31 messages within a second: the first page holds 30, the top of the list loads the oldest
        val aDevice = device(a)
        aDevice.sendMessage(b.id, payload("TEXT", "0"), "TEXT")
        // The 5 ms gap gives message 0 a strictly earlier timestamp than the other thirty.
        Thread.sleep(5)
        for (i in 1..30) aDevice.sendMessage(b.id, payload("TEXT", "$i"), "TEXT")
        settle()
        val chat = launch(ChatUserActivity::class.java, open)
        // The first page holds 30 of the 31 messages.
        waitFor("history") { chats(chat).size == 30 }
        val rv = chat.findViewById<RecyclerView>(R.id.rv_main)
        (rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        lay(rv)
        // After scrolling to the top, the idle state is fired through the private
        // dispatchOnScrollStateChanged. That makes the list load the older page, as a real scroll
        // would.
        RecyclerView::class.java.getDeclaredMethod("dispatchOnScrollStateChanged", Int::class.java)
            .apply { isAccessible = true }.invoke(rv, RecyclerView.SCROLL_STATE_IDLE)
        waitFor("older history") { chats(chat).size == 31 }
        // All 31 messages are received, in order from 0 to 30.
        assertEquals((0..30).map { 1 to "$it" }, chats(chat))
        // another friend's message stays out of this chat
        device(c).sendMessage(b.id, payload("TEXT", "别人"), "TEXT")
        aDevice.sendMessage(b.id, payload("TEXT", "在吗"), "TEXT")
        // A count of 32 rather than 33 shows that c's message stayed out.
        waitFor("received") { chats(chat).size == 32 }
        assertEquals(1 to "在吗", chats(chat)[31])
    }

    @Test
    fun searchRequestAcceptRejectAndRules() {
        val b = user(); val c = user(); val a = user()
        val search = launch(FriendSearchActivity::class.java)
        // Users are found by phone number.
        search.findViewById<EditText>(R.id.add_friend_id).setText(b.phone)
        val found = search.findViewById<RecyclerView>(R.id.recyclerView1)
        waitFor("search") { found.adapter!!.itemCount == 1 }
        row(found, b.nick).findViewById<View>(R.id.tv_search_add).performClick()
        val applyIntent = started(FriendApplyActivity::class.java)
        assertEquals(b.id, applyIntent.getStringExtra("friendId"))
        // to b, to b again (the request replaced, not doubled), and to oneself (refused)
        for ((intent, toast) in listOf(applyIntent to "好友申请已发送", applyIntent to "好友申请已发送",
                Intent().putExtra("friendId", a.id) to "不能添加自己为好友")) {
            // Each pass opens the apply screen, which finishes once answered. The second request
            // to b is answered like the first, and a request to oneself is refused.
            val apply = launch(FriendApplyActivity::class.java, intent)
            apply.findViewById<View>(R.id.add_friend_config).performClick()
            waitFor("request") { apply.isFinishing }
            assertEquals(toast, lastToast())
        }
        // c's request is sent straight through the API, so b has two requests to answer.
        api.saveFriendRequest(b.id, "我是丙", "1", c.token).execute()

        become(b)
        for ((who, button, toast) in listOf(Triple(a, R.id.tv_agree, "已添加好友"), Triple(c, R.id.tv_cancle, "已拒绝"))) {
            val screen = launch(NewFriendActivity::class.java)
            val requests = screen.findViewById<RecyclerView>(R.id.recyclerView1)
            waitFor("requests") { requests.adapter!!.itemCount > 0 }
            // Checked on the first pass: c's request is listed before a's, although a asked first.
            if (who == a) assertEquals(listOf(c.nick, a.nick), data(requests).map { (it as com.belmenex.ziliudi.data.bean.NewFriendBean.DataBean.RecordsBean).nickName })
            row(requests, who.nick).findViewById<View>(button).performClick()
            waitFor("answer") { screen.isFinishing }
            assertEquals(toast, lastToast())
        }
        val friends = api.getFriendList("1", "10", "", b.token).execute().body()!!.string()
        // After the answers, b's friends include a but not c.
        assertTrue(friends.contains("\"friendId\":${a.id}") && !friends.contains("\"friendId\":${c.id}"))
        // b's paged list comes back with no records after both answers.
        assertTrue(api.getPagedList("1", "20", b.token).execute().body()!!.string().contains("\"records\":[]"))
        // A new request from a to b is refused with the already-friends message.
        assertEquals("你们已经是好友了", api.saveFriendRequest(b.id, "", "1", a.token).execute().body()!!.errorMsg)
    }
}
