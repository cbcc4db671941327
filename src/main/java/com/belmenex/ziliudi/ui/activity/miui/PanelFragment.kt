/*
 * Hosts a bottom input panel with three sections (a face picker, a gallery picker and an audio
 * recorder) and reports user actions through the PanelCallback given to setup. The face section is
 * built as soon as the view exists. The gallery and record sections are built lazily, once each,
 * the first time initGallery or initRecord is called, so callers must call those only after
 * onViewCreated. The show and hide methods only switch which section layouts are visible. Picked
 * faces and backspace presses go straight into the EditText the callback returns, while gallery
 * paths and finished recordings are handed back to the callback.
 */
package com.belmenex.ziliudi.ui.activity.miui

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.draleria.common.face.Face
import com.draleria.common.tool.AudioRecordHelper
import com.draleria.common.view.AudioRecordView
import com.draleria.common.view.GalleryView
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.util.App

import java.io.File

class PanelFragment : Fragment() {
    /**
     * Set in onViewCreated and read by initGallery and initRecord, so calling those earlier throws
     * because the lateinit property is still unset.
     */
    private lateinit var mView: View
    /**
     * Guards that make the lazy gallery and record setup run at most once per fragment instance.
     */
    private var mIsGalleryInited = false
    private var mIsRecordInited = false

    /**
     * Null until setup is called; every use is null-checked, so actions that need the callback are
     * skipped before then.
     */
    private var mCallback: PanelCallback? = null

    fun setup(callback: PanelCallback) {
        mCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mView = view
        initFace(view)
    }

    /**
     * Each show method uses view!!, so it may only be called while the fragment's view exists, and
     * it leaves exactly one of the face, gallery and record sections visible.
     */
    fun showFace() {
        view!!.findViewById<LinearLayout>(R.id.lay_panel_face).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.lay_gallery_panel).visibility = View.GONE
        view!!.findViewById<FrameLayout>(R.id.lay_panel_record).visibility = View.GONE
    }

    fun showRecord() {
        view!!.findViewById<LinearLayout>(R.id.lay_panel_face).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.lay_gallery_panel).visibility = View.GONE
        view!!.findViewById<FrameLayout>(R.id.lay_panel_record).visibility = View.VISIBLE
    }

    /**
     * Hides all three sections, not only the recorder.
     */
    fun hideRecord() {
        view!!.findViewById<LinearLayout>(R.id.lay_panel_face).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.lay_gallery_panel).visibility = View.GONE
        view!!.findViewById<FrameLayout>(R.id.lay_panel_record).visibility = View.GONE
    }

    fun showGallery() {
        view!!.findViewById<LinearLayout>(R.id.lay_panel_face).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.lay_gallery_panel).visibility = View.VISIBLE
        view!!.findViewById<FrameLayout>(R.id.lay_panel_record).visibility = View.GONE
    }

    /**
     * Screen density from the system resources, used to turn dp into pixels for the grid cell size
     * and the inserted face size.
     */
    val scale = Resources.getSystem().displayMetrics.density
    private fun initFace(root: View) {
        val tab = view!!.findViewById<TabLayout>(R.id.tab)
        val im_backspace = view!!.findViewById<ImageView>(R.id.im_backspace)
        val pager = view!!.findViewById<ViewPager>(R.id.pager)
        tab.setupWithViewPager(pager)
        // Backspace is emulated by dispatching a DEL key-down to the input field, so the EditText
        // handles it like a delete from the soft keyboard.
        im_backspace.setOnClickListener {
            val event = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE)
            mCallback?.getInputEditText()?.dispatchKeyEvent(event)
        }
        val windowManager = App.context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        // On API 17 and above the real size includes the system bars; older devices fall back to
        // the app-usable size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.defaultDisplay.getRealSize(point)
        } else {
            windowManager.defaultDisplay.getSize(point)
        }
        // A 48dp cell rounded to pixels; spanCount is how many whole cells fit across the width.
        // For example, density 3.0 gives 144.5 → 144 px, and a width of 1080 px gives 1080 / 144 =
        // 7 columns because integer division drops the 0.5.
        val cellSize = (48 * scale + 0.5f).toInt()
        val spanCount = point.x / cellSize
        // One page per face category; each page is a RecyclerView grid created when the pager asks
        // for it and removed when the pager discards it.
        pager.adapter = object : PagerAdapter() {

            override fun getCount(): Int {
                // Face.all is queried again on each call and indexed by position, so the count,
                // the titles and the pages agree only if it returns the same ordered list every
                // time.
                return Face.all(context!!).size
            }

            override fun isViewFromObject(view: View, o: Any): Boolean {
                // instantiateItem returns the page view itself as its key, so comparing identities
                // is enough here.
                return view == o
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val recyclerView = LayoutInflater.from(context).inflate(
                    R.layout.lay_face_content, container, false) as RecyclerView
                recyclerView.layoutManager = GridLayoutManager(context, spanCount)

                val category = Face.all(context!!)[position]
                val faces = category.faces
                val adapter = FaceAdapter(faces)
                adapter.faceAdapterListener = (object : FaceAdapter.FaceAdapterListener {
                    override fun onItemClick(item: Face.Bean) {
                        if (mCallback == null) {
                            return
                        }
                        val editText: EditText = mCallback!!.getInputEditText()
                        // The inserted face is sized to the field's text size plus 2dp rounded to
                        // pixels; for example, textSize 42f at density 3.0 gives 42 + 6 = 48.
                        Face.inputFace(context!!, editText.text, item,
                            (editText.textSize + (2 * scale + 0.5f).toInt()).toInt())
                    }
                })
                recyclerView.adapter = adapter
                container.addView(recyclerView)
                return recyclerView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return Face.all(context!!)[position].name
            }
        }
    }

    private fun initRecord(root: View) {
        val recordView = view!!.findViewById<AudioRecordView>(R.id.view_audio_record)

        // Recording goes into the file from App.getAudioTmpFile(true); when it finishes, the
        // result is renamed to the file from getAudioTmpFile(false) before the callback sees it.
        val helper = AudioRecordHelper(App.getAudioTmpFile(true),
            object : AudioRecordHelper.RecordCallback {
                override fun onRecordStart() {

                }

                override fun onProgress(size: Long) {

                }

                override fun onRecordDone(rawFile: File?, time: Long) {
                    // A missing file or a recording whose time is below 1000 is dropped without
                    // notifying the callback.
                    if (rawFile == null || time < 1000) {
                        return
                    }
                    val desFile = App.getAudioTmpFile(false)
                    // The callback is told only when the rename succeeds; otherwise the recording
                    // is not reported.
                    if (rawFile.renameTo(desFile)) {
                        mCallback?.onRecordDone(desFile, time)
                    }
                }
            })
        recordView.setup(object : AudioRecordView.Callback {
            override fun requestStartRecord() {
                helper.recordAsync()
            }

            // Types 0 and 3 stop with true, types 1 and 2 with false; any other type makes no stop
            // call.
            override fun requestStopRecord(type: Int) {
                when (type) {
                    0, 3 ->
                        helper.stop(true)
                    1, 2 ->
                        helper.stop(false)
                }
            }
        })
    }

    /**
     * Public entry that puts off gallery setup until it is first needed; later calls do nothing.
     */
    fun initGallery() {
        if (mIsGalleryInited) {
            return
        }
        mIsGalleryInited = true
        initGallery(mView)
    }

    fun initRecord() {
        if (mIsRecordInited) {
            return
        }
        mIsRecordInited = true
        initRecord(mView)
    }

    private fun initGallery(root: View) {
        val galleryView = view!!.findViewById<GalleryView>(R.id.view_gallery)
        val txtSize = view!!.findViewById<TextView>(R.id.txt_gallery_select_count)
        // The gallery loads through this fragment's loaderManager, and the selected-count label is
        // rebuilt from a format string each time the selection changes.
        galleryView.setup(loaderManager, object : GalleryView.SelectedChangeListener {
            override fun onSelectedCountChanged(count: Int) {
                txtSize.text = String.format(getText(R.string.label_gallery_selected_size).toString(),
                    count)
            }
        })
        val btnSend = view!!.findViewById<LinearLayout>(R.id.lay_gallery_panel)
                .findViewById<Button>(R.id.send)
        btnSend.setOnClickListener {
            onGallerySendClick(galleryView, galleryView.selectedPath)
        }
    }

    /**
     * The gallery's selection is cleared even when no callback is set.
     */
    private fun onGallerySendClick(galleryView: GalleryView, paths: Array<String>) {
        galleryView.clear()
        if (mCallback != null) {
            mCallback!!.onSendGallery(paths)
        }
    }

    /**
     * Implemented by the host: it receives the chosen gallery paths and finished recordings, and
     * it supplies the EditText that faces and backspace act on.
     */
    interface PanelCallback {
        fun onSendGallery(paths: Array<String>)
        fun onRecordDone(file: File, time: Long)
        fun getInputEditText(): EditText
    }

    companion object {

        /**
         * Attaches an empty arguments Bundle; the fragment itself reads no arguments.
         */
        fun newInstance(): PanelFragment {
            val fragment = PanelFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
