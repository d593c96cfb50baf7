/*
 * Tests of the elnovia runtime. compose makes an instance whose root runs once on creation and
 * whose update queue counts each request and runs it at once. Tests then write state, call
 * reconcile and check what the root recorded. Every instance is kept so that it is disposed after
 * the test.
 */
package elnovia

import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.StoredValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.withFrameNanos
import elnovia.impl.Runtime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RuntimeTest {
  private var scheduled = 0
  private val instances = ArrayList<Elnovia>()

  private fun compose(root: ElnoviaContext.() -> Unit): Elnovia =
    elnovia(Bindings.empty, { update -> scheduled++; update() }, root).also { instances += it }

  @AfterEach
  fun disposeAll() = instances.forEach { it.dispose() }

  @Test
  fun `state written in a handler is seen by the next reconcile`() {
    var onClick: () -> Unit = {}
    val seen = ArrayList<String>()
    val e = compose {
      val count = state { 0 }
      val label = remember { mutableStateOf("a") }
      seen += "${count.read()}${label.value}"
      onClick = { count.update { it + 1 }; label.value = "b" }
    }
    e.reconcile()
    assertEquals(listOf("0a"), seen, "nothing written, no re-run")
    // The handler writes both kinds of state, and one reconcile then re-runs the root, which sees
    // both writes together.
    onClick()
    assertTrue(scheduled > 0, "a write asks the update queue for a frame")
    e.reconcile()
    assertEquals(listOf("0a", "1b"), seen)
  }

  @Test
  fun `a write from another thread goes through the update queue`() {
    val queued = ArrayList<() -> Unit>()
    val count = mutableStateOf(0)
    val seen = ArrayList<Int>()
    // This queue only stores updates, so the write from another thread stays pending until the
    // test runs it.
    val e = elnovia(Bindings.empty, { queued += it }) { seen += count.value }.also { instances += it }
    Thread { count.value = 1 }.apply { start() }.join()
    assertEquals(0, count.value, "not applied before the queue runs it")
    queued.removeAt(0).invoke()
    e.reconcile()
    assertEquals(listOf(0, 1), seen)
  }

  @Test
  fun `memo runs again only when what it read changed`() {
    val input = mutableStateOf(1)
    val other = mutableStateOf(0)
    var runs = 0
    var result = 0
    val e = compose {
      other.value
      result = memo { runs++; input.value * 10 }
    }
    // Changing a value that only the root read re-runs the root but keeps the memo's result, so
    // runs stays at the one from creation.
    other.value = 1
    e.reconcile()
    assertEquals(1, runs)
    input.value = 2
    e.reconcile()
    assertEquals(2, runs)
    assertEquals(20, result)
  }

  @Test
  fun `remember keeps its value and recomputes when a key changes`() {
    val key = mutableStateOf(1)
    val tick = mutableStateOf(0)
    var kept: Any? = null
    var keyed = ""
    var calls = 0
    val e = compose {
      tick.value
      kept = remember { Any() }
      keyed = remember(key.value) { calls++; "k${key.value}" }
    }
    val first = kept
    // The tick re-runs the root without touching the key, so both remembered values are kept,
    // while a new key recomputes the keyed one.
    tick.value = 1
    e.reconcile()
    assertTrue(first === kept)
    assertEquals(1, calls)
    key.value = 2
    e.reconcile()
    assertEquals("k2", keyed)
    assertEquals(2, calls)
  }

  @Test
  fun `a slot the run no longer reaches is cleaned up`() {
    val show = mutableStateOf(true)
    val effectKey = mutableStateOf(1)
    val events = ArrayList<String>()
    var scope: CoroutineScope? = null
    val e = compose {
      if (show.value) {
        scope("item") {
          onDestroy { events += "destroy" }
          remember {
            object : RememberObserver {
              override fun onRemembered() { events += "remembered" }
              override fun onForgotten() { events += "forgotten" }
              override fun onAbandoned() {}
            }
          }
          DisposableEffect(effectKey.value) {
            val k = effectKey.value
            events += "effect$k"
            onDispose { events += "dispose$k" }
          }
          scope = rememberCoroutineScope()
        }
      }
    }
    // Creation remembers the observer and runs the effect, and a new effect key disposes the old
    // effect before running the new one.
    assertEquals(listOf("remembered", "effect1"), events)
    effectKey.value = 2
    e.reconcile()
    assertEquals(listOf("remembered", "effect1", "dispose1", "effect2"), events)
    events.clear()
    // Hiding the scope drops its slots in the reverse order of their creation, and the remembered
    // coroutine scope is cancelled.
    show.value = false
    e.reconcile()
    assertEquals(listOf("dispose2", "forgotten", "destroy"), events, "slots are dropped last first")
    assertFalse(scope!!.isActive)
  }

  @Test
  fun `a local provided inside another is read as the inner value and restored after`() {
    val local = staticCompositionLocalOf { "default" }
    val reads = ArrayList<String>()
    compose {
      reads += local.current
      CompositionLocalProvider(local provides "outer") {
        reads += local.current
        // withBindings replaces the provided value for its block only, and the reads after each
        // block show the outer values back.
        withBindings(buildBindings { set(local.key, StoredValue("inner")) }) {
          reads += getCurrent(local)
        }
        reads += local.current
      }
      reads += local.current
    }
    assertEquals(listOf("default", "outer", "inner", "outer", "default"), reads)
  }

  @Test
  fun `enterScope and exitScope keyed groups keep their own slots`() {
    val order = mutableStateOf(listOf(1, 2))
    val values = HashMap<Int, Any>()
    val e = compose {
      for (k in order.value) {
        // Keying each group by k ties its remembered slots to the key, so reversing the order
        // finds each value under its own key.
        Runtime.enterScope(this, k)
        values[k] = remember { Any() }
        Runtime.exitScope(this)
      }
    }
    val one = values[1]
    val two = values[2]
    order.value = listOf(2, 1)
    e.reconcile()
    assertTrue(one === values[1])
    assertTrue(two === values[2])
  }

  @Test
  fun `sendFrame resumes withFrameNanos awaiters`() = runBlocking {
    var requests = 0
    // The callback counts how often the clock asks for a frame.
    val clock = BroadcastFrameClock { requests++ }
    val a = async(clock + Dispatchers.Unconfined) { withFrameNanos { it } }
    val b = async(clock + Dispatchers.Unconfined) { withFrameNanos { it + 1 } }
    // Both awaiters are waiting by now, but the clock requests a frame only for the first; one
    // sendFrame of 42 then resumes both, with b adding one.
    yield()
    assertEquals(1, requests, "the callback runs when the first awaiter arrives")
    clock.sendFrame(42L)
    assertEquals(42L, a.await())
    assertEquals(43L, b.await())
  }
}
