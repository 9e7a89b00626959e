package com.cyvavan.api.dto;

/**
 * Error body the server sends with a failed request.
 */
public class ErrorResponse {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
