package androidx.compose.foundation

import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerHandlerModifier
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.isInside

/**
 * A press and release of the primary button inside the node; a release no handler before consumed
 * is a click, which [onClick] handles and consumes.
 */
internal class ClickHandling(
  private val interactionSource: MutableInteractionSource?,
) {
  var enabled: Boolean = true
  var onClick: () -> Unit = {}
  private var press: PressInteraction.Press? = null
  private var hover: HoverInteraction.Enter? = null

  fun handle(event: PointerEvent, width: Int, height: Int) {
    val change = event.changes[0]
    when (event.type) {
      PointerEventType.Enter -> if (hover == null) {
        hover = HoverInteraction.Enter().also { interactionSource?.tryEmit(it) }
      }
      PointerEventType.Exit -> hover?.let {
        hover = null
        interactionSource?.tryEmit(HoverInteraction.Exit(it))
      }
      PointerEventType.Press -> if (enabled && event.button == PointerButton.Primary && press == null) {
        press = PressInteraction.Press().also { interactionSource?.tryEmit(it) }
      }
      PointerEventType.Release -> if (event.button == PointerButton.Primary) {
        val pressed = press ?: return
        press = null
        interactionSource?.tryEmit(PressInteraction.Release(pressed))
        if (enabled && change.isInside(width, height) && change.changedToUp()) {
          change.consume()
          onClick()
        }
      }
      else -> {}
    }
  }
}

internal fun Modifier.clickHandling(
  interactionSource: MutableInteractionSource?,
  enabled: Boolean,
  onClick: () -> Unit,
): Modifier = then(
  PointerHandlerModifier(
    arrayOf(ClickHandling::class, interactionSource),
    setup = { handler ->
      val handling = handler.state as ClickHandling
      handling.enabled = enabled
      handling.onClick = onClick
    },
    start = { handler ->
      val handling = ClickHandling(interactionSource)
      handler.state = handling
      handler.onEvent = { event -> handling.handle(event, size.width, size.height) }
    },
  )
)

/**
 * Runs [onClick] on a click of the primary button inside the content.
 */
fun Modifier.clickable(enabled: Boolean = true, onClick: () -> Unit): Modifier =
  clickHandling(null, enabled, onClick)

/**
 * A focus target that cannot take focus itself but reports, through `onFocusChanged` around it,
 * whether a target inside it has focus.
 */
fun Modifier.focusGroup(): Modifier = focusProperties { canFocus = false }.focusTarget()
