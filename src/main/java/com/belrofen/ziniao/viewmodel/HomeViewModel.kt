/*
 * Sends the connect, connect-success report, client-config and disconnect requests through the
 * shared service and publishes each raw ApiResponse to its own LiveData. Every method follows the
 * same path of launching a coroutine, awaiting the call and posting the result, so results of
 * separate calls arrive asynchronously and in no fixed order.
 */
package com.belrofen.ziniao.viewmodel

import androidx.lifecycle.MutableLiveData
import com.belrofen.ziniao.base.BaseViewModel
import com.belrofen.ziniao.data.HttpConfigResponse
import com.belrofen.ziniao.data.entity.ApiResponse
import com.belrofen.ziniao.data.entity.ConnectResponse
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HomeViewModel : BaseViewModel() {

    val connectData: MutableLiveData<ApiResponse<ConnectResponse>> = MutableLiveData()

    val connectSuccessData: MutableLiveData<ApiResponse<Any>> = MutableLiveData()

    val clientConfigData: MutableLiveData<ApiResponse<HttpConfigResponse>> = MutableLiveData()

    val disconnectLiveData: MutableLiveData<ApiResponse<Any>> = MutableLiveData()

    /**
     * 连接节点
     */
    fun connectVpn(
        type: String,
        id: String
    ) {
        // GlobalScope is not bound to the ViewModel, so the request is not cancelled when the
        // ViewModel is cleared.
        GlobalScope.launch(exception) {
            val data = service.connectVpn(type, id)
            // postValue hands the result to the main thread; if several are posted before it runs,
            // observers see only the last.
            connectData.postValue(data)
        }
    }

    /**
     * 上报连接成功
     */
    fun connectSuccessReport() {
        // The report carries no parameters, so an empty map is sent.
        val map = HashMap<String, String>()

        GlobalScope.launch(exception) {
            val data = service.connectSuccess(map)
            connectSuccessData.postValue(data)
        }
    }

    /**
     * 获取客户端配置
     */
    fun getClientConfig() {
        val map = HashMap<String, String>()

        GlobalScope.launch(exception) {
            val data = service.clientConfig(map)
            clientConfigData.postValue(data)
        }
    }

    /**
     * 断开连接
     */
    fun disconnect() {
        val map = HashMap<String, String>()

        GlobalScope.launch(exception) {
            val data = service.disconnect(map)
            disconnectLiveData.postValue(data)
        }
    }
}
