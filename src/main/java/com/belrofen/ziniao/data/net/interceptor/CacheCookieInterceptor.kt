/*
 * Declares an empty class with no body, members or supertype.
 */
package com.belrofen.ziniao.data.net.interceptor

class CacheCookieInterceptor
