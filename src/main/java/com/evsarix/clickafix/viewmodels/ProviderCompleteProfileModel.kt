/*
 * Sends the provider profile-completion requests to the server. Each public method asks the
 * WebService singleton for a LiveData and stores it in a matching lateinit field, replacing
 * whatever that field held before. Call the method first, then read and observe the field. Reading
 * a field before any method has set it throws UninitializedPropertyAccessException. Each call
 * assigns a new LiveData, so an observer attached to an earlier value keeps watching the old one
 * until the caller re-reads the field. The four certification methods all write to one shared
 * field.
 */
package com.evsarix.clickafix.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.evsarix.clickafix.model.AppointmentStatusModel
import com.evsarix.clickafix.model.CategoryModel
import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.model.CustomerRatingModel
import com.evsarix.clickafix.model.DocumentModel
import com.evsarix.clickafix.model.EducationModel
import com.evsarix.clickafix.model.GetUserProfileDetailsModel
import com.evsarix.clickafix.model.HourlyListModel
import com.evsarix.clickafix.model.OfficeInfoModel
import com.evsarix.clickafix.model.PackageListModel
import com.evsarix.clickafix.model.ProfilePictureUploadedModel
import com.evsarix.clickafix.model.ProfileStepModel
import com.evsarix.clickafix.model.SelectedHourlyPricesModel
import com.evsarix.clickafix.model.SelectedUserCategories
import com.evsarix.clickafix.model.SeletedPackagesModel
import com.evsarix.clickafix.repository.WebService

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONArray

import retrofit2.http.Part

/**
 * Extending ViewModel keeps these field references across configuration changes of the owning
 * screen. A recreated screen can then re-read a field instead of sending the request again.
 */
class ProviderCompleteProfileModel : ViewModel() {
    lateinit var observableUserProfileDetails: LiveData<GetUserProfileDetailsModel>
    lateinit var observableCategoryList: LiveData<CategoryModel>
    lateinit var observableChildCategoryList: LiveData<CategoryModel>
    lateinit var observablePackagesList: LiveData<PackageListModel>
    lateinit var observableHoursList: LiveData<HourlyListModel>
    /**
     * Shared by addCertification, addSmileCertification, addManualSmileCertification and
     * addTradeCertification, so whichever of them ran last decides which response this field
     * holds.
     */
    lateinit var observableCompleteInfo: LiveData<CommonResponseModel>
    lateinit var observableExperience: LiveData<CategoryModel>
    lateinit var observableOfficeInfo: LiveData<OfficeInfoModel>
    lateinit var observableUserAppointment: LiveData<CommonResponseModel>
    /**
     * The JVM getter is renamed so it does not clash with the explicit
     * getObservableGetUserAppointment function below, which would otherwise have the same JVM
     * signature. Both return the same field and throw if getUserAppointment has not run yet.
     */
    @get:JvmName("observableGetUserAppointment") lateinit var observableGetUserAppointment: LiveData<AppointmentStatusModel>
    fun getObservableGetUserAppointment() = observableGetUserAppointment
    lateinit var observableUpdateUserProfessionalDetail: LiveData<CommonResponseModel>
    lateinit var observableCustomerRating: LiveData<CustomerRatingModel>
    lateinit var observableUpdateUserProfile: LiveData<CommonResponseModel>
    lateinit var observableUpdateProfilePic: LiveData<ProfilePictureUploadedModel>
    /**
     * Renamed for the same reason as observableGetUserAppointment, because
     * getObservableProfileStep below returns this field under the default getter name.
     */
    @get:JvmName("observableProfileStep") lateinit var observableProfileStep: LiveData<ProfileStepModel>
    fun getObservableProfileStep() = observableProfileStep
    /**
     * Set only by getUserPackages. observableQualification uses the same model type but is set
     * only by addQualification, so the two never overwrite each other.
     */
    lateinit var observableSelectedUserPackages: LiveData<SeletedPackagesModel>
    lateinit var observableSelectedUserCategories: LiveData<SelectedUserCategories>
    lateinit var observableQualification: LiveData<SeletedPackagesModel>
    lateinit var observableGetCertificate: LiveData<EducationModel>

    lateinit var observableGetSelectedHourly: LiveData<SelectedHourlyPricesModel>
    lateinit var observableUpdatePackages: LiveData<CommonResponseModel>
    lateinit var observableUpdateHourly: LiveData<CommonResponseModel>
    lateinit var observableSubmitRFQ: LiveData<CommonResponseModel>
    lateinit var observableLogout: LiveData<CommonResponseModel>
    lateinit var observableDocument: LiveData<DocumentModel>
    fun getCategoryList(city_id: String) {
        observableCategoryList = WebService.getInstance().getCategoryList(city_id)
    }

    fun getChildCategories(categoryId: String) {
        observableChildCategoryList =
            WebService.getInstance().getChildCategories(categoryId)
    }


    /**
     * Takes a JSONArray so several category ids go in one request, unlike getChildCategories,
     * which takes a single id string.
     */
    fun getPackages(categoryId: JSONArray) {
        observablePackagesList = WebService.getInstance().getPackages(categoryId)
    }

    fun getHours() {
        observableHoursList = WebService.getInstance().getHours()
    }

    /**
     * Both image parts are nullable and are forwarded exactly as given, with Smile_job_id last.
     * The result replaces observableCompleteInfo, so observe that field only after this call.
     */
    fun addCertification(
        passport_number: RequestBody,
        certificate_number: RequestBody,
        documenttype: RequestBody,
        login_user_id: RequestBody,
        @Part certificate_front: MultipartBody.Part?,
        @Part certificate_back: MultipartBody.Part?,
        Smile_job_id: RequestBody
    ) {
        observableCompleteInfo =
            WebService.getInstance().addCertification(
                passport_number, certificate_number,
                documenttype, login_user_id,
                certificate_front, certificate_back, Smile_job_id,


            )

    }

    /**
     * String-only variant with no image parts. It shares observableCompleteInfo with the other
     * certification calls.
     */
    fun addSmileCertification(
        passport_number: String,
        documenttype: String,
        login_user_id: String,
        Smile_job_id: String
    ) {
        observableCompleteInfo =
            WebService.getInstance().addSmileCertification(
                passport_number,
                documenttype, login_user_id, Smile_job_id

            )

    }

    /**
     * profilepicture is passed as a String, not as a MultipartBody.Part as in
     * UploadUserProfilePicture.
     */
    fun addManualSmileCertification(
        passport_number: String,
        documenttype: String,
        login_user_id: String,
        profilepicture: String,

        ) {
        observableCompleteInfo =
            WebService.getInstance().addManualSmileCertification(
                passport_number,
                documenttype,
                login_user_id,
                profilepicture


            )

    }

    /**
     * notmanditory is an Int forwarded unchanged as the last argument, after the two nullable
     * image parts.
     */
    fun addTradeCertification(
        certificate_number: RequestBody,
        login_user_id: RequestBody,
        @Part certificate_front: MultipartBody.Part?,
        @Part certificate_back: MultipartBody.Part?,

        notmanditory:Int ) {
        observableCompleteInfo =
            WebService.getInstance().addTradeCertification(
                certificate_number,
                login_user_id,
                certificate_front,
                certificate_back,
                notmanditory

            )

    }

    fun getExperienceLevels() {
        observableExperience = WebService.getInstance().getExperienceLevels()
    }

    fun getOfficeInfo() {
        observableOfficeInfo = WebService.getInstance().getOfficeInfo()
    }

    /**
     * The result goes to observableUserAppointment, while getUserAppointment fills
     * observableGetUserAppointment, so booking and reading an appointment can be observed
     * separately.
     */
    fun addUserAppointment(login_user_id: String, date: String, time_slot: String) {
        observableUserAppointment =
            WebService.getInstance().addUserAppointment(login_user_id, date, time_slot)
    }

    fun getUserAppointment(login_user_id: String) {
        observableGetUserAppointment =
            WebService.getInstance().getUserAppointment(login_user_id)
    }

    /**
     * The three is_* flags are Ints, not Booleans. They and the JSONArray fields are passed to
     * WebService positionally in declaration order, so any reordering here must be matched there.
     */
    fun updateUserProfessionalDetail(
        login_user_id: String,
        category_id: String,
        subcategory_id: JSONArray,
        start_time: String,
        end_time: String,
        start_date: String,
        is_package: Int,
        is_hourly: Int,
        is_rfq: Int,
        working_type: String,
        weekly_working_slots: JSONArray,
        packages: JSONArray,
        hourly_prices: JSONArray,
        about_me: String,
        experience_level_id: String,
        working_experience: String
    ) {
        observableUpdateUserProfessionalDetail =
            WebService.getInstance().updateUserProfessionalDetail(
                login_user_id,
                category_id,
                subcategory_id,
                start_time,
                end_time,
                start_date,
                is_package,
                is_hourly,
                is_rfq,
                working_type,
                weekly_working_slots,
                packages,
                hourly_prices,
                about_me,
                experience_level_id,
                working_experience
            )

    }

    /**
     * page is forwarded unchanged. Each call replaces observableCustomerRating, so an observer of
     * page 1 must re-read the field after requesting page 2.
     */
    fun getCustomerRatings(login_user_id: String, page: Int) {
        observableCustomerRating = WebService.getInstance().getCustomerRatings(login_user_id, page)
    }

    fun getUserDetail(user_id: String) {
        observableUserProfileDetails = WebService.getInstance().getUserDetail(user_id)
    }

    fun updateUserProfile(
        name: String,
        mobile_number: String,
        login_user_id: String,
        email: String,
        city_id: String,
        zone_id: String
    ) {
        observableUpdateUserProfile = WebService.getInstance().updateUserProfile(
            name, mobile_number, login_user_id,
            email, city_id, zone_id
        )
    }

    /**
     * profile_picture may be null and is passed through without a check. The response type is
     * ProfilePictureUploadedModel, not the CommonResponseModel most update calls here return.
     */
    fun UploadUserProfilePicture(
        login_user_id: RequestBody,
        @Part profile_picture: MultipartBody.Part?

    ) {
        observableUpdateProfilePic = WebService.getInstance().UploadUserProfilePicture(
            login_user_id,
            profile_picture

        )
    }

    fun getUserProfileStep(login_user_id: String) {
        observableProfileStep = WebService.getInstance().getUserProfileStep(login_user_id)
    }

    fun getUserPackages(login_user_id: String) {
        observableSelectedUserPackages = WebService.getInstance().getUserPackages(login_user_id)
    }

    fun getUserCategories(login_user_id: String) {
        observableSelectedUserCategories = WebService.getInstance().getUserCategories(login_user_id)
    }

    /**
     * The three document parts come in grade, diploma, degree order, but the descriptions come in
     * grade, degree, diploma order. The call below keeps both orders exactly.
     */
    fun addQualification(
        loginUserId: RequestBody,
        @Part grade: MultipartBody.Part?,
        @Part diploma: MultipartBody.Part?,
        @Part degree: MultipartBody.Part?,
        gradeDesc: RequestBody,
        degreeDesc: RequestBody,
        diplomaDesc: RequestBody,
        academyName: RequestBody,
        batchID: RequestBody,
        batchYear: RequestBody,

        ) {
        observableQualification = WebService.getInstance().addQualification(
            loginUserId,
            grade,
            diploma,
            degree,
            gradeDesc,
            degreeDesc,
            diplomaDesc,
            academyName,
            batchID,
            batchYear
        )
    }

    /**
     * Calls getEducationCertificates on WebService, so the names differ between this method and
     * the one it forwards to.
     */
    fun getUserCertificate(login_user_id: String) {
        observableGetCertificate =
            WebService.getInstance().getEducationCertificates(login_user_id)
    }

    fun getUserHourlyCharges(user_id: String) {
        observableGetSelectedHourly =
            WebService.getInstance().getUserHourlyCharges(user_id)
    }


    /**
     * The result goes to observableUpdatePackages, not observableSelectedUserPackages. An update
     * does not refresh the selected-packages field unless getUserPackages is called again.
     */
    fun updateUserPackages(login_user_id: String, packages: JSONArray) {
        observableUpdatePackages = WebService.getInstance().updateUserPackages(login_user_id, packages)
    }

    /**
     * Mirrors the WebService method of the same spelling. The result lands in
     * observableUpdateHourly, not observableGetSelectedHourly.
     */
    fun updatUserHourlyCharges(login_user_id: String, hourly_prices: JSONArray) {
        observableUpdateHourly =
            WebService.getInstance().updatUserHourlyCharges(login_user_id, hourly_prices)
    }

    fun submitBookingRequestByProvider(
        login_user_id: String,
        booking_id: String,
        description: String,
        price: String,
        service_startdate: String,
        service_enddate: String
    ) {
        // All six values are Strings, including price and both dates, so formatting them is left
        // to the caller.
        observableSubmitRFQ = WebService.getInstance().submitBookingRequestByProvider(
            login_user_id,
            booking_id,
            description,
            price,
            service_startdate,
            service_enddate
        )
    }

    /**
     * Only observableLogout is replaced; every other field keeps its last LiveData.
     */
    fun logout(login_user_id: String) {
        observableLogout = WebService.getInstance().logout(login_user_id)
    }

    /**
     * Takes no arguments, and each call replaces observableDocument with a new request's LiveData.
     */
    fun apiDocument() {
        observableDocument = WebService.getInstance().apiDocument()
    }

}
