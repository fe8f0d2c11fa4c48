/*
 * Holds the subscription screen's view models and a helper building its analytics event.
 * SubscriptionViewModel builds one teaser item per SubscriptionTrigger from two string arrays and
 * reads the subscribed flag from the billing client when asked; TriggerViewModel runs a purchase
 * and publishes its outcome as a SubscriptionUiState action.
 */
package com.jaltevio.subscription.ui

import analytics.AnalyticsEvent
import android.content.Context
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import billing.BillingClient
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.subscription.R
import com.jaltevio.subscription.ui.view.SubscriptionUiState
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import entitlements.TriggerItem
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

abstract class SubscriptionBaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId)

data class UiState(val items: List<TriggerItem> = emptyList())

/** The entitlement teasers, one for each trigger, and the subscription as the billing side says. */
@HiltViewModel
class SubscriptionViewModel @Inject constructor(
    @ApplicationContext context: Context,
    private val billingClient: BillingClient,
) : ViewModel() {
    /**
     * Both arrays are indexed by trigger ordinal, so their entries must follow the enum's declared
     * order and number at least as many as the triggers, else construction throws.
     */
    private val titles = context.resources.getStringArray(R.array.entitlement_titles)
    private val descriptions = context.resources.getStringArray(R.array.entitlement_descriptions)

    /**
     * Built once and never written again, so the items stay the same while the view model lives.
     */
    val uiState: StateFlow<UiState> = MutableStateFlow(
        UiState(SubscriptionTrigger.values().map { TriggerItem(it.key, titles[it.ordinal], descriptions[it.ordinal]) })
    )

    fun mapSubscriptionState(items: List<TriggerItem>) = SubscriptionUiState(items, billingClient.isSubscribed)

    fun onSubscriptionPurchased() = billingClient.refreshCustomerInfo()
}

/** Buys the subscription through the billing side and tells how it went. */
@HiltViewModel
class TriggerViewModel @Inject constructor(private val billingClient: BillingClient) : ViewModel() {
    private val state = MutableStateFlow(SubscriptionUiState())
    val subscriptionUiState: StateFlow<SubscriptionUiState> = state

    /**
     * A null error counts as success; the new state replaces the last one and carries only the
     * action, with no offers.
     */
    fun purchase() {
        val error = billingClient.purchase()
        state.value = SubscriptionUiState(
            action = if (error == null) SubscriptionUiState.Action.Completed else SubscriptionUiState.Action.Error(error)
        )
    }
}

fun triggerViewEvent(trigger: SubscriptionTrigger) = AnalyticsEvent("subscription_view", mapOf("trigger" to trigger.key))
