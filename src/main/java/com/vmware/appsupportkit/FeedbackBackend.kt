/*
 * Sends user feedback as JSON to a remote endpoint and reports the outcome only through a
 * callback. submitFeedback serializes the model with Gson and rejects a blank API key or empty
 * feedback before handing the JSON to sendFeedback. sendFeedback posts it asynchronously with the
 * key in a header, so its callback runs on an OkHttp background thread rather than the caller's. A
 * network failure, an unparseable body, a non-success status and success each map to their own
 * result type. The endpoint is read from a system property once, when the instance is built.
 */
package com.vmware.appsupportkit

import com.google.gson.Gson
import com.google.gson.JsonParseException
import okhttp3.Callback
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Request
import okhttp3.Response
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class FeedbackBackend(feedbackApiKey: String?) {

  private var apiKey: String? = null

  // The run points this at its feedback stand-in by the "feedback.endpoint" setting.
  private val feedbackEndpoint: String =
          System.getProperty("feedback.endpoint", "https://feedback.example/prod")

  init {
    apiKey = feedbackApiKey
  }

  internal fun sendFeedback(feedbackData: String, callback: (AppSupportKitResult) -> Unit): Unit {

      var client: OkHttpClient? = null
      client = OkHttpClient()

      var postBody = RequestBody.create(MediaType.parse(Constants.CONTENT_TYPE_JSON), feedbackData)

      var request = Request.Builder()
              .url(feedbackEndpoint)
              .addHeader(Constants.HTTP_HEADER_XAPI_KEY, apiKey)
              .post(postBody)
              .build()

      var fResult: FeedbackBackendResult?=null

      client.newCall(request).enqueue(object : Callback {
          override fun onFailure(call: Call, e: IOException) {
              println(e.message)
              var errorResult = AppSupportKitResult(AppSupportKitResultType.ERROR_AWS_SERVICE_ERROR_OCCURRED)
              errorResult.additionalInfo = e.message
              callback.invoke(errorResult)
          }

          override fun onResponse(call: Call, response: Response) {

              // forEachLine strips line terminators and closes the reader, so the body is joined
              // without separators; a multi-line JSON body still parses because whitespace between
              // tokens is optional.
              var reader = BufferedReader(InputStreamReader(response.body()?.byteStream()))
              var strBuilder = StringBuilder()
              reader.forEachLine {
                  strBuilder.append(it)
              }

              var responseStr = strBuilder.toString()
              println(responseStr)

              val gson = Gson()
              // Gson returns null for an empty body, and malformed JSON raises a
              // JsonParseException subtype caught here as null, so both reach the error branch
              // below carrying the raw response text.
              fResult = try { gson.fromJson(responseStr,FeedbackBackendResult::class.java) } catch (e: JsonParseException) { null }
              if (fResult == null) {
                  var errorResult = AppSupportKitResult(AppSupportKitResultType.ERROR_AWS_SERVICE_ERROR_OCCURRED)
                  errorResult.additionalInfo = responseStr
                  callback.invoke(errorResult)
                  return
              }

              // Any status other than the exact success string is reported as a request-config
              // error and passes along the server's reason.
              if(fResult!!.status.equals(Constants.SUCCESS_STATUS)){
                  callback.invoke(AppSupportKitResult(AppSupportKitResultType.SUCCESS))
              } else {
                  var errorResult = AppSupportKitResult(AppSupportKitResultType.ERROR_INVALID_REQUEST_CONFIG)
                  errorResult.additionalInfo = fResult!!.reason
                  callback.invoke(errorResult)
              }
          }

      })
  }

  internal fun submitFeedback(feedbackModel: FeedbackModel, callback: (AppSupportKitResult) -> Unit):Unit {
      var jsonStr = Gson().toJson(feedbackModel)
      println(jsonStr)
      println("Feedback_AWS_URL:: " + feedbackEndpoint)

      // These checks run before any network call, so a rejection invokes the callback
      // synchronously on the caller's thread.
      if(apiKey.isNullOrBlank()){
          callback.invoke(AppSupportKitResult(AppSupportKitResultType.ERROR_MISSING_API_KEY))
          return
      }

      // Feedback is refused only when there are no attached files and the message is null or
      // blank; either one alone is enough to send.
      if(!feedbackModel.base64files.any() && feedbackModel.userMessage.isNullOrBlank()){
          callback.invoke(AppSupportKitResult(AppSupportKitResultType.ERROR_INSUFFICIENT_INFORMATION))
          return
      }

      sendFeedback(jsonStr,callback)

  }
}
