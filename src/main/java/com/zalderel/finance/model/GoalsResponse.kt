/*
 * Wraps a list of SavingsGoal, which becomes empty when none is given.
 */
package com.zalderel.finance.model

data class GoalsResponse(val goals: List<SavingsGoal> = emptyList())
