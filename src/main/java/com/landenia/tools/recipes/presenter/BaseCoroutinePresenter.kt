/*
 * Gives presenters a main-thread scope and an IO scope that share one job, so cancelling it in
 * onDestroy stops coroutines launched from both.
 */
package com.landenia.tools.recipes.presenter

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import moxy.MvpPresenter
import moxy.MvpView

abstract class BaseCoroutinePresenter<View : MvpView> : MvpPresenter<View>() {

    protected var job: CompletableJob = Job()
    protected val uiScope = CoroutineScope(Dispatchers.Main + job)
    protected val ioScope = CoroutineScope(Dispatchers.IO + job)

    override fun onDestroy() {
        job.cancel()
    }

}
