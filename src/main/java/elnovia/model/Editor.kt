package elnovia.model

import androidx.compose.ui.graphics.Color
import elnovia.model.components.editor.TextAttributesKey
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.FontModifier
import fleet.compose.theme.text.TextAttributes

/** Text attribute keys of the editor. */
object EditorScheme {
  /** Plain editor text: the theme's primary text colour. */
  val text = TextAttributesKey(key = ThemeKeys.textPrimary)
}

val editorScheme: EditorScheme get() = EditorScheme

// A theme value is either whole text attributes or a single colour (the text colour).
private fun Theme.attributesAt(key: ThemeKey<*>): TextAttributes =
  when (val value = this[key]) {
    is TextAttributes -> value
    is Color -> TextAttributes(foregroundColor = value)
    else -> TextAttributes()
  }

/**
 * Resolves [key] against this theme: the text colour comes from [TextAttributesKey.textColor] or the
 * text key's value, the fill from [TextAttributesKey.fillColor] or the fill key's value; bold and
 * italic become a font modifier.
 */
fun Theme.textAttrs(key: TextAttributesKey): TextAttributes {
  val base = attributesAt(key.key)
  return base.copy(
    foregroundColor = key.textColor ?: attributesAt(key.textKey).foregroundColor,
    backgroundColor = key.fillColor ?: attributesAt(key.fillKey).backgroundColor,
    layer = key.layer,
    fontModifier =
      if (key.bold || key.italic) FontModifier(weight = if (key.bold) 700 else null, italic = if (key.italic) true else null)
      else base.fontModifier,
    fullLine = key.fullLine,
    showEmptyIntervals = key.showEmptyIntervals,
    decoration = key.decoration ?: base.decoration,
  )
}
