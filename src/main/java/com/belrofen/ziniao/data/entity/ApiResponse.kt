/*
 * Carries a reply's code, message and payload and exposes them through BaseResponse's getters.
 */
package com.belrofen.ziniao.data.entity

data class ApiResponse<T>(
    val code: Int,
    val msg: String,
    val data: T
) : BaseResponse<T>() {
    override fun getResponseCode(): Int = code
    /**
     * Only code 200 counts as success; any other code, such as 404, fails.
     */
    override fun isSuccess(): Boolean = code == 200
    override fun getResponseData(): T = data
    override fun getResponseMsg(): String = msg
}
