package com.belrofen.ziniao.utils

import com.belrofen.ziniao.data.entity.ConnectPingItem
import com.belrofen.ziniao.data.entity.ConnectResponse
import com.belrofen.ziniao.data.entity.ConnectSubItem
import com.belrofen.ziniao.data.entity.LineItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CacheToolTest {

    @Test
    fun storedValuesReadBack() {
        assertNull(CacheTool.getLine())
        assertNull(CacheTool.getInterInfo())

        val line = LineItem("7", "日本 东京", "JP", "127.0.0.2", "", 12)
        CacheTool.putLine(line)
        assertEquals(line, CacheTool.getLine())

        val info = ConnectResponse(
            "127.0.0.2:8388", 0, false, false, "", "", listOf("example.com"), emptyList(),
            listOf(ConnectSubItem("127.0.0.2:8388", listOf("443"), emptyList())), "172.19.0.2",
            ConnectPingItem(true, 1000, false, 3000), false, "172.19.0.2", 100
        )
        CacheTool.putInterInfo(info)
        assertEquals(info, CacheTool.getInterInfo())

        CacheTool.putJumpHttpAddressIp("127.0.0.1:8389")
        assertEquals("127.0.0.1:8389", CacheTool.getJumpHttpAddressIp())
        CacheTool.putInterHttpInfo("{\"limit\":100}")
        assertEquals("{\"limit\":100}", CacheTool.getInterHttpInfo())
    }
}
