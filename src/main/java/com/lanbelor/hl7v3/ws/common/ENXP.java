package com.lanbelor.hl7v3.ws.common;

import com.lanbelor.hl7v3.ws.interfaces.EntityNamePart;

/**
 * HL7 v3 entity name part; its subclasses tell the kind of part.
 */
public class ENXP implements EntityNamePart {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
