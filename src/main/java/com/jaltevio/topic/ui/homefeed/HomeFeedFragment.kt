/*
 * Shows the home feed: a grid of teasers grouped under topic labels, a collapsing header, a topic
 * spinner that jumps to a label, and an error or loading view. Models arrive through render and
 * become a submitted list, spinner items and a label map that drives the sticky topic title.
 * Adapter clicks, lifecycle callbacks and refresh gestures leave as HomeFeedEvent values through
 * the event subject. handleSideEffect turns store side effects into navigation, snackbars or item
 * refreshes. Scroll position is kept in ScrollStateViewModel and the app bar offset and range in
 * the activity-scoped TopicViewModel: both are saved in onStop and read back after the next feed
 * update.
 */
package com.jaltevio.topic.ui.homefeed

import android.app.Activity
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.URLUtil
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import bookmarks.BookmarkRepository
import com.google.android.material.appbar.AppBarLayout
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.MyNotificationsTrigger
import com.jaltevio.domain.model.auth.AuthEntry
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.Trigger
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.navigation.HomeFeedNavigation
import com.jaltevio.navigation.ToFlowNavigatable
import com.jaltevio.navigation.model.WebContentType
import com.jaltevio.teaser.adapter.TeaserBinder
import com.jaltevio.teaser.adapter.TeaserCallbacks
import com.jaltevio.teaser.adapter.TeaserListAdapter
import com.jaltevio.teaser.adapter.TeaserSpacingDecoration
import com.jaltevio.teaser.model.InFeedPlacementClick
import com.jaltevio.teaser.model.TeaserAdapterClick
import com.jaltevio.teaser.model.TeaserArticleClick
import com.jaltevio.teaser.model.TeaserItem
import com.jaltevio.teaser.model.TopicAdapterClick
import com.jaltevio.topic.R
import com.jaltevio.topic.databinding.FragmentHomeFeedBinding
import com.jaltevio.topic.ui.TeaserListView
import com.jaltevio.topic.ui.TopicIdlingResource
import com.jaltevio.topic.ui.homefeed.HomeFeedStore.HomeFeedModel
import com.jaltevio.topic.ui.homefeed.HomeFeedStore.HomeFeedSideEffect
import com.jaltevio.topic.view.SnappedGridLayoutManager
import config.FlavorConfig
import config.TeaserLayout
import dagger.hilt.android.AndroidEntryPoint
import disposables.DisposableContainer
import extensions.blendColors
import extensions.gone
import extensions.isInactive
import extensions.isNullOrFinishingOrDestroyed
import extensions.isValidPosition
import extensions.isViewAvailable
import extensions.show
import extensions.viewBinding
import images.ImageRatioResolver
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import lifecycles.asMviLifecycle
import lifecycletools.delayedBy
import linking.LinkDispatcherNavigatable
import mvirx.EventObserver
import mvirx.EventSubscription
import mvisetup.registerMviView
import mvisubjects.createEventSubject
import mviview.EventSource
import mviview.ModelRenderer
import network.NetworkChecker
import notifications.NotificationsRepository
import placements.NotificationPromptSource
import repositories.ArticleNotificationRepository
import repositories.ConfigRepository
import repositories.InFeedPlacementRepository
import routes.ExternalRoute
import shared.TopicViewModel
import shared.applyInsetsAsMargin
import shared.applyInsetsAsPadding
import shared.applyPaddings
import time.TimeFormatter
import timber.log.Timber
import tracking.ArticleSource
import uikit.ScreenMetrics
import uikit.SnackbarHelper

/**
 * Acts as both the MVI view (ModelRenderer) and the event source for the home feed store.
 * Rendering is ignored until onViewCreated has run setupViews, because isViewReady needs the
 * RecyclerView adapter to be set.
 */
@AndroidEntryPoint(BaseFragment::class)
class HomeFeedFragment : Hilt_HomeFeedFragment(R.layout.fragment_home_feed), ModelRenderer<HomeFeedModel>,
    EventSource<HomeFeedEvent> {

    /**
     * Compared with the adapter list and ScrollStateViewModel, the injected collaborators below
     * are read lazily. They are not touched before onViewCreated, apart from networkChecker inside
     * render, which returns early without a view.
     */
    @Inject
    lateinit var topicIdlingResource: TopicIdlingResource

    @Inject
    lateinit var networkChecker: NetworkChecker

    @Inject
    lateinit var flavorConfig: FlavorConfig

    @Inject
    lateinit var timeFormatter: TimeFormatter

    @Inject
    lateinit var imageRatioResolver: ImageRatioResolver

    @Inject
    lateinit var bookmarkRepository: BookmarkRepository

    @Inject
    lateinit var articleNotificationRepository: ArticleNotificationRepository

    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var notificationsRepository: NotificationsRepository

    @Inject
    lateinit var inFeedPlacementRepository: InFeedPlacementRepository

    @Inject
    lateinit var linkDispatcherNavigatable: LinkDispatcherNavigatable

    /**
     * This container is not disposed anywhere in this class.
     */
    private val compositeDisposable = DisposableContainer()

    /**
     * Scoped to the activity, so appBarOffset and appBarRange outlive this fragment's view and can
     * restore the header after returning from another screen.
     */
    private val viewModel: TopicViewModel by activityViewModels()
    /**
     * Fragment-scoped store for one pending scroll target. Click handlers and onStop write to it,
     * and restoreScrollPosition consumes it and clears it after scrolling.
     */
    private val scrollStateViewModel: ScrollStateViewModel by viewModels()
    private val binding by viewBinding(FragmentHomeFeedBinding::bind)

    /**
     * Resource-backed sizes are read lazily because resources are only reachable once the fragment
     * is attached. The teaser binder gets them through createTeaserListener.
     */
    private val spanCount by lazy { resources.getInteger(R.integer.teaser_list_span_count) }
    private val largeTeaserSpanSize by lazy { resources.getInteger(R.integer.teaser_list_span_size_large_teaser) }
    private val smallTeaserSpanSize by lazy { resources.getInteger(R.integer.teaser_list_span_size_small_teaser) }
    private val isTablet by lazy { resources.getBoolean(R.bool.is_tablet) }
    /**
     * Last app bar offset and range seen by the offset listener. onStop copies them into viewModel
     * so restoreAppBarState can reapply the same collapse state later.
     */
    private var lastVerticalOffset: Int = 0
    private var lastAppBarRange: Int = 0
    /**
     * Full-size logo height and title width, measured once on the first global layout.
     * applyCollapsingColors scales from these, so they stay 0 until that layout pass has run.
     */
    private var logoHeight: Int = 0
    private var topicNameWidth: Int = 0
    private var spinnerHeight: Int = 0

    init {
        // Registers this instance with the MVI setup at construction time, before any view exists.
        // Every model that arrives before onViewCreated is dropped by the isViewReady check in
        // render.
        registerMviView(this)
    }

    /**
     * Subject behind events(): every dispatchEvent call pushes into it, and the store subscribes
     * through events.
     */
    private val eventSubject = createEventSubject<HomeFeedEvent>()

    /**
     * Branch order decides what shows. An error wins over loading, and loading wins over content.
     * Example: a model with both an error and isLoading set shows the error view, with its type
     * chosen by current connectivity.
     */
    override fun render(model: HomeFeedModel) {
        if (!isViewReady()) return

        // Guards against using requireContext or the binding while the host activity is going
        // away.
        if (activity.isNullOrFinishingOrDestroyed()) {
            Timber.d("Activity is null, finishing or being destroyed, so stop now.")
            return
        }

        // The error type depends on live connectivity, not on the kind of error, so the same error
        // renders differently offline and online.
        if (model.error != null) {
            Timber.e(model.error)
            if (!networkChecker.isConnected()) {
                showErrorState(1)
            } else {
                showErrorState(2)
            }
            binding.nsvHomeFeedErrorView.show()
        } else if (model.isLoading) {
            // Loading reuses the error container with a different view type and hides the
            // swipe-refresh list.
            binding.topicErrorView.setViewType(0)
            binding.srlHomeFeedFragment.visibility = View.GONE
            binding.nsvHomeFeedErrorView.show()
        } else {
            val teasers = model.teasers
            // An empty or null teaser list with no error keeps whatever is on screen and only
            // shows a snackbar. Visibility is not changed here.
            if (teasers.isNullOrEmpty()) {
                showLoadingErrorSnackbar()
            } else {
                // A missing topics list counts as zero topics for the spinner data.
                val topicsNumber = model.topics?.size ?: 0
                updateFeed(teasers, topicsNumber)
                hideErrorState()
            }
        }
    }

    override fun events(observer: EventObserver<HomeFeedEvent>): EventSubscription =
        eventSubject.subscribe(observer)

    fun dispatchEvent(event: HomeFeedEvent) {
        eventSubject.onNext(event)
    }

    /**
     * Checks that the activity is active, the view exists and setupRecyclerView has attached an
     * adapter. onDestroyView sets the adapter to null, so this check fails after teardown.
     */
    private fun isViewReady() =
        !activity.isInactive() && view != null && binding.rvHomeFeed.adapter != null

    private fun showErrorState(errorType: Int) {
        binding.srlHomeFeedFragment.visibility = View.GONE
        binding.topicErrorView.setViewType(errorType)
    }

    /**
     * Undoes both error and loading. The -1 type is passed to the error view, the scroll container
     * is hidden and the refresh list is shown again.
     */
    private fun hideErrorState() {
        binding.topicErrorView.setViewType(-1)
        binding.nsvHomeFeedErrorView.gone()
        binding.srlHomeFeedFragment.show()
    }

    private fun showLoadingErrorSnackbar() {
        if (activity.isInactive()) return

        // Skips the snackbar while the full error view is up, so the same failure is not reported
        // twice.
        if (binding.topicErrorView.isShowing()) return

        val textResId = if (!networkChecker.isConnected()) {
            R.string.offline_text
        } else {
            R.string.snackbar_topic_loading_error
        }

        SnackbarHelper.showError(binding.root, getString(textResId))
    }

    private fun showSavedArticleSnackbar(articleIsSaved: Boolean) {
        if (activity.isInactive()) return

        val textResId = if (articleIsSaved) R.string.teaser_list_saved_articles
        else R.string.teaser_list_removed_from_saved_articles
        SnackbarHelper.show(binding.root, getString(textResId))
    }

    /**
     * Runs for each successful render. It submits the list, then restores scroll, then rebuilds
     * the spinner and label map from the full data, labels included, and finally reapplies the
     * saved app bar state. Nothing happens if the adapter is missing or not a TeaserListAdapter.
     */
    private fun updateFeed(newData: List<TeaserItem>, topicsNumber: Int) {
        (binding.rvHomeFeed.adapter as? TeaserListAdapter)?.let { adapter ->
            val firstLabel = newData.indexOfFirst { it is TeaserItem.Label }
            val articlesOnly = buildArticlesOnly(newData, firstLabel)
            adapter.submitList(articlesOnly)
            // Runs on every feed update. setFragmentResultListener replaces any earlier listener
            // for the same request key, so repeated calls leave one listener per key.
            registerScrollPositionListeners()

            restoreScrollPosition()

            binding.srlHomeFeedFragment.isRefreshing = false

            // Spinner items come from every label, while count is the number of topics in the
            // model. The two are adjusted separately by removeWipeoutTopics.
            val rawData = SpinnerData(
                items = buildSpinnerItems(newData), count = topicsNumber
            )
            val filteredData = removeWipeoutTopics(rawData)
            setupSpinner(filteredData)

            val labelsMap = buildLabelsMap(newData)
            setupScrollListener(labelsMap, firstLabel)

            restoreAppBarState()
        }
    }

    /**
     * Drops any label whose own position equals firstLabelIndex, the list index of the first
     * label. With no labels the index is -1, so nothing is removed unless a label carries position
     * -1.
     */
    private fun buildArticlesOnly(
        list: List<TeaserItem>, firstLabelIndex: Int
    ): List<TeaserItem> {
        return list.filterNot { it is TeaserItem.Label && it.position == firstLabelIndex }
    }

    /**
     * Each spinner item keeps the label's position as its id. setupSpinner uses these ids as
     * scroll targets.
     */
    private fun buildSpinnerItems(list: List<TeaserItem>): List<SpinnerData.SpinnerItem> {
        return list.filterIsInstance<TeaserItem.Label>()
            .map { label -> SpinnerData.SpinnerItem(id = label.position, title = label.title) }
    }

    /**
     * associateBy keeps list order and, on duplicate positions, keeps the last label. Values are
     * title and key, and only the title is read by the scroll listener.
     */
    private fun buildLabelsMap(list: List<TeaserItem>): Map<Int, Pair<String, String>> {
        return list.filterIsInstance<TeaserItem.Label>()
            .associateBy(keySelector = { it.position },
                valueTransform = { (it.title to it.key) })
    }

    /**
     * Removes items titled "wipeout" in any letter case and lowers count by the number removed.
     * Example: count 6 with items "News", "WipeOut" and "Sport" gives count 5 and two items.
     */
    private fun removeWipeoutTopics(data: SpinnerData): SpinnerData {
        val filtered = data.items.filterNot { it.title.lowercase() == "wipeout" }
        // The emptiness check only short-cuts the count, because counting an empty list already
        // yields 0.
        val wipeoutCount = when {
            data.items.isNotEmpty() -> data.items.count { it.title.lowercase() == "wipeout" }
            else -> 0
        }

        return data.copy(count = data.count - wipeoutCount, items = filtered)
    }

    /**
     * The tag holds the hash of the last SpinnerData, so the adapter and listener are rebuilt only
     * when the items or count change. This keeps a re-render with equal data from resetting the
     * user's selection.
     */
    private fun setupSpinner(data: SpinnerData) {
        val spinner = binding.homeFeedHeader.spinnerTopics
        if (spinner.adapter == null || spinner.tag != data.hashCode()) {
            val adapter =
                ArrayAdapter(requireContext(), R.layout.view_home_feed_spinner_item, data.items)
            adapter.setDropDownViewResource(R.layout.view_home_feed_spinner_drop_down_text)

            // A snapshot of label positions, index-aligned with the adapter items, captured by the
            // listener below.
            val labelPositions = ArrayList(data.items.map { it.id })

            spinner.adapter = adapter
            spinner.tag = data.hashCode()
            spinner.setSelection(Int.MIN_VALUE, false)
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // A spinner index with no matching label, for example any index out of range,
                    // is ignored instead of throwing.
                    val labelPosition = labelPositions.getOrNull(position) ?: return
                    (binding.rvHomeFeed.layoutManager as? LinearLayoutManager)
                        ?.scrollToPositionWithOffset(labelPosition, 0)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }
        }
    }

    private fun setupScrollListener(
        labelsMap: Map<Int, Pair<String, String>>,
        firstLabelIndex: Int
    ) {
        // updateFeed calls this on every render, so the listener of the earlier render is cleared.
        binding.rvHomeFeed.clearOnScrollListeners()
        binding.rvHomeFeed.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only LinearLayoutManager and its subclasses are handled, which includes the grid
                // manager set in setupLayoutManager.
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                // Title of the closest label above the first visible item
                val labelPosition = findScrollPosition(firstVisible + 1, labelsMap.keys.toList())
                // Above the first label the title is cleared. Example: labels at 0, 5 and 12 with
                // firstVisible 6 look up visiblePosition 7 and show the title of the label at 5.
                // When firstLabelIndex is -1 the title is never cleared.
                binding.homeFeedHeader.lblTopicName.text =
                    if (firstVisible < firstLabelIndex) null else labelsMap[labelPosition]?.first
            }
        })
    }

    /**
     * Turns the saved position into an adapter position according to its type. ARTICLE and TOPIC
     * positions go through TeaserItem lookups on the current items, while OTHER is already an
     * adapter position. A saved position of 0 or less is treated as nothing to restore.
     */
    private fun restoreScrollPosition() {
        if (binding.rvHomeFeed.adapter != null && binding.rvHomeFeed.layoutManager != null) {
            val state = scrollStateViewModel.scrollState()
            if (state != null && state.position > 0) {
                val adapter = binding.rvHomeFeed.adapter as TeaserListAdapter
                val position = when (state.type) {
                    ScrollState.Type.ARTICLE -> TeaserItem.articleAdapterPosition(adapter.items(), state.position)
                    ScrollState.Type.TOPIC -> TeaserItem.topicAdapterPosition(adapter.items(), state.position)
                    ScrollState.Type.OTHER -> state.position
                }
                // Deferred with post, so the view may be gone when this runs, and it is checked
                // again. The state is cleared only after a scroll actually happens, so a mapped
                // position of 0 or less leaves it pending for the next update.
                binding.rvHomeFeed.post {
                    if (view != null && position > 0) {
                        Timber.tag("HomeScroll")
                            .d("scroll list to position $position, type: ${state.type} position: ${state.position}")
                        binding.rvHomeFeed.scrollToPosition(position)
                        scrollStateViewModel.clearScrollState()
                    }
                }
            }
        }
    }

    /**
     * Reapplies the header state saved in onStop, at most once. appBarOffset is nulled at the end,
     * so later renders return early until the next onStop saves it again. A zero range would make
     * calculateAlpha divide by zero, so it is skipped.
     */
    private fun restoreAppBarState() {
        val offset = viewModel.appBarOffset ?: return
        val range = viewModel.appBarRange ?: return

        if (range == 0) return

        applyCollapsingColors(offset, range)

        // The bar is expanded unless the saved offset equals the range, meaning it was fully
        // scrolled. Example: offset -180 and range -180 call setExpanded(false).
        val appbarOpen = viewModel.appBarOffset != null && viewModel.appBarOffset == range
        binding.homeFeedHeader.appbarHomeFeed.setExpanded(appbarOpen.not())

        // Seeding these keeps the offset listener from reapplying identical values, and lets the
        // next onStop save them again even if no scroll happens.
        lastVerticalOffset = offset
        lastAppBarRange = range
        viewModel.appBarOffset = null
    }

    /**
     * Interpolates sizes and colours from one percentage. Example: offset -100 and range -200 give
     * alpha 50, scale 0.85, a logo height of 85 for a measured 100, a title width of half the
     * measured width, and colours blended halfway between each pair.
     */
    private fun applyCollapsingColors(verticalOffset: Int, appBarRange: Int) {
        val header = binding.homeFeedHeader
        val percentageAlpha = calculateAlpha(verticalOffset, appBarRange)
        val scale = calculateScale(percentageAlpha) / 100f
        header.ivLogo.layoutParams.height = (logoHeight * scale).roundToInt()
        header.ivLogo.requestLayout() // Force layout to update
        val alphaFraction = percentageAlpha / 100f
        header.lblHomeFeedTitle.layoutParams.width = (topicNameWidth * alphaFraction).roundToInt()
        header.lblHomeFeedTitle.requestLayout()

        // Each blend goes from the first colour to the second as alphaFraction goes from 0 to 1.
        // The spinner and bell backgrounds use the same pair, so they always match.
        header.clSpinner.backgroundTintList = ColorStateList.valueOf(
            blendColors(
                ContextCompat.getColor(requireContext(), R.color.TertiaryLayer_Fill),
                ContextCompat.getColor(requireContext(), R.color.BrandLayer_Fill),
                alphaFraction
            )
        )

        header.layoutNotificationBell.ivNotifications.backgroundTintList = ColorStateList.valueOf(
            blendColors(
                ContextCompat.getColor(requireContext(), R.color.TertiaryLayer_Fill),
                ContextCompat.getColor(requireContext(), R.color.BrandLayer_Fill),
                alphaFraction
            )
        )

        header.layoutNotificationBell.ivNotifications.setColorFilter(
            blendColors(
                ContextCompat.getColor(requireContext(), R.color.TertiaryLayer_Foreground),
                ContextCompat.getColor(requireContext(), R.color.BrandLayer_Foreground),
                alphaFraction
            )
        )

        header.lblHomeFeedTitle.setTextColor(
            ColorStateList.valueOf(
                blendColors(
                    ContextCompat.getColor(requireContext(), R.color.TertiaryLayer_Foreground),
                    ContextCompat.getColor(requireContext(), R.color.BrandLayer_Foreground),
                    alphaFraction
                )
            )
        )

        header.ivSpinnerArrow.setColorFilter(
            blendColors(
                ContextCompat.getColor(requireContext(), R.color.TertiaryLayer_Foreground),
                ContextCompat.getColor(requireContext(), R.color.BrandLayer_Foreground),
                alphaFraction
            )
        )

        // The app bar and logo blend between a different pair of layers than the spinner and bell.
        header.appbarHomeFeed.backgroundTintList = ColorStateList.valueOf(
            blendColors(
                ContextCompat.getColor(requireContext(), R.color.BrandLayer_Fill),
                ContextCompat.getColor(requireContext(), R.color.CanvasLayer_Fill),
                alphaFraction
            )
        )

        header.ivLogo.setColorFilter(
            blendColors(
                ContextCompat.getColor(requireContext(), R.color.BrandLayer_Foreground),
                ContextCompat.getColor(requireContext(), R.color.CanvasLayer_Foreground),
                alphaFraction
            )
        )
    }

    /**
     * Offset and range are both negative or zero, so the ratio is positive. Offset 0 gives 100,
     * offset equal to the range gives 0, and a range of 0 would divide by zero, which both callers
     * rule out first.
     */
    private fun calculateAlpha(verticalOffset: Int, appBarRange: Int): Int {
        return (100.0 - (100.0 / appBarRange) * verticalOffset).roundToInt()
    } // 100% -> 0%

    /**
     * Maps alpha 0..100 onto 70..100. Example: alpha 50 gives 85.
     */
    private fun calculateScale(percentage: Int): Int {
        return (70.0 + ((percentage / 100.0) * 30.0)).roundToInt()
    } // 70% - 100%

    /**
     * Order matters: setupRecyclerView sets the adapter that isViewReady and the span lookup
     * depend on. The layout listeners then capture the sizes that the app bar listener uses.
     */
    private fun setupViews() {
        applyWindowInsets()
        setupRecyclerView()
        setupLayoutListeners()
        setupAppBarListener()
        // The three click and refresh listeners pass the fragment itself to handlers that forward
        // events. Both refresh gestures send the same Refresh event.
        binding.homeFeedHeader.layoutNotificationBell.ivNotifications.setOnClickListener { onNotificationsClick(this) }
        binding.srlHomeFeedFragment.setOnRefreshListener { onRefreshTeasers(this) }
        binding.topicErrorView.setOnRefreshListener { onRefreshTopics(this) }
    }

    /**
     * The header paddings take only the top system bar inset and keep their other sides. The
     * content takes left and right cutout or navigation insets, so the list clears a side notch or
     * a side navigation bar in landscape.
     */
    private fun applyWindowInsets() {
        binding.homeFeedHeader.ctlHomeFeed.applyPaddings(WindowInsetsCompat.Type.systemBars()) { sysBars ->
            setPadding(paddingLeft, sysBars.top, paddingRight, paddingBottom)
        }

        binding.homeFeedHeader.appbarHomeFeed.applyPaddings(WindowInsetsCompat.Type.systemBars()) { sysBars ->
            setPadding(paddingLeft, sysBars.top, paddingRight, paddingBottom)
        }

        binding.homeFeedHeader.ivLogo.applyInsetsAsMargin(WindowInsetsCompat.Type.displayCutout())
        binding.homeFeedHeader.lblTopicName.applyInsetsAsMargin(WindowInsetsCompat.Type.displayCutout())
        binding.homeFeedHeader.clSpinner.applyInsetsAsPadding(
            WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.navigationBars()
        )

        binding.clContent.applyPaddings(
            WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.navigationBars()
        ) { insets ->
            setPadding(insets.left, paddingTop, insets.right, paddingBottom)
        }
    }

    /**
     * The span lookup falls back to a span of 1 while the view is not ready. It asks the adapter
     * for a custom span only for positions it marks with hasCustomSpan.
     */
    private fun setupLayoutManager(activity: Activity?) {
        val recyclerView = binding.rvHomeFeed
        recyclerView.layoutManager =
            SnappedGridLayoutManager(activity, spanCount).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (isViewReady()) {
                            val adapter = recyclerView.adapter as TeaserListAdapter
                            if (adapter.hasCustomSpan(position)) {
                                val item = adapter.itemAt(position)
                                adapter.spanSizeOf(item)
                            } else {
                                1
                            }
                        } else {
                            1
                        }
                    }
                }
            }
    }

    /**
     * The listener ignores repeated offsets. totalScrollRange is negated so the range has the same
     * sign as the offset. A zero range, as before the bar is laid out, falls back to the value
     * saved in viewModel, and the colours are applied only when a non-zero range is found.
     */
    private fun setupAppBarListener() {
        binding.homeFeedHeader.appbarHomeFeed.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                if (verticalOffset != lastVerticalOffset) {
                    lastVerticalOffset = verticalOffset

                    var range: Int? = if (isViewAvailable()) {
                        binding.homeFeedHeader.appbarHomeFeed.totalScrollRange * -1
                    } else {
                        null
                    }
                    if (range == 0) range = viewModel.appBarRange
                    if (range != null && range != 0) {
                        lastAppBarRange = range
                        applyCollapsingColors(verticalOffset, range)
                    }
                }
            }
        )
    }

    /**
     * Both listeners stay attached until their condition holds and the view is available, then
     * remove themselves.
     */
    private fun setupLayoutListeners() {
        // Layout listener 1: Logo
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (this@HomeFeedFragment.isViewAvailable()) {
                    // Captures full-size dimensions for applyCollapsingColors. spinnerHeight is
                    // also stored here.
                    logoHeight = binding.homeFeedHeader.ivLogo.height
                    topicNameWidth = binding.homeFeedHeader.lblHomeFeedTitle.width
                    spinnerHeight = binding.homeFeedHeader.spinnerTopics.height

                    binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })

        // Layout listener 2: AppBar
        binding.homeFeedHeader.appbarHomeFeed.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (this@HomeFeedFragment.isViewAvailable()) {
                    // While the app bar is no taller than toolbar plus status bar, the listener
                    // returns and keeps waiting. The bar is shown and the listener removed on the
                    // first layout where the heights differ.
                    if (binding.homeFeedHeader.appbarHomeFeed.height ==
                        binding.homeFeedHeader.toolbarHomeFeed.height + ScreenMetrics.statusBarHeight(requireContext())
                    ) {
                        return
                    }

                    binding.homeFeedHeader.appbarHomeFeed.show()
                    binding.homeFeedHeader.appbarHomeFeed.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    /**
     * Builds the adapter and starts collecting its click flows before attaching it. The host
     * activity must implement TeaserListView or the cast throws.
     */
    private fun setupRecyclerView() {
        val adapter = TeaserListAdapter(
            binder = TeaserBinder(
                callbacks = createTeaserListener(),
                imageRatioResolver = imageRatioResolver,
                placeholderDrawable = AppCompatResources.getDrawable(
                    requireContext(), flavorConfig.placeholderDrawable()
                )!!
            ),
            lifecycleOwner = viewLifecycleOwner,
            hideBookmarkButton = flavorConfig.isBookmarkHidden(),
            inFeedPlacementRepository = inFeedPlacementRepository,
            notificationsRepository = notificationsRepository
        )
        observeAdapterClicks(adapter)

        // Turning off change animations makes notifyItemChanged from withAdapterNotify rebind in
        // place without a cross-fade.
        binding.rvHomeFeed.apply { (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            this.adapter = adapter
            val dividerHeight = binding.root.resources.getDimensionPixelSize(R.dimen.teaser_list_space_between_items)
            addItemDecoration(TeaserSpacingDecoration(dividerHeight))
            setupLayoutManager(activity)
            (activity as TeaserListView).sharedViewPool()?.let { recycledPool ->
                setRecycledViewPool(recycledPool)
                (layoutManager as SnappedGridLayoutManager).setRecycleChildrenOnDetach(true)
            }
        }
    }

    /**
     * Exposes flavour, config and resource values to TeaserBinder. isLandscapeCheck returns a
     * lambda, so orientation is read when it is called, not when the binder is created.
     */
    private fun createTeaserListener() = object : TeaserCallbacks {
        override val brandName: String = flavorConfig.brandName()
        override val teaserLayout: TeaserLayout = flavorConfig.teaserLayout()
        override fun isBookmarkHidden(): Boolean = flavorConfig.isBookmarkHidden()
        override fun areCommentsEnabled(): Boolean = configRepository.areCommentsEnabled()
        override fun isTabletLayout(): Boolean = isTablet
        override fun getSpanCount() = spanCount
        override fun spanSizeLarge(): Int = largeTeaserSpanSize
        override fun spanSizeSmall(): Int = smallTeaserSpanSize
        override fun isLandscapeCheck(): () -> Boolean {
            return { resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE }
        }

        override fun timeFormat(): (Long) -> String = { timeFormatter.format(it) }
    }

    /**
     * Each adapter flow is collected only while the view lifecycle is at least STARTED. Most
     * handlers cast the click to the concrete type their flow is expected to emit, and a different
     * type throws.
     */
    private fun observeAdapterClicks(adapter: TeaserListAdapter) {
        adapter.teaserClicks()
            .launchIn(viewLifecycleOwner, Lifecycle.State.STARTED, ::dispatchTeaserItemClick)

        adapter.commentsIconClicks()
            .launchIn(viewLifecycleOwner, Lifecycle.State.STARTED, ::dispatchCommentsIconClick)

        adapter.saveArticleClicks()
            .launchIn(viewLifecycleOwner, Lifecycle.State.STARTED, ::dispatchSaveArticleClick)

        adapter.tagClicks()
            .launchIn(viewLifecycleOwner, Lifecycle.State.STARTED, ::dispatchTagClick)

        adapter.sectionTitleClicks()
            .launchIn(viewLifecycleOwner, Lifecycle.State.STARTED, ::dispatchSectionTitleClick)

        adapter.retryClicks().launchIn(viewLifecycleOwner, Lifecycle.State.STARTED) {
            dispatchEvent(HomeFeedEvent.RetryClick)
        }

        adapter.subscriptionOfferClicks().launchIn(viewLifecycleOwner, Lifecycle.State.STARTED) { click ->
            dispatchSubscriptionOffer(click)
        }

        adapter.registrationOfferClicks().launchIn(viewLifecycleOwner, Lifecycle.State.STARTED) { click ->
            dispatchRegistrationOffer(click)
        }

        adapter.inFeedPlacementClicks().launchIn(viewLifecycleOwner, Lifecycle.State.STARTED) { click ->
            dispatchInFeedPlacementPrimary(click)
        }

        adapter.whatsAppGroupClicks().launchIn(viewLifecycleOwner, Lifecycle.State.STARTED) { click ->
            dispatchWhatsAppGroup(click)
        }

        adapter.privacyPolicyClicks().launchIn(viewLifecycleOwner, Lifecycle.State.STARTED) {
            openPrivacyPolicy()
        }

        adapter.editTopicsClicks().launchIn(viewLifecycleOwner, Lifecycle.State.STARTED) {
            dispatchEvent(HomeFeedEvent.EditTopicsClick)
        }

        adapter.openNotificationsClicks().launchIn(viewLifecycleOwner, Lifecycle.State.STARTED) { click ->
            val openNotifications = click as TopicAdapterClick.OpenNotifications
            openMyNotifications(openNotifications.topicKey, openNotifications.position)
        }

        adapter.dismissClicks().launchIn(viewLifecycleOwner, Lifecycle.State.STARTED) { click ->
            dispatchEvent(HomeFeedEvent.DismissPlacement((click as InFeedPlacementClick.Dismiss).placement))
        }
    }

    /**
     * Collects this flow inside repeatOnLifecycle: collection starts when the owner reaches the
     * given state, is cancelled when it drops below it, and restarts on return. The job ends when
     * the lifecycle is destroyed.
     */
    private fun <T> Flow<T>.launchIn(
        lifecycleOwner: LifecycleOwner,
        state: Lifecycle.State,
        flowCollector: FlowCollector<T>,
    ): Job = lifecycleOwner.lifecycleScope.launch {
        lifecycleOwner.repeatOnLifecycle(state) {
            this@launchIn.collect(flowCollector)
        }
    }

    /**
     * Saves the clicked article's original position before dispatching. When the user comes back,
     * restoreScrollPosition scrolls to that article as type ARTICLE.
     */
    private fun dispatchTeaserItemClick(click: TopicAdapterClick) {
        if ((click as TeaserAdapterClick).isClickAllowed()) {
            withAdapter { adapter ->
                val value = buildArticleClick(adapter, click)
                Timber.tag("HomeScroll")
                    .d("click teaser ${click::class.simpleName}, position ${click.position}, article position ${value.originalPosition}")
                scrollStateViewModel.saveScrollState(ScrollState.Type.ARTICLE, value.originalPosition)
                dispatchEvent(HomeFeedEvent.TeaserClick(value))
            }
        }
    }

    private fun dispatchCommentsIconClick(click: TopicAdapterClick) {
        if ((click as TeaserAdapterClick).isClickAllowed()) {
            withAdapter { adapter ->
                val value = buildArticleClick(adapter, click)
                scrollStateViewModel.saveScrollState(ScrollState.Type.ARTICLE, value.originalPosition)
                dispatchEvent(HomeFeedEvent.CommentsClick(value))
            }
        }
    }

    /**
     * Saving an article does not record a scroll position, unlike the teaser, comments and tag
     * clicks.
     */
    private fun dispatchSaveArticleClick(click: TopicAdapterClick) {
        withAdapter { adapter ->
            val teaserClick = click as TeaserAdapterClick
            if (teaserClick.isClickAllowed()) {
                dispatchEvent(HomeFeedEvent.SaveArticleClick(buildArticleClick(adapter, teaserClick)))
            }
        }
    }

    private fun dispatchTagClick(click: TopicAdapterClick) {
        withAdapter { adapter ->
            val teaserClick = click as TeaserAdapterClick
            if (teaserClick.isClickAllowed()) {
                val value = buildArticleClick(adapter, teaserClick)
                scrollStateViewModel.saveScrollState(ScrollState.Type.ARTICLE, value.originalPosition)
                dispatchEvent(HomeFeedEvent.TagClick(value))
            }
        }
    }

    /**
     * Saves the raw adapter position as OTHER, so the restore uses it without any lookup.
     */
    private fun dispatchSectionTitleClick(click: TopicAdapterClick) {
        val openTopic = click as TopicAdapterClick.OpenTopic
        scrollStateViewModel.saveScrollState(ScrollState.Type.OTHER, openTopic.position)
        dispatchEvent(
            HomeFeedEvent.SectionTitleClick(openTopic.topicKey, openTopic.topicName, openTopic.position)
        )
    }

    private fun dispatchSubscriptionOffer(click: TopicAdapterClick) {
        val trigger = (click as InFeedPlacementClick.SubscriptionOffer).trigger
        openSubscription(trigger)
    }

    private fun dispatchRegistrationOffer(click: TopicAdapterClick) {
        val origin = (click as InFeedPlacementClick.RegistrationOffer).origin
        dispatchEvent(HomeFeedEvent.RegistrationOfferClick(origin))
    }

    /**
     * Primary clicks prompt for notifications only when the click asks for a permission. Secondary
     * clicks open notification settings, and any other click type does nothing.
     */
    private fun dispatchInFeedPlacementPrimary(click: TopicAdapterClick) {
        when (click) {
            is InFeedPlacementClick.Primary -> {
                if (click.requestsPermission) {
                    notificationsRepository.requestNotifications(
                        requireActivity(),
                        NotificationPromptSource.IN_FEED_PLACEMENT
                    )
                }
            }
            is InFeedPlacementClick.Secondary -> {
                notificationsRepository.openNotificationSettings(requireActivity())
            }
            else -> {}
        }
    }

    private fun dispatchWhatsAppGroup(click: TopicAdapterClick) {
        val url = (click as InFeedPlacementClick.WhatsAppGroup).url
        // URLs that fail URLUtil.isValidUrl are dropped without any message.
        if (URLUtil.isValidUrl(url)) {
            linkDispatcherNavigatable.openLink(requireActivity(), url)
        }
    }

    private fun openMyNotifications(topicKey: String, position: Int) {
        navigateTo(
            HomeFeedNavigation.OpenMyNotifications(
                topicKey,
                position,
                MyNotificationsTrigger.HOME_FEED
            )
        )
    }

    /**
     * The event is dispatched before navigating, so the store sees the click even if navigation
     * replaces this screen.
     */
    private fun onNotificationsClick(view: HomeFeedFragment) {
        view.dispatchEvent(HomeFeedEvent.NotificationsClick)
        view.navigate(HomeFeedFragmentDirections.actionToNotifications())
    }

    private fun onRefreshTeasers(view: HomeFeedFragment) {
        view.dispatchEvent(HomeFeedEvent.Refresh)
    }

    private fun onRefreshTopics(view: HomeFeedFragment) {
        view.dispatchEvent(HomeFeedEvent.Refresh)
    }

    private fun openPrivacyPolicy() =
        navigateToRoute(ExternalRoute.WebContent(WebContentType.PRIVACY_POLICY))

    private fun openAccountCreated(email: String) = navigateTo(
        HomeFeedNavigation.Sso(
            origin = SsoEventOrigin.Edit(trigger = Trigger.Edit),
            idpLoginDestination = AuthEntry.AccountCreated(email),
        )
    )

    private fun openSsoEdit(eventOrigin: SsoEventOrigin) = navigateTo(
        HomeFeedNavigation.Sso(
            origin = eventOrigin,
        )
    )

    /**
     * A missing teaser position is sent as 0.
     */
    private fun openSubscription(
        trigger: SubscriptionTrigger,
        teaserPosition: Int? = null,
        articleIds: List<String>? = null
    ) = navigateTo(
        HomeFeedNavigation.Subscription(
            trigger,
            teaserPosition ?: 0,
            articleIds
        )
    )

    private fun openTopic(topicKey: String, topicName: String?, position: Int) = navigateTo(
        HomeFeedNavigation.Topic(topicKey, topicName, position)
    )

    /**
     * The side effect carries an original item position, and it is converted to an adapter
     * position before navigating. Nothing happens below STARTED or when the activity is inactive.
     */
    private fun openTagTopic(topicKey: String, tagName: String, position: Int) {
        if (activity.isInactive()) return
        withAdapter {
            val adapterPosition = it.adapterPosition(position)
            navigateTo(HomeFeedNavigation.Topic(topicKey, tagName, adapterPosition))
        }
    }

    /**
     * The host activity must implement ToFlowNavigatable or the cast throws.
     */
    private fun openArticles(originalClickedPosition: Int, articlesIds: List<String>) {
        if (activity.isInactive()) return
        (requireActivity() as ToFlowNavigatable).navigateToFlow(
            HomeFeedNavigation.Articles(
                articlesIds = articlesIds,
                clickedPosition = originalClickedPosition,
                sectionName = ArticleSource.TEASER.value
            )
        )
    }

    private fun openTeaserArticle(click: TeaserArticleClick) {
        navigateTo(HomeFeedNavigation.Article(click.article.id))
    }

    /**
     * Drops the action below STARTED or when the adapter is missing. Side effects and clicks that
     * arrive in the background are lost, not queued.
     */
    private fun withAdapter(body: (TeaserListAdapter) -> Unit) {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return

        (binding.rvHomeFeed.adapter as? TeaserListAdapter)?.let { body(it) }
    }

    /**
     * Converts the store's original position to an adapter position and rebinds that item with a
     * null payload, which is a full rebind.
     */
    private fun withAdapterNotify(originalItemPosition: Int) = withAdapter { adapter ->
        val adapterPosition = adapter.adapterPosition(originalItemPosition)
        adapter.notifyItemChanged(
            adapterPosition,
            null
        )
    }

    /**
     * With notifications disabled the badge is hidden whatever the count. Counts 1 to 9 show the
     * number, and any other non-zero value, negatives included, shows the capped string. Example:
     * 12 unread with notifications enabled shows the capped text.
     */
    private fun updateNotificationCount(unreadArticles: Int) {
        if (!isViewReady()) return

        val notificationsEnabled = notificationsRepository.areNotificationsEnabled()
        val unreadCount = if (notificationsEnabled) unreadArticles else 0
        val counter = binding.homeFeedHeader.layoutNotificationBell.lblNotificationCount

        val text = when (unreadCount) {
            0 -> {
                counter.visibility = View.GONE
                "0"
            }

            in 1..9 -> {
                counter.visibility = View.VISIBLE
                unreadArticles.toString()
            }

            else -> {
                counter.visibility = View.VISIBLE
                requireActivity().getString(R.string.max_unread_notification_count)
            }
        }

        counter.text = text
    }

    /**
     * Negative positions and an inactive activity both block the click.
     */
    private fun TopicAdapterClick.isClickAllowed() =
        position >= 0 && !activity.isInactive()

    /**
     * Pairs the clicked article with its original position, which is the position used for scroll
     * saving and navigation instead of the adapter position.
     */
    private fun buildArticleClick(
        adapter: TeaserListAdapter, click: TeaserAdapterClick
    ): TeaserArticleClick {
        val article = getArticleAt(adapter, click.position)
        return TeaserArticleClick.create(
            click,
            adapter.originalPosition(click.position),
            article
        )
    }

    private fun getArticleAt(adapter: TeaserListAdapter, position: Int): ArticleUi {
        val item = adapter.itemAt(position)
        // Throws IllegalArgumentException when the position holds a non-article item. Every caller
        // reaches this with the click's adapter position.
        require(item is TeaserItem.Article) { "Position $position is not an article" }
        return item.article
    }

    /**
     * Results from other screens set the next scroll target. A teaser position becomes ARTICLE and
     * a notifications position becomes OTHER. Positions of 0 or less, including the -1 default,
     * are ignored.
     */
    private fun registerScrollPositionListeners() {
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "teaserScrollPositionRequest", viewLifecycleOwner
        ) { _, bundle ->
            if (bundle.containsKey("teaserScrollPosition")) {
                val position = bundle.getInt("teaserScrollPosition", -1)
                if (position > 0) {
                    scrollStateViewModel.saveScrollState(ScrollState.Type.ARTICLE, position)
                }
            }
        }
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "myNotificationsScrollPositionRequest", viewLifecycleOwner
        ) { _, bundle ->
            if (bundle.containsKey("myNotificationsScrollPosition")) {
                val position = bundle.getInt("myNotificationsScrollPosition", -1)
                if (position > 0) {
                    scrollStateViewModel.saveScrollState(ScrollState.Type.OTHER, position)
                }
            }
        }
    }

    /**
     * Opens the article pager for the ids sent back under this key. A missing position reads as 0,
     * and a missing id array does nothing.
     */
    private fun registerPremiumArticleListener() {
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "premium_article_request", viewLifecycleOwner
        ) { requestKey, bundle ->
            if (requestKey == "premium_article_request") {
                val position = bundle.getInt("teaser_position")
                val articleIds = bundle.getStringArray("article_ids")?.toList()

                articleIds?.let {
                    openArticles(position, it)
                }
            }
        }
    }

    /**
     * Scans from the end for the last key below visiblePosition, with 0 when none is found. The
     * result is correct only when keys are in ascending order, which they are if labels appear in
     * the list by rising position.
     */
    private fun findScrollPosition(visiblePosition: Int, adapterPositions: List<Int>): Int {
        return adapterPositions.reversed().firstOrNull { it < visiblePosition } ?: 0
    }

    /**
     * Any configuration change asks the store for a full refresh.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dispatchEvent(HomeFeedEvent.Refresh)
    }

    override fun onDestroyView() {
        // Tears down before super.onDestroyView while the binding is still usable. The layout
        // manager is detached first, then the adapter is released and removed, so isViewReady
        // fails for any later render.
        if (isViewAvailable()) {
            binding.rvHomeFeed.layoutManager = null
            (binding.rvHomeFeed.adapter as TeaserListAdapter).release()
            binding.rvHomeFeed.adapter = null
            binding.rvHomeFeed.clearOnScrollListeners()
        }
        super.onDestroyView()
    }

    /**
     * Paused is dispatched before super.onPause, while the fragment still reports as resumed.
     */
    override fun onPause() {
        dispatchEvent(HomeFeedEvent.Paused)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // Resumed arrives 500 ms after onResume. A pause inside that window drops it, so
            // the store never takes a paused screen for a resumed one.
            delay(500)
            if (isResumed) dispatchEvent(HomeFeedEvent.Resumed)
        }
    }

    /**
     * Records the first fully visible item as OTHER only when no click has already saved a target,
     * so an ARTICLE position saved on a click is not overwritten. The current app bar offset and
     * range are always stored for restoreAppBarState.
     */
    override fun onStop() {
        if (view != null) {
            val firstVisible =
                (binding.rvHomeFeed.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
            if (firstVisible != null && firstVisible.isValidPosition() && scrollStateViewModel.scrollState() == null) {
                Timber.tag("HomeScroll").d("Save last visible position: $firstVisible")
                scrollStateViewModel.saveScrollState(ScrollState.Type.OTHER, firstVisible)
            }
        }

        viewModel.appBarOffset = lastVerticalOffset
        viewModel.appBarRange = lastAppBarRange
        super.onStop()
    }

    /**
     * The scroll state store is bound to this fragment first, then the views are set up, then the
     * unread count and premium article listener are wired to the view lifecycle.
     */
    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        scrollStateViewModel.bind(this, viewLifecycleOwner.asMviLifecycle().delayedBy(500L))

        setupViews()

        articleNotificationRepository.unreadArticlesCount()
            .launchIn(viewLifecycleOwner, Lifecycle.State.STARTED, ::updateNotificationCount)

        registerPremiumArticleListener()
    }

    /**
     * An exhaustive when over the side effects. Each branch hands off to a helper, and helpers
     * that touch the adapter do nothing below STARTED.
     */
    fun handleSideEffect(sideEffect: HomeFeedSideEffect) = when (sideEffect) {
        is HomeFeedSideEffect.OpenArticles -> {
            openArticles(sideEffect.position, sideEffect.articleIds)
        }

        is HomeFeedSideEffect.OpenTeaserArticle -> {
            openTeaserArticle(sideEffect.click)
        }

        is HomeFeedSideEffect.NotifyItemChanged -> {
            withAdapterNotify(sideEffect.position)
        }

        is HomeFeedSideEffect.ShowSavedArticleSnackbar -> {
            showSavedArticleSnackbar(sideEffect.isSaved)
        }

        is HomeFeedSideEffect.OpenSubscription -> {
            openSubscription(
                sideEffect.trigger,
                sideEffect.teaserPosition,
                sideEffect.articleIds,
            )
        }

        is HomeFeedSideEffect.OpenSsoEdit -> {
            openSsoEdit(sideEffect.origin)
        }

        is HomeFeedSideEffect.OpenTagTopic -> {
            openTagTopic(sideEffect.topicKey, sideEffect.tagName, sideEffect.position)
        }

        is HomeFeedSideEffect.OpenTopic -> {
            openTopic(sideEffect.topicKey, sideEffect.topicName, sideEffect.position)
        }

        is HomeFeedSideEffect.OpenAccountCreated -> {
            openAccountCreated(sideEffect.email)
        }
    }
}
