/*
 * Turns date strings and epoch millisecond values into display text. toLifeTime parses the
 * receiver with the given pattern. It returns the receiver unchanged when parsing fails or the
 * time is more than 30 seconds ahead. Otherwise it compares calendar fields with now to choose a
 * relative form or a shorter date.
 */
package com.draleria.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 将时间字符串转换为新闻等短时间跟在标题后面
 */
fun String.toLifeTime(formatStr: String = "yyyy-MM-dd HH:mm:ss"): String {
    var date: Date? = null
    try {
        date = SimpleDateFormat(formatStr).parse(this)
    } catch (e: ParseException) {
        e.printStackTrace()
    }

    if (date == null) {
        return this
    }

    val life_time = Calendar.getInstance()
    life_time.time = date

    val now = Calendar.getInstance()
    now.add(Calendar.SECOND, 30)//晚于当前时间30秒以上视为未来时间，原样返回
    if (life_time.after(now)) {
        return this
    }
    // Undoes the 30-second shift so the same-day and age checks below use the real current time.
    now.add(Calendar.SECOND, -30)

    if (life_time.get(Calendar.YEAR) == now.get(Calendar.YEAR)
            && life_time.get(Calendar.MONTH) == now.get(Calendar.MONTH)
            && life_time.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
        // This holds milliseconds: an item 4 min 40 s old gives 280000 and shows 刚刚.
        val total_millis = now.timeInMillis - life_time.timeInMillis
        val total_minute = total_millis / 1000L / 60L

        // Example: an item 130 minutes old passes the one-hour bound, so the else branch shows 130
        // / 60 = 2小时前.
        return when {
            total_millis < 1000 * 60 * 5 -> "刚刚"
            total_millis < 1000 * 60 * 60 -> "${total_minute.toInt()}分钟前"
            else -> "${(total_minute / 60L).toInt()}小时前"
        }
    } else if (life_time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
        return SimpleDateFormat("MM-dd HH:mm").format(date)
    } else {
        return SimpleDateFormat("yyyy-MM-dd").format(date)
    }
}

/**
 * 毫秒换正常时间
 */
fun Long.toTime(formatStr: String = "yyyy-MM-dd HH:mm:ss"): String {
    return SimpleDateFormat(formatStr).format(Date(this))
}
