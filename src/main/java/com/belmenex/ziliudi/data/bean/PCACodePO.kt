/*
 * Holds one region with its code, display name and nested child regions as CCodePO entries.
 */
package com.belmenex.ziliudi.data.bean

data class PCACodePO(
        /**
         * 地区编码
         */
        val code: String,
        /**
         * 地区名称
         */
        val name: String,
        /*
        * 包含的子集
        * */
        val children: List<CCodePO>
)
