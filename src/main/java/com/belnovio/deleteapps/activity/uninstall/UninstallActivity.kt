/*
 * Takes a serialized list of package names from the launching intent and asks the system to
 * uninstall them one at a time. The next delete request starts only after the previous one
 * returns. Each name is taken off the queue before its ACTION_DELETE intent starts, and
 * currentPack holds the one in flight so the result callback can look it up. Packages whose
 * request does not report success and for which DataHelper.getApp returns an app are listed, and
 * each entry's info action can open that app's settings page. When the queue empties with no
 * failures, a success animation and text appear.
 */
package com.belnovio.deleteapps.activity.uninstall

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.belnovio.deleteapps.R
import com.belnovio.deleteapps.adapter.AppFailedAdapter
import com.belnovio.deleteapps.helper.DataHelper
import com.belnovio.deleteapps.model.App
import com.belnovio.deleteapps.model.Packs

class UninstallActivity : AppCompatActivity(), AppFailedAdapter.Listener {
    private lateinit var recyclerView: RecyclerView
    private lateinit var stateSuccess: LottieAnimationView
    private lateinit var loading: LottieAnimationView
    private lateinit var textSuccess: TextView

    private lateinit var adapter: AppFailedAdapter
    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Grows by one entry per failed uninstall and is handed in full to each newly built adapter.
     */
    private var apps: MutableList<App> = mutableListOf()
    private var packs: Packs = Packs(mutableListOf())
    /**
     * Set by tryUninstall just before a delete request starts and read by the result callback.
     */
    private var currentPack = ""
    /**
     * Null until an ad loads, and reset to null if loading fails, so showInterstitial only shows a
     * loaded ad.
     */
    private var mInterstitialAd: InterstitialAd? = null

    // Any non-OK result keeps the app in the failed list if it is still installed
    private val getResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode != Activity.RESULT_OK) {
                val failedApp = DataHelper.getApp(this, currentPack)
                failedApp?.let { failed ->
                    apps.add(failed)
                    // A fresh adapter is built on every failure, so setItems must receive the
                    // whole list; after a second failure the new adapter gets both apps.
                    initAdapter()
                    adapter.setItems(apps)
                }
            }
            loading.visibility = View.GONE
            // Calling back into tryUninstall here chains the requests, so only one uninstall
            // dialog is open at a time.
            tryUninstall()
        }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            // Any menu item, not only the home button, ends in onBackPressed.
            android.R.id.home -> onBackPressed()
            else -> onBackPressed()
        }

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Ad SDK initialization is started before the interstitial load request below.
        MobileAds.initialize(this)
        init()
        requestInterstitial()
        // Must follow init, because initAdapter uses the recyclerView that init looks up.
        initAdapter()
        // Runs last, since tryUninstall touches the loading and success views set up above.
        readExtras()
    }

    private fun init() {
        setContentView(R.layout.activity_uninstall)
        stateSuccess = findViewById(R.id.stateSuccess)
        recyclerView = findViewById(R.id.recyclerView)
        loading = findViewById(R.id.loading)
        textSuccess = findViewById(R.id.textSuccess)

        // Fails if the activity theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun requestBanner() {
    }

    private fun requestInterstitial() {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
            adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    mInterstitialAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    mInterstitialAd = null
                }
            })
    }

    private fun showInterstitial() {
        if (mInterstitialAd != null) mInterstitialAd!!.show(this)
    }

    private fun readExtras() {
        // API 33 and newer use the typed getSerializable; older versions read the deprecated
        // untyped extra and cast it. A missing "packs" extra throws in either branch.
        packs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.extras!!.getSerializable("packs", Packs::class.java)!!
        } else {
            @Suppress("DEPRECATION") intent.extras!!.get("packs")!! as Packs
        }

        tryUninstall()
    }

    private fun tryUninstall() {
        // With packs ["a", "b"], the first call takes "a" and leaves ["b"]; the next result takes
        // "b"; the call after that finds the list empty.
        if (packs.list.size > 0) {
            currentPack = packs.list.first()
            packs.list.remove(currentPack)
            uninstall(currentPack)
        } else {
            // Success is shown only when no package was recorded as failed.
            if (apps.size == 0) {
                stateSuccess.visibility = View.VISIBLE
                textSuccess.visibility = View.VISIBLE
            }
        }
    }

    private fun uninstall(apkPackageName: String) {
        loading.visibility = View.VISIBLE
        val intent = Intent(Intent.ACTION_DELETE)
        // The package: scheme names the app that the system delete request targets.
        intent.data = Uri.parse("package:$apkPackageName")
        getResult.launch(intent)
    }

    private fun initAdapter() {
        // Replaces any earlier adapter on the RecyclerView along with its items.
        adapter = AppFailedAdapter(this)

        mLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
    }

    /**
     * Only item.pack is used here, to open the settings page for that app.
     */
    override fun onClickInfo(position: Int, item: App) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setMessage(R.string.uninstall_failed_desc)
            .setTitle(R.string.uninstall_failed_title).setIcon(R.drawable.ic_warning_red_36dp)
            .setPositiveButton(R.string.dialog_ok) { _: DialogInterface?, _: Int ->
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + item.pack)
                )
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // Starts the settings screen in a new task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }.setNegativeButton(
                R.string.dialog_cancel
            ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }

        alertDialogBuilder.create()
        alertDialogBuilder.show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Shows the interstitial only if one has finished loading; otherwise leaving the screen
        // shows nothing.
        showInterstitial()
    }

}
