package uikit

import android.content.Context
import android.graphics.Color
import android.view.View
import com.google.android.material.snackbar.Snackbar

object ScreenMetrics {
    fun statusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}

object SnackbarHelper {
    fun show(view: View, text: String) = Snackbar.make(view, text, Snackbar.LENGTH_LONG).show()

    fun showError(view: View, text: String) =
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).setBackgroundTint(Color.rgb(176, 0, 32)).show()
}
