// The start: a stand-in for a device. It starts the server replacement, then launches the app as
// Android does (its Application, then MainActivity) under Robolectric, saves a screenshot of the
// screen to target/start.png and prints the texts on it. Run by the README's start command.
package com.zalderel.finance.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.zalderel.finance.ui.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val url = StubServer.start()
        System.setProperty("zalderel.api.url", url)
        println("Server replacement at $url")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForIdle()
            val file = File("target/start.png")
            it.onActivity { activity ->
                // Robolectric's native graphics draw the window's views, Compose content included.
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                file.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
            }
            println("Screenshot: ${file.absolutePath}")
            println("Texts on the screen:")
            compose.onAllNodes(!isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { node ->
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  ${it.text}") }
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotEmpty()) println("  ${it.text}") }
            }
        }
    }
}
