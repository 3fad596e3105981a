/*
 * Checks the mapping of patients between FHIR R4 and HL7 v3 in both directions. FhirPatientMapper
 * fills a PatientCreatorImpl from a FHIR Patient, and HL7v3PatientMapper builds a FHIR Patient
 * from a v3 patient or a list of ids. Most calls pass a TestConfiguration, and each test changes
 * the fields of its own instance to steer source domains, telecom normalization and resource id
 * handling. The expected values come from fixed inputs, above all the resource id encoded from the
 * source domain with extension 123.
 */
package com.lanbelor.fhir.mapping;

import static com.lanbelor.hl7v3.datatype.creators.IdentifierCreator.createIdentifier;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.fhir.mapping.r4.FhirPatientMapper;
import com.lanbelor.fhir.mapping.r4.HL7v3PatientMapper;
import com.lanbelor.hl7v3.messages.creators.PatientCreatorImpl;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.COCTMT030007UVOtherIDs;
import com.lanbelor.hl7v3.ws.common.Citizen;
import com.lanbelor.hl7v3.ws.common.Group;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.Member;
import com.lanbelor.hl7v3.ws.common.Nation;
import com.lanbelor.hl7v3.ws.common.PatientImpl;
import com.lanbelor.hl7v3.ws.common.PersonImpl;
import com.lanbelor.hl7v3.ws.common.PersonalRelationshipImpl;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.holders.AddressHolder;
import com.lanbelor.hl7v3.ws.holders.EntityNameHolder;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.xml.namespace.QName;

import jakarta.xml.bind.JAXBElement;

import org.hl7.fhir.r4.model.Address;
import org.hl7.fhir.r4.model.CodeableConcept;
import org.hl7.fhir.r4.model.ContactPoint;
import org.hl7.fhir.r4.model.DateType;
import org.hl7.fhir.r4.model.Enumerations;
import org.hl7.fhir.r4.model.HumanName;
import org.hl7.fhir.r4.model.Identifier;
import org.hl7.fhir.r4.model.Patient;
import org.junit.jupiter.api.Test;

class R4PatientMappingTest {
    /**
     * Encoded from the source domain and extension 123, so a mapped id can be compared against it,
     * and the v3 direction is expected to produce it back as the resource id.
     */
    private static final String RESOURCE_ID = FhirUtils.encodeResourceId(createIdentifier(Fixtures.DOMAIN, "123"));

    /**
     * Uses a fresh creator on each call, so ids and telecoms from earlier conversions never build
     * up in the returned patient.
     */
    private static PatientImpl convert(Patient patient, TestConfiguration configuration) {
        PatientCreatorImpl creator = new PatientCreatorImpl();
        FhirPatientMapper.convertFhirPatient(patient, creator, configuration);
        return creator.getPatient();
    }

    @Test
    void r4PatientToV3() {
        Patient patient = new Patient();
        patient.setId(RESOURCE_ID);
        patient.addIdentifier().setSystem("urn:oid:4.5.6").setValue("456");
        patient.addName().setFamily("Doe").addGiven("John").setUse(HumanName.NameUse.OFFICIAL);
        patient.setGender(Enumerations.AdministrativeGender.FEMALE);
        patient.setBirthDateElement(new DateType("1980-03-07"));
        patient.addAddress().setCity("Zurich").setUse(Address.AddressUse.HOME);
        patient.addTelecom().setSystem(ContactPoint.ContactPointSystem.PHONE).setValue("+41 (44) 123-45.67");
        patient.addPhoto().setUrl("http://example.org/photo.png"); // no bytes
        PatientCreatorImpl creator = new PatientCreatorImpl();
        // Without a configuration the resource id is not added to the v3 ids, which is why exactly
        // one id, from the single identifier, is expected below.
        FhirPatientMapper.convertFhirPatient(patient, creator);

        PatientImpl v3 = creator.getPatient();
        assertEquals(1, v3.getId().size());
        assertEquals("4.5.6", v3.getId().get(0).getRoot());
        PersonImpl person = v3.getPatientPerson().getValue();
        assertEquals("Doe", new EntityNameHolder(person.getName().get(0)).getFamily().get(0).getValue());
        // OFFICIAL on the FHIR name is expected to map to the v3 use code L.
        assertEquals("L", person.getName().get(0).getUse().get(0));
        assertEquals("F", person.getAdministrativeGenderCode().getCode());
        // The FHIR date 1980-03-07 loses its hyphens and becomes the v3 timestamp 19800307.
        assertEquals("19800307", person.getBirthTime().getValue());
        assertEquals("Zurich", new AddressHolder(person.getAddr().get(0)).getCity());
        // Normalizing drops the spaces, parentheses, hyphen and dot from +41 (44) 123-45.67 and
        // prefixes the tel scheme, which leaves tel:+41441234567.
        assertEquals("tel:+41441234567", person.getTelecom().get(0).getValue());

        // with a configuration, the resource id of a source domain joins the ids
        List<II> ids = convert(patient, new TestConfiguration()).getId();
        assertEquals(2, ids.size());
        // The resource id comes after the identifier, at index 1, so it is appended after the FHIR
        // identifiers.
        assertEquals("123", ids.get(1).getExtension());
        assertEquals(Fixtures.DOMAIN, ids.get(1).getRoot());
    }

    @Test
    void resourceIdJoinsOnlyFromASourceDomainAndOnlyOnce() {
        Patient patient = new Patient();
        patient.setId(RESOURCE_ID);
        TestConfiguration otherDomain = new TestConfiguration();
        // IdentityDomain is implemented here by a lambda that returns the domain OID, so this
        // configuration's only source domain is the other one and the resource id no longer
        // qualifies.
        otherDomain.sourceDomains = List.of(() -> Fixtures.OTHER_DOMAIN);
        assertTrue(convert(patient, otherDomain).getId().isEmpty());

        patient.addIdentifier().setSystem("urn:oid:" + Fixtures.DOMAIN).setValue("123");
        // This identifier equals the resource id in both root and extension, so only one v3 id
        // results and not two.
        assertEquals(1, convert(patient, new TestConfiguration()).getId().size());
        // same extension in another domain is no duplicate
        patient.getIdentifierFirstRep().setSystem("urn:oid:" + Fixtures.OTHER_DOMAIN);
        assertEquals(2, convert(patient, new TestConfiguration()).getId().size());
    }

    @Test
    void telecomIsNormalizedOnlyWhenConfigured() throws Exception {
        Patient patient = new Patient();
        patient.addTelecom().setSystem(ContactPoint.ContactPointSystem.FAX).setValue("+41 44 123");
        patient.addTelecom().setSystem(ContactPoint.ContactPointSystem.EMAIL).setValue("a.b-c@example.org");
        TestConfiguration configuration = new TestConfiguration();
        PersonImpl person = convert(patient, configuration).getPatientPerson().getValue();
        // Both configured defaults apply here: the fax value loses its spaces under the fax
        // scheme, and the email keeps its dots and hyphen under mailto.
        assertEquals("fax:+4144123", person.getTelecom().get(0).getValue());
        assertEquals("mailto:a.b-c@example.org", person.getTelecom().get(1).getValue());

        configuration.normalizeTelecom = false;
        PatientImpl v3 = convert(patient, configuration);
        assertEquals("fax:+41 44 123", v3.getPatientPerson().getValue().getTelecom().get(0).getValue());
        // The v3 patient now holds three telecoms (fax, mailto and this empty one), so the two
        // FHIR contacts expected below mean the empty one yields no contact.
        v3.getPatientPerson().getValue().getTelecom().add(new TEL()); // no value
        // back to FHIR: the scheme is split off, by URI only when normalizing
        Patient fhir = HL7v3PatientMapper.convertV3Patient(v3, configuration);
        assertEquals(2, fhir.getTelecom().size());
        ContactPoint telecom = fhir.getTelecomFirstRep();
        assertEquals(ContactPoint.ContactPointSystem.FAX, telecom.getSystem());
        assertEquals("+41 44 123", telecom.getValue());
        configuration.normalizeTelecom = true;
        // a value that is no URI skips its contact, not the patient
        assertEquals("a.b-c@example.org", HL7v3PatientMapper.convertV3Patient(v3, configuration).getTelecomFirstRep().getValue());
    }

    @Test
    void v3PatientToR4() throws Exception {
        PatientImpl v3 = Fixtures.patient();
        PersonImpl person = v3.getPatientPerson().getValue();
        COCTMT030007UVOtherIDs otherIds = new COCTMT030007UVOtherIDs();
        otherIds.getId().add(createIdentifier("7.7.7", "777"));
        person.getAsOtherIDs().add(otherIds);
        Nation nation = new Nation();
        nation.setCode(new CD());
        nation.getCode().setCode("CH");
        Citizen citizen = new Citizen();
        citizen.setPoliticalNation(nation);
        person.getAsCitizen().add(citizen);
        Member member = new Member();
        member.setCode(new CD());
        member.getCode().setCode("NAT");
        member.setGroup(new Group());
        member.getGroup().setCode(new CD());
        member.getGroup().getCode().setCode("IT");
        person.getAsMember().add(member);
        PersonImpl holder = new PersonImpl();
        holder.getAsOtherIDs().add(otherIds);
        // The relationships are added in this order, so link 0 comes from RPLC and link 1 from
        // FTH. Both point to the same holder with the 7.7.7 other id.
        for (String code : List.of("RPLC", "FTH")) {
            PersonalRelationshipImpl relationship = new PersonalRelationshipImpl();
            relationship.setCode(new CD());
            relationship.getCode().setCode(code);
            relationship.setRelationshipHolder1(new JAXBElement<>(new QName("relationshipHolder1"), PersonImpl.class, holder));
            person.getPersonalRelationship().add(relationship);
        }

        // The extra argument 9.9.9 is expected to show up as the managing organization's
        // identifier, with system urn:oid:9.9.9 and type code hcid.
        Patient patient = HL7v3PatientMapper.convertV3Patient(v3, "9.9.9", new TestConfiguration());
        assertEquals("Patient/" + RESOURCE_ID, patient.getId());
        // The first identifier is marked USUAL, the fixture's 4.5.6 id follows, and the other id
        // 777 from asOtherIDs comes third.
        assertEquals(Identifier.IdentifierUse.USUAL, patient.getIdentifier().get(0).getUse());
        assertEquals("urn:oid:4.5.6", patient.getIdentifier().get(1).getSystem());
        assertEquals("777", patient.getIdentifier().get(2).getValue());
        assertEquals("Doe", patient.getNameFirstRep().getFamily());
        assertEquals("John", patient.getNameFirstRep().getGivenAsSingleString());
        assertEquals(HumanName.NameUse.OFFICIAL, patient.getNameFirstRep().getUse());
        assertEquals(Enumerations.AdministrativeGender.MALE, patient.getGender());
        assertEquals("1980-03-07", new DateType(patient.getBirthDate()).getValueAsString());
        assertEquals("Zurich", patient.getAddressFirstRep().getCity());
        assertEquals(Address.AddressUse.HOME, patient.getAddressFirstRep().getUse());
        assertEquals("+41441234567", patient.getTelecomFirstRep().getValue());
        assertEquals(ContactPoint.ContactPointSystem.PHONE, patient.getTelecomFirstRep().getSystem());
        assertEquals(ContactPoint.ContactPointUse.HOME, patient.getTelecomFirstRep().getUse());
        assertFalse(patient.getActive());
        assertEquals("CH", ((CodeableConcept) patient.getExtensionByUrl(
                "http://hl7.org/fhir/StructureDefinition/patient-citizenship").getValue()).getCodingFirstRep().getCode());
        assertEquals("IT", ((CodeableConcept) patient.getExtensionByUrl(
                "http://hl7.org/fhir/StructureDefinition/patient-nationality").getValue()).getCodingFirstRep().getCode());
        Identifier homeCommunity = patient.getManagingOrganization().getIdentifier();
        assertEquals("urn:oid:9.9.9", homeCommunity.getSystem());
        assertEquals("hcid", homeCommunity.getType().getCodingFirstRep().getCode());
        assertEquals(Patient.LinkType.REPLACEDBY, patient.getLink().get(0).getType());
        // RPLC yields a REPLACEDBY link whose reference is the encoded other id of the holder.
        assertEquals(FhirUtils.encodeResourceId(createIdentifier("7.7.7", "777")), patient.getLink().get(0).getOther().getReference());
        assertEquals(Patient.LinkType.SEEALSO, patient.getLink().get(1).getType());
        // FTH yields a SEEALSO link to a RelatedPerson that is expected to share the patient's
        // resource id.
        assertEquals("RelatedPerson/" + RESOURCE_ID, patient.getLink().get(1).getOther().getReference());
        // without an own id there is no related id to derive
        TestConfiguration noResourceId = new TestConfiguration();
        noResourceId.resourceIdRequired = false;
        // Only one link, the REPLACEDBY one, is left once the resource id is no longer required.
        assertEquals(1, HL7v3PatientMapper.convertV3Patient(v3, noResourceId).getLink().size());
    }

    @Test
    void donorIdsReplaceTheIdsAndLinkTheSurvivor() throws Exception {
        PatientImpl v3 = Fixtures.patient();
        II donor = createIdentifier(Fixtures.DOMAIN, "99");
        // Passing donor ids makes the first donor the resource id and the only identifier, while
        // the fixture's own id 123 is kept only as the link target.
        Patient patient = HL7v3PatientMapper.convertV3Patient(v3, List.of(donor), new TestConfiguration());
        assertEquals("Patient/" + FhirUtils.encodeResourceId(donor), patient.getId());
        assertEquals(1, patient.getIdentifier().size());
        assertEquals(Patient.LinkType.REPLACEDBY, patient.getLinkFirstRep().getType());
        // The link names the surviving patient by identifier and not by reference.
        assertEquals("urn:oid:" + Fixtures.DOMAIN, patient.getLinkFirstRep().getOther().getIdentifier().getSystem());
        assertEquals("123", patient.getLinkFirstRep().getOther().getIdentifier().getValue());
    }

    @Test
    void idsOfSourceDomainsGiveTheResourceId() throws Exception {
        TestConfiguration configuration = new TestConfiguration();
        II first = createIdentifier(Fixtures.DOMAIN, "1");
        // This list mixes an id from another domain, a rootless id and two source-domain ids, so
        // the ordering rule can be checked.
        List<II> ids = Arrays.asList(createIdentifier(Fixtures.OTHER_DOMAIN, "0"), createIdentifier(null, "x"), first,
                createIdentifier(Fixtures.DOMAIN, "2"));
        Patient patient = HL7v3PatientMapper.convertV3Patient(ids, configuration);
        // Of the two source-domain ids, only the first in list order, extension 1, gives the
        // resource id.
        assertEquals("Patient/" + FhirUtils.encodeResourceId(first), patient.getId());
        // Only three of the four ids come out as identifiers.
        assertEquals(3, patient.getIdentifier().size());
        assertNull(patient.getIdentifier().get(0).getUse());
        assertEquals(Identifier.IdentifierUse.USUAL, patient.getIdentifier().get(2).getUse());

        // a single id without a root is the resource id
        assertEquals("Patient/x", HL7v3PatientMapper.convertV3Patient(List.of(createIdentifier(null, "x")), configuration).getId());

        List<II> noSourceDomain = List.of(createIdentifier(Fixtures.OTHER_DOMAIN, "0"));
        // Without a source-domain id and without generation, the patient is left with no id at
        // all.
        assertNull(HL7v3PatientMapper.convertV3Patient(noSourceDomain, configuration).getId());
        configuration.generateResourceId = true;
        // UUID.fromString throws when the id part is not a UUID, so this line fails the test
        // unless a random id was generated.
        UUID.fromString(HL7v3PatientMapper.convertV3Patient(noSourceDomain, configuration).getIdElement().getIdPart());
        configuration.resourceIdRequired = false;
        // Once a resource id is no longer required, even the source-domain ids give no id.
        assertNull(HL7v3PatientMapper.convertV3Patient(ids, configuration).getId());
    }
}
