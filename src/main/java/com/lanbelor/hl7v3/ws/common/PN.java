package com.lanbelor.hl7v3.ws.common;

/**
 * HL7 v3 person name.
 */
public class PN extends EN {
}
