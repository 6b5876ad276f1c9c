package com.pritanex.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ID number check of the certification screen (numbers below carry a right check digit). */
public class IdCardValidatorTest {

    private final IdCardValidator validator = new IdCardValidator();

    /** Region and birth date must be real: known province, existing day, 1900 on, not in the future. */
    @Test
    public void regionAndBirthDate() {
        assertFalse(validator.isValid("990105194912310023"));
        assertFalse(validator.isValid("460200199002301235"));
        assertFalse(validator.isValid("460200189912311230"));
        assertTrue(validator.isValid("460200200002291239"));
        assertFalse(validator.isValid("460200190002291232"));
        assertFalse(validator.isValid("460200209901011238"));
    }

    /** Eighteen characters, digits but for a last X in either case. */
    @Test
    public void lengthAndCharacters() {
        assertTrue(validator.isValid("11010519491231002x"));
        assertFalse(validator.isValid("1101051949123100X2"));
        assertFalse(validator.isValid("11010519491231002"));
        assertFalse(validator.isValid("11010519491231002X0"));
        assertFalse(validator.isValid(null));
    }
}
