/*
 * Holds recipe filter settings as a Room entity, defaulting to five categories, no complexity
 * restriction and the maximum duration.
 */
package com.landenia.tools.recipes.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Filter (
    @PrimaryKey var id: Long = 1,
    var category: List<String> = listOf("Вторые блюда","Закуски","Выпечка","Десерты", "Другое"),
    var time: String = "",
    var duration: Int = MAX_DURATION,
    var complexity: List<Int> = emptyList()
) {
    companion object {
        const val MIN_DURATION = 5
        /**
         * MIN_DURATION and MAX_DURATION bound the duration setting.
         */
        const val MAX_DURATION = 250
    }
}
