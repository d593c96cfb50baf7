package elnovia.ui.components

import elnovia.ui.core.LayoutNode

/** A realized layout: the node tree built for some visible bounds. */
class RenderedThunk(val node: LayoutNode)
