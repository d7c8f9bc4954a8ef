package com.belnovio.deleteapps.model

import java.io.Serializable

/** The package names to uninstall, handed to UninstallActivity as the extra "packs". */
class Packs(var list: MutableList<String>) : Serializable
