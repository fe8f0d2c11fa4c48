package linking

import android.app.Activity
import android.content.Intent
import android.net.Uri
import javax.inject.Inject

/** Opens outside links in the app that handles them. */
class LinkDispatcherNavigatable @Inject constructor() {
    fun openLink(activity: Activity, url: String) = activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
