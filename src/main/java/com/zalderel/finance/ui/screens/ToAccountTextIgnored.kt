/*
 * Text-change callback for the destination field that ignores every string it receives.
 */
package com.zalderel.finance.ui.screens

internal object ToAccountTextIgnored : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
