/*
 * Puts an HTML string into the web view as UTF-8 text/html, with null base and history URLs.
 */
package com.draleria.common.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 显示html片段的WebView
 */
class MyWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    fun displayHtml(html: String) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }
}
