package com.zalderel.finance.ui.screens

/** From [SavingsGoalsScreen]: the overall percentage as a fraction of 1. */
internal class OverallPercentProvider(
    private val overallPct: Int,
) : () -> Float {
    /**
     * For example, 45 gives 0.45; values outside 0..100 are not clamped.
     */
    override fun invoke(): Float = overallPct.toFloat() / 100f
}
