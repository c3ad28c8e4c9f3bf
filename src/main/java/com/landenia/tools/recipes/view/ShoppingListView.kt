package com.landenia.tools.recipes.view

import moxy.MvpView

/**
 * Интерфейс определяет поведения для View-объектов в MVP, который будет реализован через MvpViewState
 */
interface ShoppingListView : MvpView {
}
