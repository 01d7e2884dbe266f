// Stands in for Retrofit's response body Converter (served: retrofit) in the form the merged classes
// use; Retrofit's calls are handed on.
package rest;

import http.HttpBody;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Turns a response body into a value.
 */
public interface BodyConverter extends Converter<ResponseBody, Object> {

    /**
     * The value of source, an HttpBody.
     */
    Object decodeJson(Object source);

    @Override
    default Object convert(ResponseBody body) {
        return decodeJson(new HttpBody(body));
    }
}
