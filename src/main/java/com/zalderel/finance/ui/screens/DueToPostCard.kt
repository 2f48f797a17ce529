/*
 * Shows a full-width list card in the theme's error container colors with the due count formatted
 * into due_to_post, for use inside a lazy list.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalderel.finance.R

/**
 * Reading dueCount.value during composition makes the card recompose when the shared count
 * changes; no check here hides it at zero, so the caller decides when to add it.
 */
@Composable
internal fun LazyItemScope.DueToPostCard(dueCount: MutableState<Int>) {
    Card(
        Modifier.fillMaxWidth().padding(vertical = 4.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.errorContainer
        )
    ) {
        // onErrorContainer text pairs with the errorContainer background; 12 dp inner padding plus
        // 4 dp vertical outer spacing separate it from neighbouring items.
        Text(
            stringResource(R.string.due_to_post, dueCount.value),
            Modifier.padding(12.dp),
            color = MaterialTheme.colorScheme.onErrorContainer,
            fontWeight = FontWeight.Medium
        )
    }
}
