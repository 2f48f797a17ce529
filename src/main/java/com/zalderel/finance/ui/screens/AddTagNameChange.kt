/*
 * Text-change handler copying each new input string into the shared name state.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class AddTagNameChange(
    private val nameState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(newName: String) = run { nameState.value = newName }
}
