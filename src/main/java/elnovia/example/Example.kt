/*
 * Creates an event handler registry and a window manager, puts them in the coroutine context with
 * the main dispatcher, and runs a render loop whose root declares one window. Four remembered
 * states hold what the button, toggle button, checkbox and switch change, and the text shows the
 * click count.
 */
package elnovia.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ui.loop.withRenderLoopAndFrameClock
import elnovia.ui.window.Window
import elnovia.windowManagement.api.EventHandlerRegistry
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.awaitLastWindowClosed
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Switch
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.keys.ThemeKeys
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/** Opens the "Elnovia example" window with a few themed components; ends when it is closed. */
fun main() {
  val registry = EventHandlerRegistry()
  val windowManager = WindowManager(registry)
  runBlocking {
    // The window manager and registry are added as context elements so that code started below can
    // look them up there, and the main dispatcher keeps this work on the main thread.
    withContext(Dispatchers.Main + windowManager + registry) {
      withRenderLoopAndFrameClock(root = {
        Window("Elnovia example") {
          // Each value survives recomposition of the window; the click handlers below write it,
          // and a write makes the window compose again with the new value.
          var clicks by remember { mutableStateOf(0) }
          var checked by remember { mutableStateOf(true) }
          var switchedOn by remember { mutableStateOf(false) }
          var selected by remember { mutableStateOf(false) }
          Box(Modifier.padding(all = 16.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
              Button(text = "Click me") { clicks++ }
              ToggleButton(ThemeKeys.sync, text = "Sync", selected = selected, onClick = { selected = !selected })
              Checkbox(checked = checked, onCheckedChange = { checked = it }, label = "Checkbox")
              Switch(checked = switchedOn, onCheckedChange = { switchedOn = it }, label = "Switch")
              UiText("Clicked $clicks times")
            }
          }
        }
      }) {
        // Suspends here until the last window is closed, after which runBlocking returns and main
        // ends.
        windowManager.awaitLastWindowClosed()
      }
    }
  }
}
