package com.zalderel.finance.ui.screens

// Default callback that does nothing.
internal object RecurringTransactionsScreenNoOpAdd : () -> Unit {
    /**
     * Does nothing and returns at once, so it is safe as a default.
     */
    override fun invoke() {
    }
}
