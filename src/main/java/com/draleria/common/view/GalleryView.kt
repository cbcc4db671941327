/*
 * Shows the device's images, newest first, in a four-column grid and keeps the set of tapped
 * paths. Nothing shows until setup runs. setup installs the grid layout and the adapter, and
 * starts a MediaStore cursor loader whose results refill mPaths. A tap toggles a path in
 * mSelected, redraws that cell dimmed or plain, and reports the new count to the listener. clear
 * empties the set and reports 0.
 */
package com.draleria.common.view

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.LoaderManager
import android.support.v4.content.CursorLoader
import android.support.v4.content.Loader
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide

/**
 * 相册网格：列出设备上的图片（新的在前），点击选中或取消，选中的图片变暗
 */
class GalleryView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    interface SelectedChangeListener {
        fun onSelectedCountChanged(count: Int)
    }

    private val mPaths = ArrayList<String>()
    /**
     * LinkedHashSet keeps the order in which paths were selected, and holds each path at most
     * once.
     */
    private val mSelected = LinkedHashSet<String>()
    private var mListener: SelectedChangeListener? = null

    /**
     * 选中图片的路径，按选中顺序
     */
    val selectedPath: Array<String>
        get() = mSelected.toTypedArray()

    fun setup(loaderManager: LoaderManager, listener: SelectedChangeListener) {
        mListener = listener
        layoutManager = GridLayoutManager(context, SPAN_COUNT)
        adapter = GalleryAdapter()
        // The loader id is fixed, so initLoader reuses an existing loader with that id on the same
        // LoaderManager instead of creating another.
        loaderManager.initLoader(LOADER_ID, null, object : LoaderManager.LoaderCallbacks<Cursor> {
            override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
                // Only the DATA column is queried, so column 0 in onLoadFinished is the file path.
                return CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        arrayOf(MediaStore.Images.Media.DATA), null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC")
            }

            override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
                mPaths.clear()
                // A null cursor leaves the list empty.
                while (data != null && data.moveToNext()) {
                    mPaths.add(data.getString(0))
                }
                // Selections are kept across a reload: mSelected is not filtered against the new
                // paths.
                adapter?.notifyDataSetChanged()
            }

            override fun onLoaderReset(loader: Loader<Cursor>) {
                mPaths.clear()
                adapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * 清空选中
     */
    fun clear() {
        mSelected.clear()
        adapter?.notifyDataSetChanged()
        mListener?.onSelectedCountChanged(0)
    }

    private inner class GalleryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = mPaths.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(parent.context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            // Square cells: each takes a column's share of the grid width.
            image.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.width / SPAN_COUNT)
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView as ImageView
            val path = mPaths[position]
            Glide.with(image).load(path).into(image)
            // Selected cells are drawn at 40% opacity.
            image.alpha = if (mSelected.contains(path)) 0.4f else 1f
            image.setOnClickListener {
                // remove returns false when the path was not selected, so one tap adds it and the
                // next tap removes it.
                if (!mSelected.remove(path)) {
                    mSelected.add(path)
                }
                // adapterPosition is read at tap time, so the redraw hits the row this holder
                // shows now.
                notifyItemChanged(holder.adapterPosition)
                mListener?.onSelectedCountChanged(mSelected.size)
            }
        }
    }

    companion object {
        private const val SPAN_COUNT = 4
        private const val LOADER_ID = 1
    }
}
