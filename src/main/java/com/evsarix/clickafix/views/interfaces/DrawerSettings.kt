package com.evsarix.clickafix.views.interfaces

/**
 * Lets fragments control the host activity's drawer toggle and action bar title.
 */
interface DrawerSettings {
    /**
     * Used by fragments to show or hide the host's drawer toggle.
     */
    fun enableDrawerIcon()
    fun disableDrawerIcon()
    fun changeTitleActionbar(title: String)
}
