package com.belnovio.deleteapps.helper

import android.os.Build
import java.io.File

object RootHelper {
    private val suPaths = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
        "/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su"
    )

    /**
     * Rooted when the build is signed with test keys or an su binary stands in one of the usual paths.
     */
    fun isDeviceRooted(): Boolean =
        Build.TAGS?.contains("test-keys") == true || suPaths.any { File(it).exists() }
}
