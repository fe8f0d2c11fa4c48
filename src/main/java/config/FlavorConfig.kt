package config

import android.content.Context
import com.jaltevio.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** The settings of the build flavour, from its resources. */
class FlavorConfig @Inject constructor(@ApplicationContext private val context: Context) {
    val flavor: String get() = brandName()

    fun brandName(): String = context.getString(R.string.app_name)

    fun placeholderDrawable() = R.drawable.placeholder

    fun isBookmarkHidden() = context.resources.getBoolean(R.bool.flavor_bookmark_hidden)

    fun teaserLayout() = TeaserLayout.GRID
}

enum class TeaserLayout { GRID }
