/*
 * Shows a teaser list and turns taps on its item views into TopicAdapterClick values emitted on
 * one shared flow, which the screen reads through filtered views such as teaserClicks or
 * dismissClicks. submitList drops placements the repository says are not shown, so adapter
 * positions can differ from each item's position field; originalPosition and adapterPosition
 * translate between the two. onBindViewHolder binds content through TeaserBinder, then attaches
 * click listeners that read the holder's current position when tapped.
 */
package com.jaltevio.teaser.adapter

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.teaser.model.InFeedPlacement
import com.jaltevio.teaser.model.InFeedPlacementClick
import com.jaltevio.teaser.model.TeaserAdapterClick
import com.jaltevio.teaser.model.TeaserItem
import com.jaltevio.teaser.model.TopicAdapterClick
import com.jaltevio.topic.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import notifications.NotificationsRepository
import repositories.InFeedPlacementRepository

/**
 * The teaser list. Its items keep their positions in the store's list, so adapter positions and
 * those positions convert into each other; placements that are not shown now are left out.
 */
class TeaserListAdapter(
    private val binder: TeaserBinder,
    lifecycleOwner: LifecycleOwner,
    private val hideBookmarkButton: Boolean,
    private val inFeedPlacementRepository: InFeedPlacementRepository,
    private val notificationsRepository: NotificationsRepository,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Clicks are emitted in coroutines on this scope, so emitting stops once the owner is
     * destroyed.
     */
    private val scope = lifecycleOwner.lifecycleScope
    /**
     * No replay or buffer: emit suspends until every current collector takes the click, and a
     * click with no collector is dropped.
     */
    private val clicks = MutableSharedFlow<TopicAdapterClick>()
    private var items = emptyList<TeaserItem>()

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<TeaserItem>) {
        // Labels, articles and retry rows always stay; a placement stays only while isShown is
        // true for it. For example, with store positions 0 to 3 and a hidden placement at 2, the
        // adapter holds positions 0, 1 and 3, so adapter position 2 maps to original position 3.
        items = list.filter { it !is TeaserItem.Placement || inFeedPlacementRepository.isShown(it.placement) }
        notifyDataSetChanged()
    }

    fun items() = items

    fun itemAt(position: Int) = items[position]

    fun originalPosition(adapterPosition: Int) = items[adapterPosition].position

    /**
     * Returns -1 when no item has that position, such as a filtered-out placement.
     */
    fun adapterPosition(originalPosition: Int) = items.indexOfFirst { it.position == originalPosition }

    fun hasCustomSpan(position: Int) = position in items.indices

    /**
     * Labels, retry rows and placements span the full span count; articles take the large or small
     * span by their large flag.
     */
    fun spanSizeOf(item: TeaserItem) = when {
        item !is TeaserItem.Article -> binder.callbacks.getSpanCount()
        item.large -> binder.callbacks.spanSizeLarge()
        else -> binder.callbacks.spanSizeSmall()
    }

    fun release() {
        items = emptyList()
    }

    /**
     * Each call returns a new filtered flow over the single clicks flow, so each collector picks
     * out one kind of click.
     */
    fun teaserClicks() = teaserClicks(TeaserAdapterClick.Kind.TEASER)
    fun commentsIconClicks() = teaserClicks(TeaserAdapterClick.Kind.COMMENTS)
    fun saveArticleClicks() = teaserClicks(TeaserAdapterClick.Kind.SAVE)
    fun tagClicks() = teaserClicks(TeaserAdapterClick.Kind.TAG)
    fun sectionTitleClicks() = clicksOf<TopicAdapterClick.OpenTopic>()
    fun openNotificationsClicks() = clicksOf<TopicAdapterClick.OpenNotifications>()
    fun retryClicks() = clicksOf<TopicAdapterClick.Retry>()
    fun subscriptionOfferClicks() = clicksOf<InFeedPlacementClick.SubscriptionOffer>()
    fun registrationOfferClicks() = clicksOf<InFeedPlacementClick.RegistrationOffer>()
    /**
     * Collects Primary and Secondary placement clicks together; Primary comes only from the
     * notification prompt.
     */
    fun inFeedPlacementClicks() =
        clicks.filter { it is InFeedPlacementClick.Primary || it is InFeedPlacementClick.Secondary }
    fun whatsAppGroupClicks() = clicksOf<InFeedPlacementClick.WhatsAppGroup>()
    fun privacyPolicyClicks() = clicksOf<InFeedPlacementClick.PrivacyPolicy>()
    fun editTopicsClicks() = clicksOf<InFeedPlacementClick.EditTopics>()
    fun dismissClicks() = clicksOf<InFeedPlacementClick.Dismiss>()

    private fun teaserClicks(kind: TeaserAdapterClick.Kind) =
        clicks.filter { it is TeaserAdapterClick && it.kind == kind }

    /**
     * Filters by runtime type through the reified parameter, but the flow stays typed as the base
     * click, so collectors still cast.
     */
    private inline fun <reified T : TopicAdapterClick> clicksOf(): Flow<TopicAdapterClick> = clicks.filter { it is T }

    override fun getItemCount() = items.size

    /**
     * Layout ids double as view types, so onCreateViewHolder inflates viewType directly.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is TeaserItem.Label -> R.layout.item_teaser_label
        is TeaserItem.Article -> R.layout.item_teaser_article
        is TeaserItem.Retry -> R.layout.item_teaser_retry
        is TeaserItem.Placement -> R.layout.item_in_feed_placement
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    /** Clicks are wired on each bind: the activity's shared pool hands holders from one adapter to the next. */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        binder.bind(holder.itemView, items[position], hideBookmarkButton)
        // The listener reads the position at tap time, not at bind time, because the item may have
        // moved since; NO_POSITION means the holder is no longer bound to a position, and the tap
        // is ignored.
        fun clickOn(id: Int, click: (Int) -> TopicAdapterClick) = holder.itemView.findViewById<View>(id).setOnClickListener {
            val clicked = holder.bindingAdapterPosition
            if (clicked != RecyclerView.NO_POSITION) scope.launch { clicks.emit(click(clicked)) }
        }
        when (holder.itemViewType) {
            R.layout.item_teaser_article -> {
                clickOn(R.id.teaserArticle) { TeaserAdapterClick(TeaserAdapterClick.Kind.TEASER, it) }
                clickOn(R.id.ivComments) { TeaserAdapterClick(TeaserAdapterClick.Kind.COMMENTS, it) }
                clickOn(R.id.btnBookmark) { TeaserAdapterClick(TeaserAdapterClick.Kind.SAVE, it) }
                clickOn(R.id.lblTeaserTag) { TeaserAdapterClick(TeaserAdapterClick.Kind.TAG, it) }
            }
            R.layout.item_teaser_label -> {
                // The cast holds because only label rows use this layout, and the tapped position
                // indexes the same list.
                clickOn(R.id.lblSectionTitle) { (items[it] as TeaserItem.Label).run { TopicAdapterClick.OpenTopic(key, title, it) } }
                clickOn(R.id.ivTopicBell) { TopicAdapterClick.OpenNotifications((items[it] as TeaserItem.Label).key, it) }
            }
            R.layout.item_teaser_retry -> clickOn(R.id.btnRetry) { TopicAdapterClick.Retry(it) }
            else -> {
                clickOn(R.id.btnPlacementPrimary) { primaryClick(it, (items[it] as TeaserItem.Placement).placement) }
                clickOn(R.id.btnPlacementSecondary) { InFeedPlacementClick.Secondary(it) }
                clickOn(R.id.btnPlacementDismiss) { InFeedPlacementClick.Dismiss(it, (items[it] as TeaserItem.Placement).placement) }
            }
        }
    }

    private fun primaryClick(position: Int, placement: InFeedPlacement) = when (placement.type) {
        InFeedPlacement.Type.SUBSCRIPTION_OFFER ->
            InFeedPlacementClick.SubscriptionOffer(position, SubscriptionTrigger.IN_FEED_OFFER)
        InFeedPlacement.Type.REGISTRATION_OFFER ->
            InFeedPlacementClick.RegistrationOffer(position, SsoEventOrigin.InFeedPlacement(Trigger.Registration))
        InFeedPlacement.Type.NOTIFICATION_PROMPT ->
            InFeedPlacementClick.Primary(position, !notificationsRepository.areNotificationsEnabled())
        InFeedPlacement.Type.WHATSAPP_GROUP -> InFeedPlacementClick.WhatsAppGroup(position, placement.url)
        InFeedPlacement.Type.PRIVACY_POLICY -> InFeedPlacementClick.PrivacyPolicy(position)
        InFeedPlacement.Type.EDIT_TOPICS -> InFeedPlacementClick.EditTopics(position)
    }
}

/** Leaves [space] pixels below each item. */
class TeaserSpacingDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    /**
     * The same bottom gap goes under every item, the last one included.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = space
    }
}
