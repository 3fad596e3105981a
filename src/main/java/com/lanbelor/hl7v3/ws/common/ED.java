package com.lanbelor.hl7v3.ws.common;

/**
 * HL7 v3 encapsulated data: the text and its media type.
 */
public class ED {
    private String text;
    private String mediaType;

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String value) {
        this.mediaType = value;
    }
}
