/*
 * Lets an item supply the text a picker displays for it.
 */
package com.qualavel.ytzk.view.picker_view;

public interface IPickerViewData {
    /**
     * PickerView获取需要显示的String
     */
    String getPickerViewText();
}
