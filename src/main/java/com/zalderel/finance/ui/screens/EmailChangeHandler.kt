/*
 * Adapts a text-change callback so each new value is passed, together with the email state, to
 * setEmail.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class EmailChangeHandler(private val email: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        setEmail(email, value)
    }
}
