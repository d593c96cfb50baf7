package elnovia.ui.core

import elnovia.ElnoviaContext

/**
 * Records [value] under [key] in the test data of the layout node that [content] realizes.
 */
fun ElnoviaContext.testData(key: Any, value: Any?, content: ElnoviaContext.() -> Unit) {
  decorateLayoutNode(content) { node -> node.testData[key] = value }
}
