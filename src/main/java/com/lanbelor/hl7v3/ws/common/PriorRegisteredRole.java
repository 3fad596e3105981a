package com.lanbelor.hl7v3.ws.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The role of a prior registration, by its ids.
 */
public class PriorRegisteredRole {
    private List<II> id;

    public List<II> getId() {
        if (id == null) {
            id = new ArrayList<>();
        }
        return id;
    }
}
