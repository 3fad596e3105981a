/*
 * Links a prior registration to its registered role, whose id list names the registration being
 * replaced.
 */
package com.lanbelor.hl7v3.ws.common;

/**
 * The registered role of a prior registration.
 */
public class PriorRegistrationSubject {
    private PriorRegisteredRole priorRegisteredRole;

    public PriorRegisteredRole getPriorRegisteredRole() {
        return priorRegisteredRole;
    }

    public void setPriorRegisteredRole(PriorRegisteredRole value) {
        this.priorRegisteredRole = value;
    }
}
