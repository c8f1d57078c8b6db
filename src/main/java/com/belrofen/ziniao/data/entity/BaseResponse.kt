package com.belrofen.ziniao.data.entity

/**
 * What every API reply offers, whatever its fields are called.
 */
abstract class BaseResponse<T> {
    abstract fun getResponseCode(): Int
    abstract fun isSuccess(): Boolean
    abstract fun getResponseData(): T
    abstract fun getResponseMsg(): String
}
