/*
 * Key names for values stored in preferences: user id, token and avatar.
 */
package com.belmenex.ziliudi.util

const val PK_USER_ID = "user_id"

const val PK_TOKEN = "token"

const val PK_MY_AVATAR = "my_avatar"
