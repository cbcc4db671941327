/*
 * Formats and interprets times, dates, phone numbers, prices, pixel sizes, bitmaps and HTML for
 * display. Most date helpers parse "yyyy-MM-dd HH:mm:ss" text through the one shared dateFormat.
 * Their results feed each other: getShowDateFinal combines getHumanizationTime with getShowDate,
 * which uses isTodayOrYes and changeTime1. The object keeps lazily built duration formatters and
 * the widthPixels field between calls. Apart from getHumanizationTime and isCurrentTimeInTheRange,
 * the parsing helpers let a ParseException from unparseable text reach the caller.
 */
package com.belmenex.ziliudi.util

import android.content.Context
import android.graphics.Bitmap
import android.text.Html
import android.text.TextUtils
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.URLDecoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

object Utils {

    /**
     * Created on the first formatTime call of an hour or more, then reused; sdf_mmss is handled
     * the same way for shorter durations.
     */
    private var sdf_hhmmss: SimpleDateFormat? = null
    private var sdf_mmss: SimpleDateFormat? = null
    /**
     * Stays 0 until getScreenWidth succeeds; each successful call overwrites it.
     */
    var widthPixels = 0//屏幕宽度（像素）
    /**
     * 时间格式 yyyy-MM-dd HH:mm:ss
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    /**
     * 格式化时间，将毫秒转换为 时:分:秒 或 分:秒 格式
     */
    fun formatTime(ms: Long): String {
        // Returns the same text the mm:ss branch would give for zero.
        if (ms == 0L) return "00:00"
        // At or above one hour the HH:mm:ss form is used, the hours counted whole past 24. The GMT
        // zone makes the millisecond count format as a plain duration, with no local offset added.
        // For example, 3723000 gives "01:02:03" and 125000 gives "02:05".
        if (ms >= 3600000) {
            if (sdf_hhmmss == null) {
                sdf_hhmmss = SimpleDateFormat("HH:mm:ss")
                sdf_hhmmss!!.timeZone = TimeZone.getTimeZone("GMT+00:00")
            }
            // substring(2) drops the two-digit hour of day and keeps ":mm:ss", and the prefix
            // supplies the full hour count; 90000000 ms gives "25" + ":00:00". From 100 hours up
            // the prefix has three digits.
            return (ms / 3600000).toString().padStart(2, '0') + sdf_hhmmss!!.format(ms).substring(2)
        } else {
            if (sdf_mmss == null) {
                sdf_mmss = SimpleDateFormat("mm:ss")
                sdf_mmss!!.timeZone = TimeZone.getTimeZone("GMT+00:00")
            }
            return sdf_mmss!!.format(ms)
        }
    }

    //秒数转换为 分.秒 格式
    fun formatTimeSToM(seconds: Int): String {
        // Seconds are not padded, so 125 gives "2.5" and 65 gives "1.5".
        val min = seconds / 60
        val sec = seconds % 60
        val str = min.toString() + "." + sec.toString()
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        return str
    }

    //分.秒 格式转换为秒数
    fun formatTimeMToS(min: String): Int {
        if (TextUtils.isEmpty(min)) {
            return 0
        }
        var result = 0
        // The inverse of formatTimeSToM: "2.5" gives 125 and "3" gives 180. Any part past the
        // second is ignored, and a non-numeric part throws NumberFormatException.
        val split: List<String> = min.split(".")
        if (split.size == 1) {
            result = split[0].toInt() * 60
        } else {
            result = split[0].toInt() * 60 + split[1].toInt()
        }
        return result
    }

    /**
     * 判断日期字符串 yyyy-MM-dd HH:mm:ss 是否为今天或昨天
     *
     * @param day 日期字符串
     * @return 0、 今天、 1昨天、其他返回空字符串
     */
    fun isTodayOrYes(day: String): String {
        // Returns "0" for today, "1" for yesterday, otherwise "". Days are compared by calendar
        // day in the default time zone, not by elapsed hours.
        val todaycalendar = Calendar.getInstance()
        todaycalendar.time = Date(System.currentTimeMillis())
        val othercalendar = Calendar.getInstance()
        othercalendar.time = dateFormat.parse(day)
        if (todaycalendar[Calendar.YEAR] == othercalendar[Calendar.YEAR]) {
            val daysAgo =
                todaycalendar[Calendar.DAY_OF_YEAR] - othercalendar[Calendar.DAY_OF_YEAR]
            if (daysAgo == 0 || daysAgo == 1) return daysAgo.toString()
        }
        // December 31 seen on January 1
        othercalendar.add(Calendar.DAY_OF_YEAR, 1)
        // After the one-day shift, a date that now falls on today's year and day counts as
        // yesterday.
        if (todaycalendar[Calendar.YEAR] == othercalendar[Calendar.YEAR] && todaycalendar[Calendar.DAY_OF_YEAR] == othercalendar[Calendar.DAY_OF_YEAR]) return "1"
        return ""
    }

    /**
     * 格式化后的显示日期：今天、昨天或xxxx年xx月xx日
     */
    fun getShowDate(addTime: String): String {
        return when (isTodayOrYes(addTime)) {
            "0" -> {
                "今天"
            }
            "1" -> {
                "昨天"
            }
            else -> {
                changeTime1(addTime)
            }
        }
    }

    /**
     * getHumanizationTime always returns either a built string or its input, so the !! never
     * throws. A minute-level result such as "5分钟前" is shown alone; otherwise the day label is
     * joined with it, for example "今天 3小时前".
     */
    fun getShowDateFinal(addTime: String): String {
        return if (getHumanizationTime(addTime)!!.contains("分钟")) {
            getHumanizationTime(addTime).toString()
        } else {
            getShowDate(addTime) + " " + getHumanizationTime(addTime)
        }
    }

    /**
     * 日期转换:xxxx-xx-xx
     */
    fun changeTime(day: String): String {
        if (TextUtils.isEmpty(day)) return ""
        // An empty string returns "" here, while changeTime1 has no such check and throws
        // ParseException for empty text.
        val date = dateFormat.parse(day)
        val sdf = SimpleDateFormat(
            "yyyy-MM-dd",
            Locale(Locale.CHINA.country)
        )
        return sdf.format(date)
    }

    /**
     * 日期转换:xxxx年xx月xx日
     */
    fun changeTime1(day: String): String {
        val date = dateFormat.parse(day)
        val sdf =
            SimpleDateFormat("yyyy年MM月dd日", Locale(Locale.CHINA.country))
        return sdf.format(date)
    }

    /**
     * 日期转换:XX小时前或XX天前
     */
    fun getHumanizationTime(time: String): String? {
        var humanizationTime: String? = null
        // The elapsed time since the parsed value is split into whole days, then the remaining
        // hours, minutes and seconds. Only the largest non-zero unit is used: 26 hours gives "1天前"
        // and 90 minutes gives "1小时前". More than 30 days returns the input unchanged. A time in
        // the future, or less than a second old, gives "", and a parse failure returns the input.
        humanizationTime = try {
            val currentTime = Date() //当前时间
            var oldTime: Date? = null //将要比较的时间
            oldTime = dateFormat.parse(time)
            //计算时间差
            val different = currentTime.time - oldTime.time
            // 天
            val days = different / (1000 * 60 * 60 * 24)
            // 小时
            val hours =
                different / (1000 * 60 * 60) - days * 24
            // 分钟
            val minutes =
                different / (1000 * 60) - days * 24 * 60 - hours * 60
            val seconds =
                different / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60
            val stringBuffer = StringBuffer()
            if (days > 30) {
                stringBuffer.append(time)
            } else if (days in 1..30) {
                stringBuffer.append(days.toString() + "天" + "前")
            } else if (hours > 0) {
                stringBuffer.append(hours.toString() + "小时" + "前")
            } else if (minutes > 0) {
                stringBuffer.append(minutes.toString() + "分钟" + "前")
            } else if (seconds > 0) {
                stringBuffer.append("刚刚")
            }
            stringBuffer.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            time
        }
        return humanizationTime
    }

    /**
     * 裁剪时间：从 yyyy-MM-dd HH:mm:ss 中取出 HH:mm
     */
    fun cutDate(date: String): String {
        if (TextUtils.isEmpty(date)) return ""
        // Takes the part after the space and drops its last three characters (":ss"), so "…
        // 12:34:56" gives "12:34". With no space the result is "". A second token shorter than
        // three characters throws.
        val split = date.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        var dateStr = ""
        if (split.size > 1) {
            dateStr = split[1].substring(0, split[1].length - 3)
        }
        return dateStr
    }

    /**
     * 处理手机号 xxx****xxxx
     */
    fun handPhone(pNumber: String): String {
        // Replaces characters 3 to 6 with four stars, so "abcdefghijk" becomes "abc****hijk" and a
        // seven-character input becomes "abc****". Inputs of six characters or fewer give "".
        if (TextUtils.isEmpty(pNumber) || pNumber.length <= 6) return ""
        val newPNumber = StringBuilder()
        for (i in pNumber.indices) {
            val charAt = pNumber[i]
            if (i in 3..6) {
                newPNumber.append('*')
            } else {
                newPNumber.append(charAt)
            }
        }
        return newPNumber.toString()
    }

    //通过手机分辨率从dp转成像素
    fun dip2px(context: Context, dpValue: Int): Int {
        val metrics = context.resources.displayMetrics
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; at density
        // 2.75, 10 dp gives 27.5 + 0.5, which becomes 28.
        return (dpValue * metrics.density + 0.5f).toInt()
    }

    //像素转dp
    fun px2dip(context: Context, pxValue: Int): Int {
        val metrics = context.resources.displayMetrics
        return (pxValue / metrics.density + 0.5f).toInt()
    }

    fun getScreenWidth(context: Context): Int {
        try {
            //获取水平方向的分辨率
            widthPixels = context.resources.displayMetrics.widthPixels
            return widthPixels
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * 检测用户手机号
     */
    fun isAllMobileNumber(mobiles: String): Boolean {
        // Accepts exactly 11 digits, starting with 1 and then a digit from 3 to 9; spaces or a
        // country prefix fail. The pattern is compiled on each call.
        val p = Pattern.compile("^(1[3-9])\\d{9}$")
        val m = p.matcher(mobiles)
        return m.matches()
    }

    fun getTwoPrice1(freight: String): String {
        // Non-empty text gets the sign prefixed as is, with no rounding; empty text becomes the
        // sign followed by 0.00.
        return if (TextUtils.isEmpty(freight)) getMoneyFlag() + "0.00" else getMoneyFlag() + freight
    }

    fun getTwoPrice(freight: Double): String {
        var price = ""
        price = if (TextUtils.isEmpty(freight.toString())) {
            ""
        } else {
            // %.2f rounds to two decimals in the device's default locale, so 3.456 becomes the
            // sign followed by 3.46.
            getMoneyFlag() + String.format("%.2f", freight)
        }
        return price
    }

    fun getTwoPrice(freight: String): String {
        return if (TextUtils.isEmpty(freight)) {
            ""
        } else {
            println("freight====$freight")
            // Every full-width yen character in the text is swapped for the sign from
            // getMoneyFlag.
            freight.replace("￥", getMoneyFlag())
        }
    }

    fun getMoneyFlag(): String {
        // Html.fromHtml decodes the "&yen" entity into the currency sign used as the prefix for
        // every price.
        return Html.fromHtml("&yen").toString()
    }


    /**
     * 简单的以map组成的json对象
     */
    fun simpleMapToJsonStr(map: Map<*, *>?): String {
        // Builds an array of one-entry objects, turning keys and values into strings and quoting
        // them through Gson, so {a=1} gives [{"a":"1"}] and a null value becomes "null". A null or
        // empty map gives "" rather than "[]".
        var jsonStr = ""
        if (map == null || map.isEmpty()) {
            return ""
        } else {
            jsonStr += "["
            for (key in map.keys) {
                jsonStr += ("{" + Gson().toJson(key.toString()) + ":" + Gson().toJson(map[key].toString()) + "},")
            }
            // Removes the comma after the last entry; the map is non-empty here, so at least one
            // comma is present.
            jsonStr =
                jsonStr.substring(0, jsonStr.length - 1)
            jsonStr += "]"
        }
        return jsonStr
    }

    //判断是否在有效时间内
    fun isCurrentTimeInTheRange(start: String, end: String): Boolean {
        try {
            val nowTime = Date()
            val startDate = dateFormat.parse(start)
            val over = dateFormat.parse(end)
            // Both ends are exclusive. Unparseable input falls to the catch and gives false.
            return nowTime.after(startDate) && nowTime.before(over)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return false
    }

    //判断当前时间是否已晚于开始时间
    fun isStartDiffCurrentTime(start: String): Boolean {
        val nowTime = Date()
        // Unlike isCurrentTimeInTheRange, a ParseException reaches the caller. Equal times give
        // false.
        val startDate = dateFormat.parse(start)
        val diff = nowTime.time - startDate.time
        return diff > 0
    }

    /**
     * 先把bitmap转化为字节数组形式
     * @param needRecycle 是否需要回收
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect. With needRecycle set, the
        // caller's bitmap cannot be used after this returns.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 保存活体小图
     */
    fun saveBitmap(context: Context, bitmap: Bitmap): String? {
        // Each call overwrites the same liveness.jpg in the external cache directory. A failure to
        // create the file is only logged; null is returned only if writing fails.
        val bestBmpFile = File(context.getExternalCacheDir(), "liveness.jpg")
        try {
            if (bestBmpFile.exists()) {
                bestBmpFile.delete()
            }
            bestBmpFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        try {
            FileOutputStream(bestBmpFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        return bestBmpFile.absolutePath
    }

    fun getDecodeUserName(userName: String?): String {
        var currentUserName = ""
        if (!TextUtils.isEmpty(userName)) {
            // Decoding turns '+' into a space and %XX sequences into UTF-8 characters. Null or
            // empty input gives "", and a malformed escape throws IllegalArgumentException.
            currentUserName = URLDecoder.decode(userName, "UTF-8")
        }
        return currentUserName
    }


    fun getHtmlData(bodyHTML: String?): String {
        // The body is placed inside the div with id readMain, next to a stylesheet and jQuery
        // loaded from the app's assets. A null bodyHTML is inserted as the text "null".
        val head =
            ("<html>" + "<head>"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                    + "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/quill.snow.css\"> "
                    + "<style>html{padding:10px;} body{word-wrap:break-word;font-size:13px;padding:0px;margin:0px} " +
                    "p{padding:0px;margin:0px;font-size:13px;color:#222222} " +
                    "span{color:#222222;line-height:1.5!important} " +
                    "img{padding:0px,margin:0px;max-width:100% !important; height:auto !important;text-align:center} " +
                    "video{padding:0px,margin:0px;max-width:100% !important; height:auto;float:left }" +
                    "</style>" +
                    "<script src=\"file:///android_asset/jquery.js\"></script>\n" +
                    "</head>" + "<body>"
                    + "<div class=\"ql-editor ql-snow\"  id=\"readMain\">" + bodyHTML + "</div>")
        // Once the document is ready, the script sets text-indent to 0 on each paragraph that
        // directly holds an image inside readMain. It depends on the jQuery script loaded in the
        // head.
        val foot = "</body>" +
                "<script>\n" +
                "\n" +
                "           $(document).ready(function(){\n" +
                "\t\t\t   $('#readMain img').each(function(){\n" +
                "\t\t\t\t   $(this).parent('p').css('text-indent','0')\n" +
                "\t\t\t   })\n" +
                "\t\t   })\n" +
                "\n" +
                "\t</script>\n" +
                "</html>"
        return head + foot
    }

    fun getCurrentTime(): String {
        // Gives minute precision in the default locale and time zone. The missing seconds mean
        // this text does not match the pattern that dateFormat parses.
        val formatter =
            SimpleDateFormat("yyyy-MM-dd HH:mm")
        val curDate = Date(System.currentTimeMillis()) // 获取当前时间
        return formatter.format(curDate)
    }


    /**
     * 获取assets下的本地文件（读取第一行）
     *
     * @param context  上下文环境
     * @param fileName 文件名
     */
    fun getAssetsFileText(context: Context, fileName: String): String {
        val builder = StringBuilder()
        val inputReader =
            BufferedReader(InputStreamReader(context.assets.open(fileName)))
        // Only the first line is read. An empty asset makes readLine return null, which is
        // appended as "null", and a missing asset makes open throw IOException.
        inputReader.use { builder.append(it.readLine()) }
        inputReader.close()
        return builder.toString()
    }

    fun getOrderStatusText(orderStatus: String): String {
        var orderStatusStr = ""
        // Maps status codes "1" to "6" to their labels; any other code returns "".
        when (orderStatus) {
            "1" -> {
                // 等待买家付款
                orderStatusStr = "待支付"
            }
            "2" -> {
                // 等待卖家发货
                orderStatusStr = "待发货"
            }
            "3" -> {
                // 等待买家收货
                orderStatusStr = "待收货"
            }
            "4" -> {
                // 等待买家评价
                orderStatusStr = "待评价"
            }
            "5" -> {
                // 订单已完成
                orderStatusStr = "已完成 "
            }
            "6" -> {
                // 订单已取消
                orderStatusStr = "已取消 "
            }
            else -> {
            }
        }
        return orderStatusStr
    }
}
