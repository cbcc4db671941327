/*
 * Builds tabs of emoji faces from two fixed Unicode code-point ranges, and marks emoji inside
 * editable text with a size span. all builds the tab list once per process and keeps it in mTabs,
 * so later calls return the same list. While building it, each emoji is drawn into a PNG in the
 * app cache if no file for it exists yet. inputFace replaces the current selection with an emoji's
 * text. It then runs decode over the whole text, which puts an AbsoluteSizeSpan on each emoji from
 * those ranges that has none yet.
 */
package com.draleria.common.face

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView

import java.io.File
import java.io.FileOutputStream

/**
 * 表情：Unicode emoji, so a face travels in messages as plain text. Each tab is a range of code
 * points.
 */
object Face {

    class FaceTab(val name: String, val faces: List<Bean>)

    /**
     * key is the emoji text. preview is the path of a picture of it, drawn once into the cache,
     * because the face grid shows previews in an ImageView.
     */
    class Bean(val key: String, val preview: Any?)

    private val RANGES = listOf("表情" to 0x1F600..0x1F637, "手势" to 0x1F446..0x1F450)

    private var mTabs: List<FaceTab>? = null

    fun all(context: Context): List<FaceTab> {
        // The first call maps every code point of each range to a Bean: 0x1F600..0x1F637 gives 56
        // faces and 0x1F446..0x1F450 gives 11. Each of those 67 entries may write a PNG file.
        val tabs = mTabs ?: RANGES.map { (name, range) ->
            FaceTab(name, range.map {
                // Character.toChars gives a surrogate pair for these code points, which lie above
                // 0xFFFF, so each key is two chars long.
                val key = String(Character.toChars(it))
                Bean(key, preview(context, it, key))
            })
        }
        mTabs = tabs
        return tabs
    }

    /**
     * 在光标处插入表情，显示为size像素大小
     */
    @Suppress("UNUSED_PARAMETER")
    fun inputFace(context: Context, editable: Editable, bean: Bean, size: Int) {
        // With no selection getSelectionStart returns -1, so taking the max with 0 makes the face
        // land at the start of the text.
        val start = Math.max(Selection.getSelectionStart(editable), 0)
        val end = Math.max(Selection.getSelectionEnd(editable), 0)
        // min and max put the pair in order, because a selection made backwards has its start
        // after its end.
        editable.replace(Math.min(start, end), Math.max(start, end), bean.key)
        // Scans the whole text again; emoji that already carry a size span are skipped.
        decode(null, editable, size)
    }

    /**
     * 把文字中的表情显示为size像素大小
     */
    @Suppress("UNUSED_PARAMETER")
    fun decode(textView: TextView?, spannable: Spannable, size: Int) {
        var i = 0
        while (i < spannable.length) {
            // Steps by code point, not by char, so a surrogate pair is tested as one emoji: count
            // is 2 for 0x1F600.
            val codePoint = Character.codePointAt(spannable, i)
            val count = Character.charCount(codePoint)
            // Any AbsoluteSizeSpan already over these chars, whatever its size, blocks a new one.
            // So calling decode again with another size keeps the old size.
            if (RANGES.any { codePoint in it.second } && spannable.getSpans(i, i + count, AbsoluteSizeSpan::class.java).isEmpty()) {
                spannable.setSpan(AbsoluteSizeSpan(size), i, i + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            i += count
        }
    }

    private fun preview(context: Context, codePoint: Int, key: String): String {
        // The file is named by the hex code point, so 0x1F600 becomes face/1f600.png. A file
        // already there is reused as it is.
        val file = File(context.cacheDir, "face/" + Integer.toHexString(codePoint) + ".png")
        if (!file.exists()) {
            file.parentFile?.mkdirs()
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // Text at 0.75 of 96 px is 72 px, which leaves a margin around the glyph.
            paint.textSize = PREVIEW_SIZE * 0.75f
            paint.textAlign = Paint.Align.CENTER
            val bitmap = Bitmap.createBitmap(PREVIEW_SIZE, PREVIEW_SIZE, Bitmap.Config.ARGB_8888)
            val center = PREVIEW_SIZE / 2f
            // ascent is negative and descent positive, so subtracting their half-sum from the
            // centre puts the glyph's vertical middle at 48 px.
            Canvas(bitmap).drawText(key, center, center - (paint.ascent() + paint.descent()) / 2, paint)
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            bitmap.recycle()
        }
        return file.absolutePath
    }

    private const val PREVIEW_SIZE = 96
}
