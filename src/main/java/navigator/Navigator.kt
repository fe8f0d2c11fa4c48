package navigator

import androidx.navigation.NavController
import com.jaltevio.subscription.R
import routes.Destinations

fun NavController.navigateTo(destination: Destinations) = navigate(
    when (destination) {
        Destinations.SubscriptionSuccess -> R.id.subscriptionSuccess
    }
)
