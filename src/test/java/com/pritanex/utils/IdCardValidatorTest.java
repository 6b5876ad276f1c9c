package com.pritanex.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The ID number check of the certification screen. */
public class IdCardValidatorTest {

    private final IdCardValidator validator = new IdCardValidator();

    /** The 18th character is the ISO 7064 check digit of the first 17 (X for 10, either case). */
    @Test
    public void checkDigitLengthAndCharacters() {
        assertTrue(validator.isValid("11010519491231002X"));
        assertTrue(validator.isValid("11010519491231002x"));
        assertTrue(validator.isValid("460200199001011236"));
        assertFalse(validator.isValid("110105194912310021"));
        assertFalse(validator.isValid("460200199001011238"));
        assertFalse(validator.isValid("1101051949123100X2"));
        assertFalse(validator.isValid("11010519491231002"));
        assertFalse(validator.isValid("11010519491231002X0"));
        assertFalse(validator.isValid(""));
        assertFalse(validator.isValid(null));
    }

    /** Region and birth date must be real: known province, existing day, 1900 on, not in the future. */
    @Test
    public void regionAndBirthDate() {
        assertFalse(validator.isValid(withCheckDigit("99010519491231002")));
        assertFalse(validator.isValid(withCheckDigit("46020019900230123")));
        assertFalse(validator.isValid(withCheckDigit("46020018991231123")));
        assertTrue(validator.isValid(withCheckDigit("46020020000229123")));
        assertFalse(validator.isValid(withCheckDigit("46020019000229123")));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(tomorrow.getTime());
        assertFalse(validator.isValid(withCheckDigit("460200" + date + "123")));
    }

    private static String withCheckDigit(String first17) {
        int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }
}
