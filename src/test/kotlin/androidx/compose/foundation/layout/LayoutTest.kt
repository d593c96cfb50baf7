/*
 * Tests of layout components. layoutOf composes the content in a fresh UI root, lays it out within
 * a maximum size, realizes the visible rectangle and disposes the composition. Each test then
 * checks sizes and window bounds, either of the node tree or of LayoutRefs captured while
 * composing. The expected numbers treat one dp as one pixel.
 */
package androidx.compose.foundation.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import elnovia.Bindings
import elnovia.ElnoviaContext
import elnovia.elnovia
import elnovia.remember
import elnovia.ui.core.LayoutNode
import elnovia.ui.core.LayoutRef
import elnovia.ui.core.FocusNode
import elnovia.ui.core.uiRoot
import elnovia.ui.core.layoutRef
import elnovia.ui.core.performLayout
import elnovia.ui.core.realizeThunk
import fleet.compose.foundation.culling.layout.CullingLayout
import fleet.compose.theme.components.ScrollTarget
import fleet.compose.theme.layout.outset
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** Composes [content] in a UI root, lays it out in [width] x [height] at most and realizes it for [visible]. */
private fun layoutOf(
  width: Int,
  height: Int,
  visible: IntRect = IntRect(0, 0, width, height),
  content: ElnoviaContext.() -> Unit,
): LayoutNode {
  lateinit var node: LayoutNode
  elnovia(Bindings.empty, {}) {
    val builder = uiRoot(remember { FocusNode.Transparent(null, "test", null) }, "test") { it.content() }.layoutBuilder!!
    // The minimum of zero lets the root shrink to its content, so the tests can check the root's
    // own width and height.
    val thunk = performLayout(builder, Constraints(0, width, 0, height))
    node = realizeThunk(thunk, visible).node
  }.dispose()
  return node
}

/**
 * Throws when the ref's node was never realized.
 */
private val LayoutRef.bounds get() = node!!.boundsInWindow()

class LayoutTest {
  @Test
  fun `Box pads, sizes, fills and aligns its content`() {
    lateinit var centered: LayoutRef
    lateinit var half: LayoutRef
    val root = layoutOf(200, 100) {
      Box(Modifier.padding(10.dp).size(50.dp, 30.dp), contentAlignment = Alignment.Center) {
        layoutRef { centered = it; Box(Modifier.size(20.dp)) }
      }
      layoutRef { half = it; Box(Modifier.fillMaxSize(0.5f)) }
    }
    // two emissions stack: the larger one sets the size
    assertEquals(100 to 50, root.width to root.height)
    // The padded box is 50 by 30 at (10, 10), and centring 20 by 20 in it gives x = 10 + 15 = 25
    // and y = 10 + 5 = 15. The root is 100 by 50 because the padded box needs 70 by 50 and the
    // half box 100 by 50.
    assertEquals(IntRect(25, 15, 45, 35), centered.bounds)
    assertEquals(IntRect(0, 0, 100, 50), half.bounds)
  }

  @Test
  fun `ScrollTarget lays its content out in the node its target names`() {
    lateinit var target: ScrollTarget
    layoutOf(200, 100) { ScrollTarget(Modifier.padding(5.dp)) { target = it; Box(Modifier.size(30.dp)) } }
    assertEquals(IntRect(5, 5, 35, 35), target.ref.bounds)
  }

  @Test
  fun `outset makes the content take less room than it draws in`() {
    lateinit var inner: LayoutRef
    val root = layoutOf(200, 100) {
      Box(Modifier.outset(2.dp, 1.dp)) { layoutRef { inner = it; Box(Modifier.size(10.dp)) } }
    }
    // Outsets of 2 and 1 per side take 4 and 2 off the 10 by 10 content for layout, while the
    // content still spans from (-2, -1) to (8, 9).
    assertEquals(6 to 8, root.width to root.height)
    assertEquals(IntRect(-2, -1, 8, 9), inner.bounds)
  }

  @Test
  fun `Row spaces its children and aligns them vertically`() {
    val refs = arrayOfNulls<LayoutRef>(4)
    val root = layoutOf(200, 100) {
      Row(
        Modifier.fillMaxWidth().sizeIn(minHeight = 60.dp, maxHeight = 80.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        layoutRef { refs[0] = it; Box(Modifier.size(10.dp, 20.dp)) }
        layoutRef { refs[1] = it; Box(Modifier.width(30.dp).fillMaxHeight()) }
        layoutRef { refs[2] = it; Spacer(Modifier.size(10.dp)) }
        // the alignment of a child overrides the row's
        layoutRef { refs[3] = it; Spacer(Modifier.align(Alignment.Top).height(4.dp)) }
      }
    }
    // fillMaxWidth gives a width of 200, and the fill-height child raises the height to the
    // maximum of 80. Children follow at 5 dp gaps, at x = 0, 15, 50 and 65, and a 20-high child
    // centred in 80 sits at y = 30.
    assertEquals(200 to 80, root.width to root.height)
    assertEquals(
      listOf(IntRect(0, 30, 10, 50), IntRect(15, 0, 45, 80), IntRect(50, 35, 60, 45), IntRect(65, 0, 65, 4)),
      refs.map { it!!.bounds },
    )
  }

  @Test
  fun `Layout measures and places with its MeasurePolicy`() {
    val root = layoutOf(200, 100) {
      Layout({ Box(Modifier.size(10.dp)); Box(Modifier.size(20.dp, 5.dp)) }, Modifier.padding(start = 4.dp)) { measurables, constraints ->
        val (a, b) = measurables.map { it.measure(constraints) }
        layout(a.width + b.width, maxOf(a.height, b.height)) {
          a.place(b.width, 0, zIndex = 1f)
          b.place(0, 0)
        }
      }
    }
    // Start padding 4 plus the two widths 20 and 10 gives 34, and a is placed after b, at 4 + 20 =
    // 24.
    assertEquals(34 to 10, root.width to root.height)
    val layout = root.children.single()
    // placed by z index: b below a
    assertEquals(listOf(4 to 0, 24 to 0), layout.children.map { it.positionInWindow().let { p -> p.x to p.y } })
  }

  @Test
  fun `CullingLayout realizes only the visible children`() {
    val realized = ArrayList<Int>()
    val root = layoutOf(100, 1000, visible = IntRect(0, 120, 100, 220)) {
      CullingLayout { constraints ->
        layout(100, 1000) { visible ->
          val first = visible.top / 50
          // Bottom is exclusive, hence the minus one: the visible range 120 to 220 covers rows
          // 120/50 = 2 through 219/50 = 4.
          val last = (visible.bottom - 1) / 50
          Layout({ for (i in first..last) { realized += i; Box(Modifier.size(100.dp, 50.dp)) } }) { measurables, c ->
            layout(100, 1000) { measurables.forEachIndexed { k, m -> m.measure(c).place(0, (first + k) * 50) } }
          }
        }
      }
    }
    assertEquals(listOf(2, 3, 4), realized)
    assertEquals(listOf(100, 150, 200), root.children.map { it.position.y })
  }
}
