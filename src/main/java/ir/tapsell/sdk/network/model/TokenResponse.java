/*
 * With no setter or constructor argument, token stays null unless set by reflection, as a JSON
 * parser does.
 */
package ir.tapsell.sdk.network.model;

/**
 * The server's answer to a token request: {"token": "..."}.
 */
public class TokenResponse {

    private String token;

    public String getToken() {
        return token;
    }
}
