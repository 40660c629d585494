/*
 * Receives the result of a call through ResponseCallback: either the parsed body with its Call, or
 * an ErrorResponse describing a server or transport error.
 */
package com.cs.commerce.musicmaker.module.soundcloud;

import retrofit2.Call;

public interface ResponseListener<T> {
    void onSuccess(Call<T> call, T response);
    void onError(ErrorResponse errorResponse);
}
