/*
 * Shared no-argument callable that returns Unit without reading or changing anything.
 */
package com.zalderel.finance.ui.screens

internal object TransactionRowNoOpViewDetail : (() -> Unit) {
    override fun invoke() = Unit
}
