/*
 * Saves a goal request either as an edit or as a new goal. On success it hides the add form,
 * clears the goal being edited and reloads the list through loadGoals. On failure that state is
 * left as it is and only a toast is shown.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.GoalRequest
import com.zalderel.finance.model.SavingsGoal

import kotlinx.coroutines.CoroutineScope

internal suspend fun saveGoal(
    req: GoalRequest,
    context: Context,
    showAdd: MutableState<Boolean>,
    editing: MutableState<SavingsGoal?>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    goals: MutableState<List<SavingsGoal>>,
    error: MutableState<String>,
) {
    try {
        // A non-null id means the goal already exists, so it is sent as an edit; a null id adds a
        // new goal.
        val resp = if (req.id != null) ApiClient.instance.editGoal(TokenManager.authHeader, req)
                   else ApiClient.instance.addGoal(TokenManager.authHeader, req)
        if (resp.isSuccessful) {
            showAdd.value = false
            editing.value = null
            loadGoals(scope, loading, goals, error)
        } else {
            Toast.makeText(context, "Save failed (${resp.code()})", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) { Toast.makeText(context, e.message ?: "Save failed", Toast.LENGTH_SHORT).show() }
}
