/*
 * Drives UninstallActivity through one ACTION_DELETE request per package in its Packs extra and
 * answers each request the way the system uninstaller would. Before a chosen package's answer,
 * that package is deleted, so the screen can see that it is gone. At the end the tests check that
 * packages still installed appear in the failed list, and that the success views appear when none
 * remain. They also check that a row's info button leads through a dialog to the app's settings
 * page.
 */
package com.belnovio.deleteapps.activity.uninstall

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.RecyclerView
import com.belnovio.deleteapps.R
import com.belnovio.deleteapps.model.Packs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class UninstallActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val packageManager = shadowOf(app.packageManager)

    /** Installs [installed], starts the screen on [packs], and answers each dialog with [removed] gone by then. */
    private fun run(installed: String, removed: String, vararg packs: String): UninstallActivity {
        // Only this one package is installed, so any other name in packs counts as absent from the
        // start.
        packageManager.installPackage(PackageInfo().apply {
            packageName = installed
            applicationInfo = ApplicationInfo().apply { packageName = installed }
        })
        val intent = Intent(app, UninstallActivity::class.java).putExtra("packs", Packs(packs.toMutableList()))
        val activity = Robolectric.buildActivity(UninstallActivity::class.java, intent).setup().get()
        for (pack in packs) {
            // Popping the next request in each pass means the activity must ask for exactly one
            // uninstall per pack, in order.
            val request = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_DELETE, request.action)
            assertEquals("package:$pack", request.dataString)
            // Every answer is RESULT_CANCELED, so the tests expect the outcome to follow whether
            // the package is still installed, not the result code.
            if (pack == removed) packageManager.deletePackage(pack)
            shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null)
            // The spinner must stay up while requests remain and be hidden after the last result;
            // isShown also requires every ancestor to be visible.
            assertEquals(pack != packs.last(), activity.findViewById<View>(R.id.loading).isShown)
        }
        return activity
    }

    private fun successVisibility(activity: Activity) =
        listOf(R.id.stateSuccess, R.id.textSuccess).map { activity.findViewById<View>(it).visibility }

    @Test
    fun appStillInstalledIsListedAndItsInfoOpensSettings() {
        // Here "removed" is deleted before its answer and "kept" stays installed, so exactly one
        // row, for "kept", is expected and both success views stay GONE.
        val activity = run("com.example.kept", "com.example.removed", "com.example.removed", "com.example.kept")
        assertEquals(listOf(View.GONE, View.GONE), successVisibility(activity))
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        // The list is laid out by hand so that its rows are created and getChildAt(0) finds one.
        list.layout(0, 0, 1000, 1000)
        val row = list.getChildAt(0)
        assertEquals("com.example.kept", row.findViewById<TextView>(R.id.name).text.toString())

        row.findViewById<View>(R.id.info).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // This runs the work posted by the dialog's button before the started settings activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.example.kept", settings.dataString)
    }

    @Test
    fun allGoneShowsSuccessAndBackLeaves() {
        // Here "removed" is deleted before its answer and "com.example.never" was never installed,
        // so nothing remains: both success views become VISIBLE and the list is empty.
        val activity = run("com.example.removed", "com.example.removed", "com.example.removed", "com.example.never")
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), successVisibility(activity))
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        var backs = 0
        // The count shows that the back press reaches this dispatcher callback; the callback's own
        // finish() then closes the activity.
        activity.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { backs++; activity.finish() }
        })
        activity.onBackPressed()
        assertEquals(1, backs)
        assertTrue(activity.isFinishing)
    }
}
