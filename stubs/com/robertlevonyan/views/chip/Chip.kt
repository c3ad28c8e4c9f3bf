// Replacement for the chip view library (com.robertlevonyan.views.chip), which no registry here
// serves: a small working chip with just the members the app calls. A click toggles the selection
// and tells the listener the new state; a selected chip is filled, an unselected one is outlined.
package com.robertlevonyan.views.chip

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView

interface OnSelectClickListener {
    fun onSelectClick(chip: View?, state: Boolean)
}

class Chip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private val shape = GradientDrawable()
    private var strokeSize = 0
    private var selectClickListener: OnSelectClickListener? = null

    var chipSelected = false
        set(value) {
            field = value
            redraw()
        }

    init {
        gravity = Gravity.CENTER
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        shape.cornerRadius = 16 * resources.displayMetrics.density
        background = shape
        redraw()
        setOnClickListener {
            chipSelected = !chipSelected
            selectClickListener?.onSelectClick(this, chipSelected)
        }
    }

    fun setStrokeSize(size: Int) {
        strokeSize = size
        redraw()
    }

    fun setOnSelectClickListener(listener: OnSelectClickListener) {
        selectClickListener = listener
    }

    private fun redraw() {
        shape.setColor(if (chipSelected) SELECTED_COLOR else Color.TRANSPARENT)
        shape.setStroke(strokeSize, SELECTED_COLOR)
        setTextColor(if (chipSelected) Color.WHITE else SELECTED_COLOR)
    }

    private companion object {
        val SELECTED_COLOR = Color.rgb(0, 121, 107)
    }
}
