package com.zalderel.finance.ui.screens

// The month field is read-only, so typed input is ignored.
internal object IgnoreStringAction : (String) -> Unit {
    /**
     * Returning Unit leaves the field text driven only by menu selection.
     */
    override fun invoke(value: String) = Unit
}
