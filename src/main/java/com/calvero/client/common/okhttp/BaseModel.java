/*
 * Sends requests to the SDK server on one OkHttpClient and turns answers into BaseCallback calls.
 * Each request method builds its body or query from the params, leaving out null values, and goes
 * through post to execute. execute enqueues the call, and its answer is checked for HTTP status
 * and then parsed by deliver. Every failure goes through fail, which logs it and posts onFailure,
 * while success posts onSuccess; the callback may be null.
 */
package com.calvero.client.common.okhttp;

import com.calvero.client.api.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP requests to the SDK server on one shared OkHttpClient. Params with a null value are not
 * sent (the sign leaves them out too). Answers are {"code":0,"msg":"...","data":{...}}; see
 * BaseCallback for how they are delivered.
 */
public class BaseModel {

    private static final String TAG = "[BaseModel]";
    /**
     * Content type of the requestPostJson body.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Content type of each uploaded log file part.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");
    /**
     * The key in the files map under which requestUploadRenameFile looks for the log map.
     */
    private static final String KEY_LOG_FILES = "logFiles";

    /**
     * Shared by every request so connections and threads are reused; uploads get the longest write
     * timeout.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * GET with the params as the URL query.
     */
    public void requestGet(String url, Map<String, Object> params, BaseCallback callback) {
        // HttpUrl.parse returns null for a malformed url or one that is not http or https, which
        // fails the request with -1 before any network call.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            fail(url, callback, -1, "Bad url: " + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    // Values become text with String.valueOf, so a number 5 is sent as "5" and a
                    // boolean as "true".
                    builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        execute(new Request.Builder().url(builder.build()).get(), url, params, callback);
    }

    /**
     * POST with a form (application/x-www-form-urlencoded) body of the params.
     */
    public void requestPost(String url, Map<String, Object> params, BaseCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        post(url, body.build(), params, callback);
    }

    /**
     * POST with a JSON body: one flat object of the params.
     */
    public void requestPostJson(String url, Map<String, Object> params, BaseCallback callback) {
        JSONObject json = new JSONObject();
        if (params != null) {
            try {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        // JSONObject.wrap turns collections, arrays and maps into JSON arrays and
                        // objects, so nested values keep their shape.
                        json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
                    }
                }
            } catch (JSONException e) {
                // A param that JSON cannot hold, such as a NaN double, fails the whole request
                // with -1.
                fail(url, callback, -1, "Bad params: " + e.getMessage());
                return;
            }
        }
        post(url, RequestBody.create(json.toString(), JSON_TYPE), params, callback);
    }

    /**
     * POST multipart/form-data: every param a form field, and every file of
     * files.get("logFiles") (a Map from KeyConfig.LOG_TYPE_CP / LOG_TYPE_SDK to a List of File)
     * a file part named by its log type, with the file's own name.
     */
    @SuppressWarnings("unchecked")
    public void requestUploadRenameFile(String url, Map<String, Object> params, Map<String, Object> files,
                                        BaseCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        Object logFiles = files == null ? null : files.get(KEY_LOG_FILES);
        // Anything under "logFiles" that is not a Map is ignored, and the request is sent with
        // form fields only.
        if (logFiles instanceof Map) {
            // The map's values must be Lists of File; the cast is not checked here, so another
            // value type fails while iterating.
            for (Map.Entry<String, List<File>> entry : ((Map<String, List<File>>) logFiles).entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                for (File file : entry.getValue()) {
                    // Null entries and paths that are not existing files are skipped rather than
                    // failing the upload.
                    if (file != null && file.isFile()) {
                        LogUtil.d(TAG, "upload file", entry.getKey(), file.getName());
                        // Each file part is named by its log type, so several files of one type
                        // share the part name and differ by file name.
                        body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(file, FILE_TYPE));
                    }
                }
            }
        }
        post(url, body.build(), params, callback);
    }

    private void post(String url, RequestBody body, Map<String, Object> params, BaseCallback callback) {
        Request.Builder builder;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed url, which
            // becomes failure -1.
            builder = new Request.Builder().url(url).post(body);
        } catch (IllegalArgumentException e) {
            fail(url, callback, -1, "Bad url: " + url);
            return;
        }
        execute(builder, url, params, callback);
    }

    private void execute(Request.Builder builder, final String url, Map<String, Object> params,
                         final BaseCallback callback) {
        LogUtil.i(TAG, "request", url, String.valueOf(params));
        // enqueue returns at once; both callbacks below run on an OkHttp worker thread.
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(url, callback, -1, "Network error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status fails with -2 and the body is not read.
                    if (!response.isSuccessful()) {
                        fail(url, callback, -2, "HTTP " + response.code());
                        return;
                    }
                    // A missing body is read as "", which deliver then reports as unreadable (-3).
                    String body = response.body() == null ? "" : response.body().string();
                    LogUtil.i(TAG, "answer", url, body);
                    deliver(url, body, callback);
                } catch (IOException e) {
                    fail(url, callback, -1, "Network error: " + e.getMessage());
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early returns.
                    response.close();
                }
            }
        });
    }

    /**
     * Parses the server answer and picks the callback. {"code":0,"data":{"a":1}} gives
     * onSuccess({"a":1}); {"code":5,"msg":"x"} gives onFailure(5, "x"); text that is not JSON, or
     * JSON without code, gives onFailure(-3).
     */
    private static void deliver(String url, String body, BaseCallback callback) {
        int code;
        String msg;
        JSONObject data;
        try {
            JSONObject answer = new JSONObject(body);
            if (!answer.has("code")) {
                throw new JSONException("no code");
            }
            code = answer.getInt("code");
            // A missing msg becomes "", so failures from the server never carry a null message.
            msg = answer.optString("msg", "");
            data = answer.optJSONObject("data");
        } catch (JSONException e) {
            fail(url, callback, -3, "Unreadable answer");
            return;
        }
        if (code != 0) {
            fail(url, callback, code, msg);
        } else if (callback != null) {
            // A success answer without a data object still reaches onSuccess, with an empty object
            // instead of null.
            callback.postSuccess(data == null ? new JSONObject() : data);
        }
    }

    private static void fail(String url, BaseCallback callback, int code, String msg) {
        LogUtil.e(TAG, "request failed", url, String.valueOf(code), msg);
        if (callback != null) {
            callback.postFailure(code, msg);
        }
    }
}
