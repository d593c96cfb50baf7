package elnovia.ui.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.cell
import elnovia.onDestroy
import elnovia.state
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.LocalDnD
import elnovia.ui.core.EmptyLayoutBuilder
import elnovia.ui.core.FocusNode
import elnovia.ui.core.NoWindowId
import elnovia.ui.core.InputStateMachineFactory
import elnovia.ui.core.RootLayoutNodeCell
import elnovia.ui.core.WindowDataBuilder
import elnovia.ui.core.WindowEventDispatcher
import elnovia.ui.core.performLayout
import elnovia.ui.core.uiRoot
import elnovia.ui.events.DefaultInputSequenceTimeout
import elnovia.ui.events.DefaultKeymap
import elnovia.ui.loop.LocalEventHandlerRegistry
import elnovia.ui.loop.LocalRenderPerfMetrics
import elnovia.ui.loop.LocalWindowManager
import elnovia.ui.platform.ElnoviaOwner
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.getContentSize
import elnovia.windowManagement.extensions.requestRedraw
import fleet.compose.theme.LocalTheme
import kotlin.math.roundToInt

/**
 * Opens a window titled [title] showing [content] while this composable stays in the composition,
 * and closes it when it leaves. [size] is the content's initial size. When the user closes the
 * window, [onCloseRequest] runs; without one the window closes at once.
 */
@Composable
fun ElnoviaContext.Window(
  title: String,
  size: DpSize = DpSize(800.dp, 600.dp),
  onCloseRequest: (() -> Unit)? = null,
  content: ElnoviaContext.() -> Unit,
) {
  val windowManager = LocalWindowManager.current
  val eventHandlerRegistry = LocalEventHandlerRegistry.current
  val renderPerfMetrics = LocalRenderPerfMetrics.current

  val window = remember {
    windowManager.openWindow(title, IntSize(size.width.value.roundToInt(), size.height.value.roundToInt()))
  }
  window.title = title
  window.onCloseRequest = onCloseRequest
  onDestroy { window.close() }

  // The window shows the pointer icon of what is under the pointer.
  val owner = remember { ElnoviaOwner().also { it.onPointerIconChanged = { icon -> window.pointerCursor = icon.cursor } } }
  owner.devicePixelRatio = window.scaleFactor
  val rootFocusNode = remember { FocusNode.Transparent(null, "window", null) }
  val contentSizeState = state { getContentSize(window) }
  val kbModifiersState = remember { mutableStateOf(ModifiersState.Empty) }
  val windowDnd: StateCell<DnDRoot> = state<DnDRoot> { DnDRoot.Idle }
  val dndStateCell = if (isProvided(LocalDnD)) LocalDnD.current else windowDnd

  // Locals the window's content needs, each only where nothing above provides it.
  val provided = ArrayList<ProvidedValue<*>>()
  if (!isProvided(LocalDnD)) provided += LocalDnD provides windowDnd
  if (!isProvided(LocalDensity)) provided += LocalDensity provides Density(window.scaleFactor.toFloat())
  if (!isProvided(LocalLayoutDirection)) provided += LocalLayoutDirection provides LayoutDirection.Ltr
  if (!isProvided(LocalTheme)) provided += LocalTheme provides LocalTheme.current

  CompositionLocalProvider(*provided.toTypedArray()) {
    val uiRootCell = cell { ctx -> ctx.uiRoot(rootFocusNode, "window $title") { it.content() } }
    val devicePixelRatioCell = cell { window.scaleFactor }
    // Layout works in physical pixels: the content size times the device pixel ratio.
    val contentSizeCell = cell { ctx ->
      with(ctx) {
        val logicalSize = contentSizeState.read()
        val ratio = devicePixelRatioCell.read()
        IntSize((logicalSize.width * ratio).roundToInt(), (logicalSize.height * ratio).roundToInt())
      }
    }
    // Like in a Box, the content may take less than the whole window.
    val rootLayoutThunkCell = cell { ctx ->
      with(ctx) {
        val uiRoot = uiRootCell.read()
        val size = contentSizeCell.read()
        performLayout(uiRoot.layoutBuilder ?: EmptyLayoutBuilder(ID.NULL), Constraints(maxWidth = size.width, maxHeight = size.height))
      }
    }
    val rootLayoutNodeCell = cell(f = RootLayoutNodeCell(
      renderPerfMetrics, window, rootLayoutThunkCell, contentSizeCell, devicePixelRatioCell, owner,
    ))
    val inputStateMachine = cell(f = InputStateMachineFactory(DefaultKeymap, DefaultInputSequenceTimeout))
    cell(f = WindowDataBuilder(window, uiRootCell, rootLayoutNodeCell))

    val registrations = remember {
      listOf(
        eventHandlerRegistry.registerHandler(
          WindowEventDispatcher(
            lastEnteredWindowIdState, dndStateCell, window, owner, uiRootCell, inputStateMachine, kbModifiersState,
          )
        ),
        // A resize updates the content size, which lays the window out again.
        eventHandlerRegistry.registerHandler { event ->
          event.letIfIs(WindowEvent.Resized) {
            if (it.data.windowId == window.windowId) contentSizeState.update { _ -> it.data.size }
          }
          EventHandlerResult.Unhandled
        },
      ).also { window.requestRedraw() }
    }
    onDestroy {
      registrations.forEach { it.unregister() }
    }
  }
}

/** The window the pointer entered last, shared by all windows so a drag can cross them. */
private val lastEnteredWindowIdState = mutableStateOf(NoWindowId)

/** True when something above provides [local]. */
private fun ReadScope.isProvided(local: CompositionLocal<*>): Boolean = local.key.valueOrNull != null
