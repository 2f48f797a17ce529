/*
 * Renders the savings goals as a scrolling list of cards, each with a progress bar, saved and
 * target amounts and a days-left line. A percentage derived from the saved and target amounts
 * drives both the label and the bar. The is_done flag alone picks the green styling and decides
 * whether a completion line or an add-money button appears. The cards only write into the shared
 * holders: tapping a card sets editing, and the button sets contributeTo.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalderel.finance.model.SavingsGoal

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun SavingsGoalsLazyListContent(
    goals: MutableState<List<SavingsGoal>>,
    editing: MutableState<SavingsGoal?>,
    contributeTo: MutableState<SavingsGoal?>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String>,
) {
    val goalsList = goals.value
    LazyColumn {
        // For each goal, pct is saved over target as a whole percent, truncated and clamped to
        // 0..100. Saved 250 of 1000 gives 25, saved 1500 of 1000 gives 100, and a target of zero
        // or less gives 0 so it is never divided by.
        items(goalsList) { goal ->
            val pct = if (goal.target_amount > 0)
                (goal.saved_amount / goal.target_amount * 100).toInt().coerceIn(0, 100)
            else 0
            // remaining floors at zero, so an overfunded goal, such as 1200 saved of 1000, shows 0
            // to go rather than a negative amount.
            val remaining = (goal.target_amount - goal.saved_amount).coerceAtLeast(0.0)

            // Card tap opens edit.
            val isDone = goal.is_done == 1
            // Only is_done equal to 1 counts as done, and that flag, not pct, sets the green
            // colours. A goal at 100% with any other flag still looks active and keeps its
            // add-money button.
            Card(
                modifier = Modifier.fillMaxWidth().clickable { editing.value = goal },
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            ) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.Flag, null,
                            tint = if (isDone) Color(0xFF00C853) else MaterialTheme.colorScheme.primary,
                            modifier = Modifier.size(22.dp))
                        Spacer(Modifier.width(8.dp))
                        // weight(1f) lets the name take the leftover width, which pushes the
                        // percent label to the end of the row.
                        Text(goal.name, fontWeight = FontWeight.Bold, fontSize = 15.sp, modifier = Modifier.weight(1f))
                        Text("$pct% done", fontSize = 12.sp,
                            color = if (isDone) Color(0xFF00C853) else Color.Gray)
                    }

                    // The bar reuses the clamped pct, so it never runs past full even when the
                    // saved amount exceeds the target.
                    LinearProgressIndicator(
                        progress = { pct / 100f },
                        modifier = Modifier.fillMaxWidth().height(10.dp).clip(RoundedCornerShape(5.dp)),
                        color = if (isDone) Color(0xFF00C853) else MaterialTheme.colorScheme.primary,
                        trackColor = Color(0xFFE0E0E0),
                    )

                    Row {
                        Text("Saved: ${fmt(goal.saved_amount)}", fontSize = 12.sp, color = Color(0xFF00C853))
                        // The weighted spacer pushes the target amount to the right edge of the
                        // row.
                        Spacer(Modifier.weight(1f))
                        Text("Target: ${fmt(goal.target_amount)}", fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                    // Days left until the target date, or days overdue once it has passed.
                    GoalDaysLeftText(goal)

                    if (isDone) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.CheckCircle, null, tint = Color(0xFF00C853), modifier = Modifier.size(16.dp))
                            Spacer(Modifier.width(4.dp))
                            // isNotBlank treats a whitespace-only note as empty, so such a note
                            // shows the generic message instead.
                            Text(if (goal.completion_note.isNotBlank()) "Done — ${goal.completion_note}" else "Goal reached!",
                                fontSize = 12.sp, color = Color(0xFF00C853))
                        }
                    } else {
                        // This button appears only for goals not marked done. Tapping it selects
                        // the goal for a contribution, and contributeToGoal clears that selection
                        // once a contribution succeeds.
                        Button(
                            onClick = { contributeTo.value = goal },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(10.dp),
                        ) { Text("Add money • ${fmt(remaining)} to go") }
                    }
                }
            }
        }
    }
}
