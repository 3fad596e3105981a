/*
 * Wraps a nullable Integer; a null value means no number was given.
 */
package com.lanbelor.hl7v3.ws.common;

/**
 * HL7 v3 integer number.
 */
public class INT {
    private Integer value;

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
