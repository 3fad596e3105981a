package com.lanbelor.hl7v3.ws.common;

/**
 * HL7 v3 name representation: alphabetic, ideographic or syllabic.
 */
public enum NameRepresentationUse {
    ABC, IDE, SYL
}
