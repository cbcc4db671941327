/*
 * Builds the JSON text placed in QR codes, holding an id and a type value such as user or family.
 */
package com.belmenex.ziliudi.util

import org.json.JSONObject

const val QR_KEY_ID = "ids"

const val QR_KEY_TYPE = "type"

const val QR_TYPE_USER = "user"

const val QR_TYPE_FAMILY = "family"


fun generateQrJson(id: String, type: String): String {
    val json = JSONObject()
    json.put(QR_KEY_ID, id)
    json.put(QR_KEY_TYPE, type)
    return json.toString()
}
