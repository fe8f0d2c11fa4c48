/*
 * Gives home feed fragments three ways to move on: navigateTo hands a HomeFeedNavigation to the
 * hosting activity, navigate follows a NavDirections action on the fragment's own NavController,
 * and navigateToRoute opens an external route as a graph destination.
 */
package com.jaltevio.topic.ui.homefeed

import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.jaltevio.navigation.HomeFeedNavigation
import com.jaltevio.navigation.ToFlowNavigatable
import com.jaltevio.topic.R
import routes.ExternalRoute

abstract class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {
    /**
     * The cast fails if the hosting activity doesn't implement ToFlowNavigatable.
     */
    fun navigateTo(navigation: HomeFeedNavigation) = (requireActivity() as ToFlowNavigatable).navigateToFlow(navigation)

    fun navigate(directions: NavDirections) = findNavController().navigate(directions)

    fun navigateToRoute(route: ExternalRoute) = when (route) {
        is ExternalRoute.WebContent -> findNavController().navigate(R.id.webContent, bundleOf("type" to route.type))
    }
}

/** Safe Args' directions from the home feed. */
class HomeFeedFragmentDirections private constructor() {
    companion object {
        fun actionToNotifications(): NavDirections = androidx.navigation.ActionOnlyNavDirections(R.id.action_to_notifications)
    }
}
