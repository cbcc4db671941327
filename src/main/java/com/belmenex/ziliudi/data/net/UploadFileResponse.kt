/*
 * Upload reply: BaseResponse fields plus optional data holding the uploaded file path.
 */
package com.belmenex.ziliudi.data.net

class UploadFileResponse : BaseResponse() {
    var data: UploadFileModel? = null
}
