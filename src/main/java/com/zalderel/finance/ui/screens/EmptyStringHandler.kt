/*
 * Text-change callback that ignores every string it receives.
 */
package com.zalderel.finance.ui.screens

internal object EmptyStringHandler : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
