package entitlements

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.subscription.R

/** The teaser of what a subscription gives for one trigger. */
data class TriggerItem(val key: String, val title: String, val description: String)

/** A page for each teaser, under the flavour's premium name. */
class TeaserPagerAdapter(private val items: List<TriggerItem>, private val flavor: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_entitlement_teaser, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        view.findViewById<TextView>(R.id.lblEntitlementBrand).text = view.context.getString(R.string.entitlement_brand, flavor)
        view.findViewById<TextView>(R.id.lblEntitlementTitle).text = items[position].title
        view.findViewById<TextView>(R.id.lblEntitlementDescription).text = items[position].description
    }
}
