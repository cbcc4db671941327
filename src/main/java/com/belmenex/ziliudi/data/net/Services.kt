/*
 * Service name constants and a reader for the saved user token.
 */
package com.belmenex.ziliudi.data.net

import com.draleria.common.util.ConfigKeep

const val VersionServiceName = "version"
const val FileServiceName = "file"

private const val XiaomiServiceName = "xiaoMiMsg"


/**
 * Reads the token stored under KEY_USERTOKEN, with an empty string as the default.
 */
fun getUserToken():String{
    return ConfigKeep.getString(ConfigKeep.KEY_USERTOKEN,"")
}
