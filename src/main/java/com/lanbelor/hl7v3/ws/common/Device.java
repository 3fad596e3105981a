package com.lanbelor.hl7v3.ws.common;

import java.util.ArrayList;
import java.util.List;

/**
 * A sending or receiving device, and the organization it acts for.
 */
public class Device {
    private List<II> id;
    private Agent asAgent;

    public List<II> getId() {
        if (id == null) {
            id = new ArrayList<>();
        }
        return id;
    }

    public Agent getAsAgent() {
        return asAgent;
    }

    public void setAsAgent(Agent value) {
        this.asAgent = value;
    }
}
