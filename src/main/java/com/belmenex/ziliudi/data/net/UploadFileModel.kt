/*
 * Upload result holder with the stored file path, null until set.
 */
package com.belmenex.ziliudi.data.net

class UploadFileModel {
    var path: String? = null
}
