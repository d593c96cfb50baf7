package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import fleet.compose.theme.Analytics
import fleet.compose.theme.ai.AiSplitButtonStyle
import elnovia.ElnoviaContext
import elnovia.ui.components.rememberPopupExclusivityGroupId
import elnovia.ui.events.HandlerScope

@Composable
private fun ElnoviaContext.SecondarySplitButton(
  text: String,
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(Analytics.ComponentType.Button, null),
  menuActions: List<MenuItem>,
  popupExclusivityGroupId: Int = rememberPopupExclusivityGroupId(),
  onClick: HandlerScope.() -> Unit,
) {
  SplitButton(
    text = text,
    enabled = enabled,
    analyticsMetadata = analyticsMetadata,
    menuActions = menuActions,
    buttonStyle = SecondarySplitButtonStyle(),
    popupExclusivityGroupId = popupExclusivityGroupId,
    onClick = onClick,
  )
}

@Composable
private fun ElnoviaContext.DangerousSplitButton(
  text: String,
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(Analytics.ComponentType.Button, null),
  menuActions: List<MenuItem>,
  popupExclusivityGroupId: Int = rememberPopupExclusivityGroupId(),
  onClick: HandlerScope.() -> Unit,
) {
  SplitButton(
    text = text,
    enabled = enabled,
    analyticsMetadata = analyticsMetadata,
    menuActions = menuActions,
    buttonStyle = DangerousSplitButtonStyle(),
    popupExclusivityGroupId = popupExclusivityGroupId,
    onClick = onClick,
  )
}

@Composable
private fun ElnoviaContext.WarningSplitButton(
  text: String,
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(Analytics.ComponentType.Button, null),
  menuActions: List<MenuItem>,
  popupExclusivityGroupId: Int = rememberPopupExclusivityGroupId(),
  onClick: HandlerScope.() -> Unit,
) {
  SplitButton(
    text = text,
    enabled = enabled,
    analyticsMetadata = analyticsMetadata,
    menuActions = menuActions,
    buttonStyle = WarningSplitButtonStyle(),
    popupExclusivityGroupId = popupExclusivityGroupId,
    onClick = onClick,
  )
}

@Composable
private fun ElnoviaContext.PositiveSplitButton(
  text: String,
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(Analytics.ComponentType.Button, null),
  menuActions: List<MenuItem>,
  popupExclusivityGroupId: Int = rememberPopupExclusivityGroupId(),
  onClick: HandlerScope.() -> Unit,
) {
  SplitButton(
    text = text,
    enabled = enabled,
    analyticsMetadata = analyticsMetadata,
    menuActions = menuActions,
    buttonStyle = PositiveSplitButtonStyle(),
    popupExclusivityGroupId = popupExclusivityGroupId,
    onClick = onClick,
  )
}

@Composable
private fun ElnoviaContext.AiSplitButton(
  text: String,
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(Analytics.ComponentType.Button, null),
  menuActions: List<MenuItem>,
  popupExclusivityGroupId: Int = rememberPopupExclusivityGroupId(),
  onClick: HandlerScope.() -> Unit,
) {
  SplitButton(
    text = text,
    enabled = enabled,
    analyticsMetadata = analyticsMetadata,
    menuActions = menuActions,
    buttonStyle = AiSplitButtonStyle(),
    popupExclusivityGroupId = popupExclusivityGroupId,
    onClick = onClick,
  )
}
