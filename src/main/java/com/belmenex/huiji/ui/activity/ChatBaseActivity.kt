/*
 * Runs a chat screen that keeps one list of Chat messages in a RecyclerView and leaves loading
 * history and sending to subclasses through abstract hooks. initData builds the adapter over mList
 * and initViews attaches it, so initData has to run before initViews. Subclasses call send to
 * append a message, and scrolling to the top asks getHistory for older records. Audio taps go
 * through a download cache and then the player, and image taps open a full-screen browser.
 * AirPanel and PanelFragment show the gallery and record panels, and the record panel opens only
 * once its permissions are granted.
 */
package com.belmenex.huiji.ui.activity

import android.Manifest
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import com.draleria.common.activity.ImageSelectBaseActivity
import com.draleria.common.loader.LatteLoader
import com.draleria.common.tool.AudioPlayHelper
import com.draleria.common.util.ConfigKeep
import com.draleria.common.util.GlideImageEngine
import com.draleria.common.util.LogUtil
import com.draleria.common.util.showToast
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.Chat
import com.belmenex.ziliudi.mimc.common.UserManager
import com.belmenex.ziliudi.ui.activity.miui.ChatAdapter
import com.belmenex.ziliudi.ui.activity.miui.PanelFragment
import com.belmenex.ziliudi.util.FileCache
import com.belmenex.ziliudi.util.goToLogin
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.maning.imagebrowserlibrary.listeners.OnLongClickListener
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig

import java.io.File

import net.qiujuer.widget.airpanel.AirPanel
import net.qiujuer.widget.airpanel.AirPanelFrameLayout
import net.qiujuer.widget.airpanel.Util

/**
 * Registers itself as the click handler for the input bar buttons and as the PanelFragment
 * callback that receives gallery and recording results.
 */
abstract class ChatBaseActivity : ImageSelectBaseActivity(),
    View.OnClickListener,
    PanelFragment.PanelCallback {

    /**
     * Set in initViews; touching it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var mPanelBoss: AirPanel.Boss
    protected lateinit var mPanelFragment: PanelFragment
    /**
     * Created in initData and attached to the RecyclerView in initViews.
     */
    protected lateinit var mAdapter: ChatAdapter
    protected lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Parsed from stored config in initData; subclasses may overwrite it, and outside code can
     * only read it.
     */
    var mUserId: Long = 0                                   //用户id
        protected set

    /**
     * Read once when the activity is constructed, with an empty default, and used as the avatar of
     * every SEND message.
     */
    protected var mMyAvatar = ConfigKeep.getString(
        ConfigKeep.KEY_HEADER_URL,
        ""
    )
    /**
     * Read once when the activity is constructed and used as the sender name of SEND messages.
     */
    protected var mMyName = ConfigKeep.getString(ConfigKeep.KEY_NAME, "")
    /**
     * Kept as one instance so onDestroy can remove the same listener it added.
     */
    private val mScrollListener = MyScrollListener()
    protected var mIsFirstGetHistory = true
    /**
     * Shared with the adapter, so changes must be followed by a notify call; send appends at the
     * end, and index 0 is read as the oldest entry.
     */
    protected val mList = ArrayList<Chat>()
    /**
     * Download callbacks hop to the UI thread before touching the player or showing a toast; a
     * null file passes a null path to trigger.
     */
    private val mAudioFileCache: FileCache<ChatAdapter.MyHolder> by lazy {
        FileCache("audio/cache", "mp3", object : FileCache.CacheListener<ChatAdapter.MyHolder> {
            override fun onDownloadSucceed(holder: ChatAdapter.MyHolder?, file: File?) {
                runOnUiThread {
                    mAudioPlayer.trigger(holder, file?.absolutePath)
                }
            }

            override fun onDownloadFailed(holder: ChatAdapter.MyHolder?) {
                runOnUiThread {
                    showToast("下载失败")
                }
            }
        })
    }
    /**
     * Created on first use, so onDestroy's destroy call creates it if no audio ever played; start
     * and stop events go to the holder so its row can update.
     */
    private val mAudioPlayer: AudioPlayHelper<ChatAdapter.MyHolder> by lazy {
        AudioPlayHelper<ChatAdapter.MyHolder>(object :
            AudioPlayHelper.RecordPlayListener<ChatAdapter.MyHolder> {
            override fun onPlayStart(holder: ChatAdapter.MyHolder?) {
                holder?.onPlayStart()
            }

            override fun onPlayStop(holder: ChatAdapter.MyHolder?) {
                holder?.onPlayStop()
            }

            override fun onPlayError(holder: ChatAdapter.MyHolder?) {
                showToast("播放失败")
            }
        })
    }

    /**
     * Built on the first image preview and reused for later ones.
     */
    private val mImageEngine by lazy {
        GlideImageEngine()
    }


    /**
     * The stored user id must be a numeric string, since toLong throws NumberFormatException on
     * empty or non-numeric text; initExtraData runs before the adapter is built.
     */
    override fun initData() {
        mUserId = ConfigKeep.getString(ConfigKeep.KEY_USERID, "").toLong()
        initExtraData()
        mAdapter = ChatAdapter(mList)
        // Routes row taps: audio URLs go through the file cache, and images go to previewImage.
        mAdapter.chatAdapterListener = (object : ChatAdapter.ChatAdapterListener {
            override fun onAudioClick(holder: ChatAdapter.MyHolder, url: String) {
                mAudioFileCache.download(holder, url)
            }

            override fun onImageClick(imgUrl: String, view: View) {
                previewImage(imgUrl, view)
            }
        })
    }

    //滑动监听，当滑倒顶部的时候
    private inner class MyScrollListener : RecyclerView.OnScrollListener() {

        /**
         * Acts only once scrolling settles; canScrollVertically(-1) returning false means the list
         * is at its top.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!findViewById<RecyclerView>(R.id.rv_main).canScrollVertically(-1)) {
                    //到顶，加载更早的历史记录
                    if (mList.isNotEmpty()) {
                        LatteLoader.showLoading(this@ChatBaseActivity)
                        // Asks for records older than the first item, which is treated as the
                        // oldest. For example, a first time of 50000 requests history up to 49999.
                        // This only runs when the list is non-empty, since there is no first time
                        // to go from otherwise.
                        getHistory(mList[0].time - 1)
                    }
                } else if (!findViewById<RecyclerView>(R.id.rv_main).canScrollVertically(1)) {
                    //到底

                }
            }

        }

    }

    /**
     * Requires the layout to contain apll_main as an AirPanel.Boss and frag_panel as a
     * PanelFragment, or the casts throw ClassCastException.
     */
    override fun initViews() {
        mPanelBoss = findViewById<View>(R.id.apll_main) as AirPanel.Boss
        // The panel asks this listener to hide the keyboard of the message input before it opens.
        mPanelBoss.setup(object : AirPanel.PanelListener {
            override fun requestHideSoftKeyboard() {
                Util.hideKeyboard(findViewById<EditText>(R.id.et_content))
            }
        })
        mPanelFragment =
            supportFragmentManager.findFragmentById(R.id.frag_panel) as PanelFragment
        // Registers this activity as the PanelCallback that receives onSendGallery, onRecordDone
        // and getInputEditText.
        mPanelFragment.setup(this)
        mLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_main).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.rv_main).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_main).addOnScrollListener(mScrollListener)
        findViewById<ImageButton>(R.id.ib_pic).setOnClickListener(this)
        findViewById<Button>(R.id.btn_send).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ib_audio).setOnClickListener(this)
        initExtraView()

    }

    /**
     * Prepares the gallery before opening the panel, then switches the panel to it.
     */
    private fun openPicPanel() {
        mPanelFragment.initGallery()
        mPanelBoss.openPanel()
        mPanelFragment.showGallery()
    }

    /**
     * Makes the sub layout visible first so the record panel has space when it opens.
     */
    private fun openRecordPanel() {
        findViewById<AirPanelFrameLayout>(R.id.airPanelSubLayout).visibility = View.VISIBLE
        mPanelFragment.initRecord()
        mPanelBoss.openPanel()
        mPanelFragment.showRecord()
    }


    //把消息加入列表并滚动到该条，供子类调用
    fun send(
        type: Type,
        bizType: String?,
        content: String?,
        timestamp: Long,
        friendAvatar: String = "",
        friendName: String = "",
        audioTime: String = ""
    ) {
        // Maps direction and bizType to a view type: receive codes are odd and send codes are the
        // next even number, so SEND with "PIC_FILE" gives 4, RECEIVE with "PIC_FILE" gives 3, and
        // RECEIVE with null gives 1.
        LogUtil.w(TAG, "sending: $content")
        val realType = when (type) {
            Type.SEND -> {
                when (bizType) {
                    "PIC_FILE" -> 4
                    "AUDIO_FILE" -> 6
                    "RECOMMEND_FRIEND" -> 8
                    else -> 2
                }
            }
            Type.RECEIVE -> {
                when (bizType) {
                    "PIC_FILE" -> 3
                    "AUDIO_FILE" -> 5
                    "RECOMMEND_FRIEND" -> 7
                    else -> 1
                }
            }
        }
        // SEND uses the stored profile, and RECEIVE uses the caller's friend values, which default
        // to empty strings.
        val finalAvatar = when (type) {
            Type.SEND -> mMyAvatar
            Type.RECEIVE -> friendAvatar
        }
        // A null content becomes an empty string; otherwise the text is kept as it is for both
        // directions.
        val finalContent = if (content == null) "" else {
            when (type) {
                Type.SEND -> {
                    content
                }
                Type.RECEIVE -> {
                    content
                }
            }
        }
        val finalName = when (type) {
            Type.SEND -> mMyName
            Type.RECEIVE -> friendName
        }
        val newData = Chat(
            realType,
            finalAvatar,
            finalContent,
            timestamp,
            finalName,
            "",
            "",
            "",
            audioTime
        )
        // Appends, notifies the new last index and scrolls it to the top of the viewport; a list
        // of 3 grows to 4 and position 3 is inserted.
        mList.add(newData)
        val posNew = mList.size - 1
        mAdapter.notifyItemInserted(posNew)
        mLayoutManager.scrollToPositionWithOffset(posNew, 0)
    }

    override fun onSendGallery(paths: Array<String>) {
        sendImage("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1565693291426&di=d8d6b280e7db73af5ad6f24eaf84a623&imgtype=0&src=http%3A%2F%2Fphotocdn.sohu.com%2F20160114%2Fmp54418041_1452740965713_4.jpeg")
    }

    override fun onRecordDone(file: File, time: Long) {
        LogUtil.w(TAG, "onRecordDone: $time ---> ${file.path}")

    }

    override fun getInputEditText(): EditText {
        return findViewById(R.id.et_content)
    }

    /**
     * Pressing send passes the text, empty or not, to sendText and then clears the input.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_send -> {
                sendText(findViewById<EditText>(R.id.et_content).text.toString())
                findViewById<EditText>(R.id.et_content).setText("")
            }
            R.id.ib_pic -> showImageSelectDialog()
            R.id.ib_audio -> {
                // Uses the record panel's visibility as a toggle: if it is visible, the panel is
                // hidden and closed; otherwise the permission check runs.
                if (findViewById<FrameLayout>(R.id.lay_panel_record).visibility == View.VISIBLE) {
                    mPanelFragment.hideRecord()
                    mPanelBoss.closePanel()
                } else {
                    tryOpenRecordPanel()
                }
            }
        }
    }

    /**
     * Asks only for the permissions still missing, all under REQUEST_OPEN_RECORD_PANEL; if both
     * are granted, the panel opens right away.
     */
    private fun tryOpenRecordPanel() {
        val permissions = mutableListOf<String>()
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (permissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                this,
                permissions.toTypedArray(),
                REQUEST_OPEN_RECORD_PANEL
            )
        } else {
            openRecordPanel()
        }
    }

    /**
     * Releases the audio player, detaches the scroll listener and clears the MIMC message listener
     * so the activity is no longer referenced.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAudioPlayer.destroy()
        findViewById<RecyclerView>(R.id.rv_main).removeOnScrollListener(mScrollListener)
        UserManager.getInstance().setHandleMIMCMsgListener(null)
    }

    /**
     * An empty grantResults (request cancelled) opens nothing; the picture request checks only the
     * first result, while the record request needs every result granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_OPEN_PIC_PANEL -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) openPicPanel()
            }
            REQUEST_OPEN_RECORD_PANEL -> {
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) openRecordPanel()
            }
        }
    }

    /**
     * Back first closes an open panel and only leaves the screen when no panel is open.
     */
    override fun onBackPressed() {
        if (mPanelBoss.isOpen()) {
            mPanelBoss.closePanel()
            return
        }
        super.onBackPressed()
    }

    /**
     * Shows a single image at position 0, with the indicator hidden and the orientation locked to
     * portrait; long presses are ignored.
     */
    private fun previewImage(imgUrl: String, view: View) {
        MNImageBrowser.with(this)
            .setIndicatorHide(true)
            .setCurrentPosition(0)
            .setImageEngine(mImageEngine)
            .setImageUrl(imgUrl)
            .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
            .setOnLongClickListener(object : OnLongClickListener {
                override fun onLongClick(
                    activity: FragmentActivity,
                    imageView: ImageView,
                    position: Int,
                    url: String
                ) {
                    //长按不做处理
                }
            })
            .show(view)
    }

    protected abstract fun initExtraView()
    /**
     * Receives an upper time bound; the scroll listener passes one less than the oldest item's
     * time.
     */
    protected abstract fun getHistory(toTime: Long)
    protected abstract fun initExtraData()
    protected abstract fun sendText(content: String?)
    protected abstract fun sendImage(imgUrl: String?)
    protected abstract fun sendAudio(url: String?)

    /**
     * Picks the view type code, the avatar and the sender name in send.
     */
    enum class Type {
        SEND,
        RECEIVE
    }

    /**
     * An expired token sends the user to the login screen.
     */
    override fun handleTokenExpired() {
        goToLogin(this, true)
    }


    override fun getMLayoutResId() = R.layout.activity_chat_user


    /**
     * The request codes let onRequestPermissionsResult tell which panel asked for permissions.
     */
    companion object {
        private const val TAG = "ChatBaseActivity"
        private const val REQUEST_OPEN_PIC_PANEL = 1
        private const val REQUEST_OPEN_RECORD_PANEL = 2
    }

}
