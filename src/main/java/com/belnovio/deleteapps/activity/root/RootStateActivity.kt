/*
 * Shows whether the device is rooted. onCreate calls init, requestBanner and checkState in that
 * order, because the last two use views that init assigns. checkState shows a loading animation
 * and runs RootHelper.isDeviceRooted off the main thread. It then swaps in either the success or
 * the failed animation, with matching text.
 */
package com.belnovio.deleteapps.activity.root

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.belnovio.deleteapps.R
import com.belnovio.deleteapps.helper.RootHelper
import com.airbnb.lottie.LottieAnimationView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class RootStateActivity : AppCompatActivity() {
    /**
     * Assigned in requestBanner, not in init, so it is only usable after the banner request
     * starts.
     */
    lateinit var mAdView: AdView
    private lateinit var loading: LottieAnimationView
    private lateinit var stateLayout: LinearLayout
    private lateinit var stateSuccess: LottieAnimationView
    private lateinit var stateFailed: LottieAnimationView
    private lateinit var textState: TextView

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        return true
    }

    /**
     * Every menu item, including the up arrow enabled in init, goes back, since both branches call
     * onBackPressed; a null item throws on the !! check.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        super.onOptionsItemSelected(item)
        when(item!!.itemId){
            R.id.home -> {
                onBackPressed()
            }
            else -> {
                onBackPressed()
            }
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        requestBanner()
        checkState()
    }

    fun init() {
        setContentView(R.layout.activity_root_state)
        loading = findViewById(R.id.loading)
        stateLayout = findViewById(R.id.stateLayout)
        stateSuccess = findViewById(R.id.stateSuccess)
        stateFailed = findViewById(R.id.stateFailed)
        textState = findViewById(R.id.textState)
        // Throws if the activity's theme provides no support action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun requestBanner() {
        // Init Ads
        MobileAds.initialize(this) { }
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    fun checkState() {
        // Hides stateLayout before the check starts, so neither result animation is visible while
        // RootHelper is running.
        updateView(0)
        // Root check runs off the main thread; the result is shown on the UI thread
        doAsync {
            val isRooted = RootHelper.isDeviceRooted()
            uiThread {
                // Shows the result container first, then makes exactly one of the two animations
                // visible and hides the other.
                updateView(1)
                if(isRooted) {
                    stateSuccess.visibility = View.VISIBLE
                    stateFailed.visibility = View.GONE
                    textState.text = getString(R.string.root_state_rooted)
                } else {
                    stateFailed.visibility = View.VISIBLE
                    stateSuccess.visibility = View.GONE
                    textState.text = getString(R.string.root_state_not_rooted)
                }
            }
        }
    }

    // 0: loading, 1: show result
    private fun updateView(state: Int) {
        // Any state other than 0 or 1 matches no branch and leaves both views as they were.
        when(state) {
            0 -> {
                loading.visibility = View.VISIBLE
                stateLayout.visibility = View.GONE
            }
            1 -> {
                loading.visibility = View.GONE
                stateLayout.visibility = View.VISIBLE
            }
        }
    }
}
