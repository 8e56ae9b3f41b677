/*
 * Shows the privacy policy page, fetched through WebviewViewModel, inside the shared webview
 * layout. onCreateView gets the view model and inflates the layout. onViewCreated then requests
 * the "privacy-policy" slug, which has to run after inflation because the request path finds its
 * views with requireView. The observer hides the progress bar, then does one of three things:
 * renders the first response entry's description as HTML, logs out on an "Unauthorized" message,
 * or shows a dialog. When offline, no request is made and a network dialog opens instead.
 */
package com.evsarix.clickafix.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.lifecycle.ViewModelProvider

import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.WebPagesModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.viewmodels.WebviewViewModel

/**
 * Privacy Policy
 * */
class PrivacyPolicyFragment : BaseFragment() {
    private lateinit var viewModel: WebviewViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // Passing this scopes the view model to this fragment, so it is shared only by this
        // fragment's own calls.
        viewModel = ViewModelProvider(this)[WebviewViewModel::class.java]
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        callGetPagesEndpoint("privacy-policy")
        initListener()
    }

    /**
     * Get Web Pages Endpoint
     * */
    private fun callGetPagesEndpoint(slug: String) {
        // When offline, the progress bar is never shown and getPages is never called.
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            viewModel.getPages(slug)
            // Bound to viewLifecycleOwner so updates stop once the view is destroyed; the spinner
            // is hidden first on every outcome, including a null model.
            viewModel.observableWebpages.observe(viewLifecycleOwner, { model: WebPagesModel? ->
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                if (model != null) {
                    if (model.success!!) {
                        if (!model.response.isNullOrEmpty()) {
                            // Only the first entry's description is rendered, with no base URL, as
                            // UTF-8 HTML.
                            requireView().findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, "${model.response!![0].description}", "text/html", "UTF-8", null)

                            val webSettings = requireView().findViewById<WebView>(R.id.webView).settings
                            // Zoom and font settings are applied each time a successful response
                            // arrives, on the same WebView that was just loaded.
                            requireView().findViewById<WebView>(R.id.webView).settings.defaultZoom = WebSettings.ZoomDensity.FAR
                            webSettings.builtInZoomControls = true
                            webSettings.setSupportZoom(true)
                            webSettings.defaultFontSize = 20
                        }
                    } else if (model.message == "Unauthorized") {
                        logoutOnTokenExpire()
                    } else model.message?.let { openDialog(it) }
                } else {
                    val errMsg = getString(R.string.Warning_something_went_wrong)
                    openDialog(errMsg)
                }
            })
        } else {
            openNetworkCheckDialog()
        }
    }

    private fun initListener() {}
}
