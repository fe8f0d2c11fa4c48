/*
 * Turns a billing error code into a UI state holding a localized message: four codes get their own
 * string, and every other code falls back to the unknown-error string.
 */
package billing

import android.content.res.Resources
import com.jaltevio.subscription.R
import com.revenuecat.purchases.PurchasesErrorCode

data class PurchaseErrorUiState(val message: String)

fun mapPurchaseError(code: PurchasesErrorCode, resources: Resources) = PurchaseErrorUiState(
    resources.getString(
        when (code) {
            PurchasesErrorCode.PurchaseCancelledError -> R.string.purchase_error_cancelled
            PurchasesErrorCode.NetworkError -> R.string.purchase_error_network
            PurchasesErrorCode.StoreProblemError -> R.string.purchase_error_store
            PurchasesErrorCode.PaymentPendingError -> R.string.purchase_error_pending
            else -> R.string.purchase_error_unknown
        }
    )
)
