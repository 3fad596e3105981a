package com.lanbelor.hl7v3.ws.common;

/**
 * The role of a device acting for an organization.
 */
public class Agent {
    private Organization representedOrganization;

    public Organization getRepresentedOrganization() {
        return representedOrganization;
    }

    public void setRepresentedOrganization(Organization value) {
        this.representedOrganization = value;
    }
}
