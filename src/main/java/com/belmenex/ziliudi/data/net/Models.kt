/*
 * Shared Glide request options that show iv_home_pic when an image load fails.
 */
package com.belmenex.ziliudi.data.net

import com.bumptech.glide.request.RequestOptions
import com.belmenex.ziliudi.R

val GLIDE_OPTIONS_BANNER: RequestOptions = RequestOptions().error(R.drawable.iv_home_pic)
