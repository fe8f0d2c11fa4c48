package extensions

import android.app.Activity
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty

/** [from] at ratio 0, [to] at ratio 1. */
fun blendColors(from: Int, to: Int, ratio: Float) = ColorUtils.blendARGB(from, to, ratio)

fun View.gone() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.INVISIBLE
}

fun Activity?.isNullOrFinishingOrDestroyed() = this == null || isFinishing || isDestroyed

fun Activity?.isInactive() = isNullOrFinishingOrDestroyed()

fun Int.isValidPosition() = this != RecyclerView.NO_POSITION

fun Fragment.isViewAvailable() = isAdded && view != null

/** The binding of the fragment's current view, made again for each new view. */
fun <T : Any> Fragment.viewBinding(bind: (View) -> T): ReadOnlyProperty<Fragment, T> {
    var bound: Pair<View, T>? = null
    return ReadOnlyProperty { fragment, _ ->
        val view = fragment.requireView()
        bound?.takeIf { it.first === view }?.second ?: bind(view).also { bound = view to it }
    }
}
