/*
 * Pins how DataTypeConverter reads HL7 v3 timestamps: the precision follows the number of digits
 * given, the time zone offset is kept, a date drops the time, and malformed values raise
 * ParseException.
 */
package com.lanbelor.fhir.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ca.uhn.fhir.model.api.TemporalPrecisionEnum;

import java.text.ParseException;
import java.time.Instant;

import org.junit.jupiter.api.Test;

class DataTypeConverterTest {

    @Test
    void keepsThePrecisionOfTheTimestamp() throws Exception {
        // The precision follows the digit count: 4 digits give a year, 6 a month and 8 a day.
        assertEquals(TemporalPrecisionEnum.YEAR, DataTypeConverter.convertDateTime("1980").getPrecision());
        assertEquals(TemporalPrecisionEnum.MONTH, DataTypeConverter.convertDateTime("198003").getPrecision());
        assertEquals(TemporalPrecisionEnum.DAY, DataTypeConverter.convertDateTime("19800307").getPrecision());
        // Minutes without seconds still print seconds as :00, and the -0500 offset is kept as
        // -05:00 rather than shifted to UTC.
        assertEquals("1980-03-07T12:30:00-05:00", DataTypeConverter.convertDateTime("198003071230-0500").getValueAsString());
        assertEquals("1980-03-07T12:30:15+01:00", DataTypeConverter.convertDateTime("19800307123015+0100").getValueAsString());
        // a date holds no time, so it stops at the day
        assertEquals("1980-03-07", DataTypeConverter.convertDate("198003071230-0500").getValueAsString());
        // convertHL7Date yields an instant: 12:30:15 at +01:00 is 11:30:15 UTC.
        assertEquals(Instant.parse("1980-03-07T11:30:15Z"), DataTypeConverter.convertHL7Date("19800307123015+0100").toInstant());
    }

    @Test
    void rejectsWhatIsNoHL7Timestamp() {
        // Too few digits, seven digits, ISO dashes, month 13, an offset after only a year, and
        // null must each throw ParseException; the value is passed as the failure message.
        for (String value : new String[] {"80", "1980030", "1980-03-07", "19801307", "1980+01", null}) {
            assertThrows(ParseException.class, () -> DataTypeConverter.convertDateTime(value), value);
        }
    }
}
