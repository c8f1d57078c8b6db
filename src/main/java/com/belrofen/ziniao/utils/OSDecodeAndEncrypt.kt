/*
 * Converts strings to and from a hex text form using XOR. The two-argument enCryptKey XORs each
 * character with the key and prints it as uppercase hex. deCryptKey reverses this by reading hex
 * pairs back into characters and passing them through xorEncodeKey, because applying the same XOR
 * twice restores the input. The one-argument enCryptKey instead XORs UTF-8 bytes with a fixed
 * byte.
 */
package com.belrofen.ziniao.utils

import kotlin.experimental.xor

object OSDecodeAndEncrypt {

    /**
     * 解密key（十六进制解码后异或）
     */
    fun deCryptKey(key:String, str:String):String {
        // Reads str as two hex digits per character, so it needs an even length; an odd length
        // indexes past the end. Any non-hex digit returns "" at once.
        val len = str.length
        val result = StringBuffer()
        for (i in 0 until len step 2) {
            var value = 0
            var tempValue = str[i+1].code
            if (tempValue >= '0'.code && tempValue <= '9'.code) {
                tempValue -= '0'.code
            } else if (tempValue >= 'A'.code && tempValue <='F'.code) {
                tempValue -= 'A'.code
                tempValue += 10
            } else if (tempValue >= 'a'.code && tempValue <='f'.code){
                tempValue -= 'a'.code
                tempValue += 10
            } else {
                return ""
            }

            value = value or tempValue.toChar().code
            tempValue = str[i].code
            if (tempValue >= '0'.code && tempValue <= '9'.code) {
                tempValue -= '0'.code
            } else if (tempValue >= 'A'.code && tempValue <='F'.code) {
                tempValue -= 'A'.code
                tempValue += 10
            } else if (tempValue >= 'a'.code && tempValue <='f'.code){
                tempValue -= 'a'.code
                tempValue += 10
            } else {
                return ""
            }

            // The first digit of a pair is the high nibble: "4A" gives 4 shl 4 or 10 = 74.
            value = value or (tempValue.toChar().code shl 4)
            result.append(value.toChar())
        }

        return xorEncodeKey(key, result.toString())
    }

    /**
     * 异或加密
     */
    fun xorEncodeKey(key: String, str: String): String {
        // XORing with every key character in turn equals one XOR with their combined XOR. For key
        // "ab", 97 xor 98 = 3, so each character is XORed with 3. An empty key leaves str
        // unchanged.
        val len1 = key.length
        val len2 = str.length
        val result = StringBuffer()

        for (i in 0 until len2) {
            var value = str[i].code
            for (j in 0 until len1) {
                value = value xor key[j].code
            }
            result.append(value.toChar())
        }
        return result.toString()
    }


    /**
     * 加密key
     */
    fun enCryptKey(key: String, str: String): String {
        val len1 = key.length
        val len2 = str.length

        val result = StringBuffer()
        for (i in 0 until len2) {
            var value = str[i].code
            for (j in 0 until  len1) {
                value = value xor key[j].code
            }
            // deCryptKey reads exactly two digits per character, so a round trip holds only while
            // each XORed value stays within 0..255.
            result.append("%02X".format(value))
        }
        return result.toString()
    }

    fun enCryptKey(str: String): String {
        val result = StringBuffer()
        val len2 = str.toByteArray().size
        //初始化密匙
        val key: Byte = 20
        for (i in 0 until len2) {
            // For example, 'A' is 0x41, and 0x41 xor 20 gives 0x55, printed as "55". Java's
            // formatter prints a negative Byte with %X as its unsigned value, so every byte yields
            // two digits.
            val value = str.toByteArray()[i].xor(key)
            result.append("%02X".format(value))
        }
        return result.toString()
    }

}
