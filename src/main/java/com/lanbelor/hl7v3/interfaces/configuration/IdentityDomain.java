package com.lanbelor.hl7v3.interfaces.configuration;

/**
 * An identity domain, implemented by the library's caller.
 */
public interface IdentityDomain {
    /**
     * @return the domain's id: the root (OID) of its identifiers
     */
    String getDomainID();
}
