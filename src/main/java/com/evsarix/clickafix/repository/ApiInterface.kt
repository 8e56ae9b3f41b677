/*
 * Declares the app's HTTP API as a Retrofit service. Each abstract method maps one endpoint path,
 * resolved against the base URL of the Retrofit instance that implements it, plus one set of form,
 * multipart or query parameters. Calling a method only builds a Call. Nothing goes over the
 * network until the caller runs execute or enqueue, and each Call runs once, so a retry needs
 * clone. Most responses arrive as a Gson JsonObject that callers read by key, while two endpoints
 * return typed models. Authenticated endpoints take the Authorization header value as an ordinary
 * argument, so each caller supplies it per request.
 */
package com.evsarix.clickafix.repository

import com.google.gson.JsonObject
import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.model.SliderModel

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONArray

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiInterface {

    @FormUrlEncoded
    @POST("verifyOTP")
    fun verifyOTP(
        @Field("otp") otp: String,
        @Field("mobile_number") mobile_number: String,
        @Field("device_type") device_type: String,
        @Field("device_token") device_token: String
    ) : Call<JsonObject>

    @Multipart
    @POST("signup")
    fun signup(
        @Part("name") name: RequestBody,
        @Part("role") role: RequestBody,
        @Part("mobile_number") mobile_number: RequestBody,
        @Part("category_id") category_id: RequestBody,
        @Part("city_id") city_id: RequestBody,
        @Part("zone_id") zone_id: RequestBody,
        @Part("profile_picture") profile_picture: RequestBody,
        @Part("device_token") device_token: RequestBody,
        @Part("advertisement_id") adverId: RequestBody,
    ): Call<JsonObject>

    // Update adverId
    @FormUrlEncoded
    @POST("advertisementId")
    fun apiUpdateAdvertismentId(
        @Field("GNU_Id") adverId: String,
        @Field("type") usertype: String
    ): Call<CommonResponseModel>

    /**
     * The converter maps the body straight into SliderModel instead of a JsonObject. Both fields
     * are plain strings whose accepted values the server decides.
     */
    @FormUrlEncoded
    @POST("getBanners")
    fun apiOtpGetBanner(
        @Field("banner_for") banner_for: String,
        @Field("banner_display") banner_display: String
    ): Call<SliderModel>

    /**
     * show_popup is a Boolean and is sent as the text true or false. gaid goes out under exactly
     * that key.
     */
    @FormUrlEncoded
    @POST("signin")
    fun signin(
        @Field("mobile_number") mobile_number: String,
        @Field("role") role: String,
        @Field("show_popup") show_popup: Boolean,
        @Field("device_token") device_token: String,
        @Field("gaid") gaid: String
    ) : Call<JsonObject>

    /**
     * Only the number and device_token are posted here, and the code itself is checked later by
     * verifyOTP.
     */
    @FormUrlEncoded
    @POST("sendOTP")
    fun sendOTP(
        @Field("mobile_number") mobile_number: String,
        @Field("device_token") device_token: String
    ) : Call<JsonObject>

    /**
     * A POST with no parameters: Retrofit sends it with an empty request body rather than a form.
     */
    @POST("getCities")
    fun getLocationOfWork() : Call<JsonObject>
    
    /**
     * Both values travel as form fields, so city_id comes from whatever the caller took out of the
     * getCities response.
     */
    @FormUrlEncoded
    @POST("getZones")
    fun getZones(
        @Field("city_id") city_id: String,
        @Field("role") role: String
    ) : Call<JsonObject>

    /**
     * Int fields are written as decimal text, so page 2 goes out as page=2. The three is_ flags
     * are Ints as well, so the caller controls the exact numbers sent.
     */
    @FormUrlEncoded
    @POST("getBookings")
    fun getBookings(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String,
        @Field("type") type: String,
        @Field("page") page: Int,
        @Field("is_package") is_package: Int,
        @Field("is_hourly") is_hourly: Int,
        @Field("is_rfq") is_rfq: Int
    ) : Call<JsonObject>

    /**
     * This is a GET, so city_id is appended to the URL as a query string, for example
     * getCategories?city_id=5, rather than sent in a body.
     */
    @GET("getCategories")
    fun getCategoryList(
        @Query("city_id") strcityid: String
    ): Call<JsonObject>

    @Multipart
    @POST("UploadUserProfilePicture")
    fun UploadUserProfilePicture(
        @Header("Authorization") token: String,
        @Part("login_user_id") login_user_id: RequestBody,
        @Part profile_picture: MultipartBody.Part?,
    ): Call<JsonObject>

    /**
     * The key on the wire is user_id, even though the Kotlin parameter is named login_user_id.
     */
    @FormUrlEncoded
    @POST("getUserDetail")
    fun getUserDetail(
        @Header("Authorization") token: String,
        @Field("user_id") login_user_id: String
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("getUserCategories")
    fun getUserCategories(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("getChildCategories")
    fun getChildCategories(
        @Field("category_id") category_id: String
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("logout")
    fun logout(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String
    ) : Call<JsonObject>

    /**
     * The type string chooses which reason list the server returns. The same token header rule
     * applies as for the other authenticated calls.
     */
    @FormUrlEncoded
    @POST("getReasons")
    fun getReasons(
        @Header("Authorization") token: String,
        @Field("type") type: String
    ) : Call<JsonObject>

    /**
     * Every field is a non-null String and Retrofit includes each one. Fields that do not apply to
     * a given status are therefore still sent, with whatever the caller passes, such as an empty
     * string.
     */
    @FormUrlEncoded
    @POST("updateBookingStatus")
    fun updateBookingStatus(
        @Header("Authorization") token: String,
        @Field("booking_id") booking_id: String,
        @Field("login_user_id") login_user_id: String,
        @Field("status") status: String,
        @Field("otp") otp: String,
        @Field("arriving_hours") arriving_hours: String,
        @Field("arriving_kilometres") arriving_kilometres: String,
        @Field("arriving_time") arriving_time: String,
        @Field("service_start_time") service_start_time: String,
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("submitBookingRequestByProvider")
    fun submitBookingRequestByProvider(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String,
        @Field("booking_id") booking_id: String,
        @Field("description") description: String,
        @Field("price") price: String,
        @Field("service_startdate") service_startdate: String,
        @Field("service_enddate") service_enddate: String,
    ) : Call<JsonObject>

    /**
     * reason and reason_message are separate keys, so the caller sends both the chosen reason and
     * any free text.
     */
    @FormUrlEncoded
    @POST("rejectBookingRequest")
    fun rejectBookingRequest(
        @Header("Authorization") token: String,
        @Field("booking_id") booking_id: String,
        @Field("login_user_id") login_user_id: String,
        @Field("reason") reason: String,
        @Field("reason_message") reason_message: String,
    ) : Call<JsonObject>

    /**
     * A parameterless GET with no header, like getHours below.
     */
    @GET("getExperienceLevels")
    fun getExperienceLevels() : Call<JsonObject>

    @GET("getHours")
    fun getHours() : Call<JsonObject>

    @FormUrlEncoded
    @POST("getUserHourlyCharges")
    fun getUserHourlyCharges(
        @Header("Authorization") token: String,
        @Field("user_id") user_id: String
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("getPackages")
    fun getPackages(
        @Field("category_id") category_id: JSONArray
    ) : Call<JsonObject>

    /**
     * hourly_prices follows the same JSONArray rule: one form field holding the array's JSON text.
     */
    @FormUrlEncoded
    @POST("updatUserHourlyCharges")
    fun updatUserHourlyCharges(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String,
        @Field("hourly_prices") hourly_prices: JSONArray
    ) : Call<JsonObject>

    /**
     * packages is also sent as one field of JSON text, so its element format is whatever the
     * caller puts in the JSONArray.
     */
    @FormUrlEncoded
    @POST("updateUserPackages")
    fun updateUserPackages(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String,
        @Field("packages") packages: JSONArray
    ) : Call<JsonObject>

    /**
     * Sends four JSONArrays, each as one field of JSON text. The Kotlin parameter
     * working_experience goes out under the key work_start_year.
     */
    @FormUrlEncoded
    @POST("updateUserProfessionalDetail")
    fun updateUserProfessionalDetail(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String,
        @Field("parent_category_id") parent_category_id: String,
        @Field("category_id") category_id: JSONArray,
        @Field("start_time") start_time: String,
        @Field("end_time") end_time: String,
        @Field("start_date") start_date: String,
        @Field("is_package") is_package: Int,
        @Field("is_hourly") is_hourly: Int,
        @Field("is_rfq") is_rfq: Int,
        @Field("working_type") working_type: String,
        @Field("weekly_working_slots") weekly_working_slots: JSONArray,
        @Field("packages") packages: JSONArray,
        @Field("hourly_prices") hourly_prices: JSONArray,
        @Field("about_me") about_me: String,
        @Field("experience_level_id") experience_level_id: String,
        @Field("work_start_year") working_experience: String,
    ) : Call<JsonObject>

    /**
     * All six profile fields are always sent, so a partial update has to resend the values that
     * are not changing.
     */
    @FormUrlEncoded
    @POST("updateUserProfile")
    fun updateUserProfile(
        @Header("Authorization") token: String,
        @Field("name") name: String,
        @Field("mobile_number") mobile_number: String,
        @Field("login_user_id") login_user_id: String,
        @Field("email") email: String,
        @Field("city_id") city_id: String,
        @Field("zone_id") zone_id: String,
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("getUserTransactions")
    fun getUserTransactions(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String
    ) : Call<JsonObject>

    /**
     * apiDocument reads the getIdTypes endpoint with a GET and passes only the header.
     */
    @GET("getIdTypes")
    fun apiDocument(
        @Header("Authorization") token: String,
    ) : Call<JsonObject>

    /**
     * Mixes named RequestBody parts with two nullable unnamed file parts. A null certificate_front
     * or certificate_back is dropped from the request, while the text parts, including
     * smile_job_id, are always sent.
     */
    @Multipart
    @POST("addCertification")
    fun addCertification(
        @Header("Authorization") token: String,
        @Part("passport_number") passport_number: RequestBody,
        @Part("nca_certificate_number") certificate_number: RequestBody,
        @Part("doc_type_id") document_type: RequestBody,
        @Part("login_user_id") login_user_id: RequestBody,
        @Part certificate_front: MultipartBody.Part?,
        @Part certificate_back: MultipartBody.Part?,
        @Part("smile_job_id") smile_job_id: RequestBody,
    ): Call<JsonObject>

    /**
     * Unlike the other uploads, document is non-null, so this request always carries a file part.
     */
    @Multipart
    @POST("uploadMenualSmile")
    fun addManualSmileCertification(
        @Header("Authorization") token: String,
        @Part("passport_number") passport_number: RequestBody,
        @Part("doc_type_id") document_type: RequestBody,
        @Part("login_user_id") login_user_id: RequestBody,
        @Part document: MultipartBody.Part,
    ): Call<JsonObject>

    @FormUrlEncoded
    @POST("getFaqs")
    fun getFaqs(
        @Header("Authorization") token: String,
        @Field("type") type: String
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("getUserBankAccounts")
    fun getUserBankAccounts(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String
    ) : Call<JsonObject>

    /**
     * is_default is a Boolean sent as true or false. The bank is identified by both bank_id and
     * bank_name.
     */
    @FormUrlEncoded
    @POST("addUserBankAccount")
    fun addUserBankAccount(
        @Header("Authorization") token: String,
        @Field("bank_id") bank_id: String,
        @Field("bank_name") bank_name: String,
        @Field("account_number") account_number: String,
        @Field("account_holder_name") account_holder_name: String,
        @Field("login_user_id") login_user_id: String,
        @Field("is_default") is_default: Boolean,
    ) : Call<JsonObject>

    /**
     * Deleting and setting a default both name the account by account_id together with
     * login_user_id.
     */
    @FormUrlEncoded
    @POST("deleteUserBankAccount")
    fun deleteUserBankAccount(
        @Header("Authorization") token: String,
        @Field("account_id") account_id: String,
        @Field("login_user_id") login_user_id: String
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("setDefaultUserBankAccount")
    fun setDefaultUserBankAccount(
        @Header("Authorization") token: String,
        @Field("account_id") account_id: String,
        @Field("login_user_id") login_user_id: String
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("viewBookingByUser")
    fun viewBookingByUser(
        @Header("Authorization") token: String,
        @Field("booking_id") booking_id: String,
        @Field("login_user_id") login_user_id: String
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("getUserTotalEarning")
    fun getUserTotalEarning(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("getUserNotifications")
    fun getUserNotifications(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String
    ) : Call<JsonObject>

    /**
     * slug picks which page content the server returns.
     */
    @FormUrlEncoded
    @POST("getPages")
    fun getPages(
        @Header("Authorization") token: String,
        @Field("slug") slug: String
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("readNotification")
    fun getReadNotification(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String
    ) : Call<JsonObject>

    /**
     * page is an Int written as decimal text, as in getBookings.
     */
    @FormUrlEncoded
    @POST("getCustomerRatings")
    fun getCustomerRatings(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String,
        @Field("page") page: Int,
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("getBookingImages")
    fun getBookingImages(
        @Header("Authorization") token: String,
        @Field("booking_id") booking_id: String
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("addUserAppointment")
    fun addUserAppointment(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String,
        @Field("date") date: String,
        @Field("time_slot") time_slot: String,
    ) : Call<JsonObject>

    /**
     * Posts to the same addTradeCertification path as addTradeCertification below, but with one
     * optional file part and an extra nca_certificate text part instead of front and back files.
     * The method a caller picks decides which set of parts the server receives.
     */
    @Multipart
    @POST("addTradeCertification")
    fun addWithoutImageTradeCertification(
        @Header("Authorization") token: String,
        @Part("nca_certificate_number") certificate_number: RequestBody,
        @Part("login_user_id") login_user_id: RequestBody,
        @Part nca_certificate_file: MultipartBody.Part?,
        @Part("nca_certificate") nca_certificate: RequestBody,
    ): Call<JsonObject>

    /**
     * getOfficeInfo reads the getSetting endpoint with no header and no parameters.
     */
    @GET("getSetting")
    fun getOfficeInfo() : Call<JsonObject>

    @FormUrlEncoded
    @POST("getUserAppointment")
    fun getUserAppointment(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("setProviderAvailable")
    fun setProviderAvailable(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("getUserPackages")
    fun getUserPackages(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("getUserProfileStep")
    fun getUserProfileStep(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String
    ) : Call<JsonObject>

    @GET("getBanks")
    fun getBanks(
        @Header("Authorization") token: String,
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("getEducationCertificates")
    fun getEducationCertificates(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String
    ) : Call<JsonObject>

    /**
     * The seven text parts are always sent, plus three optional file parts: grade, diploma and
     * degree. Any of those left null is omitted, so a request carries anywhere from zero to three
     * files.
     */
    @Multipart
    @POST("addEducationCertificates")
    fun addQualification(
        @Header("Authorization") token: String,
        @Part("login_user_id") login_user_id: RequestBody,
        @Part("grade_certificate_description") grade_certificate_description: RequestBody,
        @Part("degree_certificate_description") degree_certificate_description: RequestBody,
        @Part("diploma_certificate_description") diploma_certificate_description: RequestBody,
        @Part("academy_name") academy_name: RequestBody,
        @Part("batchID") batchID: RequestBody,
        @Part("batch_year") batch_year: RequestBody,
        @Part grade: MultipartBody.Part?,
        @Part diploma: MultipartBody.Part?,
        @Part degree: MultipartBody.Part?,
    ): Call<JsonObject>


    /**
     * A form-encoded request with the same passport, document type and smile_job_id keys as
     * addCertification, but with no file parts.
     */
    @FormUrlEncoded
    @POST("addSmileCertification")
    fun addSmileCertification(
        @Header("Authorization") token: String,
        @Field("passport_number") passport_number: String,
        @Field("doc_type_id") document_type: String,
        @Field("login_user_id") login_user_id: String,
        @Field("smile_job_id") smile_job_id: String,
    ): Call<JsonObject>

    /**
     * Uses the same path as addWithoutImageTradeCertification. Here both image parts are optional
     * and are omitted when null.
     */
    @Multipart
    @POST("addTradeCertification")
    fun addTradeCertification(
        @Header("Authorization") token: String,
        @Part("nca_certificate_number") certificate_number: RequestBody,
        @Part("login_user_id") login_user_id: RequestBody,
        @Part certificate_front: MultipartBody.Part?,
        @Part certificate_back: MultipartBody.Part?
    ): Call<JsonObject>

    /**
     * mcqs is sent as a single field containing the JSONArray's JSON text.
     */
    @FormUrlEncoded
    @POST("addUserMcqs")
    fun addMcq(
        @Header("Authorization") token: String,
        @Field("login_user_id") loginUserId: String,
        @Field("mcqs") mcqs: JSONArray
    ) : Call<JsonObject>

    /**
     * page is a String here, unlike the Int pages of getBookings and getCustomerRatings, so the
     * caller formats it.
     */
    @FormUrlEncoded
    @POST("getMcqQuestions")
    fun getMcq(
        @Header("Authorization") token: String,
        @Field("page") page: String,
        @Field("category_id") catid: String
    ) : Call<JsonObject>

    @FormUrlEncoded
    @POST("updateAppVersion")
    fun setUpdateAppVersion(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String,
        @Field("app_version") app_version: String,
        @Field("device_type") device_type: String
    ) : Call<JsonObject>

    /**
     * latitude and longitude are Doubles written with Kotlin's toString, so 12.5 becomes
     * latitude=12.5. is_default is sent as true or false.
     */
    @FormUrlEncoded
    @POST("addProAddress")
    fun addUserAddress(
        @Header("Authorization") token: String,
        @Field("login_user_id") login_user_id: String,
        @Field("house_no") house_no: String,
        @Field("apartment") apartment: String,
        @Field("area") area: String,
        @Field("landmark") landmark: String,
        @Field("address_name") address_name: String,
        @Field("latitude") latitude: Double,
        @Field("longitude") longitude: Double,
        @Field("is_default") is_default: Boolean,
    ) : Call<JsonObject>

    /**
     * This request is multipart so that an image can be attached. image is optional and left out
     * when null, while rating and otp must still be supplied as RequestBody text.
     */
    @Multipart
    @POST("completeBookingStatus")
    fun completeBookingStatus(
        @Header("Authorization") token: String,
        @Part("booking_id") booking_id: RequestBody,
        @Part("login_user_id") login_user_id: RequestBody,
        @Part("rating") rating: RequestBody,
        @Part("otp") otp: RequestBody,
        @Part image: MultipartBody.Part?
    ): Call<JsonObject>

}
