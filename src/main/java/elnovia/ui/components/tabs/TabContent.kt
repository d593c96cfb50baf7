package elnovia.ui.components.tabs

import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.TextSpec
import elnovia.ElnoviaContext

// Default tab content: renders the tab name using the state's text color; the tab state itself is ignored.
internal fun TabContent(name: String): ElnoviaContext.(TabStateColors, TextSpec, TabState) -> Unit =
  { colors, textSpec, _ ->
    UiText(text = name, color = colors.text, textSpec = textSpec)
  }
