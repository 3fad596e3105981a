package com.lanbelor.fhir.mapping;

import ca.uhn.fhir.model.api.TemporalPrecisionEnum;
import ca.uhn.fhir.model.primitive.DateDt;
import ca.uhn.fhir.model.primitive.DateTimeDt;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.II;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hl7.fhir.r4.model.Identifier;

/**
 * Converts HL7 v3 data types into FHIR data types and back.
 */
public class DataTypeConverter {

    /**
     * HL7 timestamp digits with an optional zone, such as "198003071230+0100".
     */
    private static final Pattern HL7_TIMESTAMP = Pattern.compile("(\\d+)([+-]\\d{4})?");

    /**
     * The format of each precision that an HL7 timestamp may have, by its number of digits. FHIR
     * has no minute precision, so a time to the minute is given to the second.
     */
    private static final Map<Integer, String> HL7_FORMATS = Map.of(
            4, "yyyy", 6, "yyyyMM", 8, "yyyyMMdd", 12, "yyyyMMddHHmm", 14, "yyyyMMddHHmmss");
    private static final Map<Integer, TemporalPrecisionEnum> HL7_PRECISIONS = Map.of(
            4, TemporalPrecisionEnum.YEAR, 6, TemporalPrecisionEnum.MONTH, 8, TemporalPrecisionEnum.DAY,
            12, TemporalPrecisionEnum.SECOND, 14, TemporalPrecisionEnum.SECOND);

    private record Timestamp(Date date, TemporalPrecisionEnum precision, TimeZone zone) {
    }

    /**
     * Converts an HL7 timestamp into a date time, keeping its precision.
     *
     * @param hl7Timestamp the HL7 timestamp, such as "19800307"
     * @return the date time
     * @throws ParseException when the string is no HL7 timestamp
     */
    public static DateTimeDt convertDateTime(String hl7Timestamp) throws ParseException {
        Timestamp ts = parse(hl7Timestamp);
        return new DateTimeDt(ts.date(), ts.precision(), ts.zone());
    }

    /**
     * Converts an HL7 timestamp into a date, keeping its precision up to the day.
     *
     * @param hl7Timestamp the HL7 timestamp, such as "19800307"
     * @return the date
     * @throws ParseException when the string is no HL7 timestamp
     */
    public static DateDt convertDate(String hl7Timestamp) throws ParseException {
        Timestamp ts = parse(hl7Timestamp);
        DateDt ret = new DateDt(ts.date(), ts.precision().compareTo(TemporalPrecisionEnum.DAY) > 0
                ? TemporalPrecisionEnum.DAY : ts.precision());
        ret.setTimeZone(ts.zone());
        return ret;
    }

    /**
     * Converts an HL7 timestamp into a {@link Date}.
     *
     * @param hl7Timestamp the HL7 timestamp, such as "19800307"
     * @return the date
     * @throws ParseException when the string is no HL7 timestamp
     */
    public static Date convertHL7Date(String hl7Timestamp) throws ParseException {
        return parse(hl7Timestamp).date();
    }

    /**
     * Converts a FHIR identifier into an HL7 v3 identifier.
     *
     * @param identifier the FHIR identifier
     * @return the HL7 v3 identifier: its root is the system without "urn:oid:", its extension the value
     */
    public static II convertIdentifier(Identifier identifier) {
        return IdentifierCreator.createIdentifier(
                identifier.getSystem() != null ? identifier.getSystem().replace("urn:oid:", "") : null,
                identifier.getValue());
    }

    private static Timestamp parse(String hl7Timestamp) throws ParseException {
        Matcher matcher = HL7_TIMESTAMP.matcher(hl7Timestamp == null ? "" : hl7Timestamp);
        if (!matcher.matches() || !HL7_FORMATS.containsKey(matcher.group(1).length())) {
            throw new ParseException("Not an HL7 timestamp: " + hl7Timestamp, 0);
        }
        TimeZone zone = (matcher.group(2) == null)
                ? TimeZone.getDefault() : TimeZone.getTimeZone("GMT" + matcher.group(2));
        SimpleDateFormat format = new SimpleDateFormat(HL7_FORMATS.get(matcher.group(1).length()));
        format.setLenient(false);
        format.setTimeZone(zone);
        return new Timestamp(format.parse(matcher.group(1)),
                HL7_PRECISIONS.get(matcher.group(1).length()), zone);
    }
}
