// Stands in for the fingerprint SDK's HTTP client (not served here), on OkHttp (served).
package net;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.ErrorResult;
import app.device.Request;
import app.device.Result;
import app.device.Success;
import failures.RequestError;
import kotlin.jvm.functions.Function0;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request as JSON to its endpoint; the answer is the server's JSON object.
 */
public final class RequestClient {

    private final OkHttpClient http;

    public RequestClient(OkHttpClient http) {
        this.http = http;
    }

    /**
     * Sends the request within timeoutMs (none when null), calling start before and end after; a
     * Success holds the answer, an ErrorResult a RequestError.
     */
    public Result send(Request request, Integer timeoutMs, Function0<?> start, Function0<?> end) {
        start.invoke();
        try {
            JSONObject body = new JSONObject().put("key", request.key).put("primaryId", request.primaryId)
                    .put("secondaryId", request.secondaryId).put("signature", request.signature)
                    .put("linkedId", request.linkedId).put("tag", request.tag).put("label", request.label)
                    .put("extended", request.extended).put("body", request.bodyText)
                    .put("options", request.options == null ? null : new JSONArray(request.options))
                    .put("params", new JSONArray((String) request.params.invoke()));
            okhttp3.Request.Builder post = new okhttp3.Request.Builder().url(request.endpoint)
                    .post(RequestBody.create(body.toString(), MediaType.get("application/json")));
            if (request.headers != null) {
                for (Map.Entry<?, ?> header : ((Map<?, ?>) request.headers).entrySet()) {
                    post.header(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                }
            }
            OkHttpClient client = timeoutMs == null ? http
                    : http.newBuilder().callTimeout(Math.max(1, timeoutMs), TimeUnit.MILLISECONDS).build();
            try (Response response = client.newCall(post.build()).execute()) {
                JSONObject answer = new JSONObject(response.body().string());
                if (!response.isSuccessful()) {
                    return new ErrorResult(new RequestError(answer.optString("error", "HTTP " + response.code()),
                            answer.optString("requestId", null)));
                }
                return new Success(answer);
            }
        } catch (Exception e) {
            return new ErrorResult(new RequestError(e.toString(), null));
        } finally {
            end.invoke();
        }
    }
}
