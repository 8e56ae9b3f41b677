/*
 * Shows the terms-and-conditions page. When the view is created it requests that page by slug
 * through WebviewViewModel and shows the loading spinner. When the LiveData delivers, it hides the
 * spinner and renders the first entry's HTML description in the WebView with zoom and font
 * settings. Failures log out on an exact "Unauthorized" message, show the server message, or show
 * a generic warning when the result is null. Offline it shows the base fragment's network dialog
 * instead.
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
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.viewmodels.WebviewViewModel

class TermsOfUseFragment : BaseFragment() {
    /**
     * Assigned in onCreateView, before onViewCreated makes the request.
     */
    private lateinit var viewModel: WebviewViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(this).get(WebviewViewModel::class.java)
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The slug is fixed, so this fragment only ever loads this one page.
        callGetPagesEndpoint("terms-and-conditions")
        initListener()

    }

    private fun initListener() {}

    private fun callGetPagesEndpoint(slug: String) {
        if (CommonUtil.isOnline(requireContext())) {
            // The spinner is shown before the request and hidden on every delivery, including a
            // null model.
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            viewModel.getPages(slug)
            // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed and
            // requireView stays valid inside it.
            viewModel.observableWebpages.observe(viewLifecycleOwner,
                { model ->
                    requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                    if (model != null) {
                        // A null success flag throws on the !!; a null or empty list leaves the
                        // WebView blank.
                        if (model.success!!) {
                            if (model.response?.isNotEmpty() == true) {
                                // Only entry 0 is rendered and any further entries are ignored.
                                // With a null base URL, the page has no base for resolving
                                // relative links.
                                requireView().findViewById<WebView>(R.id.webView)
                                    .loadDataWithBaseURL(
                                        null,
                                        model.response?.get(0)?.description.toString(),
                                        "text/html",
                                        "UTF-8",
                                        null
                                    );
                                // Zoom and font settings are applied after loadDataWithBaseURL, and the page
                                // picks them up when it renders.
                                var  webSettings = requireView().findViewById<WebView>(R.id.webView).getSettings();
                                requireView().findViewById<WebView>(R.id.webView).getSettings().setDefaultZoom(
                                    WebSettings.ZoomDensity.FAR);
                                webSettings.setBuiltInZoomControls(true); //Enable Multitouch if supported
                                webSettings.setSupportZoom(true); //Enable Multitouch if supported
                                // The font size of 20 applies to any text in the HTML that doesn't
                                // set its own size.
                                webSettings.setDefaultFontSize(20);
                            }
                        } else {
                            // An exact "Unauthorized" logs out through the base fragment; any
                            // other non-null message is shown, and a null one shows nothing.
                            if (model.message == "Unauthorized") {
                                logoutOnTokenExpire()
                            } else {
                                val message = model.message
                                if (message != null) {
                                    openDialog(message)
                                }
                            }
                        }
                    } else {
                        openDialog(getString(R.string.Warning_something_went_wrong))
                    }
                })
        } else openNetworkCheckDialog()
    }

}
