/*
 * Unchecked exception for a failed code check; the full constructor also carries a numeric code
 * and the user's email, id and name, which the getters expose.
 */
package com.cytelio.thebroapp.infrastructure.authentication.phone;

public class CodeVerificationException extends RuntimeException {
    private int code;
    private String email;
    private String userId;
    private String username;

    public CodeVerificationException(String message) {
        super(message);
        // The two short constructors leave code at 0 and email, userId and username null, so 0 is
        // what getCode returns for them.
        code = 0;
    }

    public CodeVerificationException(Throwable throwable) {
        super(throwable);
        code = 0;
    }

    public CodeVerificationException(String message, int code, String email, String userId, String username) {
        super(message);
        this.code = code;
        this.email = email;
        this.userId = userId;
        this.username = username;
    }

    public int getCode() {
        return code;
    }

    public String getEmail() {
        return email;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

}
