/*
 * Two small Android helpers: a check for API level 26 (Oreo) or newer, and a lookup that resolves
 * a theme attribute and returns its raw data.
 */
package com.landenia.tools.recipes.util

import android.content.Context
import android.os.Build
import android.util.TypedValue
import androidx.annotation.AttrRes

fun hasOreo() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

fun Context.getColorFromAttr(
    @AttrRes attrColor: Int,
    typedValue: TypedValue = TypedValue(),
    resolveRefs: Boolean = true
): Int {
    theme.resolveAttribute(attrColor, typedValue, resolveRefs)
    return typedValue.data
}
