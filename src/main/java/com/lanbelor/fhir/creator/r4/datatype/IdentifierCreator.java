package com.lanbelor.fhir.creator.r4.datatype;

import org.hl7.fhir.r4.model.Identifier;

/**
 * Creates FHIR R4 identifiers.
 */
public class IdentifierCreator {

    /**
     * @param system the system, such as "urn:oid:1.2.3"
     * @param value  the value
     * @return the identifier
     */
    public static Identifier createIdentifier(String system, String value) {
        return new Identifier().setSystem(system).setValue(value);
    }
}
