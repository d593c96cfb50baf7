package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.Analytics
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.ThemeKey
import elnovia.ui.core.accessibleButton
import elnovia.ui.events.HandlerScope
import org.jetbrains.annotations.Nls

@Composable
public fun ElnoviaContext.Button(
  onClick: (HandlerScope) -> Unit,
  modifier: Modifier = Modifier,
  style: ButtonStyle = run {
    Runtime.enterScope(this, 534)
    val defaultStyle = buttonStyle()
    Runtime.exitScope(this)
    defaultStyle
  },
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(
      Analytics.ComponentType.Button, null
    ),
  contentBuilder: ElnoviaContext.(Colors) -> Unit,
): Unit {
  Runtime.enterScope(this, 536)
  accessibleButton(
      onClick,
      Runtime.closure(arrayOf<Any?>(onClick, modifier, enabled, analyticsMetadata, style,
          contentBuilder),
          {
        Runtime.enterScope(this, 535)
        buttonInteractivity(
          onClick,
          modifier,
          enabled,
          analyticsMetadata,
          Runtime.closure(arrayOf<Any?>(style, contentBuilder),
              { _, state -> contentBuilder(style.colors(state)) })
        )
        Runtime.exitScope(this)
      })
    )
  Runtime.exitScope(this)
}

@Composable
public fun ElnoviaContext.ToggleButton(
  iconKey: ThemeKey<String>,
  modifier: Modifier = Modifier,
  @Nls(
    capitalization = Nls.Capitalization.Title
  )
  text: String? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  style: ToggleButtonStyle = run {
    Runtime.enterScope(this, 537)
    val defaultStyle = toggleButtonStyle()
    Runtime.exitScope(this)
    defaultStyle
  },
  selected: Boolean,
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(
      Analytics.ComponentType.ToggleButton, null
    ),
  onClick: (HandlerScope) -> Unit,
): Unit {
  Runtime.enterScope(this, 539)
  ToggleButton(
      selected,
      onClick,
      modifier,
      style,
      enabled,
      analyticsMetadata,
      Runtime.closure(arrayOf<Any?>(text, style, iconKey, iconSide, hintText, selected),
          { colors: Colors ->
        Runtime.enterScope(this, 538)
        SimpleButtonContent(
          text,
          style.decorations.textStyle,
          style.decorations.fontFeatures,
          iconKey,
          iconSide,
          hintText,
          style.decorations.iconSize,
          style.decorations.alignment,
          style.decorations.iconPalette,
          colors.foreground,
          if (selected) colors.foreground else colors.hintText
        )
        Runtime.exitScope(this)
      })
    )
  Runtime.exitScope(this)
}

@Composable
public fun ElnoviaContext.ToggleButton(
  @Nls(
    capitalization = Nls.Capitalization.Title
  )
  text: String?,
  modifier: Modifier = Modifier,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  style: ToggleButtonStyle = run {
    Runtime.enterScope(this, 540)
    val defaultStyle = toggleButtonStyle()
    Runtime.exitScope(this)
    defaultStyle
  },
  selected: Boolean,
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(
      Analytics.ComponentType.ToggleButton, null
    ),
  onClick: (HandlerScope) -> Unit,
): Unit {
  Runtime.enterScope(this, 542)
  ToggleButton(
      selected,
      onClick,
      modifier,
      style,
      enabled,
      analyticsMetadata,
      Runtime.closure(arrayOf<Any?>(text, style, iconKey, iconSide, hintText, selected),
          { colors: Colors ->
        Runtime.enterScope(this, 541)
        SimpleButtonContent(
          text,
          style.decorations.textStyle,
          style.decorations.fontFeatures,
          iconKey,
          iconSide,
          hintText,
          style.decorations.iconSize,
          style.decorations.alignment,
          style.decorations.iconPalette,
          colors.foreground,
          if (selected) colors.foreground else colors.hintText
        )
        Runtime.exitScope(this)
      })
    )
  Runtime.exitScope(this)
}

@Composable
public fun ElnoviaContext.ToggleButton(
  selected: Boolean,
  onClick: (HandlerScope) -> Unit,
  modifier: Modifier = Modifier,
  style: ToggleButtonStyle = run {
    Runtime.enterScope(this, 543)
    val defaultStyle = toggleButtonStyle()
    Runtime.exitScope(this)
    defaultStyle
  },
  enabled: Boolean = true,
  analyticsMetadata: Analytics.Metadata = Analytics.Metadata(
      Analytics.ComponentType.ToggleButton, null
    ),
  contentBuilder: ElnoviaContext.(Colors) -> Unit,
): Unit {
  Runtime.enterScope(this, 545)
  accessibleButton(
      onClick,
      Runtime.closure(arrayOf<Any?>(onClick, modifier, enabled, analyticsMetadata, selected, style,
          contentBuilder),
          {
        Runtime.enterScope(this, 544)
        buttonInteractivity(
          onClick,
          modifier,
          enabled,
          analyticsMetadata,
          Runtime.closure(arrayOf<Any?>(selected, style, contentBuilder),
              { _, state -> contentBuilder(style.colors(state, selected)) })
        )
        Runtime.exitScope(this)
      })
    )
  Runtime.exitScope(this)
}

@Composable
public fun ElnoviaContext.MenuButton(
  text: String,
  style: ButtonStyle = run {
    Runtime.enterScope(this, 546)
    val defaultStyle = buttonStyle()
    Runtime.exitScope(this)
    defaultStyle
  },
  enabled: Boolean = true,
  menuActions: List<MenuItem>,
): Unit {
  Runtime.enterScope(this, 547)
  SimpleMenuButton(
      text,
      style,
      enabled,
      menuActions,
      Modifier.borderAndBackground(
        style,
        enabled
      )
    )
  Runtime.exitScope(this)
}

@Composable
private fun ElnoviaContext.PrimarySplitButton(
  text: String,
  enabled: Boolean,
  analyticsMetadata: Analytics.Metadata,
  menuActions: List<MenuItem>,
  popupExclusivityGroupId: Int,
  onClick: (HandlerScope) -> Unit,
): Unit {
  Runtime.enterScope(this, 550)
  SplitButton(
      text,
      enabled,
      analyticsMetadata,
      menuActions,
      run {
        Runtime.enterScope(this, 549)
        val splitStyle = PrimarySplitButtonStyle()
        Runtime.exitScope(this)
        splitStyle
      },
      popupExclusivityGroupId,
      onClick
    )
  Runtime.exitScope(this)
}
