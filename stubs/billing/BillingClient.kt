/*
 * Stand-in for the RevenueCat billing service, which can't be had here. There is no store, so a
 * purchase answers unpaid (StoreProblemError) and nobody is subscribed. Only tests replace the
 * store's answer.
 */
package billing

import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BillingClient @Inject constructor() {
    var storeAnswer: () -> PurchasesError? = { PurchasesError(PurchasesErrorCode.StoreProblemError, "No store") }
    private var entitled = false

    /** The subscription as the customer info last read says. */
    var isSubscribed = false
        private set

    /** Buys the subscription: the store's error, or null once it is bought. */
    fun purchase(): PurchasesError? = storeAnswer().also { if (it == null) entitled = true }

    /** Reads the customer info again. */
    fun refreshCustomerInfo() {
        isSubscribed = entitled
    }
}
