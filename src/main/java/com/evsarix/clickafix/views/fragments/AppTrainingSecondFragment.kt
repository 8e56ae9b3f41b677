/*
 * Shows one fixed web page inside this fragment's WebView. After the layout is inflated,
 * onViewCreated passes the view to loadCheckout. That method turns on JavaScript, script-opened
 * windows and DOM storage, and installs a client that only logs each navigation's host. It then
 * loads the page.
 */
package com.evsarix.clickafix.views.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.evsarix.clickafix.R

class AppTrainingSecondFragment : Fragment() {
    /**
     * The fixed page, loaded again each time the view is created; nothing reassigns it.
     */
    private val authorizationUrl: String = "https://www.partner-portal.example/partner-training-videos-module"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,

        ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_app_training_second, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadCheckout(view)

    }

    private fun loadCheckout(view: View) {
        // Assumes the inflated layout holds a WebView under this id; if the id is missing, the
        // null lookup fails the cast and throws.
        val browser = view.findViewById<View>(R.id.webview) as WebView
        val webSettings: WebSettings = browser.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true
        browser.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(
                view: WebView?, request: WebResourceRequest?
            ): Boolean {
                val url = request?.url
                Log.e("TAG", "shouldOverrideUrlLoading: start" + url?.host)
                // Returning the base result leaves each navigation to the WebView itself, so links
                // open in place; the override adds only the log line.
                return super.shouldOverrideUrlLoading(view, request)
            }

        }

        browser.loadUrl(authorizationUrl)
    }

}
