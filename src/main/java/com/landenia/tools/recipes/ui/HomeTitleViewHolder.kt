/*
 * Binds a title row: it sets the title and action texts and sends the given actionType to the
 * owner's listener when the action is tapped.
 */
package com.landenia.tools.recipes.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class HomeTitleViewHolder(
    rootView: View,
    private val titleView: TextView,
    private val actionView: TextView,
    private val actionClickListener: (Int) -> Unit
) : RecyclerView.ViewHolder(rootView) {

    /**
     * The listener is replaced on every bind, so a recycled row never reports an earlier row's
     * actionType.
     */
    fun bind(title: String, action: String, actionType: Int) {
        titleView.text = title
        actionView.text = action
        actionView.setOnClickListener { actionClickListener.invoke(actionType) }
    }
}
