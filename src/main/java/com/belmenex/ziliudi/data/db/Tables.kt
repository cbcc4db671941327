package com.belmenex.ziliudi.data.db

/**
 * 数据表集合，在这里添加
 *
 */

const val TABLE_RECENT_SEARCH = "recent_search"
