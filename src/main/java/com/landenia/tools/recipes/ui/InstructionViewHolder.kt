/*
 * Binds one instruction step, showing its text, a 1-based step number and a line view that depends
 * on whether the step is last.
 */
package com.landenia.tools.recipes.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class InstructionViewHolder(
    private val rootView: View,
    private val numberView: TextView,
    private val lineView: View,
    private val instructionView: TextView
) : RecyclerView.ViewHolder(rootView) {

    fun bind(position: Int, instruction: String, lastPosition: Boolean) {
        // The position is zero-based, so position 0 shows as "1".
        numberView.text = (position + 1).toString()
        instructionView.text = instruction
        // The line is shown only on the last step and is GONE on every other step.
        lineView.visibility = if (lastPosition) View.VISIBLE else View.GONE
    }
}
