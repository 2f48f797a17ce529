/*
 * Singleton (String) -> Unit callback whose invoke drops its argument and returns nothing.
 */
package com.zalderel.finance.ui.screens

// Ignores typed text.
internal object CategoryNameOnValueChange : (String) -> Unit {
    override fun invoke(it: String) {}
}
