/*
 * Sends HTTP requests through Volley and turns each response into a type the caller chooses.
 * sendRequest builds a GET and sendJsonRequest builds a POST with a JSON body. Both resolve the
 * URL against ApiConfig.BASE_URL unless it is already absolute, set a 30-second timeout, queue the
 * request and forward the outcome to an optional ResultCallback. The two inner request classes
 * decode the body with the response charset and return it raw when the target class is String;
 * otherwise Gson maps it. Charset or JSON syntax problems become a ParseError that reaches
 * onFailure.
 */
package app.peoplesearch.network;

import android.util.Log;

import androidx.annotation.Nullable;

import app.peoplesearch.PeopleSearch;
import app.network.api.ApiConfig;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseRequester {
    private final String logTag = BaseRequester.class.getSimpleName();

    /**
     * Only queues the request; the listener is called later through Volley's delivery. The caller
     * supplies the queue, so this method does not depend on PeopleSearch having stored a Context.
     */
    protected <T> void sendRequest(RequestQueue queue,
                                   String seUrl,
                                   final Class<T> clazz,
                                   @Nullable HashMap<String, String> headers,
                                   boolean isBaseURLContain,
                                   @Nullable final ResultCallback<T> listener) {

        // isBaseURLContain true means seUrl is already a full URL. With false, ApiConfig.BASE_URL
        // is prefixed as-is, e.g. "/x" becomes BASE_URL + "/x", with no slash handling.
        String url = !isBaseURLContain ? (ApiConfig.BASE_URL + seUrl) : seUrl;
        Log.e(logTag, "URl-"+ url);
        GetRequest<T> getRequest = new GetRequest<>(
                url,
                clazz,
                headers,
                new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {
                        // listener may be null, which makes the request fire-and-forget: results
                        // and errors are then dropped.
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onFailure(error);
                        }
                    }
                }
        );


        // A 30000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier. A timeout reaches onFailure as a VolleyError once the retries are used up.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        queue.add(getRequest);
    }


    private class GetRequest<T> extends Request<T> {
        private Gson gson;
        private Class<T> clazz;
        private Response.Listener<T> listener;
        private HashMap<String, String> headers;

        public GetRequest(String url, Class<T> clazz, HashMap<String, String> headers,
                          Response.Listener<T> listener, Response.ErrorListener errorListener) {
            // The error listener goes to Volley's base class, which calls it for network errors
            // and for the ParseError returned from parseNetworkResponse. The success listener is
            // kept here for deliverResponse.
            super(Method.GET, url, errorListener);
            Log.d("ALEX_R", "END POINT: " + url);
            gson = new Gson();
            this.clazz = clazz;
            this.listener = listener;
            this.headers = headers;
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            // Runs on a Volley worker thread. The charset comes from the Content-Type header,
            // falling back to Volley's default when none is given; an unknown charset name throws
            // UnsupportedEncodingException.
            try {
                String json = new String(
                        response.data,
                        HttpHeaderParser.parseCharset(response.headers)
                );


                Log.d("ALEX_R", "JSON Response: " + json);


                // Identity check on the Class object: only String.class itself gets the raw body
                // text. The unchecked cast holds because T is String in this branch.
                if (clazz == String.class) {
                    return Response.success(
                            (T) json,
                            HttpHeaderParser.parseCacheHeaders(response)
                    );
                }


                // Any other clazz is filled by Gson, where fields missing from the JSON keep their
                // defaults and extra keys are ignored. The cache headers are parsed so that
                // Volley's cache can store the entry.
                return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                Log.d("ALEX_R", "UnsupportedEncodingException: " + e.getMessage());
                // Returning a ParseError sends the failure to the error listener instead of
                // throwing.
                return Response.error(new ParseError(e));
            } catch (JsonSyntaxException e) {
                Log.d("ALEX_R", "JsonSyntaxException: " + e.getMessage());
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            Log.d("ALEX_R", "deliverResponse: "+String.valueOf(response));
            // Volley calls this only for successful parses, on the delivery thread (the main
            // thread under Volley's default delivery).
            listener.onResponse(response);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {

            HashMap<String, String> noHeaders = new HashMap<>();
            // The caller's map is returned itself, so changes made to it before sending show up in
            // the headers. A null map means no extra headers.
            return (this.headers != null) ? this.headers : noHeaders;
        }
    }

    /**
     * Unlike sendRequest, this takes its queue from RequestQueueFactory using
     * PeopleSearch.getContext(), so PeopleSearch.initialize must have run first. jsonObject must
     * not be null, because its toString() is called while the request is built.
     */
    public <T> void sendJsonRequest(String url,
                                    final Class<T> clazz,
                                    @Nullable HashMap<String, String> params,
                                    JSONObject jsonObject,
                                    @Nullable HashMap<String, String> headers,
                                    boolean isBaseURLContain,
                                    @Nullable final ResultCallback<T> listener) {
        RequestQueue requestQueue = RequestQueueFactory.getRequestQueue(PeopleSearch.getContext());
        String url2 ;
        // Same URL rule as sendRequest: BASE_URL is prefixed only when isBaseURLContain is false.
        url2 = isBaseURLContain ? url : (ApiConfig.BASE_URL + url) ;
        Log.e("@@@", "URl-"+ url2);
        // jsonObject is typed JSONObject, so the JSONObject constructor is chosen, and that
        // constructor marks the body as JSON.
        JsonPostRequest<T> jsonRequest = new JsonPostRequest<>(
                url2,
                params,
                jsonObject,
                headers,
                clazz,
                new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onFailure(error);
                        }
                    }
                }
        );


        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(jsonRequest);
    }

    /* Json Post Request */
    private class JsonPostRequest<T> extends JsonRequest<T> {
        private Gson gson = new Gson();
        private Class<T> clazz;
        JsonObject jsonObject = new JsonObject();
        private HashMap<String, String> params;
        private HashMap<String, String> headers;
        private Response.Listener<T> listener;
        /**
         * Picks the Content-Type. true keeps JsonRequest's JSON type; false sends text/plain with
         * UTF-8. Only the JSONObject constructor sets it.
         */
        private boolean hasJsonBody = false;

        public JsonPostRequest(String url, HashMap<String, String> params, JSONObject jsonBody, HashMap<String, String> headers,
                               Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
            // JsonRequest keeps this string as the POST body; the listener passed up here is the
            // same one deliverResponse calls.
            super(
                    Request.Method.POST,
                    url,
                    jsonBody.toString(),
                    listener,
                    errorListener
            );
            this.clazz = clazz;
            this.listener = listener;
            this.params = params;
            this.headers = headers;

            hasJsonBody = true;
        }
        /**
         * String overload: the body is sent as given and hasJsonBody stays false, so the request
         * goes out as text/plain.
         */
        public JsonPostRequest(String url, HashMap<String, String> params, String jsonBody, HashMap<String, String> headers,
                               Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
            super(
                    Request.Method.POST,
                    url,
                    jsonBody.toString(),
                    listener,
                    errorListener
            );
            this.clazz = clazz;
            this.listener = listener;
            this.params = params;
            this.headers = headers;

        }

        @Override
        protected void deliverResponse(T response) {
            listener.onResponse(response);
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            // Same decoding and String/Gson split as GetRequest, but without logging.
            try {
                String json = new String(
                        response.data,
                        HttpHeaderParser.parseCharset(response.headers)
                );
                if (clazz == String.class) {
                    return Response.success(
                            (T) json,
                            HttpHeaderParser.parseCacheHeaders(response)
                    );
                }

                return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JsonSyntaxException e) {
                return Response.error(new ParseError(e));
            }
        }


        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // When params is null, Volley's default from the base class is used.
            return (params != null) ? params : super.getParams();
        }
        @Override
        public String getBodyContentType() {
            if (hasJsonBody) {
                return super.getBodyContentType();
            } else {
                return "text/plain;charset=UTF-8";
            }
        }

        /**
         * The headers map is what goes out as HTTP headers; an empty map is sent when it is null.
         */
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {

            HashMap<String, String> noParams = new HashMap<>();
            return (this.headers != null) ? this.headers : noParams;
        }
    }
}
