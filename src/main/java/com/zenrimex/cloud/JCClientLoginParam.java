package com.zenrimex.cloud;

/**
 * Extra login parameters for JCClient.login(user, token, param): a token login and its options.
 */
public class JCClientLoginParam {

    private boolean old;
    private String type;
    private String token;
    private String rootDer;
    private String extraParams;

    /** Whether the token is of the old form. */
    public boolean isOld() {
        return old;
    }

    public void setOld(boolean old) {
        this.old = old;
    }

    /** The token type. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** The server's root certificate (DER data), for a private deployment. */
    public String getRootDer() {
        return rootDer;
    }

    public void setRootDer(String rootDer) {
        this.rootDer = rootDer;
    }

    /** Extra login parameters as JSON. */
    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }
}
