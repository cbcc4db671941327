/*
 * One area row with code, name, level and parent code, all nullable strings.
 */
package com.belmenex.ziliudi.data.net

class ListAreaDataModel{
    var areaCode: String? = null
    var areaName: String? = null
    var level: String? = null
    var parentCode: String? = null
}
