/*
 * Latest app version name, version code and download link, all nullable strings.
 */
package com.belmenex.ziliudi.data.net

/**
 * 最新版本数据
 */
class GetAndriodVersionData{
    var andriodVersion: String? = null
    var andriodVorsionCode: String? = null
    var andriodUrl: String? = null
}
