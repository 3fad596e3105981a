package com.lanbelor.hl7v3.ws.common;

/**
 * A registration that a registration event replaces.
 */
public class ReplacementOf {
    private PriorRegistration priorRegistration;

    public PriorRegistration getPriorRegistration() {
        return priorRegistration;
    }

    public void setPriorRegistration(PriorRegistration value) {
        this.priorRegistration = value;
    }
}
