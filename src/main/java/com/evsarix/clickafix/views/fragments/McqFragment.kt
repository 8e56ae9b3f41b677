/*
 * Runs a paged multiple-choice quiz for the category stored in shared preferences, then uses the
 * server's reply to choose where the user goes next. Each successful question fetch advances a
 * shared page counter and shows the answers in a RecyclerView. The adapter reports the chosen ids
 * back through the listener callback, and the Next button adds that choice to a JSON array. After
 * the last question, or when the server reports no more questions, the array is submitted. Then
 * the appointment status is read and, if needed, the profile step, in that order. The result
 * either opens NavigationActivity with extras that pick its starting screen or moves within this
 * navigation graph.
 */
package com.evsarix.clickafix.views.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.AnswerModel
import com.evsarix.clickafix.model.AppointmentStatusModel
import com.evsarix.clickafix.model.McqModel
import com.evsarix.clickafix.model.ProfileStepModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.McqViewModel
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel
import com.evsarix.clickafix.views.activities.NavigationActivity
import com.evsarix.clickafix.views.adapters.McaAdapter
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements the adapter listener so a tapped answer updates the pending question and answer ids
 * read by the Next button.
 */
class McqFragment : BaseFragment(), McaAdapter.Listner {
    /**
     * View model for fetching questions and submitting answers. Both view models are created with
     * this fragment as owner, so they are scoped to it and not shared with the activity.
     */
    private lateinit var mcqviewModel: McqViewModel
    /**
     * Number of questions shown so far. It is sent as the page index of the next request and shown
     * 1-based in the counter label after being incremented.
     */
    private var page = 0
    /**
     * Question total from the latest response. Next compares it with page to decide between
     * fetching another question and submitting.
     */
    private var totalpagecount = 0
    /**
     * View model for the appointment-status and profile-step requests made after submission.
     */
    private lateinit var viewModel: ProviderCompleteProfileModel
    /**
     * Collects one {question_id, answer_id} object per confirmed Next press and is sent whole to
     * the submit request. Nothing removes entries from it.
     */
    val jsonarray = JSONArray()
    /**
     * Ids of the current selection, kept as strings. Both are empty until an answer is tapped and
     * are reset before each further fetch.
     */
    private var question = ""
    private var answer = ""
    var arrayList = ArrayList<AnswerModel>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both view models must exist before onViewCreated, because initListener issues the first
        // request right away.
        viewModel = ViewModelProvider(this)[ProviderCompleteProfileModel::class.java]
        mcqviewModel = ViewModelProvider(this)[McqViewModel::class.java]
        return inflater.inflate(R.layout.fragment_mcq, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set once here; each fetched question only swaps the adapter.
        requireView().findViewById<RecyclerView>(R.id.recyclerviewPackages).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        initListener()
    }

    /**
     * Starts the quiz by loading the question at page 0 and wires Next, which reads the fields
     * Clickitem sets.
     */
    private fun initListener() {
        callGetMcqEndpoint()
        requireView().findViewById<MaterialButton>(R.id.btnnext).setOnClickListener {

            // An empty answer means no option was tapped since the last reset, so nothing is
            // recorded and no request is made.
            if (answer.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    "Please select any answer then click on next",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // The current pair is appended before the end check, so the final answer is
                // included in the submitted array.
                var jsonObject = JSONObject()
                jsonObject.put("question_id", question)
                jsonObject.put("answer_id", answer)
                jsonarray.put(jsonObject)
                // Example with count 3: the first fetch makes page 1, and two more Next presses
                // fetch pages 1 and 2, making page 3. The fourth press then sees page ==
                // totalpagecount and submits three answers.
                if (page == totalpagecount) {
                    // The !! throws if the stored preference comes back null.
                    val loginUserId =
                        SharedPrefsManager.getInstance()
                            .getString("user_id", "")!!
                    callAddMcqEndpoint(loginUserId, jsonarray)
                } else {
                    // The selection is cleared only on this path, so the next question starts with
                    // nothing chosen.
                    answer = ""
                    question = ""
                    callGetMcqEndpoint()
                }
            }
        }
    }

    /**
     * Requests the question at index page for the stored category id and updates the whole quiz
     * view from the reply. Every step is skipped when offline.
     */
    private fun callGetMcqEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loadingmcq).visibility = View.VISIBLE
            // The request carries page before the increment below, so the server gets a zero-based
            // index.
            mcqviewModel.getMcq(
                page,
                SharedPrefsManager.getInstance().getString("category_id", "").toString()
            )
            // Each request gives a new LiveData (see the view model), so this observer gets only
            // this request's answer.
            mcqviewModel.observableMcqQuestion
                .observe(viewLifecycleOwner) { response: McqModel? ->
                    requireView().findViewById<ProgressBar>(R.id.loadingmcq).visibility =
                        View.INVISIBLE
                    // A null reply only shows the generic warning. The page counter and the view
                    // stay unchanged.
                    if (response != null) {
                        if (response.success == true) {
                            // The exact message text decides this branch. A success with this
                            // message means the quiz is over: the quiz controls are hidden and
                            // whatever answers were collected are submitted, which may be an empty
                            // array if no question was ever shown.
                            if (response.message.equals("MCQs not found.")) {
                                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                                    View.GONE
                                requireView().findViewById<MaterialTextView>(R.id.tvcategoryname).visibility =
                                    View.GONE
                                requireView().findViewById<MaterialButton>(R.id.btnnext).visibility =
                                    View.GONE
                                val loginUserId =
                                    SharedPrefsManager.getInstance()
                                        .getString("user_id", "")!!
                                callAddMcqEndpoint(loginUserId, jsonarray)
                            } else {
                                // Views hidden by the not-found branch are made visible again
                                // here.
                                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                                    View.VISIBLE
                                requireView().findViewById<MaterialTextView>(R.id.tvcategoryname).visibility =
                                    View.VISIBLE
                                requireView().findViewById<MaterialTextView>(R.id.tvcategoryname).text =
                                    SharedPrefsManager.getInstance()
                                        .getString("category_name", "")
                                requireView().findViewById<MaterialButton>(R.id.btnnext).visibility =
                                    View.VISIBLE
                                requireView().findViewById<MaterialTextView>(R.id.tvquestion).text =
                                    response.questions?.question
                                // The total is re-read from every response, and the !! throws if
                                // count is missing.
                                totalpagecount = response.count!!
                                requireView().findViewById<ProgressBar>(R.id.progressBar).max =
                                    totalpagecount
                                // The counter moves forward only after a successful fetch, so a
                                // failed or offline request leaves the same page to be asked for
                                // again.
                                page++
                                requireView().findViewById<MaterialTextView>(R.id.tvquestioncount).text =
                                    "Question $page/$totalpagecount"
                                requireView().findViewById<RecyclerView>(R.id.recyclerviewPackages).adapter =
                                    McaAdapter(response.answers as MutableList<McqModel.Answers>, this)
                                // Progress is set after max so the bar reads page out of
                                // totalpagecount.
                                requireView().findViewById<ProgressBar>(R.id.progressBar).progress =
                                    page
                            }

                        } else {
                            // Only the exact text "Unauthorized" logs the user out; any other
                            // failure message is shown in a dialog, and a null message shows
                            // nothing.
                            if (response.message == "Unauthorized") {
                                logoutOnTokenExpire()
                            } else {
                                response.message
                                    ?.let { openDialog(it) }
                            }
                        }
                    } else {
                        openDialog(
                            getString(R.string.Warning_something_went_wrong)
                        )
                    }
                }
        } else {
            // Offline just shows the network dialog. No request is made and no retry is scheduled.
            openNetworkCheckDialog()
        }
    }

    /**
     * Sends the collected answers for the given user. On success it moves on to the appointment
     * check; failures follow the same rules as the question fetch.
     */
    private fun callAddMcqEndpoint(loginUserId: String, mcqArray: JSONArray) {
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loadingmcq).visibility = View.VISIBLE
            // The whole array is sent, including every object added so far.
            mcqviewModel.addMcq(loginUserId, mcqArray)
            // Each request gives a new LiveData (see the view model), so this observer gets only
            // this request's answer.
            mcqviewModel.observableAddMcqQuestion
                .observe(viewLifecycleOwner) { response: McqModel? ->
                    requireView().findViewById<ProgressBar>(R.id.loadingmcq).visibility =
                        View.INVISIBLE
                    if (response != null) {
                        if (response.success == true) {
                            // The user id is read from preferences again here and not taken from
                            // the loginUserId parameter.
                            val loginUserId =
                                SharedPrefsManager.getInstance()
                                    .getString("user_id", "")!!
                            callGetUserAppointmentEndpoint(loginUserId)
                        } else {
                            if (response.message == "Unauthorized") {
                                logoutOnTokenExpire()
                            } else {
                                response.message
                                    ?.let { openDialog(it) }
                            }
                        }
                    } else {
                        openDialog(
                            getString(R.string.Warning_something_went_wrong)
                        )
                    }

                }
        } else {

            openNetworkCheckDialog()

        }
    }

    /**
     * Fetches the appointment status and either finishes onboarding at once or passes the status
     * on to the profile-step routing.
     */
    private fun callGetUserAppointmentEndpoint(login_user_id: String) {
        if (CommonUtil.isOnline(requireContext())) {

            viewModel.getUserAppointment(login_user_id)
            viewModel.observableGetUserAppointment.observe(viewLifecycleOwner) { response: AppointmentStatusModel? ->

                if (response != null) {
                    if (response.success == true) {
                        // When is_verify() returns true, the profile step is never requested and
                        // the user goes straight into NavigationActivity as a logged-in, verified
                        // user.
                        if (response.is_verify() == true) {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    NavigationActivity::class.java
                                ).putExtra(Constant.LOGGED_IN_FROM, "login")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                            )
                            // Finishing the host activity takes it off the back stack, so Back
                            // does not return to the quiz.
                            requireActivity().finish()
                        } else {
                            // This uses the one-argument getString, and the !! throws on a null
                            // result.
                            val loginUserId = SharedPrefsManager.getInstance()
                                .getString("user_id")!!
                            // The appointment response is passed along because step 5 decides by
                            // its is_verify() and time slot.
                            callProfileStepEndpoint(loginUserId, response)
                        }
                    } else {
                        if (response.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            response.message
                                ?.let { openDialog(it) }
                        }
                    }
                } else {
                    openDialog(
                        getString(R.string.Warning_something_went_wrong)
                    )
                }

            }
        } else {

            openNetworkCheckDialog()

        }
    }

    /**
     * Sends the user to the first unfinished part of the profile, using the profile-step response
     * and the earlier appointment status. The first matching branch wins, so the order of the
     * checks is significant.
     */
    private fun callProfileStepEndpoint(
        login_user_id: String,
        appointmentStatusModel: AppointmentStatusModel
    ) {
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.getUserProfileStep(login_user_id)
            viewModel.observableProfileStep.observe(viewLifecycleOwner) { response: ProfileStepModel? ->

                if (response != null) {
                    if (response.success) {
                        // Personal verification is checked first for any step from 1 upward. For
                        // example, step 3 with is_personal_verified 0 lands here even if trade is
                        // also unverified.
                        if (response.step >= 1 && response.is_personal_verified == 0) {

                            startActivity(
                                Intent(
                                    requireContext(),
                                    NavigationActivity::class.java
                                ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, 1)
                                    .putExtra(Constant.SCREEN_VERIFIED, 1)
                            )
                            requireActivity().finish()
                        } else if (response.step >= 1 && (response.is_trade_verified == 0 || response.is_trade_verified == 3)) {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    NavigationActivity::class.java
                                ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, 1)
                                    .putExtra(Constant.SCREEN_VERIFIED, 2)
                            )
                            requireActivity().finish()
                        } else if (response.step == 2 && response.is_mcqs_completed == 0) {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    NavigationActivity::class.java
                                ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, response.step)
                                    .putExtra(Constant.SCREEN_VERIFIED, 3)
                            )
                            requireActivity().finish()
                        } else if (response.step >= 3 && (response.is_qualification_verified == 0 || response.is_qualification_verified == 3)) {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    NavigationActivity::class.java
                                ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, 3)
                                    .putExtra(Constant.SCREEN_VERIFIED, 4)
                            )
                            requireActivity().finish()
                        } else if (response.step == 4) {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    NavigationActivity::class.java
                                ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, response.step)
                                    .putExtra(Constant.SCREEN_VERIFIED, 5)
                            )
                            requireActivity().finish()
                        } else if (response.step == 5) {
                            if (appointmentStatusModel.is_verify() == true) {
                                // A verified appointment stays inside this navigation graph; no
                                // activity is started and none is finished.
                                findNavController().navigate(R.id.action_mcqFragment_to_complete_professional_details)
                            } else {
                                // No booked time slot yet: continue in the app, otherwise continue at the office
                                if (appointmentStatusModel.response?.time_slot.isNullOrEmpty()) {
                                    // Navigation happens in the current graph first. Then
                                    // NavigationActivity starts with the appointment model as a
                                    // Parcelable extra, and this activity finishes. The nullable
                                    // is_verify() result is cast to Serializable so the
                                    // putExtra(String, Serializable) overload is chosen.
                                    findNavController().navigate(R.id.action_mcqFragment_to_nav_complete_profile_three)
                                    startActivity(
                                        Intent(
                                            requireContext(),
                                            NavigationActivity::class.java
                                        ).putExtra(
                                            Constant.LOGGED_IN_FROM,
                                            "signup"
                                        )
                                            .putExtra(
                                                Constant.VERIFIED_FROM,
                                                "app"
                                            )
                                            .putExtra(
                                                Constant.IS_VERIFIED,
                                                appointmentStatusModel.is_verify() as Serializable?
                                            )
                                            .putExtra(Constant.PROFILE_STEP, response.step)
                                            .putExtra(
                                                Constant.APPONITMENT_STATUS_MODEL,
                                                appointmentStatusModel as Parcelable?
                                            )
                                    )
                                    requireActivity().finish()
                                } else {
                                    // Same sequence as the app branch, but it goes to the office
                                    // destination and sets VERIFIED_FROM to "office".
                                    findNavController().navigate(R.id.action_mcqFragment_to_complete_Office_final)
                                    startActivity(
                                        Intent(
                                            requireContext(),
                                            NavigationActivity::class.java
                                        ).putExtra(
                                            Constant.LOGGED_IN_FROM,
                                            "signup"
                                        )
                                            .putExtra(
                                                Constant.VERIFIED_FROM,
                                                "office"
                                            )
                                            .putExtra(
                                                Constant.IS_VERIFIED,
                                                appointmentStatusModel.is_verify() as Serializable?
                                            )
                                            .putExtra(Constant.PROFILE_STEP, response.step)
                                            .putExtra(
                                                Constant.APPONITMENT_STATUS_MODEL,
                                                appointmentStatusModel as Parcelable?
                                            )
                                    )
                                    requireActivity().finish()
                                }
                            }

                        } else if (response.step == 6) {

                            // Step 6 counts as finished onboarding and opens NavigationActivity
                            // with the same extras as a verified login. Any step value not matched
                            // above, such as 0 or 7, does nothing.
                            startActivity(
                                Intent(
                                    requireContext(),
                                    NavigationActivity::class.java
                                ).putExtra(Constant.LOGGED_IN_FROM, "login")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                            )
                            requireActivity().finish()

                        }
                    } else {
                        // Unlike the other failure paths, there is no "Unauthorized" check here;
                        // the message goes straight to the dialog.
                        openDialog(
                            response.message
                        )
                    }
                } else {
                    openDialog(
                        getString(R.string.Warning_something_went_wrong)
                    )
                }


            }

        } else {

            openNetworkCheckDialog()

        }
    }

    /**
     * Called by the adapter when an answer is tapped. Each tap overwrites the previous choice, so
     * only the last tap before Next counts.
     */
    override fun Clickitem(questionId: Int, answerId: Int) {
        question = questionId.toString()
        answer = answerId.toString()
        // Logs both selected ids at error level under the tag "sj==".
        Log.e("sj==", "Clickitem: " + question)
        Log.e("sj==", "Clickitem: " + answer)
    }
}
