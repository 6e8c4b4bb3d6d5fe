/*
 * Holds a numeric code and message read from a JSON service reply.
 */
package com.selnedex.paoniu.verificationCode;

public class BaseModel {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
