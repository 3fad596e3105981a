package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.ws.common.II;

/**
 * Creates HL7 v3 identifiers.
 */
public class IdentifierCreator {

    /**
     * Creates an identifier.
     *
     * @param root      the root (the OID of the domain)
     * @param extension the extension (the id within the domain)
     * @return the identifier
     */
    public static II createIdentifier(String root, String extension) {
        II ret = new II();
        ret.setRoot(root);
        ret.setExtension(extension);
        return ret;
    }
}
