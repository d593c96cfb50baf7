/*
 * Declares named colour keys for one family of button styles, each paired with a colour value. The
 * keys form parallel groups: background, text and border, each with a Default, Hovered, Pressed
 * and Disabled entry. They also include focus keys, two separator keys, and a second "recipe" set
 * that repeats the same pattern.
 */
package fleet.compose.theme.ai

import androidx.compose.ui.graphics.Color
import elnovia.model.ThemeKey

/** Colour keys of the AI button styles, with their default-theme values. */
object AiThemeKeys {
  /**
   * Background, text and border groups list their states in the same order: Default, Hovered,
   * Pressed, Disabled.
   */
  val aiButtonBackgroundDefault: ThemeKey<Color> = ThemeKey("aiButtonBackgroundDefault", Color(0xFF8A4FE0))
  val aiButtonBackgroundHovered: ThemeKey<Color> = ThemeKey("aiButtonBackgroundHovered", Color(0xFF7A42CC))
  val aiButtonBackgroundPressed: ThemeKey<Color> = ThemeKey("aiButtonBackgroundPressed", Color(0xFF6936B3))
  val aiButtonBackgroundDisabled: ThemeKey<Color> = ThemeKey("aiButtonBackgroundDisabled", Color(0xFFD6C2F5))
  /**
   * Hovered text uses the same value as default text; only the pressed and disabled text values
   * differ from it.
   */
  val aiButtonTextDefault: ThemeKey<Color> = ThemeKey("aiButtonTextDefault", Color(0xFFFFFFFF))
  val aiButtonTextHovered: ThemeKey<Color> = ThemeKey("aiButtonTextHovered", Color(0xFFFFFFFF))
  val aiButtonTextPressed: ThemeKey<Color> = ThemeKey("aiButtonTextPressed", Color(0xFFF6F0FF))
  val aiButtonTextDisabled: ThemeKey<Color> = ThemeKey("aiButtonTextDisabled", Color(0xFFF3EDFC))
  /**
   * Each border key carries the same value as the background key of the same state, so the border
   * edge takes the fill's colour.
   */
  val aiButtonBorderDefault: ThemeKey<Color> = ThemeKey("aiButtonBorderDefault", Color(0xFF8A4FE0))
  val aiButtonBorderHovered: ThemeKey<Color> = ThemeKey("aiButtonBorderHovered", Color(0xFF7A42CC))
  val aiButtonBorderPressed: ThemeKey<Color> = ThemeKey("aiButtonBorderPressed", Color(0xFF6936B3))
  val aiButtonBorderDisabled: ThemeKey<Color> = ThemeKey("aiButtonBorderDisabled", Color(0xFFD6C2F5))
  /**
   * Focus has a single border and a single ring value; neither varies with hover, press or
   * disabled state.
   */
  val aiButtonFocusBorder: ThemeKey<Color> = ThemeKey("aiButtonFocusBorder", Color(0xFF5B2AA8))
  val aiButtonFocusRing: ThemeKey<Color> = ThemeKey("aiButtonFocusRing", Color(0xFFC9B0F5))
  /**
   * Separators have only an enabled and a disabled value, matching the separatorDefault and
   * separatorDisabled pair that a split button chooses between.
   */
  val aiButtonSeparatorDefault: ThemeKey<Color> = ThemeKey("aiButtonSeparatorDefault", Color(0xFFB48CF0))
  val aiButtonSeparatorDisabled: ThemeKey<Color> = ThemeKey("aiButtonSeparatorDisabled", Color(0xFFE6DAFA))
  /**
   * This carries the same value as aiButtonFocusBorder.
   */
  val aiButtonSplitFocusBorder: ThemeKey<Color> = ThemeKey("aiButtonSplitFocusBorder", Color(0xFF5B2AA8))
  /**
   * The recipe set repeats the background, text and border groups with their own values. It has
   * its own focus border and its own outline key.
   */
  val aiButtonRecipeBackgroundDefault: ThemeKey<Color> = ThemeKey("aiButtonRecipeBackgroundDefault", Color(0xFFF3EDFC))
  val aiButtonRecipeBackgroundHovered: ThemeKey<Color> = ThemeKey("aiButtonRecipeBackgroundHovered", Color(0xFFE9DDFB))
  val aiButtonRecipeBackgroundPressed: ThemeKey<Color> = ThemeKey("aiButtonRecipeBackgroundPressed", Color(0xFFDCCBF7))
  val aiButtonRecipeBackgroundDisabled: ThemeKey<Color> = ThemeKey("aiButtonRecipeBackgroundDisabled", Color(0xFFF8F5FD))
  val aiButtonRecipeTextDefault: ThemeKey<Color> = ThemeKey("aiButtonRecipeTextDefault", Color(0xFF5B2AA8))
  /**
   * Hovered recipe text reuses the default recipe text value.
   */
  val aiButtonRecipeTextHovered: ThemeKey<Color> = ThemeKey("aiButtonRecipeTextHovered", Color(0xFF5B2AA8))
  val aiButtonRecipeTextPressed: ThemeKey<Color> = ThemeKey("aiButtonRecipeTextPressed", Color(0xFF4A2190))
  val aiButtonRecipeTextDisabled: ThemeKey<Color> = ThemeKey("aiButtonRecipeTextDisabled", Color(0xFFB9A5DA))
  val aiButtonRecipeBorderDefault: ThemeKey<Color> = ThemeKey("aiButtonRecipeBorderDefault", Color(0xFFD6C2F5))
  val aiButtonRecipeBorderHovered: ThemeKey<Color> = ThemeKey("aiButtonRecipeBorderHovered", Color(0xFFB48CF0))
  val aiButtonRecipeBorderPressed: ThemeKey<Color> = ThemeKey("aiButtonRecipeBorderPressed", Color(0xFF8A4FE0))
  val aiButtonRecipeBorderDisabled: ThemeKey<Color> = ThemeKey("aiButtonRecipeBorderDisabled", Color(0xFFECE3FA))
  val aiButtonRecipeFocusBorder: ThemeKey<Color> = ThemeKey("aiButtonRecipeFocusBorder", Color(0xFF8A4FE0))
  /**
   * This carries the same value as aiButtonFocusRing.
   */
  val aiButtonRecipeFocusOutline: ThemeKey<Color> = ThemeKey("aiButtonRecipeFocusOutline", Color(0xFFC9B0F5))
}
