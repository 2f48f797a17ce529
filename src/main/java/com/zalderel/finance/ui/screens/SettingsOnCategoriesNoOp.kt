/*
 * Provides a shared callback that does nothing and returns Unit when invoked.
 */
package com.zalderel.finance.ui.screens

internal object SettingsOnCategoriesNoOp : () -> Unit {
    override fun invoke() = Unit
}
