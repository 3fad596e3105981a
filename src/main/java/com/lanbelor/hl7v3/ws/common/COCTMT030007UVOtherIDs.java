package com.lanbelor.hl7v3.ws.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Other identifiers of a person, such as the ids it has in other domains.
 */
public class COCTMT030007UVOtherIDs {
    private List<II> id;

    public List<II> getId() {
        if (id == null) {
            id = new ArrayList<>();
        }
        return id;
    }
}
