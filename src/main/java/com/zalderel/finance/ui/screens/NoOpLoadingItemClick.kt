/*
 * Click handler for the loading row; a click changes no state.
 */
package com.zalderel.finance.ui.screens

internal object NoOpLoadingItemClick : () -> Unit {
    override fun invoke() = Unit
}
