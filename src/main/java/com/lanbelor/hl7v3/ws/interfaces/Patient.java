package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.TEL;

import jakarta.xml.bind.JAXBElement;

import java.util.List;

/**
 * An HL7 v3 patient: its ids, status and telecoms, and the person that it is.
 */
public interface Patient {
    List<II> getId();

    II getTypeId();

    CD getStatusCode();

    List<TEL> getTelecom();

    JAXBElement<? extends Person> getPatientPerson();
}
