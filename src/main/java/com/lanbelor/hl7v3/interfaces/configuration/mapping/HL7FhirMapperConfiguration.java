package com.lanbelor.hl7v3.interfaces.configuration.mapping;

import com.lanbelor.hl7v3.interfaces.configuration.IdentityDomain;

import java.util.List;

/**
 * How to map between HL7 v3 and FHIR; implemented by the library's caller.
 */
public interface HL7FhirMapperConfiguration {
    /**
     * @return the domains whose identifiers give the FHIR resource ids
     */
    List<? extends IdentityDomain> getSourceDomains();

    /**
     * @return whether telecom values are normalized, so that they parse as URIs
     */
    boolean normalizeTelecom();

    /**
     * @return whether a resource id is generated when no identifier gives one
     */
    boolean generateResourceIdIfNotFound();

    /**
     * @return whether the FHIR resources get their resource id
     */
    boolean isResourceIdRequired();
}
