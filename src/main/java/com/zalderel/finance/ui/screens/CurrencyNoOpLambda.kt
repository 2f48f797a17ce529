package com.zalderel.finance.ui.screens

/**
 * Takes any string and ignores it, so calling it never changes state.
 */
private class CurrencyNoOpLambda : Function1<String, Unit> {
    override fun invoke(it: String) {
    }
}
