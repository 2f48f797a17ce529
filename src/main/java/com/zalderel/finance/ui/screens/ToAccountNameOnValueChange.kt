/*
 * Shared no-op callback; any string passed to invoke is dropped.
 */
package com.zalderel.finance.ui.screens

// Ignores typed text.
internal object ToAccountNameOnValueChange : (String) -> Unit {
    override fun invoke(it: String) {}
}
