/*
 * Checks the FHIR mapping in both directions: HL7 v3 patients to DSTU1 and DSTU2 resources, a
 * DSTU3 resource back to a v3 patient, and the mapper configuration read from properties. Patients
 * come from Fixtures, so the ids 123 in DOMAIN and 456 in OTHER_DOMAIN drive the resource id and
 * identifier checks. The keepResourceId flag decides whether the DOMAIN id also stays among the
 * identifiers.
 */
package com.lanbelor.fhir.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.fhir.mapping.dstu3.PatientFhirMapper;
import com.lanbelor.hl7v3.messages.creators.PatientCreatorImpl;
import com.lanbelor.hl7v3.ws.common.PatientImpl;
import com.lanbelor.hl7v3.ws.common.PersonImpl;
import com.lanbelor.hl7v3.ws.holders.AddressHolder;
import com.lanbelor.hl7v3.ws.holders.EntityNameHolder;

import java.util.Properties;

import org.hl7.fhir.dstu3.model.Address;
import org.hl7.fhir.dstu3.model.ContactPoint;
import org.hl7.fhir.dstu3.model.DateType;
import org.hl7.fhir.dstu3.model.Enumerations;
import org.hl7.fhir.dstu3.model.HumanName;
import org.junit.jupiter.api.Test;

class DstuMappingTest {

    @Test
    void configurationFromProperties() {
        Properties props = new Properties();
        props.setProperty("resourceDomain", Fixtures.DOMAIN);
        // The value TRUE must read as true, and below, a missing key must read as false.
        props.setProperty("keepResourceId", "TRUE");
        MapperConfiguration configuration = MapperConfiguration.getConfiguration(props);
        assertEquals(Fixtures.DOMAIN, configuration.getResourceDomain());
        assertTrue(configuration.isKeepResourceId());
        assertFalse(MapperConfiguration.getConfiguration(new Properties()).isKeepResourceId());
        // A null Properties gives no configuration at all, not a default one.
        assertNull(MapperConfiguration.getConfiguration(null));
    }

    @Test
    void v3PatientToDstu1() throws Exception {
        PatientImpl v3 = Fixtures.patient();
        // The extra telecom sits on the patient, beside the person's own telecom from Fixtures.
        v3.getTelecom().add(Fixtures.telecom("tel:+41441234567"));
        ca.uhn.fhir.model.dstu.resource.Patient patient = com.lanbelor.fhir.mapping.dstu1v08.PatientMapper
                .convertV3Patient(v3, new MapperConfiguration(Fixtures.DOMAIN, false));
        // With keepResourceId false, the DOMAIN id becomes the resource id and leaves the
        // identifiers, so only the OTHER_DOMAIN id remains, its root written as a urn:oid: system.
        assertEquals("123", patient.getId().getIdPart());
        assertEquals(1, patient.getIdentifier().size());
        assertEquals("urn:oid:4.5.6", patient.getIdentifierFirstRep().getSystem().getValueAsString());
        // Name parts and use come from the given and family parts and the L use that Fixtures
        // sets.
        assertEquals("Doe", patient.getNameFirstRep().getFamilyFirstRep().getValue());
        assertEquals("John", patient.getNameFirstRep().getGivenFirstRep().getValue());
        assertEquals("official", patient.getNameFirstRep().getUse().getValue());
        // DSTU1 keeps the v3 gender code M as its coding, while DSTU2 below gives male.
        assertEquals("M", patient.getGender().getValueAsEnum().iterator().next().getCode());
        // The v3 timestamp 19800307 becomes the FHIR date 1980-03-07.
        assertEquals("1980-03-07", patient.getBirthDate().getValueAsString());
        assertEquals("Zurich", patient.getAddressFirstRep().getCity().getValue());
        assertEquals("home", patient.getAddressFirstRep().getUse().getValue());
        assertEquals("tel:+41441234567", patient.getTelecomFirstRep().getValue().getValue());
        // no id of the resource domain, no patient
        assertNull(com.lanbelor.fhir.mapping.dstu1v08.PatientMapper
                .convertV3Patient(v3, new MapperConfiguration("9.9", false)));
    }

    @Test
    void v3PatientToDstu2() throws Exception {
        // Same patient and extra telecom as above, now with keepResourceId true.
        PatientImpl v3 = Fixtures.patient();
        v3.getTelecom().add(Fixtures.telecom("tel:+41441234567"));
        ca.uhn.fhir.model.dstu2.resource.Patient patient = com.lanbelor.fhir.mapping.dstu2v102.PatientMapper
                .convertV3Patient(v3, new MapperConfiguration(Fixtures.DOMAIN, true));
        // With keepResourceId true, the id carries the Patient type and both v3 ids stay
        // identifiers, hence the count of 2.
        assertEquals("Patient/123", patient.getId().getValue());
        assertEquals(2, patient.getIdentifier().size());
        assertEquals("Doe", patient.getNameFirstRep().getFamilyFirstRep().getValue());
        assertEquals("male", patient.getGender());
        assertEquals("1980-03-07", patient.getBirthDateElement().getValueAsString());
        assertEquals("Zurich", patient.getAddressFirstRep().getCity());
        assertEquals("home", patient.getAddressFirstRep().getUse());
        assertEquals("tel:+41441234567", patient.getTelecomFirstRep().getValue());
        // The telecom use H maps to home.
        assertEquals("home", patient.getTelecomFirstRep().getUse());
    }

    @Test
    void dstu3PatientToV3() {
        org.hl7.fhir.dstu3.model.Patient patient = new org.hl7.fhir.dstu3.model.Patient();
        patient.addIdentifier().setSystem("urn:oid:1.2.3").setValue("123");
        // Prefix, given and family should each become a separate part of the v3 name; official use
        // should come back as L.
        patient.addName().setFamily("Doe").addGiven("John").addPrefix("Dr").setUse(HumanName.NameUse.OFFICIAL);
        patient.setGender(Enumerations.AdministrativeGender.FEMALE);
        patient.setBirthDateElement(new DateType("1980-03-07"));
        patient.addAddress().addLine("Main Street 1").setCity("Zurich").setUse(Address.AddressUse.HOME);
        patient.addTelecom().setSystem(ContactPoint.ContactPointSystem.EMAIL).setValue("john@example.org")
                .setUse(ContactPoint.ContactPointUse.WORK);
        // A photo with only a URL must not stop the conversion; no photo is checked below.
        patient.addPhoto().setUrl("http://example.org/photo.png"); // no bytes
        PatientCreatorImpl creator = new PatientCreatorImpl();
        // The mapper writes into the creator, and the built patient is read back from it.
        PatientFhirMapper.convertFhirPatient(patient, creator);

        PatientImpl v3 = creator.getPatient();
        // The urn:oid: system loses its prefix to become the id root, and the identifier value
        // becomes the extension.
        assertEquals("1.2.3", v3.getId().get(0).getRoot());
        assertEquals("123", v3.getId().get(0).getExtension());
        PersonImpl person = v3.getPatientPerson().getValue();
        // EntityNameHolder finds the parts by class, whatever their order in the name.
        EntityNameHolder name = new EntityNameHolder(person.getName().get(0));
        assertEquals("Dr", name.getPrefix().get(0).getValue());
        assertEquals("John", name.getGiven().get(0).getValue());
        assertEquals("Doe", name.getFamily().get(0).getValue());
        assertEquals("L", person.getName().get(0).getUse().get(0));
        assertEquals("F", person.getAdministrativeGenderCode().getCode());
        // The FHIR date goes back to the 8-digit v3 form.
        assertEquals("19800307", person.getBirthTime().getValue());
        AddressHolder address = new AddressHolder(person.getAddr().get(0));
        assertEquals("Main Street 1", address.getStreetAddressLine());
        assertEquals("Zurich", address.getCity());
        assertEquals("H", address.getUse().get(0));
        // An email contact gains a mailto: prefix, and work use maps to WP.
        assertEquals("mailto:john@example.org", person.getTelecom().get(0).getValue());
        assertEquals("WP", person.getTelecom().get(0).getUse().get(0));
    }
}
