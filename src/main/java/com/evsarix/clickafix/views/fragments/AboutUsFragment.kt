/*
 * Fetches a content page by its slug and renders its HTML in a WebView, with zoom enabled. The
 * view model is created in onCreateView, and onViewCreated then starts the request. If the device
 * is offline, only the network dialog is shown. Otherwise a progress bar shows until the view
 * model's LiveData emits. That result either fills the WebView, logs the user out on
 * "Unauthorized", or shows a message dialog.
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

class AboutUsFragment : BaseFragment() {

    private lateinit var viewModel: WebviewViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Created before onViewCreated runs, so callGetPagesEndpoint can use it; the instance is
        // scoped to this fragment.
        viewModel = ViewModelProvider(this)[WebviewViewModel::class.java]
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        callGetPagesEndpoint("about-us")
        initListener()
    }

    private fun callGetPagesEndpoint(slug : String) {
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            viewModel.getPages(slug)
            // The observer is tied to viewLifecycleOwner, so it stops once the view is destroyed
            // and requireView() inside it still has a view.
            viewModel.observableWebpages.observe(viewLifecycleOwner) { it: WebPagesModel? ->
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                it?.apply {
                    // success is force-unwrapped, so a model whose success flag is null throws
                    // instead of reaching any branch below.
                    if (success!!) {



                         // A null or empty response list leaves the WebView untouched; otherwise
                         // only the first entry is shown.
                         if (response?.isNotEmpty() == true) {



                           // The description is loaded as UTF-8 HTML with no base URL; a null
                           // description becomes the text "null" through toString().
                           requireView().findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, it.response!![0].description.toString(), "text/html", "UTF-8", null)
                          requireView().findViewById<WebView>(R.id.webView).settings.defaultZoom= WebSettings.ZoomDensity.FAR
                           requireView().findViewById<WebView>(R.id.webView).settings.apply {
                                // enable zoom controls:
                              builtInZoomControls=true
                              setSupportZoom(true)
                              defaultFontSize=20
                           }


                         }

                    } else if (message == "Unauthorized") {
                        logoutOnTokenExpire()
                    }
                    else if (message == "Unauthorized") {
                        logoutOnTokenExpire()
                    }
                    else {
                        // A failure with a null message shows nothing.
                        message?.let { mes ->
                            openDialog(mes)
                        }
                    }
                } ?: run {
                    // Reached only when the emitted model itself is null.
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            }
        } else {
            openNetworkCheckDialog()
        }
    }


    private fun initListener() {

    }


}
