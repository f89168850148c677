/*
 * Runs AccessCodeServiceImpl against a PostgreSQL database. For redemption, disabling and
 * activation it also uses the ICS API inherited from StandInTestBase. Codes made by create get
 * organisation ids that begin with ORG, and tearDown removes those by a LIKE prefix match. Codes
 * made by createFor belong to that API's sample organisations, so they are recorded in made and
 * removed one by one. The sql and redeem helpers write to the tables directly, bypassing the
 * service, to set statuses, expiry dates and redemptions. Results are read back through the
 * service, or through parents, which asks the API for an individual's parent identities.
 */
package com.gartebex.ics.accesscode.service;

import static com.gartebex.ics.accesscode.service.AccessCodeRedemptionResultStatus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gartebex.ics.accesscode.model.AccessCode;
import com.gartebex.ics.accesscode.model.AccessCodeRedemption;
import com.gartebex.ics.accesscode.model.AccessCodeStatus;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.net.Session;
import com.gartebex.ics.net.rest.StandInTestBase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.time.DateUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Access-code jobs on PostgreSQL and, for redeem, disable and activate, the ICS stand-in. Each test
 * run uses its own organisation id prefix, or records the codes it makes for a stand-in
 * organisation, and removes its rows afterwards.
 */
public class AccessCodeServiceImplTest extends StandInTestBase {

  /**
   * System.nanoTime is read once per class load, so rows from separate runs on one database do not
   * collide. Suffixes such as "-list" that create appends still match tearDown's ORG + "%"
   * pattern.
   */
  private static final String ORG = "test-org-" + System.nanoTime();

  /**
   * Each setting is taken from a system property first, then an environment variable, then a local
   * default; see setting.
   */
  private final DriverManagerDataSource dataSource = new DriverManagerDataSource(
      setting("ics.db.url", "ICS_DB_URL", "jdbc:postgresql://127.0.0.1:5432/ics"),
      setting("ics.db.user", "ICS_DB_USER", "ics"), setting("ics.db.password", "ICS_DB_PASSWORD", "ics"));

  private AccessCodeServiceImpl service;

  /**
   * Midnight of the current day. Expiry dates are stored and compared as whole days, so adding
   * days to this gives exactly the dates the assertions expect.
   */
  private final Date today = DateUtils.truncate(new Date(), java.util.Calendar.DATE);

  /**
   * Codes of organisations outside the ORG prefix, which tearDown's prefix deletes would not
   * reach.
   */
  private final List<String> made = new ArrayList<String>();

  /**
   * The environment variable is only the fallback for the property, and a null from both gives the
   * fallback argument. For example, with no ics.db.user property and ICS_DB_USER unset, the user
   * is "ics".
   */
  private static String setting(String property, String variable, String fallback) {
    String value = System.getProperty(property, System.getenv(variable));
    return value != null ? value : fallback;
  }

  /**
   * A fresh service per test, wired with the shared data source, a real check-digit service and
   * the API, so redemption can both validate codes and assign parents.
   */
  @Before
  public void setUp() {
    service = new AccessCodeServiceImpl();
    service.setDataSource(dataSource);
    service.setCheckDigitService(new CheckDigitServiceImpl());
    service.setIcsApi(api);
  }

  @After
  public void tearDown() throws SQLException {
    // Redemption rows are deleted before their codes. For ORG codes a subquery finds them by
    // organisation; for codes in made each code is handled the same way, redemptions first.
    sql("DELETE FROM bmj_access_code_redemption WHERE code IN "
        + "(SELECT code FROM bmj_access_code WHERE organisation_id LIKE ?)", ORG + "%");
    sql("DELETE FROM bmj_access_code WHERE organisation_id LIKE ?", ORG + "%");
    for (String code : made) {
      sql("DELETE FROM bmj_access_code_redemption WHERE code = ?", code);
      sql("DELETE FROM bmj_access_code WHERE code = ?", code);
    }
  }

  /**
   * Binds each value as a string parameter in order and runs one update on its own connection.
   * That connection is closed even when the statement throws.
   */
  private void sql(String statement, String... values) throws SQLException {
    Connection connection = dataSource.getConnection();
    try {
      PreparedStatement stmt = connection.prepareStatement(statement);
      for (int i = 0; i < values.length; i++) {
        stmt.setString(i + 1, values[i]);
      }
      stmt.executeUpdate();
    } finally {
      connection.close();
    }
  }

  /** Calls the redemption procedure as redeemAccessCode does, then commits. */
  private void redeem(String individualId, String code) throws SQLException {
    Connection connection = dataSource.getConnection();
    try {
      // Autocommit is switched off and an explicit commit follows, so the procedure's writes are
      // kept. If execute throws, the connection is closed without a commit.
      connection.setAutoCommit(false);
      CallableStatement cStmt = connection.prepareCall("CALL access_code_update_api.redeem_access_code(?,?)");
      cStmt.setString(1, individualId);
      cStmt.setString(2, code);
      cStmt.execute();
      connection.commit();
    } finally {
      connection.close();
    }
  }

  /**
   * Appends org to ORG so tearDown's prefix delete covers the code. The expiry is today plus
   * daysFromToday, which is negative for a past date.
   */
  private AccessCode create(String org, int daysFromToday, int maximumUses) throws Exception {
    return service.createAccessCode(ModelFactory.createId(ORG + org), DateUtils.addDays(today, daysFromToday),
        maximumUses);
  }

  /** A code of an organisation of the stand-in's sample data, removed after the test. */
  private String createFor(String organisationId, int daysFromToday, int maximumUses) throws Exception {
    String code = service.createAccessCode(ModelFactory.createId(organisationId), DateUtils.addDays(today, daysFromToday),
        maximumUses).getCode();
    made.add(code);
    return code;
  }

  /**
   * Returns only the status, for tests that check one outcome per call.
   */
  private AccessCodeRedemptionResultStatus status(String code, String sessionId, String individualId, boolean spend)
      throws Exception {
    return service.redeemAccessCode(code, sessionId, individualId, spend).getRedemptionResultStatus();
  }

  /**
   * Opens a new session on each call and resolves the individual before asking for parents.
   * Returns their id strings through ids from the base class.
   */
  private List<String> parents(String individualId) throws Exception {
    Session session = api.createSession();
    return ids(api.getParents(session, api.findIdentity(session, ModelFactory.createId(individualId))));
  }

  /**
   * Keeps list order, so sort assertions can compare code sequences directly.
   */
  private List<String> codes(List<AccessCode> accessCodes) {
    List<String> codes = new ArrayList<String>();
    for (AccessCode accessCode : accessCodes) {
      codes.add(accessCode.getCode());
    }
    return codes;
  }

  @Test
  public void generatesTenDigitCodeWithLuhnCheckDigit() {
    String code = service.generateNewCode();
    assertTrue(code, code.matches("[0-9]{10}"));
    assertTrue(new CheckDigitServiceImpl().isNumberValid(code));
  }

  @Test
  public void createsAndGetsAccessCode() throws Exception {
    AccessCode created = create("", 30, 5);
    AccessCode read = service.getAccessCode(created.getCode());
    assertEquals(ORG, read.getOrganisationId().getValue());
    assertEquals(DateUtils.addDays(today, 30), read.getExpiryDate());
    assertEquals(5, read.getMaximumUses());
    assertEquals(0, read.getUsageCount());
    assertEquals(AccessCodeStatus.ACTIVE, read.getStatus());
    assertNull(service.getAccessCode("0000000000"));
  }

  @Test
  public void listsAccessCodesWithWhereAndSortFields() throws Exception {
    // The three ORG-list codes expire on days 10, 20 and 20, with maximum uses 3, 1 and 2. Expiry
    // descending puts the two day-20 codes first, and maximum uses ascending breaks their tie, 1
    // before 2. That gives second, third, first; the organisation filter drops the ORG-other code.
    AccessCode first = create("-list", 10, 3);
    AccessCode second = create("-list", 20, 1);
    AccessCode third = create("-list", 20, 2);
    create("-other", 10, 3);

    AccessCodeWhereField byOrganisation = new AccessCodeWhereField(AccessCodeField.ORGANISATION_ID,
        AccessCodeWhereField.COMPARATOR_EQUALS, ORG + "-list");
    List<AccessCode> sorted = service.getAccessCodes(Arrays.asList(byOrganisation), Arrays.asList(
        new AccessCodeSortField(AccessCodeField.EXPIRY_DATE, AccessCodeSortField.SORT_ORDER_DESC),
        new AccessCodeSortField(AccessCodeField.MAXIMUM_USES, AccessCodeSortField.SORT_ORDER_ASCENDING)));
    assertEquals(Arrays.asList(second.getCode(), third.getCode(), first.getCode()), codes(sorted));

    // Number and date fields are bound as their own types.
    List<AccessCode> filtered = service.getAccessCodes(Arrays.asList(byOrganisation,
        new AccessCodeWhereField(AccessCodeField.MAXIMUM_USES, AccessCodeWhereField.COMPARATOR_GREATER_THAN, "1"),
        new AccessCodeWhereField(AccessCodeField.EXPIRY_DATE, AccessCodeWhereField.COMPARATOR_LESS_THAN,
            new java.sql.Date(DateUtils.addDays(today, 15).getTime()).toString())), null);
    // Only first passes both filters: maximum uses 3 is above 1, and day 10 is before day 15.
    // Second fails on uses (1) and third on expiry (day 20). A null sort list is accepted.
    assertEquals(Arrays.asList(first.getCode()), codes(filtered));
  }

  @Test
  public void listsExpiredActiveAccessCodes() throws Exception {
    // Expired means an expiry date before today, so a code expiring today is not listed. An
    // expired DISABLED code is excluded too.
    AccessCode expired = create("", -1, 1);
    AccessCode expiresToday = create("", 0, 1);
    AccessCode expiredDisabled = create("", -1, 1);
    // Status is changed directly in the table, so no membership changes go through the API.
    sql("UPDATE bmj_access_code SET status = 'DISABLED' WHERE code = ?", expiredDisabled.getCode());

    List<String> codes = codes(service.getExpiredActiveAccessCodes());
    assertTrue(codes.contains(expired.getCode()));
    assertFalse(codes.contains(expiresToday.getCode()));
    assertFalse(codes.contains(expiredDisabled.getCode()));
  }

  @Test
  public void listsRedemptionsOfCode() throws Exception {
    AccessCode accessCode = create("", 10, 5);
    assertTrue(service.getAccessCodeRedemptions(accessCode.getCode()).isEmpty());

    // Redeems through the procedure, bypassing the service, so no API session is needed. Each call
    // raises the code's usage count by one, reaching 2 here.
    redeem(ORG + "-ind1", accessCode.getCode());
    redeem(ORG + "-ind2", accessCode.getCode());

    List<AccessCodeRedemption> redemptions = service.getAccessCodeRedemptions(accessCode.getCode());
    assertEquals(2, redemptions.size());
    assertEquals(accessCode.getCode(), redemptions.get(0).getAccessCode().getCode());
    assertEquals(2, redemptions.get(0).getAccessCode().getUsageCount());
    // A redemption date carries the time of day, so it is expected to be later than today's
    // midnight.
    assertTrue(redemptions.get(0).getRedemptionDate().getTime() > today.getTime());
    assertEquals(2, service.getAccessCode(accessCode.getCode()).getUsageCount());
  }

  @Test
  public void listsRedemptionsOfIndividual() throws Exception {
    AccessCode active = create("", 10, 5);
    AccessCode disabled = create("", 10, 5);
    // Both codes are redeemed while active, then one is disabled. Passing true keeps only
    // redemptions whose code is still active, so 2 becomes 1.
    redeem(ORG + "-ind", active.getCode());
    redeem(ORG + "-ind", disabled.getCode());
    sql("UPDATE bmj_access_code SET status = 'DISABLED' WHERE code = ?", disabled.getCode());

    assertEquals(2, service.getAccessCodeRedemptions(ModelFactory.createId(ORG + "-ind"), false).size());
    List<AccessCodeRedemption> activeOnly = service.getAccessCodeRedemptions(ModelFactory.createId(ORG + "-ind"), true);
    assertEquals(1, activeOnly.size());
    assertEquals(active.getCode(), activeOnly.get(0).getAccessCode().getCode());
    assertEquals(ORG + "-ind", activeOnly.get(0).getIndividualId().getValue());
  }

  @Test
  public void updatesMaximumUsesAndOrganisation() throws Exception {
    // A null maximum uses or organisation leaves that field unchanged, so each call alters only
    // the values it is given.
    String code = create("", 10, 5).getCode();
    service.updateAccessCode(code, 7, null);
    assertEquals(7, service.getAccessCode(code).getMaximumUses());
    assertEquals(ORG, service.getAccessCode(code).getOrganisationId().getValue());

    service.updateAccessCode(code, null, ORG + "-new");
    assertEquals(ORG + "-new", service.getAccessCode(code).getOrganisationId().getValue());
    assertEquals(7, service.getAccessCode(code).getMaximumUses());

    service.updateAccessCode(code, 9, ORG + "-both");
    AccessCode both = service.getAccessCode(code);
    assertEquals(9, both.getMaximumUses());
    assertEquals(ORG + "-both", both.getOrganisationId().getValue());
  }

  @Test(expected = IllegalArgumentException.class)
  public void updateNeedsMaximumUsesOrOrganisation() throws Exception {
    // Null maximum uses together with a blank organisation means nothing to change, and the call
    // is rejected.
    service.updateAccessCode(create("", 10, 5).getCode(), null, " ");
  }

  @Test
  public void extendsExpiryDateOnlyToTodayOrLater() throws Exception {
    // The new expiry is truncated to the day: day 40 plus 13 hours reads back as day 40. A date
    // before today is ignored without an exception.
    String code = create("", 1, 5).getCode();
    service.extendAccessCode(code, DateUtils.addHours(DateUtils.addDays(today, 40), 13));
    assertEquals(DateUtils.addDays(today, 40), service.getAccessCode(code).getExpiryDate());

    service.extendAccessCode(code, DateUtils.addDays(today, -1));
    assertEquals(DateUtils.addDays(today, 40), service.getAccessCode(code).getExpiryDate());
  }

  @Test
  public void redeemsForTheSessionsIndividualOnce() throws Exception {
    // The three-argument redeemAccessCode redeems for the session's logged-in individual, id201.
    // The first call spends the code. A second try by the same individual gives
    // ERROR_CODE_REDEEMED and leaves the usage count at 1. The code's organisation id101 becomes
    // id201's parent, and the session still resolves to id201.
    String code = createFor("id101", 10, 5);
    String sessionId = api.createSession("bob", "bob-pw", null, null, false).getId().getValue();
    assertEquals(OK_SPENT, service.redeemAccessCode(code, sessionId, true).getRedemptionResultStatus());
    assertEquals(ERROR_CODE_REDEEMED, service.redeemAccessCode(code, sessionId, true).getRedemptionResultStatus());

    assertEquals(Arrays.asList("id101"), parents("id201"));
    assertEquals(1, service.getAccessCode(code).getUsageCount());
    assertEquals("id201", service.getAccessCodeRedemptions(code).get(0).getIndividualId().getValue());
    assertEquals("id201", api.getIndividual(api.bindSession(sessionId)).getId().getValue());
  }

  @Test
  public void redeemsForANamedIndividual() throws Exception {
    String code = createFor("id101", 10, 5);
    // Naming an individual redeems for that identity even on an anonymous session.
    assertEquals(OK_SPENT, status(code, api.createSession().getId().getValue(), "id202", true));
    assertEquals(Arrays.asList("id101"), parents("id202"));
    assertEquals("id202", service.getAccessCodeRedemptions(code).get(0).getIndividualId().getValue());
  }

  @Test
  public void validatesThroughTheExpiryDayWithoutWritingAnything() throws Exception {
    // Passing false for spend only validates the code: the result is OK_NOT_SPENT, and no usage,
    // redemption row or parent is written. A code expiring today still counts as valid.
    String code = createFor("id101", 0, 1);
    String sessionId = api.createSession("bob", "bob-pw", null, null, false).getId().getValue();
    assertEquals(OK_NOT_SPENT, status(code, sessionId, null, false));
    assertEquals(0, service.getAccessCode(code).getUsageCount());
    assertTrue(service.getAccessCodeRedemptions(code).isEmpty());
    assertTrue(parents("id201").isEmpty());
  }

  @Test
  public void redeemRejectsCodesBeforeAskingTheSession() throws Exception {
    String expired = createFor("id101", -1, 5);
    String inactive = createFor("id101", 10, 5);
    sql("UPDATE bmj_access_code SET status = 'DISABLED' WHERE code = ?", inactive);
    String usedUp = createFor("id101", 10, 0);
    // Past these checks an unknown session would give ERROR_ICS_SESSION_INVALID.
    String sessionId = UUID.randomUUID().toString();
    // A non-digit code gives ERROR_FORMAT_INVALID, while a null code gives ERROR_SERVER.
    assertEquals(ERROR_FORMAT_INVALID, status("12345abcde", sessionId, null, true));
    assertEquals(ERROR_SERVER, status(null, sessionId, null, true));
    // Both codes are ten digits and neither was created by this test; both are expected to give
    // ERROR_CODE_INVALID.
    assertEquals(ERROR_CODE_INVALID, status("1234567898", sessionId, null, true));
    assertEquals(ERROR_CODE_INVALID, status("1234567897", sessionId, null, true));
    assertEquals(ERROR_CODE_EXPIRED, status(expired, sessionId, null, true));
    assertEquals(ERROR_CODE_INACTIVE, status(inactive, sessionId, null, true));
    // A code created with maximum uses 0 is already at its limit.
    assertEquals(ERROR_CODE_MAX_USAGE, status(usedUp, sessionId, null, true));
  }

  @Test
  public void redeemNeedsASessionAnIndividualAndAKnownOrganisation() throws Exception {
    String code = createFor("id101", 10, 5);
    String sessionId = api.createSession().getId().getValue();
    // An unknown session id gives ERROR_ICS_SESSION_INVALID. An anonymous session gives
    // ERROR_NO_INDIVIDUAL when no id is passed, and also for id100 and id699.
    assertEquals(ERROR_ICS_SESSION_INVALID, status(code, UUID.randomUUID().toString(), null, true));
    assertEquals(ERROR_NO_INDIVIDUAL, status(code, sessionId, null, true));
    assertEquals(ERROR_NO_INDIVIDUAL, status(code, sessionId, "id100", true));
    assertEquals(ERROR_NO_INDIVIDUAL, status(code, sessionId, "id699", true));

    // The organisation is not in ICS: the redemption is rolled back.
    String unknownOrganisation = createFor("id698", 10, 5);
    assertEquals(ERROR_SERVER, status(unknownOrganisation, sessionId, "id202", true));
    // Usage count and redemptions are both unchanged, which shows the database write was undone,
    // not just the reported status.
    assertEquals(0, service.getAccessCode(unknownOrganisation).getUsageCount());
    assertTrue(service.getAccessCodeRedemptions(unknownOrganisation).isEmpty());
  }

  @Test
  public void disableRemovesMembershipsThatNoOtherValidCodeHolds() throws Exception {
    // id202 redeems disabled and other, both of id101. id204 redeems disabled and expired of
    // id101, plus otherOrganisation of id103, and then expired is backdated to yesterday.
    // Disabling keeps id101 for id202, because other still grants it. It removes id101 from id204,
    // whose remaining id101 code has expired, leaving only id103.
    String disabled = createFor("id101", 10, 5);
    String other = createFor("id101", 10, 5);
    String expired = createFor("id101", 10, 5);
    String otherOrganisation = createFor("id103", 10, 5);
    String sessionId = api.createSession().getId().getValue();
    for (String code : Arrays.asList(disabled, other)) {
      assertEquals(OK_SPENT, status(code, sessionId, "id202", true));
    }
    for (String code : Arrays.asList(disabled, expired, otherOrganisation)) {
      assertEquals(OK_SPENT, status(code, sessionId, "id204", true));
    }
    sql("UPDATE bmj_access_code SET expiry_date = CURRENT_DATE - 1 WHERE code = ?", expired);

    service.disableAccessCode(service.getAccessCode(disabled));
    assertEquals(AccessCodeStatus.DISABLED, service.getAccessCode(disabled).getStatus());
    assertEquals(Arrays.asList("id101"), parents("id202"));
    assertEquals(Arrays.asList("id103"), parents("id204"));
  }

  @Test
  public void activateAssignsTheOrganisationToEachRedeemer() throws Exception {
    String code = createFor("id103", 10, 5);
    // The redemption and the disabled status are both written by SQL, so no membership change goes
    // through the API. activateAccessCode must set ACTIVE and assign id103 to the individual who
    // redeemed.
    redeem("id202", code);
    sql("UPDATE bmj_access_code SET status = 'DISABLED' WHERE code = ?", code);

    service.activateAccessCode(service.getAccessCode(code));
    assertEquals(AccessCodeStatus.ACTIVE, service.getAccessCode(code).getStatus());
    assertEquals(Arrays.asList("id103"), parents("id202"));
  }
}
