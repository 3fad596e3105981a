package com.lanbelor.hl7v3.ws.common;

/**
 * A nation, by its code.
 */
public class Nation {
    private CD code;

    public CD getCode() {
        return code;
    }

    public void setCode(CD value) {
        this.code = value;
    }
}
