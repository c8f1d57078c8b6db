/*
 * Fetches the line list through the shared service in a coroutine and posts the response to
 * lineInfoLiveData.
 */
package com.belrofen.ziniao.viewmodel

import androidx.lifecycle.MutableLiveData
import com.belrofen.ziniao.base.BaseViewModel
import com.belrofen.ziniao.data.entity.ApiResponse
import com.belrofen.ziniao.data.entity.LineBean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LineViewModel : BaseViewModel() {

    val lineInfoLiveData = MutableLiveData<ApiResponse<LineBean>>()

    /**
     * 获取线路列表
     */
    fun getLineInfo() {
        val map = HashMap<String, String>()

        GlobalScope.launch(exception) {
            val data = service.lineNode(map)
            // Posted from the background coroutine, so observers receive it on the main thread.
            lineInfoLiveData.postValue(data)
        }
    }
}
