package com.lanbelor.hl7v3.ws.common;

import java.util.ArrayList;
import java.util.List;

/**
 * HL7 v3 telecommunication address, such as tel:+41441234567, with its use codes.
 */
public class TEL {
    private String value;
    private List<String> use;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getUse() {
        if (use == null) {
            use = new ArrayList<>();
        }
        return use;
    }
}
