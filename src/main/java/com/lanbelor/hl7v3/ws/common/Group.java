package com.lanbelor.hl7v3.ws.common;

/**
 * A group, by its code.
 */
public class Group {
    private CD code;

    public CD getCode() {
        return code;
    }

    public void setCode(CD value) {
        this.code = value;
    }
}
