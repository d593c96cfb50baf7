@file:JvmName("ButtonKt")

package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import fleet.compose.foundation.nonFocusable
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.Analytics
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.analytics
import fleet.compose.theme.testData
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.ui.core.boundary
import elnovia.ui.events.HandlerScope
import elnovia.ui.withModifier

/**
 * Makes a button interactive: tracks its hover, press and focus state and binds the
 * button activation action to the confirm and select triggers.
 */
@Composable
fun ElnoviaContext.buttonInteractivity(
    onClick: (HandlerScope) -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    analyticsMetadata: Analytics.Metadata,
    buttonBuilder: @Composable ElnoviaContext.(ButtonState, FocusState?) -> Unit
) {

    boundary {

        val analytics = this.analytics

        val actionContextCollector = remember {
            ActionContextCollector()
        }

        val isHovered = remember {
            mutableStateOf(false)
        }

        val isPressed = remember {
            mutableStateOf(false)
        }

        val focusState = remember {
            mutableStateOf<FocusState?>(null)
        }

        val buttonActivationContextAction = Action(
            ButtonActionIds.Activation.id,
            presentation = ActionPresentation(
                "Button Activation",
                enabled = enabled
            ),
            triggers = setOf(
                CommonTrigger.Confirm,
                CommonTrigger.Select,
            ),
            action = { onClick(this) }
        )

        withModifier((
                if (enabled)
                    modifier.onFocusChanged {
                        focusState.value = it
                    }.focusTarget()
                else
                    modifier.nonFocusable()
                )

            .actionContextCollector(actionContextCollector)

            .onPointerEvent(PointerEventType.Enter) {
                isHovered.value = true
            }

            .onPointerEvent(PointerEventType.Move) {
                isHovered.value = true
            }

            .onPointerEvent(PointerEventType.Exit) {
                isHovered.value = false
            }

            .onPointerEvent(PointerEventType.Press) {
                if (enabled && isHovered.value) {
                    isPressed.value = true
                }
            }

            .overrideContextActions(buttonActivationContextAction)

            .onPointerEvent(PointerEventType.Release) {
                // Only a press that is released over the button activates it
                if (enabled && isPressed.value && isHovered.value) {
                    analytics.actionPerformed(buttonActivationContextAction, analyticsMetadata)
                    actionContextCollector.perform(buttonActivationContextAction)
                }
                isPressed.value = false
            }
            .testData(ButtonTestKeys.buttonAction, buttonActivationContextAction)
            .testData(ButtonTestKeys.appeared, Unit)
        ) {
            buttonBuilder(
                ButtonState(
                    enabled = enabled,
                    hovered = isHovered.value,
                    pressed = isPressed.value
                ),
                focusState.value
            )
        }
    }
}
