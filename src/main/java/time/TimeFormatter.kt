package time

import android.text.format.DateUtils
import javax.inject.Inject

class TimeFormatter @Inject constructor() {
    fun format(time: Long) = DateUtils.getRelativeTimeSpanString(time).toString()
}
