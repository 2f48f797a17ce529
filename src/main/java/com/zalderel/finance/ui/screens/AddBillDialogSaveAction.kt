/*
 * Turns the dialog's fields into a BillRequest and hands it to onSave, using getter extensions
 * that just return each holder's value. Free-text fields are trimmed and numeric fields are parsed
 * leniently with fixed fallbacks. The start date is stamped when invoke runs.
 */
package com.zalderel.finance.ui.screens

import androidx.compose.runtime.MutableState
import com.zalderel.finance.model.BillRequest
import java.time.LocalDate
import kotlin.text.toDoubleOrNull
import kotlin.text.toIntOrNull

internal class AddBillDialogSaveAction(
    private val onSave: (BillRequest) -> Unit,
    private val title: MutableState<String>,
    private val amount: MutableState<String>,
    private val accountId: MutableState<Int>,
    private val provider: MutableState<String>,
    private val category: MutableState<String>,
    private val billDay: MutableState<String>,
    private val dueDay: MutableState<String>,
    private val reminderDays: MutableState<String>,
    private val notes: MutableState<String>
) {
    /**
     * Unparsable numbers fall back instead of failing: amount "abc" gives 0.0, bill day "" gives
     * 1, due day "x" gives 10 and reminder days "" gives 3. Parsed values such as 40 pass through
     * without a range check. An account id of 0 or less becomes null. start_date is today's date
     * in the device's default time zone, in yyyy-MM-dd form.
     */
    fun invoke() {
        onSave(
            BillRequest(
                title = title.addBillDialogTitle().trim(),
                amount = amount.addBillDialogAmount().toDoubleOrNull() ?: 0.0,
                account_id = accountId.addBillDialogAccountId().takeIf { it > 0 },
                provider = provider.addBillDialogProvider().trim(),
                category = category.addBillDialogCategory().trim(),
                bill_day = billDay.addBillDialogBillDay().toIntOrNull() ?: 1,
                due_day = dueDay.addBillDialogDueDay().toIntOrNull() ?: 10,
                reminder_days = reminderDays.addBillDialogReminderDays().toIntOrNull() ?: 3,
                notes = notes.addBillDialogNotes().trim(),
                start_date = LocalDate.now().toString()
            )
        )
    }
}

internal fun MutableState<String>.addBillDialogTitle(): String { return value }

internal fun MutableState<String>.addBillDialogAmount(): String { return value }

internal fun MutableState<Int>.addBillDialogAccountId(): Int { return value }

internal fun MutableState<String>.addBillDialogProvider(): String { return value }

internal fun MutableState<String>.addBillDialogCategory(): String { return value }

internal fun MutableState<String>.addBillDialogBillDay(): String { return value }

internal fun MutableState<String>.addBillDialogDueDay(): String { return value }

internal fun MutableState<String>.addBillDialogReminderDays(): String { return value }

internal fun MutableState<String>.addBillDialogNotes(): String { return value }
