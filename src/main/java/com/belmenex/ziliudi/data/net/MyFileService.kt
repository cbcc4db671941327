/*
 * Lazily creates one FileService on the shared MyRetrofit client at first access.
 */
package com.belmenex.ziliudi.data.net

class MyFileService private constructor() {
    companion object {
        val instance: FileService by lazy {
            MyRetrofit.instance.create(FileService::class.java)
        }
    }
}
