/*
 * Copies the demographics of a DSTU3 FHIR Patient into an HL7 v3 PatientCreator, doing nothing
 * when either argument is null. Fields are handled in a fixed order: identifiers, names, birth
 * date, gender, addresses, telecoms, marital status, multiple birth, then the first photo. Coded
 * values (name use, gender, address use, telecom system and use) are looked up in reverse in
 * CodeMapping maps, FHIR value to v3 code, and are left out when the map has no entry. Name and
 * address parts are wrapped as JAXB elements from the pixmanager object factory so each keeps its
 * element type inside the mixed content lists.
 */
package com.lanbelor.fhir.mapping.dstu3;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.AdxpCountry;
import com.lanbelor.hl7v3.ws.common.AdxpPostalCode;
import com.lanbelor.hl7v3.ws.common.AdxpState;
import com.lanbelor.hl7v3.ws.common.AdxpStreetAddressLine;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.EnPrefix;
import com.lanbelor.hl7v3.ws.common.EnSuffix;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;

import jakarta.xml.bind.JAXBElement;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.hl7.fhir.dstu3.model.Address;
import org.hl7.fhir.dstu3.model.Attachment;
import org.hl7.fhir.dstu3.model.BooleanType;
import org.hl7.fhir.dstu3.model.ContactPoint;
import org.hl7.fhir.dstu3.model.HumanName;
import org.hl7.fhir.dstu3.model.Identifier;
import org.hl7.fhir.dstu3.model.IntegerType;
import org.hl7.fhir.dstu3.model.Patient;
import org.hl7.fhir.dstu3.model.StringType;

public class PatientFhirMapper {

	/**
	 * Date-only pattern, so a birth date of 7 March 1980 becomes "19800307" and any time of day is
	 * dropped.
	 */
	private static final String HL7_DATE_FORMAT = "yyyyMMdd";
	
	public static void convertFhirPatient(Patient patient, PatientCreator<?> patientCreator) {
		if (patient != null && patientCreator != null) {
			// patient ids
			if (patient.getIdentifier() != null) {
				for (Identifier id : patient.getIdentifier()) {
					// The "urn:oid:" prefix is removed so the root is a bare OID, e.g.
					// "urn:oid:1.2.3" becomes "1.2.3"; a null system gives a null root, and the
					// third argument is always passed as null.
					patientCreator.addPatientId(
							id.getValue(),
							id.getSystem() != null ? id.getSystem().replace("urn:oid:", "") : null,
							null);
				}
			}
			
			// patient names
			if (patient.getName() != null) {
				for (HumanName name : patient.getName()) {
					// Parts are added in the order prefixes, givens, family, suffixes, and that
					// order is kept in the PN content.
					List<Serializable> nameParts = new ArrayList<>();
					if (name.getPrefix() != null) {
						for (StringType prefix : name.getPrefix()) {
							EnPrefix enPrefix = new EnPrefix();
							enPrefix.setValue(prefix.getValue());
							nameParts.add(ObjectFactories.pixmanagerObjectFactory.createENPrefix(enPrefix));
						}
					}
					
					if (name.getGiven() != null) {
						for (StringType given : name.getGiven()) {
							EnGiven enGiven = new EnGiven();
							enGiven.setValue(given.getValue());
							nameParts.add(ObjectFactories.pixmanagerObjectFactory.createENGiven(enGiven));
						}
					}
						
					if (name.getFamily() != null) {
						EnFamily enFamily = new EnFamily();
						enFamily.setValue(name.getFamily());
						nameParts.add(ObjectFactories.pixmanagerObjectFactory.createENFamily(enFamily));
					}
					
					JAXBElement<EnSuffix> suffixNamePart = null;
					if (name.getSuffix() != null) {
						for (StringType suffix : name.getSuffix()) {
							// A fresh suffix element is created on each pass, so every suffix is a
							// separate part even though the variable is reused.
							suffixNamePart = ObjectFactories.pixmanagerObjectFactory.createENSuffix(new EnSuffix());
							suffixNamePart.getValue().setValue(suffix.getValue());
							nameParts.add(suffixNamePart);
						}

					}
					
					// A HumanName that yields no parts is skipped, so no empty PN is handed to the
					// creator.
					if (nameParts.size() > 0) {
						PN v3Name = new PN();
						v3Name.getContent().addAll(nameParts);
						
						// containsValue is checked first so the inverse lookup only runs for a
						// known FHIR use; an unmapped use leaves the PN without a use code.
						if (name.getUse() != null && CodeMapping.NAME_USE_MAPPING.containsValue(name.getUse())) {
							v3Name.getUse().add(CodeMapping.NAME_USE_MAPPING.inverse().get(name.getUse()));
						}
						
						patientCreator.addPersonName(v3Name);
					}
				}
			}
			
			// birth date
			if (patient.getBirthDate() != null) {
				// A new SimpleDateFormat is built per call, so no formatter instance is shared
				// between calls or threads.
				patientCreator.setPersonBirthTime(new SimpleDateFormat(HL7_DATE_FORMAT).format(patient.getBirthDate()));
			}
			
			// gender
			if (patient.getGender() != null && CodeMapping.GENDER_MAPPING.containsValue(patient.getGender())) {
				// An unmapped gender leaves the administrative gender unset rather than passing
				// null.
				patientCreator.setPersonAdministrativeGender(CodeMapping.GENDER_MAPPING.inverse().get(patient.getGender()));
			}
			
			// patient addresses
			if (patient.getAddress() != null) {
				for (Address address : patient.getAddress()) {
					// Parts are collected in the order street lines, city, state, postal code,
					// country.
					List<Serializable> addressParts = new ArrayList<>();
					
					if (address.getLine() != null) {
						for (StringType streetAddressLine : address.getLine()) {
							AdxpStreetAddressLine data = new AdxpStreetAddressLine();
							data.setValue(streetAddressLine.getValue());
							addressParts.add(ObjectFactories.pixmanagerObjectFactory.createADStreetAddressLine(data));
						}
					}
					
					if (address.getCity() != null) {
						AdxpCity data = new AdxpCity();
						data.setValue(address.getCity());
						addressParts.add(ObjectFactories.pixmanagerObjectFactory.createADCity(data));
					}
					
					if (address.getState() != null) {
						AdxpState data = new AdxpState();
						data.setValue(address.getState());
						addressParts.add(ObjectFactories.pixmanagerObjectFactory.createADState(data));
					}
					
					if (address.getPostalCode() != null) {
						AdxpPostalCode data = new AdxpPostalCode();
						data.setValue(address.getPostalCode());
						addressParts.add(ObjectFactories.pixmanagerObjectFactory.createADPostalCode(data));
					}
					
					if (address.getCountry() != null) {
						AdxpCountry data = new AdxpCountry();
						data.setValue(address.getCountry());
						addressParts.add(ObjectFactories.pixmanagerObjectFactory.createADCountry(data));
					}
					
					// An address with none of these fields set is skipped.
					if (addressParts.size() > 0) {
						AD v3Address = new AD();
						v3Address.getContent().addAll(addressParts);
						
						if (address.getUse() != null && CodeMapping.ADDRESS_USE_MAPPING.containsValue(address.getUse())) {
							v3Address.getUse().add(CodeMapping.ADDRESS_USE_MAPPING.inverse().get(address.getUse()));
						}
						
						patientCreator.addPersonAddress(v3Address);
					}
					
				}
			}
			
			// telecoms (phone, email, etc...)
			if (patient.getTelecom() != null) {
				for (ContactPoint telecom : patient.getTelecom()) {
					// A telecom without a value is skipped entirely, even when its system or use
					// is set.
					if (telecom.getValue() != null) {
						TEL v3Telecom = new TEL();
						v3Telecom.setValue(telecom.getValue());
						
						if (telecom.getSystem() != null && CodeMapping.TELECOM_SCHEME_MAPPING.containsValue(telecom.getSystem())) {
							String scheme = CodeMapping.TELECOM_SCHEME_MAPPING.inverse().get(telecom.getSystem());
							// The mapped scheme is prefixed unless the value already starts with
							// it; e.g. if the system maps to "tel", "555-1234" becomes
							// "tel:555-1234" while "tel:555-1234" is left unchanged.
							if (!v3Telecom.getValue().startsWith(scheme)) {
								v3Telecom.setValue(scheme + ":" + v3Telecom.getValue());
							}
						}
							
						if (telecom.getUse() != null && CodeMapping.TELECOM_USE_MAPPING.containsValue(telecom.getUse())) {
							v3Telecom.getUse().add(CodeMapping.TELECOM_USE_MAPPING.inverse().get(telecom.getUse()));
						}
						
						patientCreator.addPersonTelecom(v3Telecom);
					}
				}
			}
			
			// marital status
			if (patient.getMaritalStatus() != null && patient.getMaritalStatus().getCodingFirstRep() != null) {
				// Only the code of the first coding is passed; its system and any further codings
				// are not mapped.
				patientCreator.setPersonMaritalStatus(patient.getMaritalStatus().getCodingFirstRep().getCode());
			}
			
			// multiple birth
			if (patient.getMultipleBirth() instanceof BooleanType) {
				patientCreator.setPersonMultipleBirthInd(((BooleanType) patient.getMultipleBirth()).booleanValue());
			}
			if (patient.getMultipleBirth() instanceof IntegerType) {
				patientCreator.setPersonMultipleBirthOrder(((IntegerType) patient.getMultipleBirth()).getValue());
			}
			
			// patient photo
			// for now we are only dealing with the first photo. If more than one photo is provided, they will be lost
			// TODO: why only sending [0]? we can add a 'setPersonDescription' for all photos.
			// A photo given only by URL has no bytes and is not mapped.
			if (patient.getPhoto() != null && patient.getPhoto().size() > 0 && patient.getPhoto().get(0) != null
					&& patient.getPhoto().get(0).getData() != null) {
				
				// The raw photo bytes are re-encoded as standard Base64 text on a single line, not
				// URL-safe, and sent together with the photo's content type.
				patientCreator.setPersonDescription(
						new String(Base64.encodeBase64(patient.getPhoto().get(0).getData()), StandardCharsets.UTF_8),
						patient.getPhoto().get(0).getContentType());
				
			}
			
		}
	}

	
}
