/*
 * Draws a group's name as a small, bold, all-caps section title for a lazy list, with more space
 * above it than below. The padding is vertical only, so horizontal alignment depends on the
 * enclosing list's padding.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

internal class GroupHeader(private val groupName: String) {

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        Text(
            text = groupName.uppercase(Locale.ROOT),
            modifier = Modifier.padding(
                top = 12.dp,
                bottom = 6.dp
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
