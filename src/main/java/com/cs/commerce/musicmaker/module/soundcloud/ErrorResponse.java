/*
 * Carries an error's message and code. Gson parses it from an error body, or ResponseCallback
 * builds it for transport failures. Both fields are public and can be null.
 */
package com.cs.commerce.musicmaker.module.soundcloud;

import java.io.Serializable;

public class ErrorResponse implements Serializable{

    /**
     * 错误信息
     */
    public String msg;

    /**
     * 错误码
     */
    public String code;

    @Override
    public String toString() {
        return "ErrorResponse{" +
                "msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
