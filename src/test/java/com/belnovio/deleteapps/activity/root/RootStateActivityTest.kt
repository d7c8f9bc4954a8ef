/*
 * Runs RootStateActivity under Robolectric and checks which state view and text it settles on for
 * the default build and for a build tagged with test-keys. It also checks that choosing a menu
 * item closes the screen.
 */
package com.belnovio.deleteapps.activity.root

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.belnovio.deleteapps.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class RootStateActivityTest {
    private fun start() = Robolectric.buildActivity(RootStateActivity::class.java).setup().get()

    /** Waits for the background check, then expects [shown] and [text] and neither [hidden] nor the spinner. */
    private fun assertShows(shown: Int, hidden: Int, text: Int) {
        val activity = start()
        val loading = activity.findViewById<View>(R.id.loading)
        // This polls up to 1000 times with a 10 ms sleep, so it waits about 10 s at most. Work
        // posted to the main looper runs only when idle() is called, so the result of the
        // background check becomes visible only here.
        for (i in 1..1000) {
            if (loading.visibility == View.GONE) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // If the loop ran out, the test fails here rather than checking views that were never
        // updated.
        assertEquals(View.GONE, loading.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(shown).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(hidden).visibility)
        assertEquals(activity.getString(text), activity.findViewById<TextView>(R.id.textState).text.toString())
    }

    @Test
    fun defaultBuildIsNotRooted() = assertShows(R.id.stateFailed, R.id.stateSuccess, R.string.root_state_not_rooted)

    @Test
    fun testKeysBuildIsRooted() {
        // The tag "test-keys" among the tags is expected to be enough to report the device as
        // rooted.
        ShadowBuild.setTags("release-keys,test-keys")
        assertShows(R.id.stateSuccess, R.id.stateFailed, R.string.root_state_rooted)
    }

    @Test
    fun anyMenuItemFinishes() {
        val activity = start()
        // The id 42 is arbitrary and belongs to no resource; the activity is expected to finish
        // whatever item is chosen.
        shadowOf(activity).clickMenuItem(42)
        assertTrue(activity.isFinishing)
    }
}
