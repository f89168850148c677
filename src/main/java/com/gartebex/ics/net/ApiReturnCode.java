/*
 * Outcome values returned by IcsApi.syncAthensUser, with OK listed alongside membership-number and
 * user-sync conditions.
 */
package com.gartebex.ics.net;

public enum ApiReturnCode {
    OK,
    BMA_MEMBERSHIP_NUMBER_NOT_FOUND,
    BMA_MEMBERSHIP_NUMBER_IN_USE,
    BMA_MEMBERSHIP_NUMBER_INVALID,
    ATHENS_USER_SYNC_NO_INDIVIDUAL,
    ATHENS_USER_SYNC_EXISTING_EXTERNAL_ID,
    ATHENS_USER_SYNC_EXTERNAL_ID_IN_USE
}
