package com.zalderel.finance.ui.screens

// Default callback that does nothing.
internal object RecurringTransactionsScreenNoOpBack : () -> Unit {
    /**
     * Has no side effects, so it may be called any number of times.
     */
    override fun invoke() {
    }
}
