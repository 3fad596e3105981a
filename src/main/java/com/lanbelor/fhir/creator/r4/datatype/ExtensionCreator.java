package com.lanbelor.fhir.creator.r4.datatype;

import org.hl7.fhir.r4.model.CodeType;
import org.hl7.fhir.r4.model.Extension;

/**
 * Creates FHIR R4 extensions.
 */
public class ExtensionCreator {

    /**
     * @param url  the extension's url
     * @param code the code
     * @return an extension whose value is the code
     */
    public static Extension createCodeExtension(String url, String code) {
        return new Extension(url, new CodeType(code));
    }

    /**
     * @param url  the extension's url
     * @param code the code
     * @return an extension whose value is a codeable concept with one coding of the code
     */
    public static Extension createCodeableConceptExtension(String url, String code) {
        return new Extension(url, CodeableConceptCreator.createCodeableConcept(
                CodingCreator.createCoding(code, null, null)));
    }
}
