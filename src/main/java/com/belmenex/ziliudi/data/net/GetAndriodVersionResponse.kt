/*
 * Version check reply: BaseResponse error fields plus the nullable version data.
 */
package com.belmenex.ziliudi.data.net

/**
 * 获取最新版本返回
 */
class GetAndriodVersionResponse : BaseResponse() {

    var data: GetAndriodVersionData? = null
}
