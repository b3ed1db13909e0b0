package com.lanrilor.sdk;

public enum ProxyType {

    /**
     * The proxy type F5.
     *
     */
    F5(1),
    /**
     * Invalid proxy.
     *
     */
    INVALID(-1);

    /**
     * Gets the proxy type code.
     *
     * @return the proxy type code
     */
    public int getCode() {
        return code;
    }

    /**
     * The proxy type code.
     */
    int code = -1;

    /**
     * Creates a proxy type with the given code.
     *
     * @param Code            the code
     */
    ProxyType(int Code) {
        code = Code;
    }

    /**
     * Returns the proxy type for a code.
     *
     * @param code the code
     * @return the proxy type, INVALID for an unknown code
     */
    static ProxyType fromCode(int code) {
        switch (code) {
            case 1:
                return F5;
            default:
                return INVALID;
        }

    }
}
