package elnovia.ui.events

import elnovia.ui.core.LayoutNode
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap

/** This node and all its descendants, keyed by id. */
fun LayoutNode.allNodes(): Int2ObjectOpenHashMap<LayoutNode> = allNodes(this)
