package com.belmenex.ziliudi.view

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination

object PinYinUtils {

    /**
     * Trims the input and replaces each ideograph in U+4E00..U+9FA5 with its first listed reading,
     * lowercase and without tone, with ü written as v. Other characters are kept unchanged.
     */
    @JvmStatic
    fun getPinYin(inputString: String): String {
        val format = HanyuPinyinOutputFormat()
        format.caseType = HanyuPinyinCaseType.LOWERCASE
        format.toneType = HanyuPinyinToneType.WITHOUT_TONE
        format.vCharType = HanyuPinyinVCharType.WITH_V

        val output = StringBuilder()
        try {
            for (c in inputString.trim { it <= ' ' }) {
                if (c in '\u4E00'..'\u9FA5') {
                    output.append(PinyinHelper.toHanyuPinyinStringArray(c, format)[0])
                } else {
                    output.append(c)
                }
            }
        } catch (e: BadHanyuPinyinOutputFormatCombination) {
            // On a format error, the output built so far is returned.
            e.printStackTrace()
        }
        return output.toString()
    }
}
