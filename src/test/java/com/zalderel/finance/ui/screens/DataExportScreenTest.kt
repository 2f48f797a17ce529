/*
 * Robolectric Compose tests of the export screen, driven through MainActivity. Each test signs up
 * a fresh user, seeds accounts through the api helper and reaches the screen through Settings and
 * Other settings, as a user would. Results are checked both in the UI and on the server. A
 * download is checked by polling for a file in the public Downloads directory, and a restore by
 * faking the document picker's result with Robolectric shadows. pickBackup uses the scenario that
 * openDataExport stores, so it must run after it.
 */
package com.zalderel.finance.ui.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zalderel.finance.R
import com.zalderel.finance.api
import com.zalderel.finance.model.AccountRequest
import com.zalderel.finance.model.TransactionRequest
import com.zalderel.finance.signUp
import com.zalderel.finance.ui.MainActivity
import com.zalderel.finance.ui.auth.tab
import com.zalderel.finance.ui.auth.waitForTabs
import com.zalderel.finance.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.File
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class DataExportScreenTest {
    /**
     * An empty rule launches no activity; ActivityScenario in openDataExport starts MainActivity,
     * and the rule then finds its Compose content.
     */
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Null until openDataExport launches the activity; close() shuts it after each test so it does
     * not outlive that test.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    /**
     * Builds texts from the app's resources, so assertions follow the same strings the screen
     * shows; args fill placeholders, e.g. restore_failed with 400 and an empty second value.
     */
    private fun str(id: Int, vararg args: Any): String = ApplicationProvider.getApplicationContext<Context>().getString(id, *args)

    private fun addAccount(name: String) {
        // Every seeded account gets the same group, BHD currency and balance of 10.0; only the
        // name varies, and only names are asserted.
        api { addAccount(it, AccountRequest(name = name, group = "Main", currency = "BHD", balance = 10.0, type = "asset", isCreditCard = false, billDate = null, creditLimit = null)) }
    }

    /**
     * Reads names from the server rather than the screen, so assertions check what was stored; the
     * !! fails the test on an empty body.
     */
    private fun accountNames(): List<String> = api { getAccounts(it) }.body()!!.accounts.map { it.name }

    /** Opens Settings, then Other settings, then the export screen, as a user would. */
    private fun openDataExport() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.waitForTabs()
        rule.onNode(tab(str(R.string.nav_settings))).performClick()
        rule.onNodeWithText(str(R.string.other_settings)).performScrollTo().performClick()
        rule.onNodeWithText(str(R.string.export)).performScrollTo().performClick()
        // Waiting for the subtitle confirms the export screen has opened before any button is
        // clicked.
        rule.waitForText(str(R.string.download_backup_subtitle))
    }

    /**
     * Requiring a click action keeps a title or label with the same text from being matched
     * instead of the button.
     */
    private fun button(id: Int) = rule.onNode(hasText(str(id)) and hasClickAction())

    /** Picks a file with this content in the document picker that Restore opens. */
    private fun pickBackup(content: String) {
        // nanoTime gives each call its own URI, so a second pick in the same test registers a
        // fresh stream.
        val uri = Uri.parse("content://backups/${System.nanoTime()}.json")
        // Waits up to 10 s until a Restore node is enabled before it is clicked.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(str(R.string.restore)) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        button(R.string.restore).performScrollTo().performClick()
        // Idling lets the click finish, so the picker request has been started before it is read
        // below.
        rule.waitForIdle()
        // The stream is registered before the result is delivered, so the screen can read the URI
        // when it handles the RESULT_OK; the assertion checks that Restore opened the document
        // picker.
        scenario!!.onActivity { activity ->
            shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(content.toByteArray()))
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
    }

    @Test fun downloadsABackupAndRestoresIt() {
        signUp()
        addAccount("Wallet")
        openDataExport()
        // The expected name is backup_ plus today's ISO date plus .json; deleting it first keeps a
        // file from an earlier run from satisfying the wait.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "backup_${LocalDate.now()}.json")
        file.delete()
        button(R.string.download_backup).performClick()
        // Polls until the file exists and is non-empty, since it is written after the click
        // returns.
        rule.waitUntil(10_000) { file.exists() && file.length() > 0 }
        assertTrue(file.readText().contains("Wallet"))

        // Savings is added after the backup, so the final check for Wallet alone shows the restore
        // replaced the accounts rather than merged them.
        addAccount("Savings")
        pickBackup(file.readText())
        rule.waitForText(str(R.string.backup_restored))
        assertEquals(listOf("Wallet"), accountNames())
    }

    @Test fun refusesAnEmptyFileAndAFileThatIsNoBackup() {
        signUp()
        addAccount("Wallet")
        openDataExport()
        // An empty file gets backup_empty; "{}" gets restore_failed with 400, matched as a
        // substring because its second argument is left empty here.
        pickBackup("")
        rule.waitForText(str(R.string.backup_empty))
        pickBackup("{}")
        rule.waitForText(str(R.string.restore_failed, 400, ""), substring = true)
        assertEquals(listOf("Wallet"), accountNames())
    }

    @Test fun deletesAllDataOnlyAfterConfirmation() {
        signUp()
        addAccount("Wallet")
        // single() also asserts that exactly one account exists before the transaction is tied to
        // it.
        val walletId = api { getAccounts(it) }.body()!!.accounts.single().id
        // A transaction is seeded so the final checks cover transactions as well as accounts.
        api { addTransaction(it, TransactionRequest(type = "expense", amount = 5.0, account_id = walletId, category = "Food", txn_date = LocalDate.now().toString())) }
        openDataExport()

        button(R.string.delete_all_data).performScrollTo().performClick()
        rule.waitForText(str(R.string.delete_all_question))
        // Cancelling must leave the data in place, which the next assertion checks on the server.
        rule.onNodeWithText(str(R.string.cancel)).performClick()
        assertEquals(listOf("Wallet"), accountNames())

        button(R.string.delete_all_data).performScrollTo().performClick()
        // The second attempt confirms, after which both accounts and transactions must be empty on
        // the server.
        rule.onNodeWithText(str(R.string.delete_everything)).performClick()
        rule.waitForText(str(R.string.all_data_deleted))
        assertEquals(emptyList<String>(), accountNames())
        assertTrue(api { getTransactions(it) }.body()!!.transactions.isEmpty())
    }
}
