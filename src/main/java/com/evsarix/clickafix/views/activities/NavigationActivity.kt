/*
 * Hosts the app's navigation shell, where a toolbar, a side drawer and a bottom bar are all bound
 * to one NavController, and picks the start destination from the launch extras. onCreate wires
 * these views, asks the server settings endpoint whether to prompt for an update, and loads the
 * earnings and availability data through BookingViewModel. It then either puts a Login fragment in
 * place when no jwt_token is stored or reads a Firebase dynamic link to reroute. A destination
 * listener hides the bottom bar on flow screens and switches the toolbar's navigation click
 * between popping the back stack and toggling the drawer. Support chat goes through Freshchat,
 * with a bottom-sheet form that first collects a name and phone when neither a token nor a name is
 * stored.
 */
package com.evsarix.clickafix.views.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentSender
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgument
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController

import com.freshchat.consumer.sdk.Freshchat
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.AppointmentStatusModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.MovableFloatingActionButton
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.BookingViewModel
import com.evsarix.clickafix.views.fragments.Login
import com.evsarix.clickafix.views.fragments.MyProfileFragment
import com.evsarix.clickafix.views.fragments.NewLeadsFragment
import com.evsarix.clickafix.views.interfaces.DrawerSettings

import java.io.IOException
import java.util.HashMap

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

/**
 * Activity holding the drawer, bottom bar and nav host. It also implements DrawerSettings, whose
 * three overrides below let callers lock or unlock the drawer indicator and set the action bar
 * title.
 */
class NavigationActivity : BaseActivity(), DrawerSettings {

    /**
     * Shared by the three endpoint calls. Each call starts a request and then observes the
     * matching LiveData with this activity as lifecycle owner.
     */
    private lateinit var viewModel: BookingViewModel
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var drawerLayout: DrawerLayout
    /**
     * Drawer indicator bound to the toolbar. The destination listener and the DrawerSettings
     * overrides switch it on and off, and syncState is called after each change so the icon
     * matches.
     */
    private lateinit var toggle: ActionBarDrawerToggle
    lateinit var toolbar: Toolbar
    /**
     * Assigned only in showFreshDeskBottomSheetDialog. Reading it before that form has been shown
     * throws UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetDialog: BottomSheetDialog
    private val REQUEST_CODE_LOCATION_PERMISSION=1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Passing the activity as owner scopes the view model to it, so it outlives configuration
        // changes and every endpoint call below shares one instance.
        viewModel = ViewModelProvider(this).get(BookingViewModel::class.java)

        drawerLayout = findViewById(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)
        // This is the same controller as fragment.navController two lines down. Both come from the
        // NavHostFragment in the layout.
        val navController = findNavController(R.id.nav_host_fragment)

        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val inflater = fragment.navController.navInflater
        // The graph is inflated fresh so its startDestination can be changed before it is
        // assigned. Assigning navController.graph replaces the host's current graph and opens the
        // new start destination. If no branch below matches, this copy is dropped and the layout's
        // graph stays in effect.
        val graph = inflater.inflate(R.navigation.mobile_navigation)


        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration(
                setOf(
                        R.id.nav_complete_professional_details,
                        R.id.nav_complete_profile_three,
                        R.id.nav_complete_Office_final,
                        R.id.nav_complete_profile_two,
                        R.id.nav_complete_profile_one,
                        R.id.nav_profile_verification,
                        R.id.nav_home,
                        R.id.nav_gallery,
                        R.id.nav_slideshow,
                        R.id.qualificationFragmentSignUP,
                        R.id.navigation_add_bank_details_signup,
                        R.id.nav_complete_profile_trade_two,
                        R.id.mcqFragment
                ),
                drawerLayout
        )
        // The top-level set decides whether the toolbar shows the drawer icon or an up arrow.
        // onSupportNavigateUp reuses the same configuration.
        setupActionBarWithNavController(navController, appBarConfiguration)

        navView.setupWithNavController(navController)

        val navViewBottom: BottomNavigationView = findViewById(R.id.bottomNavigationView)
        navViewBottom.setupWithNavController(navController)

        // Registering the toggle as the drawer listener keeps the toolbar icon in step with the
        // drawer as it slides open or closed.
        toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerLayout.setDrawerListener(toggle)


        // The listeners only navigate when clicked, so they can be registered before the graph
        // below is chosen.
        initListeners()


        // onResume calls forceupdate as well, and it always follows onCreate, so a fresh launch
        // sends the settings request twice.
        forceupdate()

        // The payment tab stays only when the stored flag is exactly the string "true". Any other
        // value, including none, removes the item from this activity's bottom menu.
        if (SharedPrefsManager.getInstance().getString(Constant.USER_NEED_PRICE_UPDATE)!="true"){
            findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.removeItem(R.id.navigation_payment)
        }

        // Launch extras choose the start destination, and "login" wins over any PROFILE_STEP. When
        // extras is null, each ?. comparison is false and no branch runs. Example: PROFILE_STEP=1
        // with SCREEN_VERIFIED=2 starts at nav_complete_profile_trade_two.
        if (intent.extras?.getString(Constant.LOGGED_IN_FROM, "") == "login") {
            graph.startDestination = R.id.navigation_new_feed
            navController.graph = graph
        } else {
            // Step 1 looks at SCREEN_VERIFIED: 0, or a missing key through its default of 0, opens
            // the verification screen, 1 opens profile one, and 2 opens trade two. Any other value
            // leaves the graph unchanged.
            if (intent.extras?.getInt(Constant.PROFILE_STEP, 0) == 1) {
                if (intent.extras?.getInt(Constant.SCREEN_VERIFIED, 0) == 0) {
                    graph.startDestination = R.id.nav_profile_verification
                    navController.graph = graph

                } else if (intent.extras?.getInt(Constant.SCREEN_VERIFIED, 0) == 1) {
                    graph.startDestination = R.id.nav_complete_profile_one
                    navController.graph = graph

                }else if (intent.extras?.getInt(Constant.SCREEN_VERIFIED, 0) == 2) {
                    graph.startDestination = R.id.nav_complete_profile_trade_two
                    navController.graph = graph

                }
            } else if (intent.extras?.getInt(Constant.PROFILE_STEP, 0) == 2) {
                // Step 2: a verified model opens the professional details screen. Otherwise an
                // empty or missing time_slot with "profile_activated" unset opens the mcq screen,
                // and every other case opens the office-final screen. A null model skips the
                // verified check and counts as having no time slot.
                val data: AppointmentStatusModel? = intent.extras?.getParcelable(Constant.APPONITMENT_STATUS_MODEL)
                if (data?.is_verify == true) {
                    graph.startDestination = R.id.nav_complete_professional_details
                    navController.graph = graph
                } else {
                    val time = data?.response?.time_slot
                    if (time.isNullOrEmpty() && !SharedPrefsManager.getInstance()!!.getBoolean("profile_activated")) {
                        graph.startDestination = R.id.mcqFragment
                        navController.graph = graph
                    } else {
                        // This adds a graph-level default for IS_VERIFIED, copied from the launch
                        // extra (false when absent). Extras cannot be null here because
                        // PROFILE_STEP was just read from it, so the !! holds.
                        graph.addArgument(Constant.IS_VERIFIED, NavArgument.Builder().setDefaultValue(intent.extras?.getBoolean(Constant.IS_VERIFIED, false)!!).build())

                        graph.startDestination = R.id.nav_complete_Office_final
                        navController.graph = graph

                    }
                }

            } else if (intent.extras?.getInt(Constant.PROFILE_STEP, 0) == 3) {
                // Steps 3 and 4 go straight to the sign-up qualification and bank screens. A step
                // outside 1 to 5, or a missing one, which defaults to 0, keeps the layout's graph.
                graph.startDestination = R.id.qualificationFragmentSignUP
                navController.graph = graph
            } else if (intent.extras?.getInt(Constant.PROFILE_STEP, 0) == 4) {
                graph.startDestination = R.id.navigation_add_bank_details_signup
                navController.graph = graph
            }
            else if (intent.extras?.getInt(Constant.PROFILE_STEP, 0) == 5) {
                // Step 5 mirrors step 2, but it does not check "profile_activated", and an empty
                // time slot opens profile three instead of the mcq screen. Both unverified paths
                // carry the IS_VERIFIED default.
                val data: AppointmentStatusModel? = intent.extras?.getParcelable(Constant.APPONITMENT_STATUS_MODEL)
                if (data?.is_verify == true) {
                    graph.startDestination = R.id.nav_complete_professional_details
                    navController.graph = graph
                } else {
                    val time = data?.response?.time_slot
                    if (time.isNullOrEmpty()) {
                        graph.addArgument(Constant.IS_VERIFIED, NavArgument.Builder().setDefaultValue(intent.extras?.getBoolean(Constant.IS_VERIFIED, false)!!).build())
                        graph.startDestination = R.id.nav_complete_profile_three
                        navController.graph = graph
                    }else{
                        graph.addArgument(Constant.IS_VERIFIED, NavArgument.Builder().setDefaultValue(intent.extras?.getBoolean(Constant.IS_VERIFIED, false)!!).build())

                        graph.startDestination = R.id.nav_complete_Office_final
                        navController.graph = graph
                    }
                }

            }
        }


        // The drawable is copied through constantState.newDrawable() and mutated, so the colour
        // filter applies only to this copy and not to other users of the shared resource.
        val drawable = resources.getDrawable(R.drawable.messenger_bubble_large_white3) as Drawable
        val wrapDrawable = drawable.constantState!!.newDrawable()
        wrapDrawable.mutate().setColorFilter(-0x1, PorterDuff.Mode.MULTIPLY)
        findViewById<MovableFloatingActionButton>(R.id.fabsupport).setImageDrawable(wrapDrawable);
        // The listener runs on every destination change. It also runs at once for the current
        // destination when one already exists, so the start screen set above gets the same
        // treatment. Listed ids hide the bottom bar, and the inner branches then set the toolbar's
        // navigation click. Ids outside the list restore the bottom bar and the drawer.
        navController.addOnDestinationChangedListener { _: NavController, nd: NavDestination, _: Bundle? ->
            if (nd.id == R.id.nav_complete_profile_three
                    || nd.id == R.id.nav_complete_profile_two
                    || nd.id == R.id.nav_complete_profile_one
                    || nd.id == R.id.nav_profile_verification
                    || nd.id == R.id.nav_complete_Office_final
                    || nd.id == R.id.nav_complete_professional_details
                    || nd.id == R.id.nav_select_package
                    || nd.id == R.id.navigation_map_arriving
                    || nd.id == R.id.navigation_otp_start_task
                    || nd.id == R.id.navigation_otp_complete_task
                    || nd.id == R.id.navigation_customer_ratings
                    || nd.id == R.id.navigation_edit_professional_details
                    || nd.id == R.id.navigation_package_details
                    || nd.id == R.id.navigation_reject_package
                    || nd.id == R.id.navigation_privacy_policy
                    || nd.id == R.id.navigation_about_us
                    || nd.id == R.id.navigation_faq
                    || nd.id == R.id.navigation_terms_of_use
                    || nd.id == R.id.navigation_apptraining
                    || nd.id == R.id.navigation_apptraining_second
                    || nd.id == R.id.navigation_contactus
                    || nd.id == R.id.navigation_notifications
                    || nd.id == R.id.navigation_rateus
                    || nd.id == R.id.navigation_refer_friend
                    || nd.id == R.id.navigation_edit_profile_info
                    || nd.id == R.id.navigation_add_bank_details
                    || nd.id == R.id.navigation_bank_list
                    || nd.id == R.id.qualificationFragment
                    || nd.id == R.id.qualificationFragmentSignUP
                    || nd.id == R.id.navigation_add_bank_details_signup
                    || nd.id == R.id.nav_select_hourly
                    || nd.id == R.id.nav_update_package
                    || nd.id == R.id.nav_update_hourly
                    || nd.id == R.id.navigation_rfq_details
                    || nd.id == R.id.navigation_rfq_sucessfull
                    || nd.id == R.id.navigation_send_rfq
                    || nd.id == R.id.nav_complete_profile_trade_two
                    || nd.id == R.id.mcqFragment

            ) {
                findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility = View.GONE

                // Only the back-press behaviour changes here. The drawer lock and indicator are
                // left as the previous destination set them.
                if (nd.id == R.id.nav_select_package) {
                    toolbar.setNavigationOnClickListener(View.OnClickListener {
                        navController.popBackStack()
                    })

                } else if (nd.id == R.id.navigation_edit_profile_info || nd.id == R.id.nav_update_package || nd.id == R.id.nav_update_hourly) {
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility = View.GONE
                    toolbar.setNavigationOnClickListener(View.OnClickListener {

                        navController.popBackStack()
                    })
                } else if (nd.id == R.id.navigation_map_arriving
                        || nd.id == R.id.navigation_otp_complete_task
                        || nd.id == R.id.navigation_customer_ratings
                        || nd.id == R.id.navigation_edit_professional_details

                        || nd.id == R.id.navigation_package_details
                        || nd.id == R.id.navigation_reject_package
                        || nd.id == R.id.navigation_privacy_policy
                        || nd.id == R.id.navigation_privacy_policy
                        || nd.id == R.id.navigation_about_us
                        || nd.id == R.id.navigation_faq
                        || nd.id == R.id.navigation_terms_of_use
                        || nd.id == R.id.navigation_contactus
                        || nd.id == R.id.navigation_notifications
                        || nd.id == R.id.navigation_rateus
                        || nd.id == R.id.navigation_refer_friend
                        || nd.id == R.id.navigation_add_bank_details
                        || nd.id == R.id.navigation_bank_list
                        || nd.id == R.id.qualificationFragment
                        || nd.id == R.id.navigation_rfq_details
                        || nd.id == R.id.navigation_rfq_sucessfull

                        || nd.id == R.id.navigation_send_rfq
                        || nd.id == R.id.navigation_apptraining
                        || nd.id == R.id.navigation_apptraining_second) {
                    // These detail and info screens treat the toolbar icon as back, popping one
                    // entry off the stack.
                    toolbar.setNavigationOnClickListener(View.OnClickListener {
                        navController.popBackStack()
                    })
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility = View.GONE
                } else if (nd.id == R.id.navigation_otp_start_task) {
                    // No navigation click is set here, so the previous destination's listener
                    // stays. The drawer is locked closed and its indicator is turned off.
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility = View.GONE
                    toggle.isDrawerIndicatorEnabled = false;
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                } else {
                    // The rest of the listed ids reach this branch: the profile and office sign-up
                    // steps, verification, professional details, the sign-up qualification and
                    // bank screens, select hourly, trade two and mcq. On each one the drawer is
                    // locked closed and its indicator is turned off.
                    disableDrawerIcon()
                }
            } else {
                findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility = View.VISIBLE
                // These steps repeat enableDrawerIcon and add the bottom bar and a drawer-toggling
                // click, undoing any locked state left by a flow screen.
                toggle.isDrawerIndicatorEnabled = true
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                toggle.syncState()
                toolbar.setNavigationOnClickListener(View.OnClickListener {
                    // The toggle goes by the current state, so the same icon both opens and closes
                    // the drawer.
                    if (drawerLayout.isOpen) {
                        drawerLayout.closeDrawers()
                    } else drawerLayout.openDrawer(Gravity.START)
                })


            }
        }
        // The earnings request runs whatever the token state is. The !! assumes getString returns
        // non-null when given a default.
        val user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
        callGetUserTotalEarningEndpoint(user_id)
        // The drawer header name comes from a formatted string resource filled with the stored
        // user_name.
        findViewById<TextView>(R.id.tvSideMenuName).text=resources.getString(R.string.nav_header_title,
            SharedPrefsManager.getInstance().getString("user_name", ""))

        // Support button: with a token, chat opens straight away using the stored name and phone.
        // Without a token, an empty stored name shows the form first, and a non-empty one takes
        // the same direct chat path.
        findViewById<MovableFloatingActionButton>(R.id.fabsupport).setOnClickListener { view ->

            if (SharedPrefsManager.getInstance()!!.getString("jwt_token", "")!!.isEmpty()){
                if(SharedPrefsManager.getInstance()!!.getString("user_name", "")!!.isEmpty())
                {
                   showFreshDeskBottomSheetDialog()
                }else{
                    val freshchatUser = Freshchat.getInstance(applicationContext).user
                    freshchatUser.firstName = SharedPrefsManager.getInstance()!!.getString("user_name", "")
                    // The phone goes to Freshchat with a fixed prefix as its first argument and
                    // the stored number as the second.
                    freshchatUser.setPhone("+234", SharedPrefsManager.getInstance()!!.getString(Constant.MOBILE_NUMBER, ""))
                    // The metadata map tags the device type. setUser and setUserProperties are
                    // chained on the same Freshchat instance before the conversation list opens.
                    val metaData: MutableMap<String?, String?> = HashMap()
                    metaData["DeviceType"] = "Android"
                    Freshchat.getInstance(applicationContext).setUser(freshchatUser)
                            .setUserProperties(metaData)
                    Freshchat.showConversations(view.context)
                }

            }else{
                val freshchatUser = Freshchat.getInstance(applicationContext).user
                freshchatUser.firstName = SharedPrefsManager.getInstance()!!.getString("user_name", "")
                freshchatUser.setPhone("+234", SharedPrefsManager.getInstance()!!.getString(Constant.MOBILE_NUMBER, ""))
                val metaData: MutableMap<String?, String?> = HashMap()
                metaData["DeviceType"] = "Android"
                Freshchat.getInstance(applicationContext).setUser(freshchatUser)
                        .setUserProperties(metaData)
                Freshchat.showConversations(view.context)
            }
        }
        // The try covers only the token check and the listener registration. Exceptions thrown
        // later inside the asynchronous link callbacks do not reach this catch.
        try {
            if (SharedPrefsManager.getInstance().getString("jwt_token", "")!!.isEmpty()) {

                // With no token, a Login fragment replaces the content of the nav_host_fragment
                // container through a plain transaction, outside the NavController.
                val navHostFragment = Login()
                val fragmentTransaction= supportFragmentManager.beginTransaction()

                fragmentTransaction.replace(R.id.nav_host_fragment, navHostFragment)
                fragmentTransaction.commit()


            } else {

                // Passing the activity scopes the task listeners to it, so Play services drops
                // them when the activity stops. The success callback can receive null link data,
                // which is skipped.
                FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                    .addOnSuccessListener(this) { pendingDynamicLinkData -> // Get deep link from result (may be null if no link is found)
                        var deepLink: Uri? = null

                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.link

                            try {
                                // Only links whose text contains '?' are parsed. Others are
                                // ignored.
                                if (deepLink.toString().contains("?")) {
                                    // The link's "type" query parameter, with '+' turned back
                                    // into spaces; a query without it throws and is only logged
                                    // by the catch below.
                                    val type = deepLink!!.getQueryParameter("type")!!.trim()

                                    // For a "Package price" link with a token stored, the profile
                                    // tab is opened, made visible and checked, and
                                    // PROFILE_DIPLINKING is set to "true" for later screens to
                                    // read.
                                    if (type == "Package price") {
                                        val s = SharedPrefsManager.getInstance()!!.getString("jwt_token")

                                        if (s!!.length > 0) {
                                            findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_profile)

                                            findViewById<BottomNavigationView>(R.id.bottomNavigationView).visibility = View.VISIBLE

                                            val v = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
                                            (v!!.menu.findItem(R.id.navigation_profile)).isChecked = true
                                            SharedPrefsManager.getInstance().setString(Constant.PROFILE_DIPLINKING, "true")
                                        }else{
                                            // The relaunch carries LOGGED_IN_FROM "login", so the
                                            // new instance starts at navigation_new_feed through
                                            // the first branch in onCreate. finish removes this
                                            // instance.
                                            startActivity(Intent(this, NavigationActivity::class.java).putExtra(Constant.LOGGED_IN_FROM, "login")
                                                .putExtra(Constant.VERIFIED_FROM, "app")
                                                .putExtra(Constant.IS_VERIFIED, true))

                                            finish()
                                        }

                                    }else{
                                        // Any other link type sets map_address_Selected and
                                        // relaunches as a sign-up with PROFILE_STEP 1 and
                                        // SCREEN_VERIFIED 0, which starts at the verification
                                        // screen.
                                        SharedPrefsManager.getInstance().setBoolean("map_address_Selected",true)
                                        startActivity(
                                            Intent(
                                                this,
                                                NavigationActivity::class.java
                                            ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                                .putExtra(Constant.VERIFIED_FROM, "app")
                                                .putExtra(Constant.IS_VERIFIED, true).putExtra(Constant.PROFILE_STEP, 1)
                                                .putExtra(Constant.SCREEN_VERIFIED, 0)
                                        )

                                        finish()
                                    }
                                }
                            } catch (e: Exception) {
                                // Only parse problems inside the link handling land here. A link
                                // without a type, for example, is logged and nothing navigates.
                                e.printStackTrace()
                            }
                        }
                    }
                    .addOnFailureListener(
                        this
                    ) { e ->
                        println("ActionBarDrawerToggle=" + e.message)
                    }
            }
        }catch (e:Exception)
        {
            println("ActionBarDrawerToggle=SharedPrefsManager.instance.getString(Constant.JWT_TOKEN)")
            e.printStackTrace()
        }
    }

    /**
     * Reports the app version when a token is stored, then wires the drawer entries. Each entry
     * navigates by destination id and closes the drawer. navigate throws IllegalArgumentException
     * if the id is not reachable from the current destination.
     */
    private fun initListeners(){
        if(SharedPrefsManager.getInstance()!!.getString("jwt_token")!!.length>0)
            // The "1.40" literal matches currentVersion in forceupdate, so the two have to stay in
            // step.
            CallUpdateAppVersion(SharedPrefsManager.getInstance().getString("user_id", "")!!,"1.40")

        findViewById<ImageView>(R.id.imCloseSideMenu).setOnClickListener {
            drawerLayout.closeDrawers()
        }

        // The switch's checked state is not sent. Only the user id goes to setProviderAvailable,
        // and the switch is later set from the earnings response.
        findViewById<SwitchCompat>(R.id.switchNavAvailibility).setOnClickListener {
            val user_id = SharedPrefsManager.getInstance().getString("user_id", "")
            callSetProviderAvailableEndpoint(user_id!!)
        }

        findViewById<TextView>(R.id.tvPrivacyPolicy).setOnClickListener {
            findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_privacy_policy)
            drawerLayout.closeDrawers()
        }
        findViewById<TextView>(R.id.tvAbout).setOnClickListener {
            findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_about_us)
            drawerLayout.closeDrawers()
        }
        findViewById<TextView>(R.id.tvTermsOfUse).setOnClickListener {
            findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_terms_of_use)
            drawerLayout.closeDrawers()
        }
        findViewById<TextView>(R.id.tvFaq).setOnClickListener {
            findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_faq)
            drawerLayout.closeDrawers()
        }

        findViewById<TextView>(R.id.tvContactUs).setOnClickListener {
            findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_contactus)
            drawerLayout.closeDrawers()
        }

        findViewById<TextView>(R.id.tvNotifications).setOnClickListener {
            findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_notifications)
            drawerLayout.closeDrawers()
        }
        findViewById<TextView>(R.id.tvCustomerRatings).setOnClickListener {
            findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_customer_ratings)
            drawerLayout.closeDrawers()
        }

        findViewById<TextView>(R.id.tvapptraining).setOnClickListener {
            findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_apptraining)
            drawerLayout.closeDrawers()
        }
        findViewById<TextView>(R.id.tvapptraining2).setOnClickListener {
            findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_apptraining_second)
            drawerLayout.closeDrawers()
        }
        findViewById<TextView>(R.id.tvRateUs).setOnClickListener {
            try {
                // The market: URI opens the store app. The catch below falls back to the web page
                // when no activity handles it.
                val uri = Uri.parse("market://details?id=" + this.packageName)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // To count with Play market backstack, After pressing back button,
                // to taken back to our application, we need to add following flags to intent.
                goToMarket.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + this.packageName)))
                }

            } catch (e: Exception) {
               e.printStackTrace()
            }
            // The drawer closes even when both store launches failed and the exception was only
            // printed.
            drawerLayout.closeDrawers()
        }
        findViewById<TextView>(R.id.tvReferaFriend).setOnClickListener {
            findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_refer_friend)
            drawerLayout.closeDrawers()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.navigation, menu)
        return true
    }

    /**
     * Only the notification action is handled here. Other items fall through to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        return when (item.itemId) {
            R.id.action_notification -> {

                findNavController(R.id.nav_host_fragment).navigate(R.id.navigation_notifications)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * With the drawer in appBarConfiguration, navigateUp opens the drawer on top-level
     * destinations and pops elsewhere. The base call runs only when the controller returns false.
     */
    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }


    override fun enableDrawerIcon() {
        toggle.isDrawerIndicatorEnabled = true
        // Unlike disableDrawerIcon, this unlocks the drawer so it can be opened and closed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        toggle.syncState()
    }

    /**
     * Locking it closed stops swipe gestures from opening the drawer while the indicator is
     * hidden.
     */
    override fun disableDrawerIcon() {
        toggle.isDrawerIndicatorEnabled = false
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        toggle.syncState()
    }

    /**
     * The title is set only when an action bar exists, which setSupportActionBar in onCreate
     * provides.
     */
    override fun changeTitleActionbar(title: String) {
        if (supportActionBar != null) {
            supportActionBar!!.title = title
        }
    }

    /**
     * Offline, only the network dialog shows. On success, both availability switches follow
     * is_available, and the NewLeadsFragment static switch is set only when initializeSwitch
     * returns true. "Unauthorized" clears all prefs and restarts at MainActivity with is_logout. A
     * null success or is_available throws inside the try and is printed.
     */
    private fun callGetUserTotalEarningEndpoint(login_user_id: String) {
        if (CommonUtil.isOnline(this@NavigationActivity)) {
            viewModel.getUserTotalEarning(login_user_id)
            // Each request gives a new LiveData (see the view model), so this observer gets only
            // this request's answer.
            viewModel.observableUserTotalEarning.observe(this, androidx.lifecycle.Observer { observableUserTotalEarningData ->
                if (observableUserTotalEarningData!=null) {
                    try {
                        if (observableUserTotalEarningData.success!!) {

                            if (NewLeadsFragment.initializeSwitch()) {
                                NewLeadsFragment.mSwitchAvailibility!!.isChecked = observableUserTotalEarningData.is_available!!
                            }
                            findViewById<SwitchCompat>(R.id.switchNavAvailibility).isChecked=observableUserTotalEarningData.is_available!!

                        }else {
                            if (observableUserTotalEarningData.message == "Unauthorized") {
                                SharedPrefsManager.getInstance().clearPrefs()
                                startActivity(Intent(this, MainActivity::class.java).putExtra("is_logout", true))
                                finish()
                            }else if(observableUserTotalEarningData.message != null)
                            {
                                // Other failure messages go to a dialog. A failure with a null
                                // message shows nothing.
                                openDialog(observableUserTotalEarningData.message!!)
                            }
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                } else {
                    // A null emission is treated as a failed request and shows the generic
                    // warning.
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            })
        } else openNetworkCheckDialog()
    }

    /**
     * Toggles availability on the server. The progress bar stays visible until an answer arrives,
     * and a success re-fetches the earnings data, which updates both switches.
     */
    private fun callSetProviderAvailableEndpoint(login_user_id: String) {
        if (CommonUtil.isOnline(this)) {
            findViewById<ProgressBar>(R.id.loading).visibility=View.VISIBLE
            viewModel.setProviderAvailable(login_user_id)
            viewModel.observableProviderAvailable.observe(this, androidx.lifecycle.Observer { observableProviderAvailableData ->
                findViewById<ProgressBar>(R.id.loading).visibility=View.INVISIBLE
                if (observableProviderAvailableData != null) {
                    if (observableProviderAvailableData.success) {

                        callGetUserTotalEarningEndpoint(SharedPrefsManager.getInstance().getString("user_id", "")!!)

                    }
                    else openDialog(observableProviderAvailableData.message!!)
                } else

                    openDialog(getString(R.string.Warning_something_went_wrong))
            })
        } else openNetworkCheckDialog()
    }

    /**
     * Sends the user id and version string. The observer only reacts when the answer is missing or
     * unsuccessful. A successful answer shows nothing.
     */
    private fun CallUpdateAppVersion(login_user_id: String,app_version: String) {
        if (CommonUtil.isOnline(this)) {
            viewModel.setUpdateAppVersion(login_user_id, app_version)
            viewModel.observableAppVersion.observe(this, androidx.lifecycle.Observer { observableForceUpdateAppVersionData ->
                if (observableForceUpdateAppVersionData!=null) {
                    if (!observableForceUpdateAppVersionData.success)
                    {
                        openDialog(observableForceUpdateAppVersionData.message!!)
                    }
                } else {
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            })
        } else openNetworkCheckDialog()
    }

    /**
     * Checks the device location settings against a high-accuracy request and a balanced one, with
     * BLE needed. When the check reports RESOLUTION_REQUIRED, it starts the system resolution
     * dialog with request code 400, and onActivityResult handles the result.
     */
    fun locationTest(){
        val locationReq= LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        val locationReq2= LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationReq2).addLocationRequest(locationReq)
        builder.setNeedBle(true)
        val settingsClient = LocationServices.getSettingsClient(this)
        val task = settingsClient.checkLocationSettings(builder.build())
        task.addOnCompleteListener {
            try {
                val response: LocationSettingsResponse? = it.getResult(ApiException::class.java)

            }
            catch (e: ApiException){
                when (e.statusCode) {
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        Log.e("TAG","SETTING CHANGE UNAVAIALBLE")
                    }
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        Log.e("TAG","SETTING RESOLUTION REQUires")
                        try {
                            val resolvableApiException = ResolvableApiException(e.status)
                            // A SendIntentException or ClassCastException from the resolution is
                            // caught and dropped, so no dialog appears and locationInfo keeps its
                            // value.
                            resolvableApiException.startResolutionForResult( this,400)

                        } catch (e: IntentSender.SendIntentException) {
                        } catch (e: ClassCastException) {
                        }
                    }
                    else->{
                        Log.e("TAG","SETTING ERROR NOT FOUND")
                    }
                }
            }
        }
    }

    /**
     * Only request code 400 from locationTest is handled. OK publishes true and cancel publishes
     * false on AppController.locationInfo. Other result codes leave the value unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("TAG", "$requestCode")
        if (requestCode == 400)
            when (resultCode) {
                Activity.RESULT_OK -> {
                    AppController.locationInfo.value = true
                }
                Activity.RESULT_CANCELED -> {
                    AppController.locationInfo.value = false
                }
            }
    }

    /**
     * Collects a name, email and phone before opening chat. Checks run in this order: name
     * present, email present, email pattern, phone present, length exactly 11, then
     * Patterns.PHONE. The first failure focuses its field, shows an error and stops the rest. For
     * example, "1234567890" has 10 characters and stops at the length check.
     */
    private fun showFreshDeskBottomSheetDialog() {
        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog.setContentView(R.layout.freshdesk_dailog)
        bottomSheetDialog.show()
        bottomSheetDialog.findViewById<MaterialButton>(R.id.btnphone)!!.setOnClickListener { view ->
            val fullname =
                    ("" + bottomSheetDialog.findViewById<TextInputEditText>(R.id.etusername)!!.text).toString()

            val email =
                    ("" + bottomSheetDialog.findViewById<TextInputEditText>(R.id.etemail)!!.text).toString()

            val phone =
                    ("" + bottomSheetDialog.findViewById<TextInputEditText>(R.id.etphonenumber)!!.text).toString()

            if (fullname.isEmpty()) {
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etusername)!!.requestFocus()

                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etusername)!!.setError(
                        "please enter full name"
                )

            } else if (email.isEmpty()) {
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etemail)!!.requestFocus()

                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etemail)!!.setError(
                        "please enter email"
                )
            } else if (!isValidMail(email)) {
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etemail)!!.requestFocus()

                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etemail)!!.setError(
                        "Please Enter Your Valid Email Address"
                )

            } else if (phone.isEmpty()) {
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etphonenumber)!!.requestFocus()

                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etphonenumber)!!.setError(
                        "please enter phone number"
                )
            } else if (phone.length != 11) {
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etphonenumber)!!.requestFocus()

                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etphonenumber)!!.setError(
                        resources.getString(
                                R.string.warn_msg_valid2_mobile
                        )
                )
            } else if (!isValidMobile(phone)) {
                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etphonenumber)!!.requestFocus()

                bottomSheetDialog.findViewById<TextInputEditText>(R.id.etphonenumber)!!.setError(
                        resources.getString(
                                R.string.warn_msg_valid_mobile
                        )
                )
            } else {
                // On success the name and phone are saved, so a later support tap with a stored
                // name skips this form.
                bottomSheetDialog.dismiss()

                SharedPrefsManager.getInstance()!!
                        .setString("user_name", fullname)
                SharedPrefsManager.getInstance()!!
                        .setString(Constant.MOBILE_NUMBER, phone)

                val freshchatUser = Freshchat.getInstance(applicationContext).user
                freshchatUser.firstName = SharedPrefsManager.getInstance()!!.getString("user_name", "")
                freshchatUser.setPhone("+234", SharedPrefsManager.getInstance()!!.getString(Constant.MOBILE_NUMBER, ""))
                val metaData: MutableMap<String?, String?> = HashMap()
                metaData["DeviceType"] = "Android"
                Freshchat.getInstance(applicationContext).setUser(freshchatUser)
                        .setUserProperties(metaData)
                Freshchat.showConversations(view.context)
            }
        }
    }

    /**
     * Patterns.PHONE is loose and accepts digits with separators. The exact-length rule above runs
     * before it.
     */
    private fun isValidMobile(mobile: String): Boolean {
        return Patterns.PHONE.matcher(mobile).matches()
    }

    private fun isValidMail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
    /**
     * Fetches getSetting with OkHttp through FirebasePerfOkHttpClient, which records the call for
     * performance monitoring. The callback runs off the main thread, so the response is parsed
     * there and the dialogs are shown through runOnUiThread. Failures are only printed.
     */
    fun forceupdate() {
        val client = OkHttpClient.Builder()
            .build()
        val request = Request.Builder()
            .url(Constant.HTTPS_API_BASE_URL+"getSetting")
            .method("GET", null)
            .addHeader("Accept", "application/json")
            .build()
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                println("response=" + e.message)

            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // The !! assumes a body is present. Trimming characters at or below ' ' strips
                    // whitespace and control characters before parsing.
                    val response_json = response.body!!.string().trim { it <= ' ' }
                    println("response=" + response_json)
                    val resObj1 = JSONObject(response_json)
                    // optString turns a boolean true into "true", so both a JSON boolean and a
                    // string pass this test.
                    if (resObj1.optString("success").equals("true", ignoreCase = true)) {
                        val response_data1 = resObj1.optString("response")
                        // "response" has to hold a nested object. Its text is parsed again, and a
                        // missing or non-object value throws JSONException, which the catch below
                        // prints.
                        val resObj2 = JSONObject(response_data1)

                        val latestVersion = resObj2.optString("provider_app_app_version").trim { it <= ' ' }
                        val  android_Seeker_Update = resObj2.optString("provider_app_Update").trim { it <= ' ' }
                        val  lastFourceUpdate = resObj2.optString("provider_app_fource_update_version").trim { it <= ' ' }



                        runOnUiThread {
                            val currentVersion: String = "1.40"
                            println("response=" + currentVersion)
                            println("response=" + latestVersion)
                            println("response=" + "lastFourceUpdate=$lastFourceUpdate")
                            println("response=" + "android_Seeker_Update=$android_Seeker_Update")

                            // When the string matches the server's latest version, no dialog is
                            // shown.
                            if (currentVersion != latestVersion) {
                                // A soft prompt needs the update flag to be exactly "0" and the
                                // local version to be at or above the forced minimum, e.g. 1.40 >=
                                // 1.35 gives the skippable dialog while 1.40 >= 1.45 fails and
                                // shows the blocking one. A non-numeric or empty field ends the
                                // check, so no dialog appears.
                                if (android_Seeker_Update == "0" && (currentVersion.toFloat() >= (lastFourceUpdate.toFloatOrNull() ?: return@runOnUiThread))) {
                                    val skippedVersion = SharedPrefsManager.getInstance()!!.getString("skippedVersion")

                                    println("response=" + "skippedVersion=$skippedVersion")

                                    // When the skipped version equals the latest one, nothing is
                                    // shown, so "No Thanks" silences the soft prompt until the
                                    // server reports a newer version.
                                    if (skippedVersion != latestVersion) {
                                        println("response=" + "skippedVersion=$currentVersion<>$latestVersion")
                                        // Versions are compared as Float, so a server latest of
                                        // 1.35 against 1.40 shows nothing. "1.4" and "1.40" count
                                        // as equal here, giving the skip dialog even though the
                                        // string check above saw them as different.
                                        if ((latestVersion.toFloatOrNull() ?: return@runOnUiThread) < currentVersion.toFloat()) {
                                            println("response=" + "skippedVersion=IF")

                                        } else {
                                            with_skip_button(latestVersion)
                                            println("response=" + "skippedVersion=ELSE")

                                        }
                                    }
                                } else {
                                    // This is reached when the update flag is anything but "0" or
                                    // when the local version is below the forced minimum.
                                    without_skip_button()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

    }

    /**
     * The dialog cannot be cancelled. Both buttons first call completeUpdate on appUpdateManager.
     * "Update Now" opens the store listing, falling back to the web page, and "No Thanks" records
     * FORCE_UPDATE_SKIP and the skipped version that forceupdate reads.
     */
    fun with_skip_button(latestVersion: String) {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setCancelable(false)
        alertDialog.setTitle("Update Clickafix?")
        alertDialog.setMessage("Clickafix recommends that you update to the latest version of the app. Exclusive offers and deals only on Clickafix.")
        alertDialog.setPositiveButton("Update Now") { dialog, which ->
            val appUpdateManager = appUpdateManager
            appUpdateManager.completeUpdate()
            try {
                startActivity(
                        Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=$packageName")
                        )
                )
            } catch (e: ActivityNotFoundException) {
                startActivity(
                        Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                        )
                )
            }
        }
        alertDialog.setNegativeButton("No Thanks") { dialog, which ->
            val appUpdateManager = appUpdateManager
            appUpdateManager.completeUpdate()
            SharedPrefsManager.getInstance()!!.setString("FORCE_UPDATE_SKIP", "true")
            SharedPrefsManager.getInstance()!!.setString("skippedVersion", latestVersion)
        }
        alertDialog.show()
    }

    /**
     * Offers only the update button and cannot be cancelled. Pressing the button dismisses it, but
     * coming back runs onResume, which calls forceupdate and shows it again while the server still
     * requires the update.
     */
    fun without_skip_button() {
        AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("New Version Available")
                .setMessage("Looks like you are using an older version of the app. Update to get the latest features and offers on Clickafix! ")
                .setPositiveButton("Update Now"
                ) { dialog, which ->
                    val appUpdateManager = appUpdateManager
                    appUpdateManager.completeUpdate()
                    try {
                        startActivity(
                                Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=$packageName")
                                )
                        )
                    } catch (e: ActivityNotFoundException) {
                        startActivity(
                                Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                                )
                        )
                    }
                }.show()
    }

    /**
     * Each return to the activity sends the settings request again, so update prompts reflect the
     * server's current values.
     */
    override fun onResume() {
        super.onResume()
        forceupdate()
    }

}
