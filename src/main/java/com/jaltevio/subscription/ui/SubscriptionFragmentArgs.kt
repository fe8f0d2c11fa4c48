/*
 * Carries the subscription screen's navigation arguments: toBundle writes them under fixed keys,
 * and fromBundle reads the same keys back, requiring a trigger and falling back to 0 for
 * teaserPosition and null for articleIds when they are absent.
 */
package com.jaltevio.subscription.ui

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import com.jaltevio.domain.util.SubscriptionTrigger

/** The subscription screen's arguments, as Safe Args would generate them. */
data class SubscriptionFragmentArgs(
    val trigger: SubscriptionTrigger,
    val teaserPosition: Int = 0,
    val articleIds: Array<String>? = null,
) : NavArgs {
    fun toBundle() = bundleOf("trigger" to trigger, "teaserPosition" to teaserPosition, "articleIds" to articleIds)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SubscriptionFragmentArgs {
            // Sets the class loader so the trigger enum can be deserialized with the app's
            // classes.
            bundle.classLoader = SubscriptionFragmentArgs::class.java.classLoader
            val trigger = requireNotNull(bundle.getSerializable("trigger") as SubscriptionTrigger?) {
                "Argument \"trigger\" is missing and does not have an android:defaultValue"
            }
            return SubscriptionFragmentArgs(trigger, bundle.getInt("teaserPosition"), bundle.getStringArray("articleIds"))
        }
    }
}
