/*
 * Builds a callback that writes each received string into the note state.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal fun noteChangeHandler(note: MutableState<String>): (String) -> Unit =
    { note.value = it }
