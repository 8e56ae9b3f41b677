package com.evsarix.clickafix.views.fragments

import android.widget.CheckBox
import com.evsarix.clickafix.model.ResponseCategory

/**
 * Keeps fragment.alSelectedSubCat in step with the sub-category checkboxes and syncs "Select All"
 * afterwards.
 */
class SubCategoryCheckListener(
    private val selectAll: CheckBox,
    private val fragment: CompleteProfileProfessionalDetailsFragment,
    private val list: List<ResponseCategory>
) : (ResponseCategory, Boolean) -> Unit {

    override fun invoke(checkedCatData: ResponseCategory, isSelected: Boolean) {
        // Add or remove the selected sub-category ID from the list
        if (isSelected) {
            // Items with a null _id are never recorded, so "Select All" cannot become checked
            // while one is in the list.
            checkedCatData._id?.let {
                // If the list allows duplicates, checking the same item twice adds the id twice
                // and inflates the size count.
                fragment.alSelectedSubCat.add(it)
            }
        } else {
            checkedCatData._id?.let {
                fragment.alSelectedSubCat.remove(it)
            }
        }
        // Check the "Select All" CheckBox only when all items are selected
        selectAll.isChecked = fragment.alSelectedSubCat.size == list.size
    }
}
