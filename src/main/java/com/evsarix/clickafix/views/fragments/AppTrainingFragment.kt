/*
 * Shows a fixed training web page inside a WebView. When the view is created, JavaScript,
 * automatic window opening and DOM storage are enabled, and the page is then loaded. A
 * WebViewClient logs the host of each navigation request and leaves the loading itself to the
 * default behaviour.
 */
package com.evsarix.clickafix.views.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evsarix.clickafix.R

class AppTrainingFragment : BaseFragment() {

    /**
     * The page URL loaded by loadCheckout.
     */
    private var authorizationUrl = "https://www.partner-portal.example/partner-training-videos"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_app_training, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadCheckout(view)
    }

    /**
     * The settings and client are set before loadUrl, so the first page load already uses them.
     */
    private fun loadCheckout(view : View) {
        with(view.findViewById<WebView>(R.id.webview)) {
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true;
            settings.domStorageEnabled = true
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // Only the host is logged. Returning the base class result lets the WebView
                    // load the URL itself instead of handing it to another app.
                    val uri = request?.url
                    Log.e("TAG", "shouldOverrideUrlLoading: start" + uri?.host)
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
            loadUrl(authorizationUrl)
        }
    }
}
