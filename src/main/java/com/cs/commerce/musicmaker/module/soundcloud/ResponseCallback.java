/*
 * Adapts Retrofit's Callback to a ResponseListener. 2xx responses pass their body to onSuccess.
 * Other responses are parsed into an ErrorResponse for onError. A reply that cannot be parsed, or
 * one without a numeric code, is routed to onFailure, which also reports transport errors unless
 * the call was cancelled.
 */
package com.cs.commerce.musicmaker.module.soundcloud;

import android.util.Log;

import com.cs.commerce.musicmaker.util.GsonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseCallback<T> implements Callback<T> {

    private static final String TAG = ResponseCallback.class.getSimpleName();

    private ResponseListener<T> listener;

    public ResponseCallback(ResponseListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // isSuccessful means a status from 200 to 299. The body is passed on as it is, even when
        // it is null, as with a 204.
        if (response.isSuccessful()) {
            listener.onSuccess(call, response.body());
        } else {
            try {
                // string() reads the whole error body into memory and closes it, so the body
                // cannot be read again.
                String errorStr = response.errorBody().string();
                try {
                    // A null parse result throws NullPointerException and a non-numeric or missing
                    // code throws NumberFormatException, so the inner catch turns either into a
                    // failure. For example, a code of "404" reaches onError, while "not_found"
                    // ends up as "network_error_code".
                    ErrorResponse errorResponse = GsonUtil.getGson().fromJson(errorStr, ErrorResponse.class);
                    // an error with a numeric code reaches the listener as it is, any other as a failure
                    Integer.parseInt(errorResponse.code);
                    listener.onError(errorResponse);
                } catch (Exception e) {
                    Log.e(TAG, "onResponse, exception:", e);
                    onFailure(call, e);
                }
            } catch (Exception e) {
                Log.e(TAG, "onResponse, exception: ", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A call cancelled by its caller (a newer search replaced it) is no error.
        if (call.isCanceled()) {
            return;
        }
        // Transport errors get a fixed non-numeric code. Errors that reach onError through
        // onResponse always carry a numeric code, so listeners can tell the two kinds apart.
        ErrorResponse errorResponse = new ErrorResponse();
        errorResponse.code = "network_error_code";
        errorResponse.msg = t.toString();
        listener.onError(errorResponse);

        // The trace is printed only after the listener has been called.
        t.printStackTrace();
    }
}
