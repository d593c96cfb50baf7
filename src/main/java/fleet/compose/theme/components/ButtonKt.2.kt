package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.events.HandlerScope
import org.jetbrains.annotations.Nls

@Composable
fun ElnoviaContext.LargeAcceptButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, largeAcceptButtonStyle(), enabled, hintText, onClick = onClick)

@Composable
fun ElnoviaContext.AcceptButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, acceptButtonStyle(), enabled, hintText, onClick = onClick)

@Composable
fun ElnoviaContext.SmallAcceptButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, smallAcceptButtonStyle(), enabled, hintText, onClick = onClick)

@Composable
fun ElnoviaContext.LargeWarningButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, LargeWarningButtonStyle(), enabled, hintText, onClick = onClick)

@Composable
fun ElnoviaContext.WarningButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, WarningButtonStyle(), enabled, hintText, onClick = onClick)

@Composable
fun ElnoviaContext.SmallWarningButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, SmallWarningButtonStyle(), enabled, hintText, onClick = onClick)

@Composable
fun ElnoviaContext.DangerousButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, dangerousButtonStyle(), enabled, hintText, onClick = onClick)

@Composable
fun ElnoviaContext.LargeDangerousButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, largeDangerousButtonStyle(), enabled, hintText, onClick = onClick)

@Composable
fun ElnoviaContext.SmallDangerousButton(
  modifier: Modifier = Modifier,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = Button(modifier, text, iconKey, iconSide, smallDangerousButtonStyle(), enabled, hintText, onClick = onClick)

@Composable
fun ElnoviaContext.ToggleButton(
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
  selected: Boolean,
  iconKey: ThemeKey<String>? = null,
  iconSide: IconSide = IconSide.Left,
  hintText: String? = null,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit
) = ToggleButton(text, style = toggleButtonStyle(), selected = selected, iconKey = iconKey, iconSide = iconSide, hintText = hintText, enabled = enabled, onClick = onClick)
