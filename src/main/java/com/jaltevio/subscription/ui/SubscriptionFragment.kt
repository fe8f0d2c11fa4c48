/*
 * Shows a subscription screen that pages through entitlement teasers, reacts to purchase results
 * and hands a result back when closed. Two view-lifecycle coroutines feed it: one delivers the
 * teaser list, which rebuilds the pager, and the other delivers purchase actions, which show
 * success, an error or the normal content. A main-thread Handler moves the pager forward on a
 * timer, and each page change restarts that timer. Closing by the close icon or by back press
 * always posts the same fragment result before leaving.
 */
package com.jaltevio.subscription.ui

import analytics.AnalyticsTracker
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.get
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backpress.BackPressDelegate
import billing.mapPurchaseError
import com.google.android.material.tabs.TabLayoutMediator
import com.jaltevio.subscription.R
import com.jaltevio.subscription.databinding.FragmentSubscriptionBinding
import com.jaltevio.subscription.ui.view.SubscriptionUiState
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import config.FlavorConfig
import dagger.hilt.android.AndroidEntryPoint
import entitlements.TeaserPagerAdapter
import entitlements.TriggerItem
import fragmentsetup.registerFragment
import javax.inject.Inject
import kotlinx.coroutines.launch
import navigator.navigateTo
import routes.Destinations
import extensions.hide
import extensions.show
import extensions.viewBinding
import shared.applyPaddings
import uikit.SnackbarHelper

@AndroidEntryPoint(SubscriptionBaseFragment::class)
class SubscriptionFragment :
    Hilt_SubscriptionFragment(R.layout.fragment_subscription) {

    /**
     * The delegate is registered in onViewCreated, so back presses then run
     * sendArticleResultAndClose instead of the default pop.
     */
    private val backPressDelegate = BackPressDelegate()

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    @Inject
    lateinit var flavorConfig: FlavorConfig

    private val subscriptionViewModel: SubscriptionViewModel by viewModels()
    private val contentViewModel: TriggerViewModel by viewModels()
    private val binding by viewBinding(FragmentSubscriptionBinding::bind)
    private val teaserArgs: SubscriptionFragmentArgs by navArgs()

    /**
     * Holds the latest state from subscriptionViewModel, and advancePage reads its items to find
     * the last page index for wrapping.
     */
    private var uiState: UiState = UiState()

    // The pager callback and tab mediator of the last state, dropped when the next state comes.
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var tabLayoutMediator: TabLayoutMediator? = null

    init {
        registerFragment(this)
    }

    /**
     * Tied to the main looper so the auto-scroll runnable changes the pager on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val autoScrollRunnable = Runnable { advancePage() }

    override fun onDestroyView() {
        // Drops any pending auto-scroll before the view goes away, so advancePage does not reach
        // the binding after the view is gone.
        handler.removeCallbacks(autoScrollRunnable)
        handler.removeMessages(0)
        super.onDestroyView()
    }

    fun registerBackHandler(
        fragmentActivity: FragmentActivity?,
        lifecycle: Lifecycle,
        onBackPressed: () -> Unit
    ) {
        backPressDelegate.register(fragmentActivity, lifecycle, onBackPressed)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyWindowInsets()
        registerBackHandler(activity, lifecycle) {
            sendArticleResultAndClose()
        }

        binding.ivClose.setOnClickListener { sendArticleResultAndClose() }

        binding.subscriptionView.setTrigger(teaserArgs.trigger)

        // Each collector runs only while the view is at least STARTED. repeatOnLifecycle cancels
        // it on stop and relaunches it on start, so the current state is delivered again after
        // returning.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                subscriptionViewModel.uiState.collect { uiState ->
                    onStateChange(uiState)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                contentViewModel.subscriptionUiState.collect { subsState ->
                    onSubscriptionViewStateChanges(subsState)
                }
            }
        }

        // Sent once for each view creation, with the trigger from the navigation arguments.
        analyticsTracker.track(triggerViewEvent(teaserArgs.trigger))

        binding.svSubscription.show()
        disableNestedScrolling()
    }

    // The pager's inner RecyclerView must not steal nested scrolling from the outer scroll view.
    private fun disableNestedScrolling() {
        // Takes the first child of the ViewPager2. If that child is not a RecyclerView, the as?
        // cast gives null and nothing is changed.
        val recyclerView = binding.vpEntitlements[0] as? RecyclerView
        recyclerView?.isNestedScrollingEnabled = false
    }

    private fun applyWindowInsets() {
        // The close icon takes the top and right system-bar insets as margins. The subscription
        // view keeps its own top padding and takes the left, right and bottom insets as padding.
        binding.ivClose.applyPaddings(WindowInsetsCompat.Type.systemBars()) {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = it.top
            params.rightMargin = it.right
            layoutParams = params
        }
        binding.subscriptionView.applyPaddings(WindowInsetsCompat.Type.systemBars()) {
            setPadding(it.left, paddingTop, it.right, it.bottom)
        }
    }

    private fun onStateChange(state: UiState) {
        uiState = state

        // The same item list drives both the subscription view state and the pager adapter.
        val subsUiState = subscriptionViewModel.mapSubscriptionState(state.items)

        binding.subscriptionView.setState(subsUiState)

        binding.vpEntitlements.apply {
            adapter = TeaserPagerAdapter(state.items, flavorConfig.flavor)
            clipChildren = false
            clipToPadding = false
            offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
            pageChangeCallback?.let { unregisterOnPageChangeCallback(it) }
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Restart the auto-scroll timer whenever the page changes.
                    this@SubscriptionFragment.handler.removeCallbacks(autoScrollRunnable)
                    // The runnable is removed and posted again on every selection, whether the
                    // user swiped or advancePage moved the page. So the pager moves 5000 ms after
                    // the last change, and the loop keeps itself going.
                    this@SubscriptionFragment.handler.postDelayed(autoScrollRunnable, 5000L)
                }
            }.also { registerOnPageChangeCallback(it) }
            // Posting waits until the view has handled the new adapter, so the starting page opens
            // on the teaser that launched the screen.
            post {
                currentItem = indexOfTrigger(state.items, teaserArgs.trigger.key)
            }
        }

        // Links the tab indicators to the pager pages. The empty lambda sets no text or icon on
        // the tabs.
        tabLayoutMediator?.detach()
        tabLayoutMediator = TabLayoutMediator(binding.tabLayout, binding.vpEntitlements) { _, _ ->

        }.also { it.attach() }

    }

    private fun onSubscriptionViewStateChanges(subsState: SubscriptionUiState) {
        when (subsState.action) {
            is SubscriptionUiState.Action.Completed -> onPurchaseCompleted()

            is SubscriptionUiState.Action.Error -> {
                val error = subsState.action.error
                // An Error action with a null error changes nothing on screen.
                if (error != null) {
                    showPurchaseError(error)
                }
            }

            else -> {
                // Any action other than Completed or Error brings back the content and hides the
                // error panel.
                binding.svSubscription.show()
                binding.errorContainer.root.hide()
            }
        }
    }

    // Moves to the next page, wrapping back to the first one after the last.
    private fun advancePage() {
        // When the screen is below STARTED the page is not moved, and nothing is posted again
        // until the next page selection.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            val vp = binding.vpEntitlements
            // With 3 items lastIndex is 2, so page 1 goes to 2 and page 2 wraps to 0. With no
            // items lastIndex is -1, so the result is 0.
            val next = if (vp.currentItem < uiState.items.lastIndex) vp.currentItem + 1 else 0
            vp.currentItem = next
        }
    }

    private fun indexOfTrigger(items: List<TriggerItem>, triggerKey: String): Int =
        items.indexOfFirst { it.key == triggerKey }.takeIf { it > 0 } ?: 0

    private fun showPurchaseError(error: PurchasesError) {
        val errorUiState = mapPurchaseError(error.code, resources)
        // A cancelled purchase only shows a snackbar and keeps the content. Any other error
        // replaces the content with the error panel, whose button resets the view and leaves the
        // screen.
        if (error.code == PurchasesErrorCode.PurchaseCancelledError) {
            SnackbarHelper.show(binding.root, errorUiState.message)
        } else {
            binding.svSubscription.hide()
            binding.errorContainer.root.show()
            binding.errorContainer.errorMessage.text = errorUiState.message
            binding.errorContainer.tryAgainButton.setOnClickListener {
                binding.subscriptionView.reset()
                findNavController().popBackStack()
            }
        }
    }

    private fun onPurchaseCompleted() {
        // The subscription screen is popped first, the view and view model are updated next, and
        // the success destination is opened last.
        findNavController().popBackStack()
        binding.subscriptionView.reset()
        subscriptionViewModel.onSubscriptionPurchased()
        findNavController().navigateTo(Destinations.SubscriptionSuccess)
    }

    private fun sendArticleResultAndClose() {
        // The result goes through the activity's fragment manager under "premium_article_request".
        // It carries the teaser position and article ids from the arguments, so the listener knows
        // which teaser was closed.
        requireActivity().supportFragmentManager.setFragmentResult(
            "premium_article_request", bundleOf(
                "teaser_position" to teaserArgs.teaserPosition,
                "article_ids" to teaserArgs.articleIds
            )
        )
        findNavController().popBackStack()
    }
}
