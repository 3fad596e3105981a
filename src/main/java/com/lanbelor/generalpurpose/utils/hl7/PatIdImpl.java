package com.lanbelor.generalpurpose.utils.hl7;

/**
 * A patient id in the HL7 v2 CX form {@code extension^^^namespace&root&ISO}.
 */
public class PatIdImpl {
    private final String extension;
    private final String root;

    /**
     * Parses a CX patient id.
     *
     * @param cx the CX patient id
     * @throws Exception when the extension or the root (the universal id of the assigning
     *                   authority) is missing
     */
    public PatIdImpl(String cx) throws Exception {
        String[] components = (cx == null) ? new String[0] : cx.split("\\^", -1);
        String[] authority = (components.length > 3) ? components[3].split("&", -1) : new String[0];
        extension = (components.length > 0 && !components[0].isEmpty()) ? components[0] : null;
        root = (authority.length > 1 && !authority[1].isEmpty()) ? authority[1] : null;
        if (extension == null || root == null) {
            throw new Exception("Not a CX patient id with an extension and a root: " + cx);
        }
    }

    public String getExtension() {
        return extension;
    }

    public String getRoot() {
        return root;
    }
}
