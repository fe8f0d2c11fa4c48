package images

import javax.inject.Inject

/** The aspect ratio of a teaser image, as a ConstraintLayout dimension ratio. */
class ImageRatioResolver @Inject constructor() {
    fun ratio(large: Boolean) = if (large) "16:9" else "4:3"
}
