package com.belrofen.ziniao.data.entity

/**
 *
 * {
"id": 1,
"version": "版本号",
"update_msg": "升级消息",
"platform": 1,
"app": "应用名称",
"update_type": 0,
"download_url": "下载地址",
"created_at": "发布时间",
"updated_at": "更新时间",
"app_package_name": "包名"
}
 */
data class UpdateResponse(

    var id: Int,
    var version: String,
    var update_msg: String,
    var platform: Int,
    var app: String,
    var update_type: Int,
    var download_url: String,
    var created_at: String,
    var updated_at: String,
    var app_package_name: String


)
