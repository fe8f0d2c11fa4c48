/*
 * Fills a recycled teaser item view from a TeaserItem, choosing what to set by the item's subtype;
 * the adapter calls bind from onBindViewHolder. Screen-wide choices such as the time format and
 * whether comments show come from TeaserCallbacks, which the adapter also reads for span sizes.
 * Values are set on each bind, because a holder may last have shown another item.
 */
package com.jaltevio.teaser.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaltevio.teaser.model.InFeedPlacement
import com.jaltevio.teaser.model.TeaserItem
import com.jaltevio.topic.R
import config.TeaserLayout
import images.ImageRatioResolver

/** What the teaser list asks of its screen. */
interface TeaserCallbacks {
    val brandName: String
    val teaserLayout: TeaserLayout
    fun isBookmarkHidden(): Boolean
    fun areCommentsEnabled(): Boolean
    fun isTabletLayout(): Boolean
    fun getSpanCount(): Int
    fun spanSizeLarge(): Int
    fun spanSizeSmall(): Int
    fun isLandscapeCheck(): () -> Boolean
    /**
     * Returns a formatter that bind applies to the article's published time.
     */
    fun timeFormat(): (Long) -> String
}

/** Fills the views of a teaser list item. */
class TeaserBinder(
    val callbacks: TeaserCallbacks,
    private val imageRatioResolver: ImageRatioResolver,
    private val placeholderDrawable: Drawable,
) {
    fun bind(view: View, item: TeaserItem, hideBookmarkButton: Boolean) {
        when (item) {
            is TeaserItem.Label -> view.findViewById<TextView>(R.id.lblSectionTitle).text = item.title
            is TeaserItem.Article -> {
                val article = item.article
                val image = view.findViewById<ImageView>(R.id.ivTeaserImage)
                // The placeholder is set first so the image of the previously bound item doesn't
                // stay visible.
                image.setImageDrawable(placeholderDrawable)
                (image.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = imageRatioResolver.ratio(item.large)
                view.findViewById<TextView>(R.id.lblTeaserTitle).text = article.title
                view.findViewById<TextView>(R.id.lblTeaserTag).text = article.tagName
                view.findViewById<TextView>(R.id.lblTeaserTime).text = callbacks.timeFormat()(article.publishedAt)
                view.findViewById<View>(R.id.ivComments).visibility =
                    if (callbacks.areCommentsEnabled()) View.VISIBLE else View.GONE
                // Visibility follows the adapter's flag, while the selected state and label follow
                // the article's isSaved.
                view.findViewById<Button>(R.id.btnBookmark).apply {
                    visibility = if (hideBookmarkButton) View.GONE else View.VISIBLE
                    isSelected = article.isSaved
                    setText(if (article.isSaved) R.string.teaser_bookmark_saved else R.string.teaser_bookmark_save)
                }
            }
            is TeaserItem.Placement -> {
                val type = item.placement.type
                val resources = view.resources
                // Both arrays are indexed by the placement type's ordinal, so their entries must
                // follow the order of InFeedPlacement.Type.
                view.findViewById<TextView>(R.id.lblPlacementTitle).text =
                    resources.getStringArray(R.array.placement_titles)[type.ordinal]
                view.findViewById<Button>(R.id.btnPlacementPrimary).text =
                    resources.getStringArray(R.array.placement_actions)[type.ordinal]
                // Only the notification prompt shows a second button.
                view.findViewById<View>(R.id.btnPlacementSecondary).visibility =
                    if (type == InFeedPlacement.Type.NOTIFICATION_PROMPT) View.VISIBLE else View.GONE
            }
            is TeaserItem.Retry -> Unit
        }
    }
}
