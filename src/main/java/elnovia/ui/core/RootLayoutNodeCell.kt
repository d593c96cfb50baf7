/*
 * Builds a window's root layout node from the layout thunk, sized to the window's content area. It
 * then publishes the node and its collected node map on the owner, launches the window layout
 * block and registers a drawer that renders the node at physical pixel size. The layout phase is
 * timed in the perf metrics, and the drawer is unregistered by window id when the context is
 * destroyed.
 */
package elnovia.ui.core

import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.renderWithLayerScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import fleet.util.frequentSpan
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.callbackInterceptorCompositionLocal
import elnovia.impl.balance
import elnovia.memo
import elnovia.onDestroy
import elnovia.ui.events.allNodes
import elnovia.ui.loop.LocalWindowContentDrawerRegistry
import elnovia.ui.platform.ElnoviaOwner
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.getContentSize

internal class RootLayoutNodeCell(
  private val renderPerfMetrics: RenderPerfMetrics,
  private val window: Window,
  private val rootLayoutThunkCell: Cell<LayoutThunk>,
  private val contentSizeCell: Cell<IntSize>,
  private val devicePixelRatioCell: Cell<Double>,
  private val owner: ElnoviaOwner
) : (ElnoviaContext) -> LayoutNode {
  /**
   * Returns the same node it stores on the owner and captures in the drawer.
   */
  override fun invoke(elnoviaContext: ElnoviaContext): LayoutNode {
    renderPerfMetrics.startLayout(window.windowId)

    val rootLayoutNode = elnoviaContext.memo {
      realizeThunk(rootLayoutThunkCell.read(), IntRect(IntOffset.Zero, contentSizeCell.read()))
        .node
        .also { it.place(IntOffset.Zero) }
    }

    // Read once here, so the registered drawer scales by the ratio seen in this call.
    val devicePixelRatio = with(elnoviaContext) { devicePixelRatioCell.read() }
    val density = elnoviaContext.getCurrent(LocalDensity)

    owner.latestRootLayoutNode = rootLayoutNode
    // keep the Elnovia state balance intact even if collecting the nodes fails
    val previousBalance = elnoviaContext.elnoviaState?.balance ?: -1
    val layoutNodes = runCatching { rootLayoutNode.allNodes() }
    elnoviaContext.elnoviaState?.balance(previousBalance)
    // A failed collection leaves the owner with an empty map, not a stale one.
    owner.latestLayoutNodes = layoutNodes.getOrDefault(Int2ObjectOpenHashMap())

    val coroutineScope = elnoviaContext.rememberCoroutineScope()

    coroutineScope.launch(block = WindowLayoutLaunchBlock(window, owner))
    renderPerfMetrics.endLayout(window.windowId)

    val windowContentDrawerRegistry = elnoviaContext.getCurrent(LocalWindowContentDrawerRegistry)
    val callbackInterceptor = elnoviaContext.getCurrent(callbackInterceptorCompositionLocal)

    windowContentDrawerRegistry.register(window.windowId) {
      val logicalSize = getContentSize(window)
      // Logical size is scaled to device pixels and rounded, e.g. 800x600 at ratio 1.5 gives
      // 1200x900.
      val physicalSize = IntSize(
        (logicalSize.width * devicePixelRatio).roundToInt(),
        (logicalSize.height * devicePixelRatio).roundToInt()
      )
      frequentSpan("drawing") {
        callbackInterceptor.execute {
          val renderContext = RenderContext(this@register, density)
          renderContext.renderWithLayerScope(rootLayoutNode, IntRect(IntOffset.Zero, physicalSize))
        }
      }
    }

    // Copied to a local so the destroy callback captures only the id.
    val windowId = window.windowId
    elnoviaContext.onDestroy {
      windowContentDrawerRegistry.unregister(windowId)
    }

    return rootLayoutNode
  }
}
