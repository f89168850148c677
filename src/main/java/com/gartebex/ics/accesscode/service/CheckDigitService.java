package com.gartebex.ics.accesscode.service;

/**
 * APIs to create check digits on numbers, or check if a number already contains a check digit
 */
public interface CheckDigitService {
	/**
	 * Generate a check digit for the provided base number string.
	 * @param cleanBaseNumber
	 * 						The base number (no check digit) for which to generate check digit
	 * @return
	 * 						The check digit generated
	 */
    public String generateCheckDigit(String cleanBaseNumber);

    /**
     * Check if the provided access code string is valid. Note this does not check whether the access
     * code exists, but only checks it's format.
     * @param accessCode
     * 						The access code
     * @return
     * 		 				True if the access code string is in valid format
     */
	public boolean isNumberValid(String accessCode);
}
