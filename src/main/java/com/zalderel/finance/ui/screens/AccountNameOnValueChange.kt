/*
 * Shared no-op (String) -> Unit callback that discards every string passed.
 */
package com.zalderel.finance.ui.screens

// Ignores typed text.
internal object AccountNameOnValueChange : (String) -> Unit {
    override fun invoke(it: String) {}
}
