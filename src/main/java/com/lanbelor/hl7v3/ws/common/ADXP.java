package com.lanbelor.hl7v3.ws.common;

/**
 * HL7 v3 address part; its subclasses tell the kind of part.
 */
public class ADXP {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
