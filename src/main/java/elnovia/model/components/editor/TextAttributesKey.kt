package elnovia.model.components.editor

import androidx.compose.ui.graphics.Color

import fleet.compose.theme.text.ElnoviaTextDecoration

import elnovia.model.ThemeKey

/**
 * Rendering attributes of a text range, identified by a theme key.
 * Text and fill keys default to [key].
 */
data class TextAttributesKey(
  val key: ThemeKey<*>,
  val layer: Int = 1,
  val hover: HoverableKind = HoverableKind.NotHoverable,
  val textKey: ThemeKey<*> = key,
  val textColor: Color? = null,
  val fillKey: ThemeKey<*> = key,
  val fillColor: Color? = null,
  val bold: Boolean = false,
  val italic: Boolean = false,
  val fullLine: Boolean = false,
  val indent: Boolean = false,
  val showEmptyIntervals: Boolean = false,
  val contrastCheck: ContrastCheck? = null,
  val decoration: ElnoviaTextDecoration? = null,
) : MarkupData {
  /**
   * A key is its own markup data: attributesKey() returns this same instance, so it can serve
   * directly as interval data without a wrapper.
   */
  override fun attributesKey(): TextAttributesKey = this
}
