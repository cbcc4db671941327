/*
 * Stores user values such as the token, user ID and city in a private SharedPreferences file named
 * config, through typed put and get helpers. init must run before any other call, because it fills
 * the lateinit preferences and the one shared editor; calling a helper first throws
 * UninitializedPropertyAccessException. Every put goes through that same editor and commits at
 * once.
 */
package com.draleria.common.util

import android.content.Context
import android.content.SharedPreferences

/**
 * 常量配置
 */
object ConfigKeep {
    // 用户登录相关
    var KEY_USERTOKEN = "Authentication" //用户授权Token

    var KEY_USERID = "userID" //用户ID
    var KEY_CITY = "city" //用户所在城市
    var KEY_HEADER_URL = "headerUrl"  //头像地址
    var KEY_GroupLast_ID = "GroupLast_ID" //返回到Group界面之前的页面号
    var KEY_NAME = "name"   //用户名
    var KEY_LOGIN = "login"   //用户是否已登陆
    var KEY_Latest_Id = "latestRedPacketId"   //最新的红包ID


    lateinit var preferences: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    /**
     * 初始化配置
     */
    fun init(appContext: Context) {
        preferences = appContext.getSharedPreferences("config", Context.MODE_PRIVATE)
        editor = preferences.edit()
    }

    fun putString(key: String, value: String) {
        editor.putString(key, value)
        // commit writes to disk synchronously on the calling thread and returns whether it worked;
        // that result is dropped here.
        editor.commit()
    }

    fun getString(key: String, defaultValue: String): String {
        return preferences.getString(key, defaultValue)
    }

    fun putInt(key: String, value: Int) {
        editor.putInt(key, value)
        editor.commit()
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return preferences.getInt(key, defaultValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value)
        editor.commit()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    fun putFloat(key: String, value: Float) {
        editor.putFloat(key, value)
        editor.commit()
    }

}
