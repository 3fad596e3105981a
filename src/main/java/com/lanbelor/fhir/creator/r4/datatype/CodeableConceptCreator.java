package com.lanbelor.fhir.creator.r4.datatype;

import org.hl7.fhir.r4.model.CodeableConcept;
import org.hl7.fhir.r4.model.Coding;

/**
 * Creates FHIR R4 codeable concepts.
 */
public class CodeableConceptCreator {

    /**
     * @param codings the codings
     * @return a codeable concept holding the codings
     */
    public static CodeableConcept createCodeableConcept(Coding... codings) {
        CodeableConcept ret = new CodeableConcept();
        for (Coding coding : codings) {
            ret.addCoding(coding);
        }
        return ret;
    }
}
