/*
 * Posts one contribution toward a savings goal with the current auth header. A successful response
 * clears the selected goal and reloads the list through loadGoals, while an error status or a
 * thrown exception only shows a short toast.
 */
package com.zalderel.finance.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.zalderel.finance.api.ApiClient
import com.zalderel.finance.data.TokenManager
import com.zalderel.finance.model.ContributeRequest
import com.zalderel.finance.model.SavingsGoal

import kotlinx.coroutines.CoroutineScope

internal suspend fun contributeToGoal(
    goal: SavingsGoal,
    amount: Double,
    context: Context,
    contributeTo: MutableState<SavingsGoal?>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    goals: MutableState<List<SavingsGoal>>,
    error: MutableState<String>,
) {
    try {
        val resp = ApiClient.instance.contributeGoal(TokenManager.authHeader, ContributeRequest(goal.id, amount))
        // The selection is cleared only on success, so after a failure the same goal stays
        // selected and the user can retry.
        if (resp.isSuccessful) { contributeTo.value = null; loadGoals(scope, loading, goals, error) }
        else Toast.makeText(context, "Failed (${resp.code()})", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) { Toast.makeText(context, e.message ?: "Failed", Toast.LENGTH_SHORT).show() }
}
