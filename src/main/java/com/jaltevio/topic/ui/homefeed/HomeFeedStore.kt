package com.jaltevio.topic.ui.homefeed

import billing.BillingClient
import bookmarks.BookmarkRepository
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.teaser.model.TeaserArticleClick
import com.jaltevio.teaser.model.TeaserItem
import com.jaltevio.topic.ui.homefeed.HomeFeedStore.HomeFeedSideEffect.*
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mvirx.EventSubscription
import newsapi.NewsBackend
import repositories.InFeedPlacementRepository
import sso.SsoService
import timber.log.Timber

/** Loads the feed and answers the home feed's events with models and side effects. */
class HomeFeedStore @Inject constructor(
    private val newsBackend: NewsBackend,
    private val bookmarkRepository: BookmarkRepository,
    private val inFeedPlacementRepository: InFeedPlacementRepository,
    private val billingClient: BillingClient,
    private val ssoService: SsoService,
) {
    data class HomeFeedModel(
        val isLoading: Boolean = true,
        val error: Throwable? = null,
        val teasers: List<TeaserItem>? = null,
        val topics: List<String>? = null,
    )

    sealed class HomeFeedSideEffect {
        data class OpenArticles(val position: Int, val articleIds: List<String>) : HomeFeedSideEffect()
        data class OpenTeaserArticle(val click: TeaserArticleClick) : HomeFeedSideEffect()
        data class NotifyItemChanged(val position: Int) : HomeFeedSideEffect()
        data class ShowSavedArticleSnackbar(val isSaved: Boolean) : HomeFeedSideEffect()
        data class OpenSubscription(val trigger: SubscriptionTrigger, val teaserPosition: Int, val articleIds: List<String>) :
            HomeFeedSideEffect()
        data class OpenSsoEdit(val origin: SsoEventOrigin) : HomeFeedSideEffect()
        data class OpenTagTopic(val topicKey: String, val tagName: String, val position: Int) : HomeFeedSideEffect()
        data class OpenTopic(val topicKey: String, val topicName: String?, val position: Int) : HomeFeedSideEffect()
        data class OpenAccountCreated(val email: String) : HomeFeedSideEffect()
    }

    private lateinit var scope: CoroutineScope
    private var model = HomeFeedModel()
    private var view: HomeFeedFragment? = null
    private var loadJob: Job? = null
    private var away = false

    /** Serves [view] while [lifecycle] says it is started; the first bind loads the feed. */
    fun bind(view: HomeFeedFragment, lifecycle: Flow<Boolean>, scope: CoroutineScope) {
        this.scope = scope
        if (loadJob == null) load()
        scope.launch {
            var subscription: EventSubscription? = null
            var accounts: Job? = null
            lifecycle.collect { started ->
                subscription?.dispose()
                accounts?.cancel()
                this@HomeFeedStore.view = view.takeIf { started }
                if (started) {
                    subscription = view.events(::onEvent)
                    accounts = launch { ssoService.createdAccounts.collect { effect(OpenAccountCreated(it)) } }
                    view.render(model)
                }
            }
        }
    }

    private fun onEvent(event: HomeFeedEvent) {
        when (event) {
            HomeFeedEvent.Refresh, HomeFeedEvent.RetryClick -> load()
            HomeFeedEvent.Paused -> away = true
            // The view re-reads the placements and the notification prompt while it renders.
            HomeFeedEvent.Resumed -> if (away) {
                away = false
                setModel(model)
            }
            is HomeFeedEvent.TeaserClick -> openArticles(event.click)
            is HomeFeedEvent.CommentsClick -> effect(OpenTeaserArticle(event.click))
            is HomeFeedEvent.SaveArticleClick -> {
                val article = event.click.article
                article.isSaved = bookmarkRepository.toggle(article.id)
                effect(ShowSavedArticleSnackbar(article.isSaved))
                effect(NotifyItemChanged(event.click.originalPosition))
            }
            is HomeFeedEvent.TagClick ->
                effect(OpenTagTopic(event.click.article.tagKey, event.click.article.tagName, event.click.originalPosition))
            is HomeFeedEvent.SectionTitleClick -> effect(OpenTopic(event.topicKey, event.topicName, event.position))
            is HomeFeedEvent.RegistrationOfferClick -> effect(OpenSsoEdit(event.origin))
            HomeFeedEvent.EditTopicsClick -> effect(OpenSsoEdit(SsoEventOrigin.Edit(Trigger.Edit)))
            is HomeFeedEvent.DismissPlacement -> {
                inFeedPlacementRepository.dismiss(event.placement)
                setModel(model)
            }
            // The view opens the notifications itself.
            HomeFeedEvent.NotificationsClick -> Timber.d("notifications opened")
        }
    }

    /** A premium article opens the subscription screen unless the billing side says subscribed. */
    private fun openArticles(click: TeaserArticleClick) {
        val articleIds = model.teasers.orEmpty().filterIsInstance<TeaserItem.Article>().map { it.article.id }
        effect(
            if (click.article.isPremium && !billingClient.isSubscribed) {
                OpenSubscription(SubscriptionTrigger.PREMIUM_ARTICLE, click.originalPosition, articleIds)
            } else {
                OpenArticles(click.originalPosition, articleIds)
            }
        )
    }

    /** The loading view shows only while there is no feed to keep. */
    private fun load() {
        loadJob?.cancel()
        setModel(model.copy(isLoading = model.teasers.isNullOrEmpty(), error = null))
        loadJob = scope.launch {
            setModel(
                try {
                    val feed = withContext(Dispatchers.IO) { newsBackend.loadFeed() }
                    feed.items.filterIsInstance<TeaserItem.Article>()
                        .forEach { it.article.isSaved = bookmarkRepository.isSaved(it.article.id) }
                    HomeFeedModel(isLoading = false, teasers = feed.items, topics = feed.topics)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    HomeFeedModel(isLoading = false, error = e)
                }
            )
        }
    }

    private fun setModel(newModel: HomeFeedModel) {
        model = newModel
        view?.render(newModel)
    }

    private fun effect(sideEffect: HomeFeedSideEffect) {
        view?.handleSideEffect(sideEffect)
    }
}
