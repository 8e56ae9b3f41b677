/*
 * Shows office contact details. Once the view exists, it requests the office info through a
 * fragment-scoped view model and, on success, writes the address, phone and email into one text
 * view. An "Unauthorized" reply logs out, other failures show the server message, a null reply
 * shows a generic warning, and being offline shows the network dialog.
 */
package com.evsarix.clickafix.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.evsarix.clickafix.R
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel

class ContactUsFragment : BaseFragment() {

    private lateinit var viewModel: ProviderCompleteProfileModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(this).get(ProviderCompleteProfileModel::class.java)
        return inflater.inflate(R.layout.fragment_contact_us, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        callGetOfficeInfoEndpoint()
    }

    private fun callGetOfficeInfoEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.getOfficeInfo()
            // Observed with viewLifecycleOwner, so results stop arriving once the view is
            // destroyed.
            viewModel.observableOfficeInfo
                .observe(viewLifecycleOwner) { officeInfoModel ->
                    if (officeInfoModel != null) {
                        if (officeInfoModel.success == true) {
                            // The address is followed by three line breaks, then "P: " phone and
                            // "E: " email on their own lines. A null response or field is
                            // concatenated as the text "null", because Kotlin string concatenation
                            // renders null that way.
                            requireView().findViewById<TextView>(R.id.tvContent1).text = (officeInfoModel.response?.address + "\n\n\n" + "P: " + officeInfoModel.response?.contact_number + "\n" + "E: " + officeInfoModel.response?.contact_person_email)
                        } else if (officeInfoModel.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            officeInfoModel.message?.let { openDialog(it) }
                        }
                    } else {
                        val error = getString(R.string.Warning_something_went_wrong)
                        openDialog(error)
                    }
                }
        } else {
            openNetworkCheckDialog()
        }
    }
}
