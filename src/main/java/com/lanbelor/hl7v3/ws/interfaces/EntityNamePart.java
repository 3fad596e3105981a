package com.lanbelor.hl7v3.ws.interfaces;

/**
 * A part of an HL7 v3 entity name.
 */
public interface EntityNamePart {
    String getValue();
}
