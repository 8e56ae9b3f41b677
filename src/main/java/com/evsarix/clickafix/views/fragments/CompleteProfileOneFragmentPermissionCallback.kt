package com.evsarix.clickafix.views.fragments

// Opens the bottom dialog on true, the settings dialog otherwise
internal class CompleteProfileOneFragmentPermissionCallback(
    private val fragment: CompleteProfileOneFragment
) : (Boolean) -> Unit {

    /**
     * Receives the permission result as a Boolean, so it can be passed wherever a (Boolean) ->
     * Unit callback is expected.
     */
    override fun invoke(isGranted: Boolean) {
        if (isGranted) {
            fragment.showBottomDialog()
        } else {
            fragment.showSettingsDialog()
        }
    }
}
