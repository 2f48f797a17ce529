/*
 * Text-change callback that does nothing with the string it receives.
 */
package com.zalderel.finance.ui.screens

internal object FromAccountTextIgnored : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
