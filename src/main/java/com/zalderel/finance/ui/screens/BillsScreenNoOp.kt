package com.zalderel.finance.ui.screens

// Callback that does nothing.
internal object BillsScreenNoOp {
    /**
     * As an object, every use shares one instance and allocates no new lambda.
     */
    operator fun invoke() { }
}
