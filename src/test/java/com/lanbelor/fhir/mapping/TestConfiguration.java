/*
 * Supplies the mapper settings from plain package-private fields, so each test changes its own
 * instance before a conversion. The defaults normalize telecoms, require a resource id and
 * generate none.
 */
package com.lanbelor.fhir.mapping;

import com.lanbelor.hl7v3.interfaces.configuration.IdentityDomain;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.HL7FhirMapperConfiguration;

import java.util.List;

/**
 * The configuration of the tests, as a caller implements it; the source domain is {@link Fixtures#DOMAIN}.
 */
class TestConfiguration implements HL7FhirMapperConfiguration {
    /**
     * The lambda implements IdentityDomain by returning the domain OID.
     */
    List<IdentityDomain> sourceDomains = List.of(() -> Fixtures.DOMAIN);
    boolean normalizeTelecom = true;
    boolean generateResourceId = false;
    boolean resourceIdRequired = true;

    @Override
    public List<IdentityDomain> getSourceDomains() {
        return sourceDomains;
    }

    @Override
    public boolean normalizeTelecom() {
        return normalizeTelecom;
    }

    @Override
    public boolean generateResourceIdIfNotFound() {
        return generateResourceId;
    }

    @Override
    public boolean isResourceIdRequired() {
        return resourceIdRequired;
    }
}
