package com.lanbelor.hl7v3.ws.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * HL7 v3 entity name: its parts, each a JAXBElement holding an {@link ENXP}, in order, and its use codes.
 */
public class EN {
    private List<Serializable> content;
    private List<String> use;

    public List<Serializable> getContent() {
        if (content == null) {
            content = new ArrayList<>();
        }
        return content;
    }

    public List<String> getUse() {
        if (use == null) {
            use = new ArrayList<>();
        }
        return use;
    }
}
