package com.lanrilor.net

/** The device-services address under the name the app's Kotlin code uses for it. */
typealias HttpServerConnection = HttpRequestUrl
