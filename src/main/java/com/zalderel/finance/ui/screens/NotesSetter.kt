/*
 * Text-change callback that forwards each new string to setNotes with the held notes state.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState

internal class NotesSetter(private val notesState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        setNotes(notesState, it)
    }
}
