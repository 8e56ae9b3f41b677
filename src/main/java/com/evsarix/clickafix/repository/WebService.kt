/*
 * Turns each server call into a LiveData that screens can observe. One shared instance, got
 * through getInstance, builds one OkHttp client with request logging and one Retrofit object on
 * Constant.HTTPS_API_BASE_URL, and every method goes through the resulting api proxy. Each method
 * creates a fresh MutableLiveData, enqueues the call so it runs asynchronously, and returns the
 * LiveData at once. A callback later sets the parsed model, an error model or null. Each method
 * that sends a token first reads "jwt_token" from SharedPrefsManager; if that is absent it sends
 * nothing, and the returned LiveData never receives a value, so observers are never called.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.AppointmentStatusModel
import com.evsarix.clickafix.model.BankDetailModel
import com.evsarix.clickafix.model.CategoryModel
import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.model.CustomerRatingModel
import com.evsarix.clickafix.model.DocumentModel
import com.evsarix.clickafix.model.EducationModel
import com.evsarix.clickafix.model.FAQModel
import com.evsarix.clickafix.model.GetBankListModel
import com.evsarix.clickafix.model.GetBookingImagesModel
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.model.GetUserProfileDetailsModel
import com.evsarix.clickafix.model.HourlyListModel
import com.evsarix.clickafix.model.LocationOfWorkModel
import com.evsarix.clickafix.model.LoginResponseModel
import com.evsarix.clickafix.model.McqModel
import com.evsarix.clickafix.model.NotificationModel
import com.evsarix.clickafix.model.OfficeInfoModel
import com.evsarix.clickafix.model.PackageListModel
import com.evsarix.clickafix.model.ProfilePictureUploadedModel
import com.evsarix.clickafix.model.ProfileStepModel
import com.evsarix.clickafix.model.RejectReasonModel
import com.evsarix.clickafix.model.SelectedHourlyPricesModel
import com.evsarix.clickafix.model.SelectedUserCategories
import com.evsarix.clickafix.model.SeletedPackagesModel
import com.evsarix.clickafix.model.SliderModel
import com.evsarix.clickafix.model.TransactionModel
import com.evsarix.clickafix.model.UserTotalEarningModel
import com.evsarix.clickafix.model.VerifyOTPModel
import com.evsarix.clickafix.model.WebPagesModel
import com.evsarix.clickafix.model.ZoneAreaModel
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Part

/**
 * The private constructor means instances can only come from getInstance in the companion, so the
 * client, the logging interceptor and the Retrofit proxy are built once per process and shared by
 * every caller.
 */
class WebService private constructor() {
    /**
     * Retrofit proxy for ApiInterface, assigned once in init and never replaced; every request
     * method below goes through it.
     */
    private val api: ApiInterface

    /**
     * Order matters here: the interceptor must be attached before the client is built, and the
     * client must be set before the Retrofit object is built, because both builders copy their
     * settings when build() runs.
     */
    init {
        val logging = HttpLoggingInterceptor()
        // BASIC makes OkHttp's logging interceptor log only the request line and the response
        // status line with timing, not headers or bodies.
        logging.level = HttpLoggingInterceptor.Level.BASIC
        val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(logging)
                .build()
        // The Gson converter turns each response body into the declared type, here a JsonObject;
        // the inline callbacks then re-serialize it and parse it into a model with
        // AppController.gson.
        val retrofit = Retrofit.Builder()
                .baseUrl(Constant.HTTPS_API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
        // create() returns a dynamic proxy whose methods build Call objects; nothing is sent until
        // a Call is enqueued.
        api = retrofit.create(ApiInterface::class.java)
    }

    companion object {

        /**
         * Holds the single instance; it stays null until the first getInstance call and is never
         * reset afterwards.
         */
        private var projectRepository: WebService? = null


        @Synchronized
        fun getInstance(): WebService {
            if (projectRepository == null && projectRepository == null)
                projectRepository = WebService()
            return projectRepository!!
        }
    }

    /**
     * Fetches categories for a city without a token. It maps each HTTP outcome to a model or null
     * so observers receive exactly one value per call: the parsed body on 2xx, a failed model with
     * a fixed message on 500/502/503/401, a model parsed from the error body on other codes, and
     * null on network failure.
     */
    fun getCategoryList(cityId: String): LiveData<CategoryModel> {
        val mutableLiveData = MutableLiveData<CategoryModel>()
        val categoryCall = api.getCategoryList(cityId)
        categoryCall.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // On Android, Retrofit runs these callbacks on the main thread. That is why value
                // can be set directly rather than through postValue, and also why this pause runs
                // on the main thread.
                simulateDelay()
                if (response.isSuccessful) {
                    // toString() re-serializes the JsonObject, which is then parsed into the
                    // model. If AppController.gson is null, the safe call yields null and
                    // observers get null as the value.
                    mutableLiveData.value = AppController.gson?.fromJson(response.body().toString(), CategoryModel::class.java)
                } else if (response.code() == 500) {
                    // 500 and 502 both give a model built with false, an empty message and null.
                    // Only 503 and 401 carry text: a 503 gives (false, "Service Unavailable",
                    // null), so a screen showing the message shows nothing for a 500 or 502.
                    mutableLiveData.value = CategoryModel(false, "", null)
                } else if (response.code() == 502) {
                    mutableLiveData.value = CategoryModel(false, "", null)
                } else if (response.code() == 503) {
                    mutableLiveData.value = CategoryModel(false, "Service Unavailable", null)
                } else if (response.code() == 401) {
                    mutableLiveData.value = CategoryModel(false, "Unauthorized", null)
                } else {
                    // For any other error code, the error body is expected to be JSON in the same
                    // shape as CategoryModel. A non-JSON body posts null, as a failed call
                    // does.
                    mutableLiveData.value = try {
                        // The error body is read with string(), which consumes it. The catch also
                        // covers a null AppController.gson path failing inside fromJson and any
                        // read error, and turns all of them into null.
                        AppController.gson?.fromJson(response.errorBody()!!.string(), CategoryModel::class.java)
                    } catch (e: Exception) {
                        null
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                // Reached on connection errors, timeouts, cancellation or a failure converting the
                // response. Observers get null, the same value as a Gson parse failure above, so
                // they cannot tell the two apart.
                mutableLiveData?.value = null

            }
        })
        return mutableLiveData
    }

    /**
     * Fetches the work-location list without a token. The handling matches getCategoryList except
     * for 502, where the server's own message is taken from the error body instead of an empty
     * string, and there is no special case for 500 or 503.
     */
    fun getLocationOfWorks(): LiveData<LocationOfWorkModel> {
        val mutableLiveData = MutableLiveData<LocationOfWorkModel>()
        val locationOfWork = api.getLocationOfWork()
        locationOfWork.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                simulateDelay()
                if (response.isSuccessful) {
                    mutableLiveData.value = AppController.gson?.fromJson(response.body().toString(), LocationOfWorkModel::class.java)
                } else if (response.code() == 502) {
                    // A 502 body is expected to be a JSON object with a "message" string. A body
                    // that is not JSON or lacks the key yields an empty message, and readText
                    // consumes the error stream, so it cannot be read again.
                    val error = try { JSONObject(response.errorBody()!!.charStream().readText()) } catch (e: Exception) { JSONObject() }
                    // optString returns an empty string when "message" is missing, so a 502 always
                    // yields a model and never null.
                    mutableLiveData.value = LocationOfWorkModel(false, error.optString("message"), null)
                } else if (response.code() == 401) {
                    mutableLiveData.value = LocationOfWorkModel(false, "Unauthorized", null)
                } else {
                    mutableLiveData.value = try {
                        AppController.gson?.fromJson(response.errorBody()!!.string(), LocationOfWorkModel::class.java)
                    } catch (e: Exception) {
                        null
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                mutableLiveData.value = null
            }

        })
        return mutableLiveData
    }

    /**
     * The role is fixed to "Provider", so only provider zones for the given city are requested; no
     * token is sent. GetZoneListByCityCallback gets the LiveData it posts into.
     */
    fun getZoneListByCity(cityId: String): LiveData<ZoneAreaModel> {
        val mutableLiveData = MutableLiveData<ZoneAreaModel>()
        val call = api.getZones(city_id = cityId, role = "Provider")
        call.enqueue(GetZoneListByCityCallback(mutableLiveData))
        return mutableLiveData
    }

    /**
     * Sends registration fields, all already wrapped as RequestBody parts by the caller, with no
     * token because the account does not exist yet. The profile picture arrives here as a plain
     * RequestBody, not as a MultipartBody.Part.
     */
    fun signupForProvider(fullname: RequestBody, userType : RequestBody, mobile : RequestBody, categoryId : RequestBody ,
                          cityId : RequestBody, zoneId : RequestBody,profile_pic: RequestBody, token : RequestBody,adverId : RequestBody):
    LiveData<CommonResponseModel>
    {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
            // Arguments are passed positionally in the order ApiInterface.signup declares them;
            // swapping two RequestBody values still compiles, because they share one type.
            val call = api.signup(fullname,userType, mobile,categoryId, cityId, zoneId, profile_pic,token,adverId)
        call.enqueue(SignupForProviderHandler(mutableLiveData))
        return mutableLiveData
        }

    /**
     * The literal "android" is inserted between the mobile number and the device token, so callers
     * never pass a platform value.
     */
    fun verifyOTP(otp: String,mobile : String, deviceToken: String): LiveData<VerifyOTPModel> {
        val mutableLiveData = MutableLiveData<VerifyOTPModel>()
        val call = api.verifyOTP(otp,mobile,"android",deviceToken)
        call.enqueue(VerifyOTPHandler(mutableLiveData))
        return mutableLiveData
    }

    /**
     * Requests an OTP for the mobile number without a JWT; the token argument is passed through
     * unchanged.
     */
    fun sendOTP(mobile: String, token: String): LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val call = api.sendOTP(mobile,token)
        call.enqueue(SendOtpCallback(mutableLiveData))
        return mutableLiveData
    }

    /**
     * The role is fixed to "Provider", and show_popup and the advertising id gaid are forwarded as
     * given; no JWT is needed to sign in.
     */
    fun signInForProvider(mobile: String, show_popup: Boolean, strToken: String,gaid : String): LiveData<LoginResponseModel> {
        val mutableLiveData = MutableLiveData<LoginResponseModel>()
        val call = api.signin(mobile,"Provider",show_popup,strToken,gaid)
        call.enqueue(SignInForProviderCallback(mutableLiveData))
        return mutableLiveData
    }

    /**
     * Both image parts may be null; they are forwarded as they are, so whether a missing image is
     * accepted is left to ApiInterface and the server. The JWT is read at call time, so a token
     * saved after login is picked up without recreating the singleton.
     */
    fun addCertification(passport_number: RequestBody, certificate_number: RequestBody,
                         document_type: RequestBody, login_user_id: RequestBody, @Part frontImage: MultipartBody.Part?,
                         @Part backImage: MultipartBody.Part?, Smile_job_id: RequestBody):LiveData<CommonResponseModel>
    {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        // With no stored token, the method returns a LiveData that is never set, so an observer
        // waiting for a result stays waiting.
        if (token != null) {
            val call = api.addCertification(token,passport_number,certificate_number,document_type,login_user_id,frontImage,backImage,Smile_job_id)
            call.enqueue(AddCertificationCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Unlike addCertification, every field here is a plain String and no images are sent;
     * Smile_job_id links the record to a job created elsewhere.
     */
    fun addSmileCertification(passport_number: String, document_type: String,
                              login_user_id: String, Smile_job_id: String):LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.addSmileCertification(token,passport_number,document_type,login_user_id,Smile_job_id)
            call.enqueue(AddSmileCertificationCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Builds the multipart parts itself from a file path instead of taking ready RequestBody
     * values. The three text fields go through Constant.createPartFromString, and the photo
     * becomes a file part.
     */
    fun addManualSmileCertification(passport_number: String, document_type: String,
                              login_user_id: String, profilepicture: String):LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val file = File(profilepicture)
        // asRequestBody streams the file only when the request body is written, not here, so the
        // file at profilepicture must still exist when the enqueued call actually runs.
        val profilePictureRequest = file.asRequestBody("image/*".toMediaTypeOrNull())
        // The form field name is "profile_picture", and the uploaded file name is the last path
        // segment of profilepicture.
        val profilePictureBody = MultipartBody.Part.createFormData("profile_picture", file.name, profilePictureRequest)
        val passportNumberRequest = Constant.createPartFromString(passport_number)
        val documentTypeRequest = Constant.createPartFromString(document_type)
        val loginUserIdRequest = Constant.createPartFromString(login_user_id)
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.addManualSmileCertification(token,passportNumberRequest,documentTypeRequest,loginUserIdRequest,profilePictureBody)
            call.enqueue(AddManualSmileCertificationCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * notmanditory picks the endpoint: 0 sends both images to addTradeCertification; any other
     * value, for example 1, calls addWithoutImageTradeCertification with only frontImage, and
     * backImage is ignored.
     */
    fun addTradeCertification(certificate_number: RequestBody,
                              login_user_id: RequestBody,@Part frontImage:MultipartBody.Part?,@Part backImage:MultipartBody.Part?,notmanditory:Int):LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        // Each branch has its own handler class, so results from the two endpoints are posted by
        // different callbacks into the same LiveData.
        if (notmanditory==0){
            val sharedPreference = SharedPrefsManager.getInstance()
            val token = sharedPreference.getString("jwt_token")
            if (token != null){
                val call = api.addTradeCertification(token,certificate_number,login_user_id,frontImage,backImage)
                call.enqueue(AddTradeCertificationCallback(mutableLiveData))
            }
        }else{
            // An empty part stands in for the second image
            val emptyImage= Constant.createPartFromString("")
            val sharedPreference = SharedPrefsManager.getInstance()
            val token = sharedPreference.getString("jwt_token")
            if (token != null) {
                val call = api.addWithoutImageTradeCertification(token, certificate_number, login_user_id,frontImage,emptyImage)
                call.enqueue(AddTradeCertificationSecondCallback(mutableLiveData))
            }
        }
        return mutableLiveData
    }

    /**
     * Loads experience levels without a token. It follows the getLocationOfWorks shape, but a 502
     * is handled differently: getString throws when "message" is absent, and the catch then falls
     * back to response.message(), the HTTP reason phrase. For example, a 502 with body
     * {"error":"x"} yields (false, reason phrase, null).
     */
    fun getExperienceLevels(): LiveData<CategoryModel> {
        val mutableLiveData = MutableLiveData<CategoryModel>()
        api.getExperienceLevels().enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                simulateDelay()
                if (response.isSuccessful) {
                    mutableLiveData.value = AppController.gson?.fromJson(response.body().toString(), CategoryModel::class.java)
                } else if (response.code() == 502) {
                    mutableLiveData.value = try {
                        val error = JSONObject(response.errorBody()!!.charStream().readText())
                        CategoryModel(false, error.getString("message"), null)
                    } catch (e: Exception) {
                        CategoryModel(false, response.message(), null)
                    }
                } else if (response.code() == 401) {
                    mutableLiveData.value = CategoryModel(false, "Unauthorized", null)
                } else {
                    // Any other non-2xx code is parsed from the error body as a CategoryModel, and
                    // null if that fails.
                    mutableLiveData.value = try {
                        AppController.gson?.fromJson(response.errorBody()!!.string(), CategoryModel::class.java)
                    } catch (e: Exception) {
                        null
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                mutableLiveData.value = null
            }

        })
        return mutableLiveData
    }

    /**
     * Loads office information without a token, using the same status mapping as
     * getExperienceLevels: a parsed body, a 502 message taken from the body or the reason phrase,
     * "Unauthorized" for 401, and otherwise the error body or null.
     */
    fun getOfficeInfo(): LiveData<OfficeInfoModel> {
        val mutableLiveData = MutableLiveData<OfficeInfoModel>()
        val officeInfo = api.getOfficeInfo()
        officeInfo.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                simulateDelay()
                if (response!!.isSuccessful) {
                    mutableLiveData!!.value = AppController.gson?.fromJson(response.body().toString(), OfficeInfoModel::class.java)
                } else if (response.code() == 502) {
                    mutableLiveData.value = try {
                        val error = JSONObject(response.errorBody()!!.charStream().readText())
                        OfficeInfoModel(false, error.getString("message"), null)
                    } catch (e: Exception) {
                        OfficeInfoModel(false, response.message(), null)
                    }
                } else if (response.code() == 401) {
                    mutableLiveData.value = OfficeInfoModel(false, "Unauthorized", null)
                } else {
                    mutableLiveData.value = try {
                        AppController.gson?.fromJson(response.errorBody()!!.string(), OfficeInfoModel::class.java)
                    } catch (e: Exception) {
                        null
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                mutableLiveData.value = null
            }
        })
        return mutableLiveData
    }

    /**
     * Books an appointment for the user; date and time_slot are forwarded as strings, so their
     * format is whatever ApiInterface and the server expect.
     */
    fun addUserAppointment(login_user_id: String,date: String, time_slot: String) : LiveData<CommonResponseModel>
    {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.addUserAppointment(token,login_user_id, date, time_slot)
            call.enqueue(AddUserAppointmentCallback(mutableLiveData))
        }
        return mutableLiveData
    }
    /**
     * Reads the user's current appointment state into an AppointmentStatusModel through
     * AppointmentStatusCallback.
     */
    fun getUserAppointment(login_user_id: String) : LiveData<AppointmentStatusModel>
    {
        val mutableLiveData = MutableLiveData<AppointmentStatusModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getUserAppointment(token,login_user_id)
            call.enqueue(AppointmentStatusCallback(mutableLiveData))
        }
        return mutableLiveData
    }
    /**
     * The three is_ flags are Ints, and the schedule, packages and hourly prices travel as
     * JSONArray values. How each array is encoded is decided by ApiInterface's parameter
     * annotations and the converter, not here.
     */
    fun updateUserProfessionalDetail(login_user_id: String, category_id: String, subcategory_id: JSONArray, start_time: String,
                                     end_time: String, start_date: String, is_package: Int,
                                     is_hourly: Int,
                                     is_rfq: Int,
                                     working_type: String,
                                     weekly_working_slots: JSONArray,
                                     packages: JSONArray,
                                     hourly_prices: JSONArray,
                                     about_me: String,
                                     experience_level_id: String,
                                     working_experience: String):
    LiveData<CommonResponseModel>
    {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.updateUserProfessionalDetail(token,login_user_id, category_id, subcategory_id,
                    start_time, end_time, start_date, is_package, is_hourly, is_rfq, working_type, weekly_working_slots, packages, hourly_prices, about_me,
                    experience_level_id, working_experience)
            call.enqueue(UpdateUserProfessionalDetailHandler(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Latitude and longitude are passed as Doubles and is_default as a Boolean; the token gate is
     * the same as in the other authenticated calls.
     */
    fun addUserAddress(login_user_id: String, house_no: String, apartment: String, area: String, landmark: String, address_name: String, latitude: Double,
                       longitude: Double, is_default: Boolean) :
    LiveData<CommonResponseModel>
    {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.addUserAddress(token,login_user_id, house_no, apartment, area, landmark, address_name, latitude, longitude, is_default)
            call.enqueue(AddUserAddressCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * No token is sent; the child categories of categoryId are fetched through
     * GetChildCategoriesCallback.
     */
    fun getChildCategories(categoryId: String): LiveData<CategoryModel> {
        val mutableLiveData = MutableLiveData<CategoryModel>()
        val call = api.getChildCategories(categoryId)
        call.enqueue(GetChildCategoriesCallback(mutableLiveData))
        return mutableLiveData
    }

    /**
     * Takes a JSONArray of category ids, so packages for several categories can be requested in
     * one call; no token is needed.
     */
    fun getPackages(categoryId: JSONArray): LiveData<PackageListModel> {
        val mutableLiveData = MutableLiveData<PackageListModel>()
        val call = api.getPackages(categoryId)
        call.enqueue(PackagesCallback(mutableLiveData))
        return mutableLiveData
    }

    /**
     * Fetches the hourly options list without a token.
     */
    fun getHours(): LiveData<HourlyListModel> {
        val mutableLiveData = MutableLiveData<HourlyListModel>()
        val call = api.getHours()
        call.enqueue(HoursCallback(mutableLiveData))
        return mutableLiveData
    }

    /**
     * page is forwarded as an Int; the paging rules belong to the server.
     */
    fun getCustomerRatings(login_user_id: String, page: Int): LiveData<CustomerRatingModel> {
        val mutableLiveData = MutableLiveData<CustomerRatingModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getCustomerRatings(token,login_user_id, page)
            call.enqueue(CustomerRatingsCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * type, page and the three service flags filter the booking list; all are passed through
     * unchanged.
     */
    fun getBookings(login_user_id: String, type: String, page: Int, is_package: Int, is_hourly: Int, is_rfq: Int): LiveData<GetBookingModel> {
        val mutableLiveData = MutableLiveData<GetBookingModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getBookings(token,login_user_id, type, page, is_package, is_hourly, is_rfq)
            call.enqueue(GetBookingsCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * One endpoint covers several status changes, so every field is always sent, including otp and
     * the arrival values; callers pass whatever a given status needs.
     */
    fun updateBookingStatus(booking_id: String, login_user_id: String, status: String, otp: String, arriving_hours: String, arriving_kilometres: String, arriving_time: String, service_start_time: String): LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.updateBookingStatus(token,booking_id, login_user_id, status, otp, arriving_hours, arriving_kilometres, arriving_time, service_start_time)
            call.enqueue(UpdateBookingStatusHandler(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Marks the provider as available through SetProviderAvailableCallback; only the user id and
     * the token are sent.
     */
    fun setProviderAvailable(login_user_id: String): LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.setProviderAvailable(token,login_user_id)
            call.enqueue(SetProviderAvailableCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Fetches the user's earnings total into a UserTotalEarningModel.
     */
    fun getUserTotalEarning(login_user_id: String): LiveData<UserTotalEarningModel> {
        val mutableLiveData = MutableLiveData<UserTotalEarningModel>()

        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getUserTotalEarning(token,login_user_id)
            call.enqueue(UserTotalEarningCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Loads the profile of user_id, which need not be the logged-in user's id; the stored token is
     * still the one sent.
     */
    fun getUserDetail(user_id: String): LiveData<GetUserProfileDetailsModel> {
        val mutableLiveData = MutableLiveData<GetUserProfileDetailsModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getUserDetail(token,user_id)
            call.enqueue(GetUserProfileDetailsCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Sends the full editable profile in one call, so fields the caller does not mean to change
     * must still be passed with their current values.
     */
    fun updateUserProfile(name: String, mobile_number: String, login_user_id: String, email: String, city_id: String, zone_id: String): LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.updateUserProfile(token,name, mobile_number, login_user_id, email, city_id, zone_id)
            call.enqueue(UpdateUserProfileHandler(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * slug selects which web page content the server returns.
     */
    fun getPages(slug: String): LiveData<WebPagesModel> {
        val mutableLiveData = MutableLiveData<WebPagesModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getPages(token,slug)
            call.enqueue(PagesCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Completion sends the OTP, the rating and an optional image part together; a null image is
     * forwarded as it is.
     */
    fun completeBookingStatus(booking_id: RequestBody, login_user_id: RequestBody, rating: RequestBody, otp: RequestBody, @Part image: MultipartBody.Part?): LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.completeBookingStatus(token,booking_id, login_user_id, rating, otp, image)
            call.enqueue(CompleteBookingStatusCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * The method name starts with a capital letter, matching
     * ApiInterface.UploadUserProfilePicture; the result is a ProfilePictureUploadedModel rather
     * than the common response model.
     */
    fun UploadUserProfilePicture(login_user_id: RequestBody, @Part profile_picture: MultipartBody.Part?): LiveData<ProfilePictureUploadedModel> {
        val mutableLiveData = MutableLiveData<ProfilePictureUploadedModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.UploadUserProfilePicture(token,login_user_id, profile_picture)
            call.enqueue(UploadUserProfilePictureCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    // Short pause before a response is delivered
    private fun simulateDelay() {

        // An interruption is caught and only its stack trace is printed, so the callback always
        // goes on to handle the response.
        try {
            // Blocks the calling thread, the main thread for these callbacks, for 10 milliseconds
            // on every response handled by the inline callbacks in this class.
            Thread.sleep(10)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

    }

    /**
     * Fetches notifications for user_login_id through NotificationCallback.
     */
    fun getUserNotifications(user_login_id: String): LiveData<NotificationModel> {
        val mutableLiveData = MutableLiveData<NotificationModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getUserNotifications(token,user_login_id)
            call.enqueue(NotificationCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Despite its name, it goes through getReadNotification and returns a NotificationModel from
     * ReadNotificationCallback, a different handler from getUserNotifications.
     */
    fun getReadNotification(user_login_id: String): LiveData<NotificationModel> {
        val mutableLiveData = MutableLiveData<NotificationModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getReadNotification(token,user_login_id)
            call.enqueue(ReadNotificationCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Returns the user's profile-setup progress as a ProfileStepModel.
     */
    fun getUserProfileStep(user_login_id: String): LiveData<ProfileStepModel> {
        val mutableLiveData = MutableLiveData<ProfileStepModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getUserProfileStep(token,user_login_id)
            call.enqueue(ProfileStepCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Calls api.getFaqs; type chooses which FAQ set is returned.
     */
    fun getFAQ(type: String): LiveData<FAQModel> {
        val mutableLiveData = MutableLiveData<FAQModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getFaqs(token,type)
            call.enqueue(FaqCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Fetches transactions for user_login_id into a TransactionModel.
     */
    fun getUserTransactions(user_login_id: String): LiveData<TransactionModel> {
        val mutableLiveData = MutableLiveData<TransactionModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getUserTransactions(token,user_login_id)
            call.enqueue(GetUserTransactionsCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Sends booking_id and login_user_id to viewBookingByUser; the result is a plain
     * CommonResponseModel, not booking data.
     */
    fun viewBookingByUser(booking_id: String, login_user_id: String): LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.viewBookingByUser(token,booking_id, login_user_id)
            call.enqueue(ViewBookingByUserHandler(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * is_default is sent with the new account, so a newly added account can become the default in
     * the same request.
     */
    fun addUserBankAccount(bank_id: String, bank_name: String,
                           account_number: String, account_holder_name: String, login_user_id:String, is_default: Boolean): LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.addUserBankAccount(token,bank_id, bank_name, account_number, account_holder_name, login_user_id, is_default)
            call.enqueue(AddUserBankAccountCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Lists the user's bank accounts as a BankDetailModel.
     */
    fun getUserBankAccounts(login_user_id: String): LiveData<BankDetailModel> {
        val mutableLiveData = MutableLiveData<BankDetailModel>()

        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getUserBankAccounts(token,login_user_id)
            call.enqueue(BankDetailCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Marks account_id as the user's default account.
     */
    fun setDefaultUserBankAccount(account_id: String, login_user_id: String): LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.setDefaultUserBankAccount(token,account_id, login_user_id)
            call.enqueue(SetDefaultUserBankAccountCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Deletes account_id for login_user_id; as with every call here, the outcome arrives only
     * through the returned LiveData.
     */
    fun deleteUserBankAccount(account_id: String, login_user_id: String): LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.deleteUserBankAccount(token,account_id, login_user_id)
            call.enqueue(DeleteUserBankAccountCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * type selects which list of reasons the server returns; the list feeds rejectBookingRequest.
     */
    fun getReasons(type: String): LiveData<RejectReasonModel> {
        val mutableLiveData = MutableLiveData<RejectReasonModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getReasons(token,type)
            call.enqueue(ReasonsCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Sends both a reason and a free-text reason_message.
     */
    fun rejectBookingRequest(booking_id: String, login_user_id: String, reason : String,reason_message: String): LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.rejectBookingRequest(token,booking_id, login_user_id, reason, reason_message)
            call.enqueue(RejectBookingRequestCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Fetches the user's chosen packages through SeletedPackagesCallback.
     */
    fun getUserPackages(login_user_id: String): LiveData<SeletedPackagesModel> {
        val mutableLiveData = MutableLiveData<SeletedPackagesModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getUserPackages(token,login_user_id)
            call.enqueue(SeletedPackagesCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Fetches the categories the user has selected.
     */
    fun getUserCategories(login_user_id: String): LiveData<SelectedUserCategories> {
        val mutableLiveData = MutableLiveData<SelectedUserCategories>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getUserCategories(token,login_user_id)
            call.enqueue(SelectedUserCategoriesCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * The result type is SeletedPackagesModel, the same as getUserPackages. All three certificate
     * images are optional parts.
     */
    fun addQualification(loginUserId: RequestBody, @Part grade: MultipartBody.Part?,  @Part diploma: MultipartBody.Part?,
                         @Part degree: MultipartBody.Part?,gradeDesc: RequestBody, degreeDesc: RequestBody, diplomaDesc: RequestBody,
                         academyName: RequestBody, batchID: RequestBody, batchYear: RequestBody):
    LiveData<SeletedPackagesModel> {
        val mutableLiveData = MutableLiveData<SeletedPackagesModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            // ApiInterface.addQualification takes the text fields first and the three image parts
            // last, an order different from this method's own parameters. Editing either signature
            // therefore needs this call reordered to match.
            val call = api.addQualification(token,loginUserId, gradeDesc, degreeDesc, diplomaDesc, academyName, batchID, batchYear,
                    grade, diploma, degree)
            call.enqueue(AddQualificationCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Lists the user's education certificates as an EducationModel.
     */
    fun getEducationCertificates(login_user_id: String): LiveData<EducationModel> {
        val mutableLiveData = MutableLiveData<EducationModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getEducationCertificates(token,login_user_id)
            call.enqueue(EducationCertificatesCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Reads the hourly prices saved for user_id.
     */
    fun getUserHourlyCharges(user_id: String): LiveData<SelectedHourlyPricesModel> {
        val mutableLiveData = MutableLiveData<SelectedHourlyPricesModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getUserHourlyCharges(token,user_id)
            call.enqueue(HourlyChargesCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Replaces the user's package list with the given JSONArray in a single request.
     */
    fun updateUserPackages(login_user_id: String, packages: JSONArray): LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.updateUserPackages(token,login_user_id, packages)
            call.enqueue(UpdateUserPackagesHandler(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Sends the hourly price list as a JSONArray through api.updatUserHourlyCharges; the name
     * keeps the same spelling as the API method.
     */
    fun updatUserHourlyCharges(login_user_id: String, hourly_prices: JSONArray): LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.updatUserHourlyCharges(token,login_user_id, hourly_prices)
            call.enqueue(UpdateUserHourlyChargesHandler(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Submits the provider's quote for a booking: description, price and service dates are all
     * strings forwarded unchanged.
     */
    fun submitBookingRequestByProvider(login_user_id: String, booking_id: String, description: String, price: String,
                                       service_startdate: String, service_enddate: String): LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.submitBookingRequestByProvider(token,login_user_id, booking_id, description, price, service_startdate, service_enddate)
            call.enqueue(SubmitBookingRequestByProviderHandler(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Only the token is sent; the bank list comes back as a GetBankListModel.
     */
    fun getBanks(): LiveData<GetBankListModel> {
        val mutableLiveData = MutableLiveData<GetBankListModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getBanks(token)
            call.enqueue(GetBanksCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Fetches the images attached to booking_id.
     */
    fun getBookingImages(booking_id: String): LiveData<GetBookingImagesModel> {
        val mutableLiveData = MutableLiveData<GetBookingImagesModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getBookingImages(token,booking_id)
            call.enqueue(GetBookingImagesCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Logout also needs the stored token. If it was already cleared before this call, no request
     * is sent and the returned LiveData stays empty.
     */
    fun logout(login_user_id: String): LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.logout(token,login_user_id)
            call.enqueue(LogoutCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Only the token is sent; the result is a DocumentModel.
     */
    fun apiDocument(): LiveData<DocumentModel> {
        val mutableLiveData = MutableLiveData<DocumentModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.apiDocument(token)
            call.enqueue(ApiDocumentCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * page is converted to a String before sending, for example 2 becomes "2", because
     * ApiInterface.getMcq takes it as text.
     */
    fun getMcq(page : Int,catid: String): LiveData<McqModel> {
        val mutableLiveData = MutableLiveData<McqModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.getMcq(token,page.toString(),catid)
            call.enqueue(McqCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * Submits the user's answers as a JSONArray; the reply is read as an McqModel, the same model
     * type getMcq returns.
     */
    fun addMcq(loginUserId: String, mcqArray: JSONArray): LiveData<McqModel> {
        val mutableLiveData = MutableLiveData<McqModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.addMcq(token,loginUserId,mcqArray)
            call.enqueue(AddMcqCallback(mutableLiveData))
        }
        return mutableLiveData
    }

    /**
     * The platform is fixed to "android" and sent after app_version.
     */
    fun setUpdateAppVersion(login_user_id: String,app_version : String): LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val sharedPreference = SharedPrefsManager.getInstance()
        val token = sharedPreference.getString("jwt_token")
        if (token != null) {
            val call = api.setUpdateAppVersion(token,login_user_id,app_version,"android")
            call.enqueue(SetUpdateAppVersionCallback(mutableLiveData))
        }
        return mutableLiveData
    }


    /**
     * Needs no token, so it can be called on the OTP screen before sign-in; bannerfor and
     * bannerpackage select the banners.
     */
    fun GetOtpBanner(bannerfor :String, bannerpackage: String)
            : LiveData<SliderModel> {
        val mutableLiveData = MutableLiveData<SliderModel>()
        val call = api.apiOtpGetBanner(bannerfor,bannerpackage)
        call.enqueue(GetOtpBannerCallback(mutableLiveData))
        return mutableLiveData
    }

    /**
     * Sends the advertising id and user type without a token, so it works before the user has
     * logged in.
     */
    fun apiUpdateAdvertismentId(adverId: String, userType: String) : LiveData<CommonResponseModel> {
        val mutableLiveData = MutableLiveData<CommonResponseModel>()
        val call = api.apiUpdateAdvertismentId(adverId,userType)
        call.enqueue(ApiUpdateAdvertismentIdCallback(mutableLiveData))
        return mutableLiveData
    }

}
