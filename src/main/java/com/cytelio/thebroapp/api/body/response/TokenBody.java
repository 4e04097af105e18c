/*
 * Response whose "result" object holds a single "token" string. The nested Token class exposes
 * that string through getToken.
 */
package com.cytelio.thebroapp.api.body.response;

import com.google.gson.annotations.SerializedName;

public class TokenBody extends ResultBody<TokenBody.Token> {
    public TokenBody(Token result) {
        super(result);
    }

    public static class Token {
        @SerializedName("token")
        private String token;

        public String getToken() {
            return token;
        }
    }
}
