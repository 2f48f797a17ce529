/*
 * Stateless singleton callable whose invocation does nothing and returns Unit.
 */
package com.zalderel.finance.ui.screens

internal object TransactionRowNoOpDelete : (() -> Unit) {
    override fun invoke() = Unit
}
