/*
 * Sends a request through the given OkHttpClient and returns the whole response body as a string.
 * The execute() call blocks the calling thread, and network failures surface as IOException.
 */
package com.talrira.dimsnepal.api

import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

object ApiCall {
    @Throws(IOException::class)
    fun GET(client: OkHttpClient, url: String): String {
        val request = Request.Builder()
                .url(url)
                .build()

        val response = client.newCall(request).execute()
        return response.body()!!.string()
    }

    init {
        // Loaded once, when the object is first accessed.
        System.loadLibrary("native-lib")
    }

    @Throws(IOException::class)
    fun POST(client: OkHttpClient, url: String, body: RequestBody): String {
        val request = Request.Builder()
                .url(url)
                .post(body)
                .build()

        val response = client.newCall(request).execute()
        return response.body()!!.string()
    }
}
