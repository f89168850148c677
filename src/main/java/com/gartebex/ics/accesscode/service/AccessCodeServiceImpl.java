/*
 * Manages access codes kept in the bmj_access_code and bmj_access_code_redemption tables, and
 * links redeeming a code to membership of an organisation held in ICS. A code is nine secure
 * random digits plus a check digit from CheckDigitService. Redemption runs a chain of checks in
 * which the first failure sets the result status and every later step is skipped. Spending a code
 * calls a database procedure and assigns the individual to the code's organisation inside one JDBC
 * transaction, while disabling and re-activating a code remove or restore those ICS memberships
 * before the stored status changes. Each method that touches the database opens its own connection
 * from the DataSource and closes it in a finally block, and the collaborators must be injected
 * through the setters before use.
 */
package com.gartebex.ics.accesscode.service;

import com.gartebex.ics.IcsException;
import com.gartebex.ics.accesscode.AccessCodeServiceException;
import com.gartebex.ics.accesscode.model.AccessCode;
import com.gartebex.ics.accesscode.model.AccessCodeRedemption;
import com.gartebex.ics.accesscode.model.AccessCodeRedemptionResult;
import com.gartebex.ics.accesscode.model.AccessCodeStatus;
import com.gartebex.ics.model.Id;
import com.gartebex.ics.model.Identity;
import com.gartebex.ics.model.IdentityType;
import com.gartebex.ics.model.ModelFactory;
import com.gartebex.ics.net.IcsApi;
import com.gartebex.ics.net.InvalidSessionException;
import com.gartebex.ics.net.Session;

import java.security.SecureRandom;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;

/**
 * Implementation of {@link AccessCodeService}.
 * @see com.gartebex.ics.accesscode.service.AccessCodeService
 * 
 */
public class AccessCodeServiceImpl implements AccessCodeService {

  /**
   * ICS client used to bind or create sessions, look up identities and add or remove organisation
   * parents; it must be set before redemption, disabling or activation.
   */
  private IcsApi icsApi;

  /**
   * Supplies the check digit appended by generateNewCode and validates it during redemption.
   */
  private CheckDigitService checkDigitService;

  /**
   * Supplies a fresh connection for each database method; that method's finally block closes it
   * again.
   */
  private DataSource dataSource;

  /**
   * Column names shared by the INSERT, the join queries and the row mappers, so that the SQL text
   * and the ResultSet reads stay in step.
   */
  private static final String COL_CODE = "code";

  private static final String COL_ORGANISATION_ID = "organisation_id";

  private static final String COL_INDIVIDUAL_ID = "individual_id";

  private static final String COL_EXPIRY_DATE = "expiry_date";

  private static final String COL_STATUS = "status";

  private static final String COL_REDEMPTION_DATE = "redemption_date";

  private static final String COL_MAXIMUM_USES = "maximum_uses";

  private static final String COL_USAGE_COUNT = "usage_count";

  private static Logger LOG = Logger.getLogger(AccessCodeServiceImpl.class);

  // Source of randomness for generated access codes
  private static final SecureRandom SECURE_RANDOM = new SecureRandom();

  /**
   * Sets the {@link IcsApi}.
   * @param icsApi {@link IcsApi}
   */
  public void setIcsApi(IcsApi icsApi) {
    this.icsApi = icsApi;
  }

  /**
   * Sets the {@link CheckDigitService}.
   * @param checkDigitService {@link CheckDigitService}
   */
  public void setCheckDigitService(CheckDigitService checkDigitService) {
    this.checkDigitService = checkDigitService;
  }

  /**
   * Sets the {@link DataSource}.
   * @param dataSource {@link DataSource}
   */
  public void setDataSource(DataSource dataSource) {
    this.dataSource = dataSource;
  }

  /**
   * Gets an {@link AccessCode} instance using the specified parameters.
   * <p>
   * The returned instance has the following characteristics:
   * <ul>
   *   <li>{@link AccessCode#getCode()}: Generated using the {@link CheckDigitService}</li>
   *   <li>{@link AccessCode#getOrganisationId()}: Same as the <code>organisationId</code> parameter</li>
   *   <li>{@link AccessCode#getExpiryDate()}: Same as the <code>expiryDate</code> parameter</li>
   *   <li>{@link AccessCode#getStatus()}: {@link AccessCodeStatus#ACTIVE}</li>
   * </ul>
   * </p>
   * @param organisationId Organisation identifier
   * @param expiryDate Expiry date of the access code
   * @param maximumUses Number of times user can use code
   * @return {@link AccessCode} instance
   * @throws AccessCodeServiceException
   */
  public AccessCode createAccessCode(Id organisationId, Date expiryDate, int maximumUses)
      throws AccessCodeServiceException {
    // stmt is reused for every query, so only the last statement created is left for the finally
    // block to close.
    Connection connection = null;
    PreparedStatement stmt = null;
    AccessCode accessCode = null;
    StringBuilder sql = null;

    try {
      connection = this.dataSource.getConnection();

      String newCode = null;
      boolean okay = false;

      // Keeps drawing codes until one is absent from the table; each draw costs one COUNT query.
      while (!okay) {
        newCode = this.generateNewCode();

        // Check to see if this code already exists
        stmt = connection.prepareStatement("SELECT COUNT(*) AS code_count FROM bmj_access_code WHERE code = ?");
        stmt.setString(1, newCode);
        ResultSet rs = stmt.executeQuery();
        rs.next();
        int existingCodeCount = rs.getInt("code_count");
        // Closed here because the next draw or the INSERT reassigns stmt, and the earlier
        // statement would otherwise stay open.
        stmt.close();
        if (existingCodeCount == 0) {
          okay = true;
        }
      }

      // The returned object mirrors the row about to be inserted: usage count starts at zero and
      // status at ACTIVE.
      accessCode = new AccessCode();
      accessCode.setCode(newCode);
      accessCode.setOrganisationId(organisationId);
      accessCode.setExpiryDate(expiryDate);
      accessCode.setMaximumUses(maximumUses);
      accessCode.setUsageCount(0);
      accessCode.setStatus(AccessCodeStatus.ACTIVE);

      // Produces "INSERT INTO bmj_access_code
      // (code,organisation_id,expiry_date,maximum_uses,usage_count,status)VALUES(?,?,?,?,?,?)";
      // the placeholder order must match the setter indexes below.
      sql = new StringBuilder();
      sql.append("INSERT INTO bmj_access_code ");
      sql.append("(");
      sql.append(COL_CODE + ",");
      sql.append(COL_ORGANISATION_ID + ",");
      sql.append(COL_EXPIRY_DATE + ",");
      sql.append(COL_MAXIMUM_USES + ",");
      sql.append(COL_USAGE_COUNT + ",");
      sql.append(COL_STATUS);
      sql.append(")");
      sql.append("VALUES(?,?,?,?,?,?)");

      stmt = connection.prepareStatement(sql.toString());
      stmt.setString(1, accessCode.getCode());
      stmt.setString(2, accessCode.getOrganisationId().getValue());
      // The expiry is bound as an SQL DATE built from the Date's milliseconds.
      stmt.setDate(3, new java.sql.Date(accessCode.getExpiryDate().getTime()));
      stmt.setInt(4, accessCode.getMaximumUses());
      stmt.setInt(5, accessCode.getUsageCount());
      // Status is stored as the enum constant name, which resultSetRowToAccessCode turns back into
      // the constant with valueOf.
      stmt.setString(6, accessCode.getStatus().name());
      stmt.executeUpdate();
    } catch (SQLException e) {
      LOG.error("Error creating access code", e);
      throw new AccessCodeServiceException("Error creating access code", e);
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException e) {
          LOG.error("Error closing prepared statement.", e);
        }
      }
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException e) {
          LOG.error("Error closing connection.", e);
        }
      }
    }
    // Non-null whenever the method returns normally, because every SQL failure above is rethrown.
    return accessCode;
  }

  /**
   * @see AccessCodeService#redeemAccessCode(String, String, boolean)
   */
  public AccessCodeRedemptionResult redeemAccessCode(String accessCode, String icsSessionId, boolean spend)
      throws AccessCodeServiceException

  {
    // A null individual id makes the four-argument overload redeem for the individual bound to the
    // session, and it also triggers reauthentication when the code is spent.
    return this.redeemAccessCode(accessCode, icsSessionId, null, spend);
  }

  /**
   * @see AccessCodeService#redeemAccessCode(String, String, String, boolean)
   */
  public AccessCodeRedemptionResult redeemAccessCode(String code, String icsSessionId, String individualId,
      boolean spend) throws AccessCodeServiceException {
    // result stays null while every check passes; the first check that fails assigns a status, and
    // all later blocks test result == null and do nothing.
    Connection connection = null;
    PreparedStatement stmt = null;
    CallableStatement cStmt = null;
    ResultSet rs = null;
    AccessCodeRedemptionResultStatus result = null;
    Session icsSession = null;
    AccessCode accessCode = null;
    Identity individualIdentity = null;
    Date expiryDate = null;

    try {
      // Get database connection
      connection = this.dataSource.getConnection();

      // Check to ensure access code is in the right format
      if (!this.isCodeFormatValid(code)) {
        // A null code throws from matches, and the general catch below turns that into
        // ERROR_SERVER.
        result = AccessCodeRedemptionResultStatus.ERROR_FORMAT_INVALID;
      }

      // Use the CheckDigitService to validate if its a real code
      if (result == null && !this.checkDigitService.isNumberValid(code)) {
        // Format and check-digit failures happen before any query, so they leave accessCode null
        // in the returned result.
        result = AccessCodeRedemptionResultStatus.ERROR_CODE_INVALID;
      }

      // Make sure the code actually exists on the internal database
      if (result == null) {
        stmt = connection.prepareStatement("SELECT * FROM bmj_access_code WHERE code = ?");
        stmt.setString(1, code);
        rs = stmt.executeQuery();
        // Only the first matching row is read.
        if (rs.next()) {
          accessCode = this.resultSetRowToAccessCode(rs);
        }
        stmt.close();
        stmt = null;

        if (accessCode == null) {
          // An unknown code that is well formed and has a valid check digit gets the same
          // ERROR_CODE_INVALID status as a bad check digit.
          result = AccessCodeRedemptionResultStatus.ERROR_CODE_INVALID;
        }
      }

      // Ensure access code has not expired
      if (result == null) {
        // We need to truncate both dates so times do not effect the results
        expiryDate = DateUtils.truncate(accessCode.getExpiryDate(), Calendar.DATE);
        // Both sides are midnight, so a code still works on its expiry day: an expiry of today at
        // 18:00 truncates to today, which is not less than today, while yesterday's expiry is less
        // and fails.
        if (expiryDate.getTime() < getCurrentDate().getTime()) {
          result = AccessCodeRedemptionResultStatus.ERROR_CODE_EXPIRED;
        }
      }

      // Ensure access code is in active state
      if (result == null && !accessCode.getStatus().equals(AccessCodeStatus.ACTIVE)) {
        // Any status other than ACTIVE, such as DISABLED, blocks redemption here.
        result = AccessCodeRedemptionResultStatus.ERROR_CODE_INACTIVE;
      }

      // Ensure maximum usage is not reached
      if (result == null && accessCode.getMaximumUses() <= accessCode.getUsageCount()) {
        // Example: maximum uses 5 with usage count 5 gives 5 <= 5 and fails, and a maximum of 0
        // blocks every redemption.
        result = AccessCodeRedemptionResultStatus.ERROR_CODE_MAX_USAGE;
      }

      // Records whether the identity came from the session itself; only in that case is the
      // session reauthenticated after spending.
      boolean usingSessionIdentity = false;

      // Re-bind the ICS session so we have context as the user
      if (result == null) {
        try {
          // ICS is contacted only after the code passes all database checks, so a bad code never
          // reaches ICS.
          icsSession = this.icsApi.bindSession(icsSessionId);
          if (individualId == null) {
            individualIdentity = this.icsApi.getIndividual(icsSession);
            usingSessionIdentity = true;
          } else {
            // An explicit individual id is looked up through the caller's session, so it may
            // differ from the session's own individual.
            individualIdentity = this.icsApi.findIdentity(icsSession, ModelFactory.createId(individualId));
            usingSessionIdentity = false;
          }

          if (individualIdentity == null) {
            result = AccessCodeRedemptionResultStatus.ERROR_NO_INDIVIDUAL;
          } else {
            // Make sure identity is an individual
            String type = individualIdentity.getPropertyValue("type");
            // A missing type property is accepted; only a type that is present and differs from
            // the individual type is refused.
            if (type != null && !type.equals(IdentityType.INDIVIDUAL.getValue())) {
              result = AccessCodeRedemptionResultStatus.ERROR_NO_INDIVIDUAL;
            }
          }
        } catch (InvalidSessionException e) {
          // Only an invalid session gets its own status; any other exception from ICS reaches the
          // outer catch and yields ERROR_SERVER.
          result = AccessCodeRedemptionResultStatus.ERROR_ICS_SESSION_INVALID;
        }
      }

      // Check to see if user has redeemed this code before
      if (result == null) {
        // One redemption row per code and individual blocks a repeat, independent of the code's
        // remaining maximum uses.
        stmt = connection
            .prepareStatement("SELECT COUNT(*) AS code_count FROM bmj_access_code_redemption WHERE code = ? AND individual_id = ? ");
        stmt.setString(1, code);
        stmt.setString(2, individualIdentity.getId().getValue());
        rs = stmt.executeQuery();
        rs.next();
        int codeCount = rs.getInt("code_count");
        stmt.close();
        stmt = null;
        if (codeCount != 0) {
          result = AccessCodeRedemptionResultStatus.ERROR_CODE_REDEEMED;
        }
      }

      // Code is valid at this point. We now spend the code if we have to.
      if (result == null) {
        // With spend false the caller gets OK_NOT_SPENT and nothing is written to the database or
        // ICS.
        if (spend) {
          // Begin transaction
          connection.setAutoCommit(false);

          // Register that the code has been redeemed on the internal
          // database
          cStmt = connection.prepareCall("CALL access_code_update_api.redeem_access_code(?,?)");
          // The procedure takes the individual id first, then the code.
          cStmt.setString(1, individualIdentity.getId().getValue());
          cStmt.setString(2, code);
          cStmt.execute();

          // Assign user as member of organisation
          this.icsApi.assignParentIdentityById(icsSession, individualIdentity, accessCode.getOrganisationId()
              .getValue());

          // Mark session as refreshed
          if (usingSessionIdentity) {
            // The commit below comes after the ICS calls, so a failure in either ICS call rolls
            // back the procedure's database changes; the rollback does not reach ICS itself.
            this.icsApi.reauthenticateIndividual(icsSession);
          }

          // Commit transaction
          connection.commit();

          // Auto-commit is switched back on only after the procedure call and the ICS updates have
          // been committed.
          connection.setAutoCommit(true);

          result = AccessCodeRedemptionResultStatus.OK_SPENT;
        } else {
          result = AccessCodeRedemptionResultStatus.OK_NOT_SPENT;
        }
      }
    } catch (Exception e) {
      // tMsg changes only when the rollback itself throws, and it is logged only for spend
      // requests.
      String tMsg = "Transaction rolled back";
      if (spend) {
        // Roll back transaction
        if (connection != null) {
          try {
            // Rollback is attempted for any failing spend request, including failures raised by
            // the checks before the transaction began.
            connection.rollback();
          } catch (SQLException se) {
            tMsg = "Error rolling back transaction";
          }
        }
      }
      LOG.error("Error trying to redeem access code (" + code, e);
      if (spend) {
        LOG.error(tMsg);
      }
      // Every exception is reported to the caller as ERROR_SERVER in the result instead of being
      // thrown.
      result = AccessCodeRedemptionResultStatus.ERROR_SERVER;
    } finally {
      if (cStmt != null) {
        try {
          cStmt.close();
        } catch (SQLException e) {
          LOG.error("Error closing callable statement.", e);
        }
      }

      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException e) {
          LOG.error("Error closing prepared statement.", e);
        }
      }
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException e) {
          LOG.error("Error closing connection.", e);
        }
      }
    }
    // accessCode is null after a format or check-digit failure or an unknown code; it is set for
    // every later outcome, including server errors raised after it was loaded.
    return new AccessCodeRedemptionResult(accessCode, result);
  }

  /**
   * @see AccessCodeService#getAccessCodes(List, List)
   */
  public List<AccessCode> getAccessCodes(List<AccessCodeWhereField> whereFields,
      List<AccessCodeSortField> sortOrderFields) throws AccessCodeServiceException {
    // Returns an empty list when no rows match; a null or empty whereFields selects every code.
    List<AccessCode> accessCodes = new ArrayList<AccessCode>();
    Connection connection = null;
    PreparedStatement stmt = null;

    // Create SQL statement
    StringBuilder sql = new StringBuilder();
    sql.append("SELECT * ");
    sql.append("FROM bmj_access_code ");

    // Each where field adds its field's toString text, its comparator appended with no added
    // space, and a placeholder, joined by AND, so two fields give "WHERE f1<cmp1>? AND f2<cmp2>?
    // ".
    if (whereFields != null && whereFields.size() > 0) {
      sql.append("WHERE ");
      String sep = "";
      for (AccessCodeWhereField field : whereFields) {
        sql.append(sep);
        sql.append(field.getAccessCodeField().toString());
        sql.append(field.getComparator());
        sql.append("? ");
        // The separator is empty only before the first term, so it is assigned once.
        if (sep.equals("")) {
          sep = "AND ";
        }
      }
    }

    // Sort fields are joined by commas, with each field's sort order after a space, so fields a
    // and b give "ORDER BY a <order>,b <order>".
    if (sortOrderFields != null && sortOrderFields.size() > 0) {
      sql.append("ORDER BY ");
      String sep = "";
      for (AccessCodeSortField field : sortOrderFields) {
        sql.append(sep);
        sql.append(field.getAccessCodeField().toString());
        sql.append(" ");
        sql.append(field.getSortOrder());
        if (sep.equals("")) {
          sep = ",";
        }
      }
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug(sql.toString());
    }

    try {
      connection = this.dataSource.getConnection();
      stmt = connection.prepareStatement(sql.toString());

      // Placeholders are bound in list order, the same order the where loop wrote them, so index i
      // + 1 lines up with the i-th term.
      if (whereFields != null) {
        for (int i = 0; i < whereFields.size(); i++) {
          AccessCodeWhereField field = whereFields.get(i);
          Object data = null;
          // Values for numeric columns are bound as Integer; a value that is not a whole number
          // throws NumberFormatException, which the SQLException handler does not catch.
          if (field.getAccessCodeField().equals(AccessCodeField.MAXIMUM_USES)
              || field.getAccessCodeField().equals(AccessCodeField.USAGE_COUNT)) {
            // Convert to int
            data = new Integer(field.getValue());
          } else {
            if (field.getAccessCodeField().equals(AccessCodeField.EXPIRY_DATE)) {
              // Expiry values must be in JDBC date escape form yyyy-[m]m-[d]d, or valueOf throws
              // IllegalArgumentException.
              data = java.sql.Date.valueOf(field.getValue());
            } else {
              // Every other field is bound as its raw string.
              data = field.getValue();
            }
          }
          stmt.setObject(i + 1, data);
        }
      }

      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        accessCodes.add(this.resultSetRowToAccessCode(rs));
      }
    } catch (SQLException e) {
      LOG.error("Error obtaining access codes", e);
      throw new AccessCodeServiceException("Error obtaining access codes", e);
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException e) {
          LOG.error("Error closing prepared statement.", e);
        }
      }
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException e) {
          LOG.error("Error closing connection.", e);
        }
      }
    }

    return accessCodes;
  }

  /**
   * @see AccessCodeService#getExpiredActiveAccessCodes()
   */
  public List<AccessCode> getExpiredActiveAccessCodes() throws AccessCodeServiceException {
    List<AccessCode> accessCodes = new ArrayList<AccessCode>();
    Connection connection = null;
    PreparedStatement stmt = null;

    try {
      connection = this.dataSource.getConnection();

      // Uses a strict < against today's midnight, so codes expiring today are excluded, matching
      // redeemAccessCode, which still accepts them.
      stmt = connection.prepareStatement("SELECT * FROM bmj_access_code WHERE status = ? and expiry_date < ?");
      stmt.setString(1, AccessCodeStatus.ACTIVE.name());
      stmt.setDate(2, new java.sql.Date(getCurrentDate().getTime()));

      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        accessCodes.add(this.resultSetRowToAccessCode(rs));
      }
    } catch (SQLException e) {
      LOG.error("Error obtaining expired active access codes", e);
      throw new AccessCodeServiceException("Error obtaining expired active access codes", e);
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException e) {
          LOG.error("Error closing prepared statement.", e);
        }
      }
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException e) {
          LOG.error("Error closing connection.", e);
        }
      }
    }

    return accessCodes;
  }

  /**
   * @see AccessCodeService#getAccessCodeRedemptions(String)
   */
  public List<AccessCodeRedemption> getAccessCodeRedemptions(String accessCode) throws AccessCodeServiceException {
    List<AccessCodeRedemption> redeemedAccessCodes = new ArrayList<AccessCodeRedemption>();
    Connection connection = null;
    PreparedStatement stmt = null;

    try {
      StringBuilder sql = new StringBuilder();
      // Joins each redemption row to its code, so the list holds one entry per redemption, each
      // with its own AccessCode built from the code's columns; a code never redeemed gives an
      // empty list.
      sql.append("SELECT   ac.*, ");
      sql.append("         acr." + COL_REDEMPTION_DATE + ", ");
      sql.append("         acr." + COL_INDIVIDUAL_ID + " ");
      sql.append("FROM     bmj_access_code ac, ");
      sql.append("         bmj_access_code_redemption acr ");
      sql.append("WHERE    ac." + COL_CODE + " = acr." + COL_CODE + " ");
      sql.append("AND      ac." + COL_CODE + " = ? ");

      connection = this.dataSource.getConnection();

      stmt = connection.prepareStatement(sql.toString());
      stmt.setString(1, accessCode);

      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        redeemedAccessCodes.add(this.resultSetRowToAccessCodeRedemption(rs));
      }
    } catch (SQLException e) {
      LOG.error("Error obtaining redeemed access codes for " + accessCode, e);
      throw new AccessCodeServiceException("Error obtaining redeemed access codes for " + accessCode, e);
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException e) {
          LOG.error("Error closing prepared statement.", e);
        }
      }
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException e) {
          LOG.error("Error closing connection.", e);
        }
      }
    }

    return redeemedAccessCodes;
  }

  /**
   * @see AccessCodeService#getAccessCodeRedemptions(com.gartebex.ics.model.Id, boolean)
   */
  public List<AccessCodeRedemption> getAccessCodeRedemptions(Id individualId, boolean activeOnly)
      throws AccessCodeServiceException {
    List<AccessCodeRedemption> redeemedAccessCodes = new ArrayList<AccessCodeRedemption>();
    Connection connection = null;
    PreparedStatement stmt = null;

    try {
      StringBuilder sql = new StringBuilder();
      sql.append("SELECT   ac.*, ");
      sql.append("         acr." + COL_REDEMPTION_DATE + ", ");
      sql.append("         acr." + COL_INDIVIDUAL_ID + " ");
      sql.append("FROM     bmj_access_code ac, ");
      sql.append("         bmj_access_code_redemption acr ");
      sql.append("WHERE    ac." + COL_CODE + " = acr." + COL_CODE + " ");
      // Same join as the lookup by code, but filtered by the redeeming individual.
      sql.append("AND      acr." + COL_INDIVIDUAL_ID + " = ? ");

      if (activeOnly) {
        // The status literal comes from the enum, not from caller input; only the individual id is
        // a bound parameter.
        sql.append("AND ac." + COL_STATUS + " = '" + AccessCodeStatus.ACTIVE.name() + "' ");
      }

      connection = this.dataSource.getConnection();

      stmt = connection.prepareStatement(sql.toString());
      // individualId is dereferenced here and in the error messages, so it must not be null.
      stmt.setString(1, individualId.getValue());

      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        redeemedAccessCodes.add(this.resultSetRowToAccessCodeRedemption(rs));
      }
    } catch (SQLException e) {
      LOG.error("Error obtaining redeemed access codes for " + individualId.toString(), e);
      throw new AccessCodeServiceException("Error obtaining redeemed access codes for " + individualId.toString(), e);
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException e) {
          LOG.error("Error closing prepared statement.", e);
        }
      }
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException e) {
          LOG.error("Error closing connection.", e);
        }
      }
    }

    return redeemedAccessCodes;
  }

  /**
   * @see AccessCodeService#disableAccessCode(AccessCode)
   */
  public void disableAccessCode(AccessCode accessCode) throws AccessCodeServiceException {
    Session icsSession = null;
    Connection connection = null;
    PreparedStatement stmt = null;

    try {
      // Identity changes use a freshly created ICS session rather than a user's, and the finally
      // block terminates it whether or not the loop succeeds.
      icsSession = this.icsApi.createSession();

      // Get list of redemptions
      for (AccessCodeRedemption accessCodeRedemption : this.getAccessCodeRedemptions(accessCode.getCode())) {

        // Membership of the code's organisation is removed unless this individual holds another
        // active, non-expired code for the same organisation.
        boolean removeRelationship = true;

        // Get list of active accessCodes redeemed by this individual
        for (AccessCodeRedemption individualsRedemption : this.getAccessCodeRedemptions(
            accessCodeRedemption.getIndividualId(), true)) {
          // Ignore the code being disabled and access codes of other organisations
          if (individualsRedemption.getAccessCode().getCode().equals(accessCode.getCode())
              || !individualsRedemption.getAccessCode().getOrganisationId().equals(accessCode.getOrganisationId())) {
            // Codes of other organisations do not affect membership of this one, and the code
            // being disabled cannot keep the membership alive.
            continue;
          }
          // We need to truncate both dates so times do not effect the
          // results
          Date expiryDate = DateUtils.truncate(individualsRedemption.getAccessCode().getExpiryDate(), Calendar.DATE);
          // Example: if the individual also redeemed an active code of the same organisation
          // expiring tomorrow, its truncated expiry is after today and membership is kept; if that
          // code expired yesterday, removal goes ahead.
          if (expiryDate.getTime() >= getCurrentDate().getTime()) {
            // This person has a non-expired code so lets not
            // remove his/her membership
            removeRelationship = false;
            break;
          }
        }

        if (removeRelationship) {
          // Remove relationship between this individual and the
          // organisation
          Identity individualIdentity = this.icsApi.findIdentity(icsSession, accessCodeRedemption.getIndividualId());
          // Memberships change before the status does, so if the UPDATE below fails, the ICS
          // removals already made stay in place while the stored status is unchanged.
          this.icsApi.removeParentIdentityById(icsSession, individualIdentity, accessCode.getOrganisationId()
              .getValue());
        }
      }

      // Mark access code as being disabled
      connection = this.dataSource.getConnection();
      stmt = connection.prepareStatement("UPDATE bmj_access_code SET status = ? WHERE code = ?");
      stmt.setString(1, AccessCodeStatus.DISABLED.name());
      stmt.setString(2, accessCode.getCode());
      stmt.executeUpdate();
    } catch (Exception e) {
      // Any failure, from ICS or the database, is wrapped in AccessCodeServiceException.
      throw new AccessCodeServiceException("Error disabling access code " + accessCode.getCode(), e);
    } finally {
      if (icsSession != null) {
        try {
          icsSession.terminate();
        } catch (IcsException e) {
          LOG.error("Error terminating ICS session.", e);
        }
      }
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException e) {
          LOG.error("Error closing prepared statement.", e);
        }
      }
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException e) {
          LOG.error("Error closing connection.", e);
        }
      }
    }
  }

  /**
   * @see AccessCodeService#activateAccessCode(AccessCode)
   */
  public void activateAccessCode(AccessCode accessCode) throws AccessCodeServiceException {
    LOG.info("Activating access code: " + accessCode.getCode());
    Session icsSession = null;
    Connection connection = null;
    PreparedStatement stmt = null;

    try {
      // Uses a freshly created ICS session, which the finally block terminates.
      icsSession = this.icsApi.createSession();

      // Get list of redemptions
      for (AccessCodeRedemption accessCodeRedemption : this.getAccessCodeRedemptions(accessCode.getCode())) {
        // Assign relationship between this individual and the
        // organisation
        Identity individualIdentity = this.icsApi.findIdentity(icsSession, accessCodeRedemption.getIndividualId());

        // individualIdentity is dereferenced here, so if findIdentity returns null this line
        // throws and the activation fails before the status update.
        LOG.info("Assigning parent " + accessCode.getOrganisationId().getValue() + " to identity id: "
            + individualIdentity.getId().getValue());

        // Every recorded redeemer is assigned to the organisation again, without checking the
        // code's expiry date or usage.
        this.icsApi.assignParentIdentityById(icsSession, individualIdentity, accessCode.getOrganisationId().getValue());
      }

      // Mark access code as being active
      connection = this.dataSource.getConnection();
      // The status becomes ACTIVE only after every membership was assigned; a failure part way
      // leaves the earlier assignments in ICS and the old status in the table.
      stmt = connection.prepareStatement("UPDATE bmj_access_code SET status = ? WHERE code = ?");
      stmt.setString(1, AccessCodeStatus.ACTIVE.name());
      stmt.setString(2, accessCode.getCode());
      stmt.executeUpdate();
    } catch (Exception e) {
      LOG.error("Error activating access code " + accessCode.getCode(), e);
      throw new AccessCodeServiceException("Error activating access code " + accessCode.getCode(), e);
    } finally {
      if (icsSession != null) {
        try {
          icsSession.terminate();
        } catch (IcsException e) {
          LOG.error("Error terminating ICS session.", e);
        }
      }
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException e) {
          LOG.error("Error closing prepared statement.", e);
        }
      }
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException e) {
          LOG.error("Error closing connection.", e);
        }
      }
    }
  }

  /**
   * @see AccessCodeService#updateAccessCode(String, Integer, String)
   */
  public void updateAccessCode(String code, Integer maxUses, String organisationId) throws AccessCodeServiceException {
    Connection connection = null;
    PreparedStatement stmt = null;

    // The argument check runs before any lookup, so a call with neither value throws
    // IllegalArgumentException without touching the database.
    if (maxUses == null && StringUtils.isBlank(organisationId)) {
      throw new IllegalArgumentException("Either maxUses or organisationId must be set");
    }

    // Load access code
    AccessCode accessCode = this.getAccessCode(code);
    // An unknown code is ignored silently; a database error is thrown by getAccessCode.
    if (accessCode != null) {
      try {
        // Update max uses and/or organisation
        connection = this.dataSource.getConnection();
        List<Object> data = new ArrayList<Object>();
        // A comma is placed only between two assignments; with both values the SQL is "UPDATE
        // bmj_access_code SET maximum_uses = ? ,organisation_id = ? WHERE code = ?" and data holds
        // maxUses, organisationId and code in that order.
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE bmj_access_code SET ");
        String sep = "";
        if (maxUses != null) {
          sb.append("maximum_uses = ? ");
          sep = ",";
          data.add(maxUses);
        }
        // A blank organisation id, such as one of spaces only, counts as absent and leaves that
        // column unchanged.
        if (StringUtils.isNotBlank(organisationId)) {
          sb.append(sep);
          sb.append("organisation_id = ? ");
          data.add(organisationId);
        }
        sb.append("WHERE code = ?");
        data.add(code);
        stmt = connection.prepareStatement(sb.toString());
        // Parameters are bound by position in the order they were added, which is the order their
        // placeholders appear.
        for (int i = 0; i < data.size(); i++) {
          stmt.setObject((i + 1), data.get(i));
        }
        stmt.executeUpdate();

      } catch (Exception e) {
        LOG.error("Error updating code " + accessCode.getCode(), e);
        throw new AccessCodeServiceException("Error updating access code " + accessCode.getCode(), e);
      } finally {
        if (stmt != null) {
          try {
            stmt.close();
          } catch (SQLException e) {
            LOG.error("Error closing prepared statement.", e);
          }
        }
        if (connection != null) {
          try {
            connection.close();
          } catch (SQLException e) {
            LOG.error("Error closing connection.", e);
          }
        }
      }
    }
  }

  /**
   * @see AccessCodeService#extendAccessCode(String, Date)
   */
  public void extendAccessCode(String code, Date newExpiryDate) throws AccessCodeServiceException {
    LOG.info("Extending access code: " + code);

    Connection connection = null;
    PreparedStatement stmt = null;

    // Load access code
    AccessCode accessCode = this.getAccessCode(code);
    if (accessCode != null) {
      // If the new expiry date has already passed, then do not change
      // it.
      Date expiryDate = DateUtils.truncate(newExpiryDate, Calendar.DATE);
      if (expiryDate.getTime() >= getCurrentDate().getTime()) {
        try {
          // Update expiry date
          connection = this.dataSource.getConnection();

          stmt = connection.prepareStatement("UPDATE bmj_access_code SET expiry_date = ? WHERE code = ?");
          stmt.setDate(1, new java.sql.Date(expiryDate.getTime()));
          stmt.setString(2, accessCode.getCode());
          stmt.executeUpdate();
        } catch (Exception e) {
          LOG.error("Error extending access code " + accessCode.getCode(), e);
          throw new AccessCodeServiceException("Error extending access code " + accessCode.getCode(), e);
        } finally {
          if (stmt != null) {
            try {
              stmt.close();
            } catch (SQLException e) {
              LOG.error("Error closing prepared statement.", e);
            }
          }
          if (connection != null) {
            try {
              connection.close();
            } catch (SQLException e) {
              LOG.error("Error closing connection.", e);
            }
          }
        }
      } else {
        LOG.info("Access code: " + accessCode.getCode() + " not extended, expiry date before now.");
      }
      // If the access code has been disabled, activate.
      if (accessCode.getStatus() == AccessCodeStatus.DISABLED) {
        // Reactivation depends on the status read before the update and runs even when the date
        // was not changed, so a disabled code given a past date is still reactivated with its old
        // expiry.
        this.activateAccessCode(accessCode);
      } else {
        LOG.info("Access code: " + accessCode.getCode() + " already enabled.");
      }
    } else {
      LOG.info("Access code: " + code + " not found.");
    }
  }

  /**
   * @see AccessCodeService#getAccessCode(String)
   */
  public AccessCode getAccessCode(String code) throws AccessCodeServiceException {
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    AccessCode accessCode = null;

    try {
      // Get database connection
      connection = this.dataSource.getConnection();

      // Make sure the code actually exists on the internal database
      stmt = connection.prepareStatement("SELECT * FROM bmj_access_code WHERE code = ?");
      stmt.setString(1, code);
      rs = stmt.executeQuery();
      // Returns null when no row matches; only the first matching row is read.
      if (rs.next()) {
        accessCode = this.resultSetRowToAccessCode(rs);
      }
      stmt.close();
      stmt = null;

    } catch (Exception e) {
      // Roll back transaction
      if (connection != null) {
        try {
          connection.rollback();
        } catch (SQLException se) {
          LOG.error("Error rolling back transaction");
        }
      }
      LOG.error("Error trying to get access code (" + code, e);
      // All failures, not only SQL ones, are wrapped in AccessCodeServiceException.
      throw new AccessCodeServiceException("Error trying to get access code " + code, e);
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException e) {
          LOG.error("Error closing prepared statement.", e);
        }
      }
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException e) {
          LOG.error("Error closing connection.", e);
        }
      }
    }
    return accessCode;
  }

  /**
   * Generates a new access code made of nine random digits followed by a check digit.
   * @return Generated access code
   */
  public String generateNewCode() {
    // Draws nine characters from '0' up to but not including '9' + 1, that is the digits 0 to 9,
    // using SECURE_RANDOM.
    String baseCode = RandomStringUtils.random(9, '0', '9' + 1, false, true, null, SECURE_RANDOM);
    String checkDigit = this.checkDigitService.generateCheckDigit(baseCode);
    // Redemption requires ten digits, so a generated code passes isCodeFormatValid only when the
    // check digit is a single digit.
    return baseCode + checkDigit;
  }

  /**
   * Converts a {@link ResultSet} row into an instance of {@link AccessCode}.
   * @param rs {@link ResultSet} record
   * @return {@link AccessCode} instance
   * @throws SQLException
   */
  private AccessCode resultSetRowToAccessCode(ResultSet rs) throws SQLException {
    AccessCode accessCode = new AccessCode();

    accessCode.setCode(rs.getString(COL_CODE));
    // getDate yields a java.sql.Date, a Date subclass, which is the value that callers truncate
    // and compare.
    accessCode.setExpiryDate(rs.getDate(COL_EXPIRY_DATE));
    accessCode.setOrganisationId(ModelFactory.createId(rs.getString(COL_ORGANISATION_ID)));
    accessCode.setMaximumUses(rs.getInt(COL_MAXIMUM_USES));
    accessCode.setUsageCount(rs.getInt(COL_USAGE_COUNT));
    // valueOf throws IllegalArgumentException for status text that matches no constant, and
    // NullPointerException for a null column.
    accessCode.setStatus(AccessCodeStatus.valueOf(rs.getString(COL_STATUS)));

    return accessCode;
  }

  /**
   * Converts a {@link ResultSet} row into an instance of {@link AccessCodeRedemption}.
   * @param rs {@link ResultSet} record
   * @return {@link AccessCodeRedemption} instance
   * @throws SQLException
   */
  private AccessCodeRedemption resultSetRowToAccessCodeRedemption(ResultSet rs) throws SQLException {
    // The row must carry the access code columns plus redemption_date and individual_id, which
    // only the two join queries select.
    AccessCode accessCode = this.resultSetRowToAccessCode(rs);
    AccessCodeRedemption accessCodeRedemption = new AccessCodeRedemption();
    accessCodeRedemption.setAccessCode(accessCode);
    accessCodeRedemption.setIndividualId(ModelFactory.createId(rs.getString(COL_INDIVIDUAL_ID)));
    // The redemption date is read as a timestamp, so it keeps its time of day, unlike the expiry
    // date.
    accessCodeRedemption.setRedemptionDate(rs.getTimestamp(COL_REDEMPTION_DATE));
    return accessCodeRedemption;
  }

  /**
   * Validates that code entered by user is in the right format. It should only contain 10 numeric digits and nothing
   * else.
   * @param code Access code to validate
   * @return True if code is in valid format, false otherwise
   */
  private boolean isCodeFormatValid(String code) {
    // matches requires the whole string to match, so exactly ten ASCII digits pass; a null code
    // throws NullPointerException.
    return (code.matches("[0-9]{10}"));
  }

  /**
   * Gets the current date. The date is truncated so the time part (if any) is removed.
   * @return Current date
   */
  private Date getCurrentDate() {
    // Truncation uses the default time zone, so today is local midnight; every expiry comparison
    // in this class compares against it.
    return DateUtils.truncate(new Date(), Calendar.DATE);
  }

}
