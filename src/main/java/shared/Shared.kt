package shared

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModel

/** Shared by the activity's fragments: the home feed's app bar offset and range while its view is gone. */
class TopicViewModel : ViewModel() {
    var appBarOffset: Int? = null
    var appBarRange: Int? = null
}

/** Hands the window insets of the given types to [block] each time they are applied. */
fun View.applyPaddings(types: Int, block: View.(Insets) -> Unit) =
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        view.block(insets.getInsets(types))
        insets
    }

fun View.applyInsetsAsPadding(types: Int) = applyPaddings(types) { setPadding(it.left, it.top, it.right, it.bottom) }

fun View.applyInsetsAsMargin(types: Int) = applyPaddings(types) {
    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply { setMargins(it.left, it.top, it.right, it.bottom) }
}
