/*
 * Thrown by SOJsonMapper.fromJson when the server answers with a non-success code; the message is
 * the server's own text, which callers show to the user.
 */
package com.ixtano.util.http;

/**
 * 服务端返回错误
 */
public class SOServertReturnErrorException extends Exception {

    public SOServertReturnErrorException(String message) {
        super(message);
    }
}
