/*
 * Holds a single title row. bind only replaces the text of the stored TextView.
 */
package com.landenia.tools.recipes.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TitleViewHolder(
    rootView: View,
    private val titleView: TextView
) :
    RecyclerView.ViewHolder(rootView) {

    fun bind(title: String) {
        titleView.text = title
    }
}
