/*
 * Wraps a nullable Boolean; isValue returns null when nothing was set.
 */
package com.lanbelor.hl7v3.ws.common;

/**
 * HL7 v3 boolean.
 */
public class BL {
    private Boolean value;

    public Boolean isValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }
}
