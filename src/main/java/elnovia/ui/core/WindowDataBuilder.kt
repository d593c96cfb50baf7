/*
 * Assembles WindowData from the window and the current values of the UI root and root layout node
 * cells, reading both cells through the given context.
 */
package elnovia.ui.core

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.windowManagement.api.Window

internal class WindowDataBuilder(
    private val window: Window,
    private val uiRootCell: Cell<UIRoot>,
    private val rootLayoutNodeCell: Cell<out LayoutNode>,
) : (ElnoviaContext) -> WindowData {
    override fun invoke(ctx: ElnoviaContext): WindowData =
        WindowData(
            window = window,
            uiRoot = with(ctx) { uiRootCell.read() },
            rootLayoutNode = with(ctx) { rootLayoutNodeCell.read() },
        )
}
