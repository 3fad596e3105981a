/*
 * Holds a code with its code system and display name, all nullable and independent of each other.
 */
package com.lanbelor.hl7v3.ws.common;

/**
 * HL7 v3 concept descriptor: a code of a code system.
 */
public class CD {
    private String code;
    private String codeSystem;
    private String displayName;

    public String getCode() {
        return code;
    }

    /**
     * Setting the code alone, as the patient creator does, leaves the code system null.
     */
    public void setCode(String value) {
        this.code = value;
    }

    public String getCodeSystem() {
        return codeSystem;
    }

    public void setCodeSystem(String value) {
        this.codeSystem = value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }
}
