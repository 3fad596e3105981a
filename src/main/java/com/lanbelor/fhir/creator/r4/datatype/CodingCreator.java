package com.lanbelor.fhir.creator.r4.datatype;

import org.hl7.fhir.r4.model.Coding;

/**
 * Creates FHIR R4 codings.
 */
public class CodingCreator {

    /**
     * @param code    the code
     * @param system  the code system
     * @param display the display text
     * @return the coding
     */
    public static Coding createCoding(String code, String system, String display) {
        return new Coding(system, code, display);
    }
}
