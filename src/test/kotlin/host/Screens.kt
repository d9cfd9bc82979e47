package host

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendStandIn
import java.time.Duration

/** What tests and the host share: the stand-in, letting the app settle, and what a screen shows. */
object Screens {

    val backend: BackendStandIn get() = BackendStandIn.get()

    /**
     * Lets the main looper, the background threads and the stand-in's answers run: the clock moves on by
     * [millis] in small steps (posted work and count-downs run), with real time for the threads in between.
     */
    fun settle(millis: Long = 3000, until: () -> Boolean = { false }) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        while (left > 0 && !until()) {
            looper.idle()
            Thread.sleep(15)
            looper.idleFor(Duration.ofMillis(50))
            left -= 50
        }
        looper.idle()
    }

    /** The dialogs showing now, from the activity's fragments and from plain Dialogs. */
    fun dialogs(activity: Activity?): List<Dialog> {
        val found = LinkedHashSet<Dialog>()
        fun walk(fm: FragmentManager) {
            for (f in fm.fragments) {
                if (f is DialogFragment) f.dialog?.takeIf { it.isShowing }?.let(found::add)
                if (f.isAdded) walk(f.childFragmentManager)
            }
        }
        (activity as? FragmentActivity)?.let { walk(it.supportFragmentManager) }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { found.add(it) }
        return found.toList()
    }

    /** The fragments shown now (added, visible, resumed), by class name, nested ones indented. */
    fun fragments(activity: Activity): List<String> {
        val names = mutableListOf<String>()
        fun walk(fm: FragmentManager, depth: Int) {
            for (f: Fragment in fm.fragments) {
                if (!f.isAdded || !f.isVisible || !f.isResumed || !f.userVisibleHint) continue
                names += "  ".repeat(depth) + f.javaClass.name
                walk(f.childFragmentManager, depth + 1)
            }
        }
        (activity as? FragmentActivity)?.let { walk(it.supportFragmentManager, 0) }
        return names
    }

    /** The texts of the shown TextViews under [root], in layout order. */
    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && !v.text.isNullOrBlank()) out += v.text.toString().replace('\n', ' ')
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** The shown view with the id named [idName] in the top dialog or else in the activity, or null. */
    fun find(activity: Activity, idName: String): View? {
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
        if (id == 0) return null
        val roots = dialogs(activity).reversed().mapNotNull { it.window?.decorView } + activity.window.decorView
        for (root in roots) {
            val v = root.findViewById<View>(id)
            if (v != null && v.isShown) return v
        }
        return null
    }

    /** What a user sees: the activity, its shown fragments, the dialogs over it and the texts of each. */
    fun describe(activity: Activity): String = buildString {
        appendLine("== screen ${activity.javaClass.name}" + if (activity.isFinishing) " (finishing)" else "")
        fragments(activity).forEach { appendLine("   fragment $it") }
        appendLine("   texts: " + texts(activity.window.decorView).joinToString(" | "))
        dialogs(activity).forEach { d ->
            appendLine("   dialog ${d.javaClass.name}: " + (d.window?.decorView?.let(::texts) ?: emptyList()).joinToString(" | "))
        }
    }
}
