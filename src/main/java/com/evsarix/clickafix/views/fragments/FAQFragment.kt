/*
 * Shows a help web page in a WebView and, when the device is online, requests FAQ entries from
 * OptionsViewModel and lists them in a vertical RecyclerView through FAQAdapter. onCreateView
 * obtains the view model first. onViewCreated then sets up the WebView and the list and calls
 * callFaqEndpoint, which needs both the view model and the inflated view. The loading spinner is
 * shown before the request and hidden whenever the observed FAQ result arrives.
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
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.FAQModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.viewmodels.OptionsViewModel
import com.evsarix.clickafix.views.adapters.FAQAdapter

class FAQFragment : BaseFragment() {

    private lateinit var viewModel: OptionsViewModel
    private val authorizationUrl = "https://support.helpdesk.example/support/solutions/72000270756"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Scoped to this fragment and created here, before onViewCreated, because callFaqEndpoint
        // calls getFAQ and observes observableFAQ on it.
        viewModel = ViewModelProvider(this).get(OptionsViewModel::class.java)
        return inflater.inflate(R.layout.fragment_cutomer_ratings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<WebView>(R.id.faqwebview).apply {
            settings.apply {
                // JavaScript, script-opened windows and DOM storage are enabled so the loaded
                // page's scripts can run and keep local storage.
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true

            }
            webViewClient = object : WebViewClient() {
                // Logs the host of each navigation, then returns the base WebViewClient result,
                // which keeps the link loading inside this WebView.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val url = request?.url
                    Log.e("TAG", "shouldOverrideUrlLoading: " + "start${url?.host}")
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
            loadUrl(authorizationUrl)
        }
        // The layout manager is set up front, so the adapter assigned later in the observer can
        // lay out rows vertically.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        callFaqEndpoint()
    }

    private fun callFaqEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            viewModel.apply {
                getFAQ("provider")
                // Bound to viewLifecycleOwner, so updates stop once the fragment's view is
                // destroyed and requireView stays valid inside the callback.
                observableFAQ.observe(viewLifecycleOwner) {
                    requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                    if (it != null) {
                        // A non-empty response replaces the adapter only when success is exactly
                        // true. A false or null success, or an empty list, leaves the list
                        // unchanged and shows no dialog.
                        if (it.success != null && it.success == true) {
                            if (it.response?.isNotEmpty() == true) {
                                requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter =
                                    FAQAdapter(it.response as MutableList<FAQModel.Response>)
                            }
                        }

                    } else {
                        // Only a null result reaches this generic warning dialog.
                        openDialog(getString(R.string.Warning_something_went_wrong))
                    }
                }
            }
        } else {
            // When offline, no request is made and the spinner stays hidden.
            openNetworkCheckDialog()
        }
    }
}
