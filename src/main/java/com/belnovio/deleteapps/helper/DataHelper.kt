/*
 * Builds an App snapshot of one installed package from the PackageManager: its label, icon,
 * version name (or empty), the size of its APK as a short file size, and whether it is a system
 * app.
 */
package com.belnovio.deleteapps.helper

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.format.Formatter
import com.belnovio.deleteapps.model.App
import java.io.File

object DataHelper {
    /** The app as the PackageManager has it now, or null when no such package is installed. */
    fun getApp(context: Context, packageName: String): App? {
        val pm = context.packageManager
        val info = try {
            pm.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
        // The !! makes a PackageInfo without applicationInfo throw NullPointerException instead of
        // returning null.
        val appInfo = info.applicationInfo!!
        return App(
            appInfo.loadLabel(pm).toString(),
            packageName,
            appInfo.loadIcon(pm),
            info.versionName ?: "",
            Formatter.formatShortFileSize(context, File(appInfo.sourceDir ?: "").length()),
            appInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
        )
    }
}
