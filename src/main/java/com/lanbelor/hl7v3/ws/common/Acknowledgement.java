/*
 * Holds one acknowledgement of a message: a type code and a list of details created on first read.
 */
package com.lanbelor.hl7v3.ws.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The acknowledgement of a message: its type and details.
 */
public class Acknowledgement {
    private AcknowledgementType typeCode;
    private List<AcknowledgementDetail> acknowledgementDetail;

    public AcknowledgementType getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(AcknowledgementType value) {
        this.typeCode = value;
    }

    /**
     * Returns the live list, which is never null, so details are added through it rather than set.
     */
    public List<AcknowledgementDetail> getAcknowledgementDetail() {
        if (acknowledgementDetail == null) {
            acknowledgementDetail = new ArrayList<>();
        }
        return acknowledgementDetail;
    }
}
