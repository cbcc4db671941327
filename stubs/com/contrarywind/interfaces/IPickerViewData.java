// Stand-in for Android-PickerView's IPickerViewData: the text an item shows in a picker column.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
