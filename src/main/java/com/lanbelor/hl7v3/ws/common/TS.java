package com.lanbelor.hl7v3.ws.common;

/**
 * HL7 v3 point in time, as an HL7 timestamp such as 19800307.
 */
public class TS {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
