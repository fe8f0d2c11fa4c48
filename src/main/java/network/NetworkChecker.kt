package network

import android.content.Context
import android.net.ConnectivityManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class NetworkChecker @Inject constructor(@ApplicationContext private val context: Context) {
    @Suppress("DEPRECATION")
    fun isConnected() =
        context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.isConnected == true
}
