/*
 * Shared Glide request options that show a fallback drawable both while an image loads and when
 * loading fails.
 */
package com.belmenex.ziliudi.util

import com.bumptech.glide.request.RequestOptions
import com.belmenex.ziliudi.R

// 1、普通加载
val GLIDE_OPTIONS_DEFAULT =
    RequestOptions().placeholder(R.drawable.default_img).error(R.drawable.default_img)

// 2.1 头像加载
val GLIDE_OPTIONS_AVATAR = RequestOptions().placeholder(R.drawable.iv_home_pic)
    .error(R.drawable.iv_home_pic)


/**
 * Uses the same drawable as the default options.
 */
val GLIDE_OPTIONS_CAISIDAI = RequestOptions().placeholder(com.belmenex.ziliudi.R.drawable.default_img)
    .error(com.belmenex.ziliudi.R.drawable.default_img)
