package dev.rotech.common.core.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the policy pages (MyPolicyActivity): the subclass lays out its page with a WebView,
 * and the base loads into it the address it was started with ([EXTRA_URL]).
 */
open class PolicyActivity : AppCompatActivity() {

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val url = intent.getStringExtra(EXTRA_URL)
        if (!url.isNullOrEmpty()) findWebView(window.decorView)?.loadUrl(url)
    }

    private fun findWebView(view: View): WebView? {
        if (view is WebView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findWebView(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_COLOR = "color"
    }
}
