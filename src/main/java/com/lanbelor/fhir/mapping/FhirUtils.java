package com.lanbelor.fhir.mapping;

import ca.uhn.fhir.context.FhirContext;

import com.lanbelor.generalpurpose.utils.hl7.PatIdImpl;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.II;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;
import org.hl7.fhir.instance.model.api.IBaseBundle;
import org.hl7.fhir.instance.model.api.IBaseResource;
import org.hl7.fhir.r4.model.Bundle;
import org.hl7.fhir.r4.model.IdType;
import org.hl7.fhir.r4.model.Resource;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Helpers for the resource ids used when mapping between HL7 v3 identifiers and FHIR resources,
 * plus bundle and XML conversions.
 */
public class FhirUtils {

    /**
     * Encodes the first identifier whose root is one of the given source domains as a resource id.
     *
     * @param ids the list of ids
     * @param sourceDomains the accepted source domains
     *
     * @return the encoded resource id, or null if no identifier matches
     */
    public static String extractResourceId(List<II> ids, List<String> sourceDomains) {
        String ret = null;

        // The first match in list order wins. Entries that are null or lack a root or an extension
        // are skipped. The list must not be null.
        for (II id : ids) {
            if (id != null && id.getRoot() != null && id.getExtension() != null && sourceDomains.contains(id.getRoot())) {
                ret = encodeResourceId(id);
                break;
            }

        }

        return ret;
    }

    public static String extractResourceId(List<II> ids, String sourceDomain) {
        String ret = null;

        for (II id : ids) {
            if (id != null && id.getRoot() != null && id.getExtension() != null && sourceDomain.equals(id.getRoot())) {
                ret = encodeResourceId(id);
                break;
            }

        }

        return ret;
    }

    /**
     * Creates a unique resource id.
     *
     * @param id the identifier for which the resource id will be encoded.
     *
     * @return a unique resource id in the form of a Base64 encoded string.
     */
    public static String encodeResourceId(II id) {
        String ret = null;

        if (id != null) {
            // The extension comes first, so extension "123" with root "1.2.3" gives "123&1.2.3"
            // before encoding; parseResourceId splits in the same order.
            String plainResourceId = id.getExtension() + "&" + id.getRoot();
            // Not chunked and URL-safe, so the result uses "-" and "_" and has no padding or line
            // breaks, which keeps it usable in a URL path.
            ret = StringUtils.newStringUsAscii(
                    Base64.encodeBase64(plainResourceId.getBytes(), false, true)); //"urlSafe" is true
        }

        return ret;
    }

    /**
     * Parses an encoded resource id for its domain and extension.
     *
     * @param id the encoded resource id.
     *
     * @return An 'II' that holds the domain and extension
     */
    public static II parseResourceId(String id) {

        II ret = null;

        if (id != null) {
            // IdType keeps only the id part, so a full reference such as "Patient/abc/_history/2"
            // decodes the same as "abc".
            IdType idtype = new IdType(id);
            String s = new String(Base64.decodeBase64(idtype.getIdPart()));

            // The split is at the first "&": everything before it becomes the extension and
            // everything after it, including any further "&", becomes the root. Decoded text
            // without "&" gives null.
            if (s.contains("&")) {
                ret = new II();
                ret.setExtension(s.substring(0, s.indexOf("&")));
                ret.setRoot(s.substring(s.indexOf("&") + 1, s.length()));
            }
        }

        return ret;
    }

    /**
     * Extract the ID from a given Resource
     *
     * @param r the resource
     * @return The ID
     */
    public static String extractIdFromResource(IBaseResource r) {
        return r.getIdElement().getIdPart();
    }

    /**
     * Creates a unique resource id.
     *
     * @param id the id for which the resource id will be encoded.
     *
     * @return a unique resource id in the form of a Base64 encoded string.
     */
    public static String encodeCxPatientId(String id) throws Exception {
        PatIdImpl patId = new PatIdImpl(id);

        II ii = new II();
        ii.setExtension(patId.getExtension());
        ii.setRoot(patId.getRoot());
        // The result has the same form as encodeResourceId, so parseResourceId can read it back.
        return encodeResourceId(ii);
    }

    public static String base64EncodeId(String s) {
        return Base64.encodeBase64URLSafeString(s.getBytes());
    }

    public static String uuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * This encodes the 36-character text form of the UUID rather than its 16 raw bytes, so the
     * result is always 48 characters.
     */
    public static String uuid_base64() {
        return base64EncodeId(UUID.randomUUID().toString());
    }


    public static List<IBaseResource> extractResourcesFromBundleList(List<IBaseBundle> ibaseBundleList) {
        List<IBaseResource> resourceList = new ArrayList<>();
        ibaseBundleList.stream().forEach ((b) -> {
            List<IBaseResource> resources = extractResourcesFromBundle(b);
            if (resources != null) {
                resources.stream().forEach(x -> resourceList.add(x));
            }
        });
        return resourceList;
    }

    public static List<IBaseResource> extractResourcesFromBundle (IBaseBundle ibaseBundle) {
        List<IBaseResource> resourceList = null;

        // Only R4 and R5 bundles are read. Any other type, or null, returns null rather than an
        // empty list.
        if (ibaseBundle instanceof Bundle) {
            Bundle bundle = (Bundle) ibaseBundle;

            resourceList = Stream.of(bundle)
                    .flatMap(b -> b.getEntry().stream())
                    .map(Bundle.BundleEntryComponent::getResource)
                    .collect(Collectors.toList());
        } else  if (ibaseBundle instanceof org.hl7.fhir.r5.model.Bundle) {
            org.hl7.fhir.r5.model.Bundle r5Bundle = (org.hl7.fhir.r5.model.Bundle) ibaseBundle;

            resourceList = Stream.of(r5Bundle)
                    .flatMap(b -> b.getEntry().stream())
                    .map(org.hl7.fhir.r5.model.Bundle.BundleEntryComponent::getResource)
                    .collect(Collectors.toList());
        }
        return resourceList;
    }

    /**
     * Turn a FHIR 'Resource' into a namespace aware 'Document'.
     *
     * @param resource the FHIR resource
     * @return A 'Document' holding an XML representation of the 'Resource'
     */
    public static Document toDocument(Resource resource) {
        Document ret = null;

        String txt = FhirContext.forR4().newXmlParser().setPrettyPrint(true).encodeResourceToString(resource);

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // The XML is parsed namespace-aware so that elements keep the FHIR namespace. Any
            // DOCTYPE is rejected.
            dbf.setNamespaceAware(true);
            // no DTDs or external entities
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

            ret = dbf.newDocumentBuilder().parse (new ByteArrayInputStream(txt.getBytes(StandardCharsets.UTF_8)));

        } catch (SAXException | IOException | ParserConfigurationException e) {
            // Parser failures are rethrown unchecked, so callers need no checked exception
            // handling.
            throw new RuntimeException("An errror happened when parsing the bundle",e);
        }
        return ret;
    }

    public static void main(String[] args) {
        II id = IdentifierCreator.createIdentifier("1.3.6.1.4.1.21367.13.20.1000", "123");
        System.out.println(FhirUtils.encodeResourceId(id));
    }

}
