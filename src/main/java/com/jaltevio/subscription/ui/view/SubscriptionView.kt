package com.jaltevio.subscription.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeViewModelStoreOwner
import com.jaltevio.domain.util.SubscriptionTrigger
import com.jaltevio.subscription.R
import com.jaltevio.subscription.ui.TriggerViewModel
import com.revenuecat.purchases.PurchasesError
import entitlements.TriggerItem

data class SubscriptionUiState(
    val offers: List<TriggerItem> = emptyList(),
    val isSubscribed: Boolean = false,
    val action: Action = Action.None,
) {
    sealed class Action {
        object None : Action()
        object Completed : Action()
        /** Each error is its own action, so that the same error twice is shown twice. */
        class Error(val error: PurchasesError?) : Action()
    }
}

/** The offer for the trigger and its buy button, which purchases through the screen's TriggerViewModel. */
class SubscriptionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var trigger: SubscriptionTrigger? = null
    private var state = SubscriptionUiState()
    private val buyButton: Button

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_subscription, this)
        buyButton = findViewById(R.id.btnBuy)
        buyButton.setOnClickListener {
            buyButton.isEnabled = false
            ViewModelProvider(ViewTreeViewModelStoreOwner.get(this)!!)[TriggerViewModel::class.java].purchase()
        }
    }

    fun setTrigger(trigger: SubscriptionTrigger) {
        this.trigger = trigger
    }

    fun setState(state: SubscriptionUiState) {
        this.state = state
        findViewById<TextView>(R.id.lblOffer).text = state.offers.firstOrNull { it.key == trigger?.key }?.title
        buyButton.isEnabled = !state.isSubscribed
        buyButton.setText(if (state.isSubscribed) R.string.subscription_active else R.string.subscription_buy)
    }

    /** Shows the last state again, with the buy button back. */
    fun reset() = setState(state)
}
