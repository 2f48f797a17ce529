/*
 * Calls the wrapped back callback when present; with null, invoking does nothing.
 */
package com.zalderel.finance.ui.screens

internal class OptionalBackAction(val onBack: (() -> Unit)?) : (() -> Unit) {
    override fun invoke() {
        onBack?.invoke()
    }
}
