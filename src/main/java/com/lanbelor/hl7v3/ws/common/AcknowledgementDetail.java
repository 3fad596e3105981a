/*
 * Holds one detail of an acknowledgement; every field stays null until set.
 */
package com.lanbelor.hl7v3.ws.common;

/**
 * A detail of an acknowledgement: its type, code and text.
 */
public class AcknowledgementDetail {
    private AcknowledgementDetailType typeCode;
    /**
     * The code and the text are independent, and nothing here requires either of them.
     */
    private CD code;
    private String text;

    public AcknowledgementDetailType getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(AcknowledgementDetailType value) {
        this.typeCode = value;
    }

    public CD getCode() {
        return code;
    }

    public void setCode(CD value) {
        this.code = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }
}
