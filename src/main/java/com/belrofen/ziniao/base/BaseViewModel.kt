/*
 * Base view model that gives subclasses the shared HttpService and a coroutine handler that logs
 * errors.
 */
package com.belrofen.ziniao.base

import android.util.Log
import androidx.lifecycle.ViewModel
import com.belrofen.ziniao.data.net.HttpService
import kotlinx.coroutines.CoroutineExceptionHandler

open class BaseViewModel : ViewModel() {

    var service: HttpService = HttpService.httpService

    /**
     * A null exception message is logged as the text null.
     */
    val exception = CoroutineExceptionHandler { _, exception ->
        Log.d("---exception-----", exception.message.toString())
    }

}
