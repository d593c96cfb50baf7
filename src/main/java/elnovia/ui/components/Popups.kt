package elnovia.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import fleet.compose.theme.DefaultPopupModifier
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.Colors
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.StateCell
import elnovia.remember
import elnovia.state
import elnovia.withBindings
import elnovia.ui.core.FocusNode
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.Overlay
import elnovia.ui.core.OverlayHost
import elnovia.ui.core.collectLayoutBuilder
import elnovia.ui.core.emitFocus
import elnovia.ui.core.emitLayout
import elnovia.ui.core.layoutEmissionStack
import elnovia.ui.core.performLayout
import elnovia.ui.core.placement
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import java.util.concurrent.atomic.AtomicInteger

/** Popups that share one id are exclusive: opening one closes the other. */
typealias PopupExclusivityGroupId = Int

private val nextPopupExclusivityGroupId = AtomicInteger()

/** Open popup of each exclusivity group. */
private val openPopups = HashMap<PopupExclusivityGroupId, StateCell<Boolean>>()

/** A new exclusivity group, kept for as long as the caller stays composed. */
fun ElnoviaContext.rememberPopupExclusivityGroupId(): PopupExclusivityGroupId =
  remember { nextPopupExclusivityGroupId.incrementAndGet() }

/** The overlay layer popups are shown in. */
object PopupOverlayHost : OverlayHost

/** Where a popup opens: below its anchor's bottom-left corner, moved by [offset]. */
class PopupPosition(val offset: DpOffset = DpOffset(0.dp, 2.dp))

/** Closes the popup whose content is running; content outside a popup gets a no-op. */
val LocalClosePopup = staticCompositionLocalOf<() -> Unit> { {} }

/**
 * Shows [content] and, while [showPopup] holds true, [popupContent] in a popup at [popupPosition]. A press
 * outside the popup closes it, and so does [LocalClosePopup] from inside it. At most one popup of
 * [popupExclusivityGroupId] is open.
 */
@Composable
fun ElnoviaContext.withCloseablePopup(
  showPopup: StateCell<Boolean>,
  popupContent: ElnoviaContext.() -> Unit,
  popupPosition: PopupPosition = PopupPosition(),
  popupExclusivityGroupId: PopupExclusivityGroupId = rememberPopupExclusivityGroupId(),
  content: ElnoviaContext.() -> Unit,
) {
  val shown = showPopup.read()
  if (shown) {
    val previous = openPopups.put(popupExclusivityGroupId, showPopup)
    if (previous != null && previous !== showPopup) previous.update { false }
  } else {
    openPopups.remove(popupExclusivityGroupId, showPopup)
  }
  val popupId = remember { ID() }
  val popupFocusNode = emitFocus { parent -> FocusNode.Transparent(parent, "popup", popupContent) }
  val anchorBuilder = collectLayoutBuilder(content)
  if (!shown) {
    emitLayout(anchorBuilder)
    return
  }
  val close = { showPopup.update { false } }
  val capturedBindings = bindings
  val overlay = Overlay(popupId, PopupOverlayHost) { (anchorBounds, hostSize) ->
    val (scrimBuilder, popupBuilder) = withBindings(capturedBindings) {
      withFocusNode(popupFocusNode) {
        // A press anywhere outside the popup lands on this full-window layer below it and closes the popup.
        val scrim = collectLayoutBuilder {
          Box(Modifier.fillMaxSize().onPointerEvent(PointerEventType.Press) { event ->
            event.changes.forEach { it.consume() }
            close()
          })
        }
        val popup = collectLayoutBuilder {
          CompositionLocalProvider(LocalClosePopup provides close) {
            withModifier(DefaultPopupModifier) { popupContent() }
          }
        }
        scrim to popup
      }
    }
    val offset = with(LocalDensity.current) {
      IntOffset(popupPosition.offset.x.roundToPx(), popupPosition.offset.y.roundToPx())
    }
    placement {
      place(performLayout(scrimBuilder, Constraints.fixed(hostSize.width, hostSize.height)), IntOffset.Zero)
      val popup = performLayout(popupBuilder, Constraints(maxWidth = hostSize.width, maxHeight = hostSize.height))
      // Below the anchor, moved up or left where it would leave the window.
      val x = (anchorBounds.left + offset.x).coerceAtMost(hostSize.width - popup.width).coerceAtLeast(0)
      val below = anchorBounds.bottom + offset.y
      val y = if (below + popup.height <= hostSize.height) below else (anchorBounds.top - offset.y - popup.height).coerceAtLeast(0)
      place(popup, IntOffset(x, y))
    }
  }
  emitLayout(LayoutBuilder(ID.NULL, layoutEmissionStack.child(popupContent, "popup")) { constraints ->
    anchorBuilder.layout(this, constraints).withOverlays(listOf(overlay))
  })
}

/**
 * A button that opens [popupContent] in a popup and closes it on the next click. [content] draws the button
 * with its colours and whether the popup is shown.
 */
@Composable
fun ElnoviaContext.popupButton(
  popupContent: ElnoviaContext.() -> Unit,
  modifier: Modifier = Modifier,
  style: ButtonStyle,
  enabled: Boolean = true,
  popupExclusivityGroupId: PopupExclusivityGroupId = rememberPopupExclusivityGroupId(),
  content: ElnoviaContext.(Colors, Boolean) -> Unit,
) {
  val showPopup = state { false }
  withCloseablePopup(showPopup, popupContent, PopupPosition(), popupExclusivityGroupId) {
    val shown = showPopup.read()
    Button(onClick = { showPopup.update { !it } }, modifier = modifier, style = style, enabled = enabled) { colors ->
      content(colors, shown)
    }
  }
}
