package com.belmenex.ziliudi.data.bean

/**
 * A city of a PCACodePO province: its code and name plus its areas.
 */
data class CCodePO(
        val code: String,
        val name: String,
        val children: List<AddressInfoPO>
)
