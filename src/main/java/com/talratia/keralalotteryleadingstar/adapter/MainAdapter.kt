/*
 * Binds a list of Main items to RecyclerView rows, each showing the item's title on a background
 * colour picked from its id. The click callback must be set through setOnItemClickListener before
 * the first row is created, because onCreateViewHolder passes it to each holder with a non-null
 * assertion. Each holder listens for clicks on its whole row and reports the clicked adapter
 * position back through that callback.
 */
package com.talratia.keralalotteryleadingstar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talratia.keralalotteryleadingstar.R
import com.talratia.keralalotteryleadingstar.model.Main

class MainAdapter(private val context: Context, private val mainList: ArrayList<Main>) :
    RecyclerView.Adapter<MainAdapter.MainViewHolder>() {

    private var onItemClickListener: ((position: Int) -> Unit)? = null

    fun setOnItemClickListener(onItemClickListener: (position: Int) -> Unit) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_main, parent, false)
        // The !! throws if no listener was set yet. A listener set later does not reach holders
        // already created, because each holder keeps the one it was given.
        return MainViewHolder(view, onItemClickListener!!)
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        // Position runs from 0 until getItemCount, so it indexes mainList directly.
        holder.bind(mainList[position], context)
    }

    override fun getItemCount(): Int {
        return mainList.size
    }

    class MainViewHolder(itemView: View, private val listener: (position: Int) -> Unit) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val lyt = itemView.findViewById<RelativeLayout>(R.id.lyt)
        private val title = itemView.findViewById<TextView>(R.id.title)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            listener.invoke(adapterPosition)
        }

        fun bind(main: Main, context: Context) {
            title.text = main.title
            lyt.setBackgroundColor(ContextCompat.getColor(context, getBackGroundColor(main.id)))
        }

        private fun getBackGroundColor(id: Int): Int {
            // Ids with no branch of their own, such as 6, 0 or 10, use clr1, as 1 does. For
            // example, id 7 maps to clr2.
            return when (id) {
                1 -> R.color.clr1
                2, 7 -> R.color.clr2
                3, 8 -> R.color.clr3
                4, 9 -> R.color.clr4
                5 -> R.color.clr5
                else -> R.color.clr1
            }
        }
    }
}
