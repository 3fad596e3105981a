package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.Acknowledgement;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetail;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Extracts the outcome of HL7 v3 acknowledgements.
 */
public class AcknowledgementExtractor {

    /**
     * @param msg the acknowledgement
     * @return whether the first acknowledgement accepts the message (type AA or CA)
     */
    public static boolean isSuccess(MCCIIN000002UV01 msg) {
        Acknowledgement ack = MessageExtractor.first(msg.getAcknowledgement());
        return ack != null && (ack.getTypeCode() == AcknowledgementType.AA || ack.getTypeCode() == AcknowledgementType.CA);
    }

    /**
     * @param msg the acknowledgement
     * @return the texts of all acknowledgement details, one a line, or null when there are none
     */
    public static String extractErrorDetails(MCCIIN000002UV01 msg) {
        String ret = msg.getAcknowledgement().stream()
                .flatMap(x -> x.getAcknowledgementDetail().stream())
                .map(AcknowledgementDetail::getText)
                .filter(Objects::nonNull)
                .collect(Collectors.joining("\n"));
        return ret.isEmpty() ? null : ret;
    }

    /**
     * @param msg        the acknowledgement
     * @param type       the type of the acknowledgements to read
     * @param detailType the type of the details to read
     * @return the codes of the details of that type in the acknowledgements of that type, or null
     *         when no acknowledgement has that type
     */
    public static List<CD> extractAcknowledgementDetailCodes(MCCIIN000002UV01 msg,
                                                             AcknowledgementType type,
                                                             AcknowledgementDetailType detailType) {
        List<Acknowledgement> acks = msg.getAcknowledgement().stream()
                .filter(x -> x.getTypeCode() == type)
                .collect(Collectors.toList());
        return acks.isEmpty() ? null : acks.stream()
                .flatMap(x -> x.getAcknowledgementDetail().stream())
                .filter(x -> x.getTypeCode() == detailType)
                .map(AcknowledgementDetail::getCode)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
}
