/*
 * Identifies an organization only by its id list, which is created on first read and never null.
 */
package com.lanbelor.hl7v3.ws.common;

import java.util.ArrayList;
import java.util.List;

/**
 * An organization, by its ids.
 */
public class Organization {
    private List<II> id;

    public List<II> getId() {
        if (id == null) {
            id = new ArrayList<>();
        }
        return id;
    }
}
