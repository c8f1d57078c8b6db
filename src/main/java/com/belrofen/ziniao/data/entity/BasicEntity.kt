/*
 * Holds the same code, message and payload as ApiResponse, without BaseResponse's success logic.
 */
package com.belrofen.ziniao.data.entity

data class BasicEntity<T>(
    val code: Int,
    val msg: String,
    val data: T
)
