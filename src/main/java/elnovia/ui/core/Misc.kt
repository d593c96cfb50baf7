package elnovia.ui.core

import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.windowManagement.api.Window
import java.util.logging.Level
import java.util.logging.Logger

/** What a window shows: its UI root and the root of its realized layout. */
data class WindowData(val window: Window, val uiRoot: UIRoot, val rootLayoutNode: LayoutNode)

object ElnoviaLogger {
  val logger: ElnoviaLog = ElnoviaLog(Logger.getLogger("elnovia"))
}

class ElnoviaLog(private val logger: Logger) {
  fun error(throwable: Throwable, message: String) {
    logger.log(Level.SEVERE, message, throwable)
  }
}

/** Runs [body] in a group of its own. */
fun ElnoviaContext.boundary(body: ElnoviaContext.() -> Unit) {
  scope(null) { body() }
}
