/*
 * Hosts the navigation graph and turns each HomeFeedNavigation that the feed's fragments hand over
 * into a navigate call on that graph, packing the navigation's fields into an argument bundle
 * keyed by the destination's argument names. It also owns one RecycledViewPool that teaser lists
 * can share through TeaserListView.
 */
package com.jaltevio

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.navigation.HomeFeedNavigation
import com.jaltevio.navigation.ToFlowNavigatable
import com.jaltevio.subscription.ui.SubscriptionFragmentArgs
import com.jaltevio.topic.ui.TeaserListView
import dagger.hilt.android.AndroidEntryPoint

/** The launcher: a navigation host whose graph starts at the home feed. */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity(), ToFlowNavigatable, TeaserListView {
    /**
     * One pool for the activity's lifetime, so item views recycled by one teaser list can be
     * reused by another list.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    /**
     * Looked up on every access rather than cached, so it reflects the NavHostFragment currently
     * found at R.id.navHost; the cast fails if that fragment is missing or of another type.
     */
    private val navController
        get() = (supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    override fun sharedViewPool() = viewPool

    /**
     * The when is used as an expression over a sealed class, so a new HomeFeedNavigation subtype
     * won't compile until it gets a branch here. Lists are turned into arrays before going into
     * the bundle, and Subscription goes through SubscriptionFragmentArgs.toBundle so its keys
     * match what fromBundle reads.
     */
    override fun navigateToFlow(navigation: HomeFeedNavigation) = when (navigation) {
        is HomeFeedNavigation.Articles -> navController.navigate(
            R.id.articles, bundleOf(
                "articleIds" to navigation.articlesIds.toTypedArray(),
                "clickedPosition" to navigation.clickedPosition,
                "sectionName" to navigation.sectionName,
            )
        )
        is HomeFeedNavigation.Article -> navController.navigate(R.id.article, bundleOf("articleId" to navigation.articleId))
        is HomeFeedNavigation.Topic -> navController.navigate(
            R.id.topic,
            bundleOf("topicKey" to navigation.topicKey, "topicName" to navigation.topicName, "position" to navigation.position)
        )
        is HomeFeedNavigation.OpenMyNotifications -> navController.navigate(
            R.id.myNotifications,
            bundleOf("topicKey" to navigation.topicKey, "position" to navigation.position, "trigger" to navigation.trigger)
        )
        is HomeFeedNavigation.Sso -> navController.navigate(
            R.id.signIn, bundleOf("origin" to navigation.origin, "idpLoginDestination" to navigation.idpLoginDestination)
        )
        is HomeFeedNavigation.Subscription -> navController.navigate(
            R.id.subscription,
            SubscriptionFragmentArgs(navigation.trigger, navigation.teaserPosition, navigation.articleIds?.toTypedArray())
                .toBundle()
        )
    }
}
