/*
 * Listener for sub-category check boxes that keeps the fragment's alSelectedSubCat in step with
 * each tick and untick, then sets the select-all box.
 */
package com.evsarix.clickafix.views.fragments

import android.widget.CheckBox

import com.evsarix.clickafix.model.ResponseCategory

class EditSubCategoryCheckListener(
    private val cbSelectAll: CheckBox,
    private val fragment: EditProfessionalDetailsFragment,
    private val list: List<ResponseCategory>
) : (ResponseCategory, Boolean) -> Unit {
    override fun invoke(checkedCatData: ResponseCategory, isChecked: Boolean) {
        if (isChecked) {
            checkedCatData._id?.let { fragment.alSelectedSubCat.add(it) }
        } else {
            checkedCatData._id?.let { fragment.alSelectedSubCat.remove(it) }
        }
        // Compares counts only; with 5 sub-categories, ticking the fifth makes 5 == 5 and checks
        // the box, and unticking any one clears it.
        cbSelectAll.isChecked =
            fragment.alSelectedSubCat.size == list.size
    }
}
