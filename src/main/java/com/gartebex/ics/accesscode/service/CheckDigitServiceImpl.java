/*
 * Computes and checks Luhn check digits for access codes through the Commons Validator
 * LUHN_CHECK_DIGIT singleton.
 */
package com.gartebex.ics.accesscode.service;

import org.apache.commons.validator.routines.checkdigit.CheckDigitException;
import org.apache.commons.validator.routines.checkdigit.LuhnCheckDigit;

/**
 * Implementation of {@link CheckDigitService} using the Luhn (modulus 10) check digit.
 * @see com.gartebex.ics.accesscode.service.CheckDigitService
 */
public class CheckDigitServiceImpl implements CheckDigitService {

  /**
   * @see CheckDigitService#generateCheckDigit(String)
   */
  public String generateCheckDigit(String cleanBaseNumber) {
    try {
      return LuhnCheckDigit.LUHN_CHECK_DIGIT.calculate(cleanBaseNumber);
    } catch (CheckDigitException e) {
      // The checked CheckDigitException is wrapped as an unchecked exception, kept as the cause,
      // so callers need no throws clause.
      throw new IllegalArgumentException("Cannot generate check digit for " + cleanBaseNumber, e);
    }
  }

  /**
   * @see CheckDigitService#isNumberValid(String)
   */
  public boolean isNumberValid(String accessCode) {
    // isValid answers false rather than throwing when the code cannot be checked, such as a null,
    // empty or non-digit string.
    return LuhnCheckDigit.LUHN_CHECK_DIGIT.isValid(accessCode);
  }
}
