package com.gartebex.ics.accesscode.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gartebex.ics.accesscode.model.AccessCode;
import com.gartebex.ics.accesscode.model.AccessCodeRedemption;
import com.gartebex.ics.accesscode.model.AccessCodeStatus;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.net.rest.RestIcsApi;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Access-code jobs that need only PostgreSQL and the check digit. Each test run uses its own
 * organisation id prefix and removes its rows afterwards.
 */
public class AccessCodeServiceImplTest {

  private static final String ORG = "test-org-" + System.nanoTime();

  private final DriverManagerDataSource dataSource = new DriverManagerDataSource(
      setting("ics.db.url", "ICS_DB_URL", "jdbc:postgresql://127.0.0.1:5432/ics"),
      setting("ics.db.user", "ICS_DB_USER", "ics"), setting("ics.db.password", "ICS_DB_PASSWORD", "ics"));

  private AccessCodeServiceImpl service;

  private final Date today = DateUtils.truncate(new Date(), java.util.Calendar.DATE);

  private static String setting(String property, String variable, String fallback) {
    String value = System.getProperty(property, System.getenv(variable));
    return value != null ? value : fallback;
  }

  @Before
  public void setUp() {
    service = new AccessCodeServiceImpl();
    service.setDataSource(dataSource);
    service.setCheckDigitService(new CheckDigitServiceImpl());
    // Nothing in these jobs calls the ICS server, so no server listens on this port.
    service.setIcsApi(new RestIcsApi("127.0.0.1", 1));
  }

  @After
  public void tearDown() throws SQLException {
    sql("DELETE FROM bmj_access_code_redemption WHERE code IN "
        + "(SELECT code FROM bmj_access_code WHERE organisation_id LIKE ?)", ORG + "%");
    sql("DELETE FROM bmj_access_code WHERE organisation_id LIKE ?", ORG + "%");
  }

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

  /** Calls the redemption procedure as redeemAccessCode does, then commits or rolls back. */
  private void redeem(String individualId, String code, boolean commit) throws SQLException {
    Connection connection = dataSource.getConnection();
    try {
      connection.setAutoCommit(false);
      CallableStatement cStmt = connection.prepareCall("CALL access_code_update_api.redeem_access_code(?,?)");
      cStmt.setString(1, individualId);
      cStmt.setString(2, code);
      cStmt.execute();
      if (commit) {
        connection.commit();
      } else {
        connection.rollback();
      }
    } finally {
      connection.close();
    }
  }

  private AccessCode create(String org, int daysFromToday, int maximumUses) throws Exception {
    return service.createAccessCode(ModelFactory.createId(ORG + org), DateUtils.addDays(today, daysFromToday),
        maximumUses);
  }

  private List<String> codes(List<AccessCode> accessCodes) {
    List<String> codes = new ArrayList<String>();
    for (AccessCode accessCode : accessCodes) {
      codes.add(accessCode.getCode());
    }
    return codes;
  }

  @Test
  public void generatesTenDigitCodeWithLuhnCheckDigit() {
    CheckDigitServiceImpl checkDigitService = new CheckDigitServiceImpl();
    assertEquals("7", checkDigitService.generateCheckDigit("123456789"));
    assertTrue(checkDigitService.isNumberValid("1234567897"));
    assertFalse(checkDigitService.isNumberValid("1234567898"));

    String code = service.generateNewCode();
    assertTrue(code, code.matches("[0-9]{10}"));
    assertTrue(checkDigitService.isNumberValid(code));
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
    assertEquals(Arrays.asList(first.getCode()), codes(filtered));
  }

  @Test
  public void listsExpiredActiveAccessCodes() throws Exception {
    AccessCode expired = create("", -1, 1);
    AccessCode expiresToday = create("", 0, 1);
    AccessCode expiredDisabled = create("", -1, 1);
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

    redeem(ORG + "-ind1", accessCode.getCode(), true);
    redeem(ORG + "-ind2", accessCode.getCode(), true);
    // Left uncommitted by the procedure, the caller's rollback undoes the redemption.
    redeem(ORG + "-ind3", accessCode.getCode(), false);

    List<AccessCodeRedemption> redemptions = service.getAccessCodeRedemptions(accessCode.getCode());
    assertEquals(2, redemptions.size());
    assertEquals(accessCode.getCode(), redemptions.get(0).getAccessCode().getCode());
    assertEquals(2, redemptions.get(0).getAccessCode().getUsageCount());
    assertTrue(redemptions.get(0).getRedemptionDate().getTime() > today.getTime());
    assertEquals(2, service.getAccessCode(accessCode.getCode()).getUsageCount());
  }

  @Test
  public void listsRedemptionsOfIndividual() throws Exception {
    AccessCode active = create("", 10, 5);
    AccessCode disabled = create("", 10, 5);
    redeem(ORG + "-ind", active.getCode(), true);
    redeem(ORG + "-ind", disabled.getCode(), true);
    sql("UPDATE bmj_access_code SET status = 'DISABLED' WHERE code = ?", disabled.getCode());

    assertEquals(2, service.getAccessCodeRedemptions(ModelFactory.createId(ORG + "-ind"), false).size());
    List<AccessCodeRedemption> activeOnly = service.getAccessCodeRedemptions(ModelFactory.createId(ORG + "-ind"), true);
    assertEquals(1, activeOnly.size());
    assertEquals(active.getCode(), activeOnly.get(0).getAccessCode().getCode());
    assertEquals(ORG + "-ind", activeOnly.get(0).getIndividualId().getValue());
  }

  @Test
  public void updatesMaximumUsesAndOrganisation() throws Exception {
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
    service.updateAccessCode(create("", 10, 5).getCode(), null, " ");
  }

  @Test
  public void extendsExpiryDateOnlyToTodayOrLater() throws Exception {
    String code = create("", 1, 5).getCode();
    service.extendAccessCode(code, DateUtils.addHours(DateUtils.addDays(today, 40), 13));
    assertEquals(DateUtils.addDays(today, 40), service.getAccessCode(code).getExpiryDate());

    service.extendAccessCode(code, DateUtils.addDays(today, -1));
    assertEquals(DateUtils.addDays(today, 40), service.getAccessCode(code).getExpiryDate());
  }
}
