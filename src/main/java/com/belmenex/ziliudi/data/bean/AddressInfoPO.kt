package com.belmenex.ziliudi.data.bean

import com.contrarywind.interfaces.IPickerViewData

/**
 * One region (province, city or area) as the address pickers list it, by name.
 */
data class AddressInfoPO(val code: String, val name: String) : IPickerViewData {
    override fun getPickerViewText(): String = name
}
