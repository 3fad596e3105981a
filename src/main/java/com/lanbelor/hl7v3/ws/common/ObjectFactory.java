/*
 * Wraps each kind of name or address part in a JAXBElement. Each element's QName is the HL7 v3
 * namespace plus the part's element name, and its declared type is the part's class. The results
 * go into the content list of an EN or AD, where the element name gives the part's role when
 * marshalled. The factory keeps no state, so one instance can be shared.
 */
package com.lanbelor.hl7v3.ws.common;

import jakarta.xml.bind.JAXBElement;

import javax.xml.namespace.QName;

/**
 * Wraps name and address parts in the elements that an entity name or an address holds, named by
 * their HL7 v3 element.
 */
public class ObjectFactory {
    /**
     * Every element name here shares this namespace, the same one PatientCreatorImpl uses for
     * patientPerson.
     */
    private static final String NAMESPACE = "urn:hl7-org:v3";

    /**
     * For example, an EnPrefix holding "Dr." becomes a prefix element in urn:hl7-org:v3 with the
     * value "Dr.".
     */
    public JAXBElement<EnPrefix> createENPrefix(EnPrefix value) {
        return new JAXBElement<>(new QName(NAMESPACE, "prefix"), EnPrefix.class, value);
    }

    public JAXBElement<EnGiven> createENGiven(EnGiven value) {
        return new JAXBElement<>(new QName(NAMESPACE, "given"), EnGiven.class, value);
    }

    public JAXBElement<EnFamily> createENFamily(EnFamily value) {
        return new JAXBElement<>(new QName(NAMESPACE, "family"), EnFamily.class, value);
    }

    public JAXBElement<EnSuffix> createENSuffix(EnSuffix value) {
        return new JAXBElement<>(new QName(NAMESPACE, "suffix"), EnSuffix.class, value);
    }

    /**
     * Each street line goes in its own element; add several in order for a multi-line address.
     */
    public JAXBElement<AdxpStreetAddressLine> createADStreetAddressLine(AdxpStreetAddressLine value) {
        return new JAXBElement<>(new QName(NAMESPACE, "streetAddressLine"), AdxpStreetAddressLine.class, value);
    }

    public JAXBElement<AdxpCity> createADCity(AdxpCity value) {
        return new JAXBElement<>(new QName(NAMESPACE, "city"), AdxpCity.class, value);
    }

    public JAXBElement<AdxpState> createADState(AdxpState value) {
        return new JAXBElement<>(new QName(NAMESPACE, "state"), AdxpState.class, value);
    }

    public JAXBElement<AdxpPostalCode> createADPostalCode(AdxpPostalCode value) {
        return new JAXBElement<>(new QName(NAMESPACE, "postalCode"), AdxpPostalCode.class, value);
    }

    public JAXBElement<AdxpCountry> createADCountry(AdxpCountry value) {
        return new JAXBElement<>(new QName(NAMESPACE, "country"), AdxpCountry.class, value);
    }
}
