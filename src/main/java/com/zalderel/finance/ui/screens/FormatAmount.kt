package com.zalderel.finance.ui.screens

import java.util.Locale

/** Two decimals with grouping and a leading minus for negatives, e.g. -1234.5 gives "-1,234.50". */
fun formatAmount(value: Double): String = String.format(Locale.US, "%,.2f", value)
