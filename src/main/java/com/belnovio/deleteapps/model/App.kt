/*
 * Holds one app's name, package, icon, version, size text and system flag, plus a changeable
 * selection flag.
 */
package com.belnovio.deleteapps.model

import android.graphics.drawable.Drawable
import java.io.Serializable

/**
 * isSelected defaults to false when omitted.
 */
class App(
    var name: String,
    var pack: String,
    var icon: Drawable,
    var version: String,
    var size: String,
    var isSystem: Boolean,
    var isSelected: Boolean = false
) :
    Serializable
