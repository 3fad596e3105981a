/*
 * Reads an HL7 v3 address's parts by their kind. Each getter passes the ADXP subclass it wants to
 * part, which scans the address's mixed content for JAXB-wrapped parts and returns the value of
 * the first match. The holder keeps only the wrapped address and reads it again on every call, so
 * later changes to the address show up in later results.
 */
package com.lanbelor.hl7v3.ws.holders;

import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.ADXP;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.AdxpCountry;
import com.lanbelor.hl7v3.ws.common.AdxpPostalCode;
import com.lanbelor.hl7v3.ws.common.AdxpState;
import com.lanbelor.hl7v3.ws.common.AdxpStreetAddressLine;

import jakarta.xml.bind.JAXBElement;

import java.util.List;

/**
 * Gives the parts of an address by their kind.
 */
public class AddressHolder {
    /**
     * Must not be null, since every getter dereferences it.
     */
    private final AD address;

    public AddressHolder(AD address) {
        this.address = address;
    }

    public String getCity() {
        return part(AdxpCity.class);
    }

    public String getCountry() {
        return part(AdxpCountry.class);
    }

    public String getState() {
        return part(AdxpState.class);
    }

    public String getPostalCode() {
        return part(AdxpPostalCode.class);
    }

    public String getStreetAddressLine() {
        return part(AdxpStreetAddressLine.class);
    }

    public List<String> getUse() {
        return address.getUse();
    }

    /**
     * @return the value of the address's first part of the given kind, or null when it has none
     */
    private String part(Class<? extends ADXP> kind) {
        // Content can mix plain text with wrapped elements, so only JAXBElement items are
        // unwrapped and tested against the kind; for an address with two city parts, the earlier
        // one wins.
        return address.getContent().stream()
                .filter(JAXBElement.class::isInstance)
                .map(x -> ((JAXBElement<?>) x).getValue())
                .filter(kind::isInstance)
                .findFirst()
                .map(x -> kind.cast(x).getValue())
                .orElse(null);
    }
}
