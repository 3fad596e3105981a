/*
 * Holds one identifier; root and extension are set separately, and nothing here checks them
 * against each other.
 */
package com.lanbelor.hl7v3.ws.common;

/**
 * HL7 v3 instance identifier: the root (an OID) and the extension within it.
 */
public class II {
    private String root;
    private String extension;
    private String assigningAuthorityName;

    public String getRoot() {
        return root;
    }

    public void setRoot(String value) {
        this.root = value;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String value) {
        this.extension = value;
    }

    public String getAssigningAuthorityName() {
        return assigningAuthorityName;
    }

    /**
     * The assigning authority name is only a label; the configured domains are matched by root,
     * not by this name.
     */
    public void setAssigningAuthorityName(String value) {
        this.assigningAuthorityName = value;
    }
}
