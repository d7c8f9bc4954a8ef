/*
 * Shows a list of App rows, each with the app's icon and name, and reports a tap on a row's info
 * view to the Listener along with that row's position and App. The owner replaces the whole list
 * through setItems, and every row is then bound again.
 */
package com.belnovio.deleteapps.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnovio.deleteapps.R
import com.belnovio.deleteapps.model.App

class AppFailedAdapter(private val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<App> = listOf()

    interface Listener {
        fun onClickInfo(position: Int, item: App)
    }

    fun setItems(list: List<App>) {
        items = list
        // No diff against the old list is made, so every visible row is redrawn even if only one
        // item changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_app_failed, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<ImageView>(R.id.icon).setImageDrawable(item.icon)
        holder.itemView.findViewById<TextView>(R.id.name).text = item.name
        // bindingAdapterPosition is read when the click happens, not when the row is bound, so it
        // gives the row's current place; item is the App captured at bind time.
        holder.itemView.findViewById<View>(R.id.info)
            .setOnClickListener { listener.onClickInfo(holder.bindingAdapterPosition, item) }
    }

    override fun getItemCount() = items.size
}
