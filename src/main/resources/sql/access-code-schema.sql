-- Access-code schema for PostgreSQL, as AccessCodeServiceImpl reads and writes it.
-- status holds an AccessCodeStatus name: ACTIVE, DISABLED or DELETED.

CREATE TABLE bmj_access_code (
  code            VARCHAR(10) PRIMARY KEY,
  organisation_id VARCHAR(255) NOT NULL,
  expiry_date     DATE NOT NULL,
  maximum_uses    INTEGER NOT NULL,
  usage_count     INTEGER NOT NULL,
  status          VARCHAR(20) NOT NULL
);

CREATE TABLE bmj_access_code_redemption (
  code            VARCHAR(10) NOT NULL REFERENCES bmj_access_code (code),
  individual_id   VARCHAR(255) NOT NULL,
  redemption_date TIMESTAMP NOT NULL
);

-- Called as "CALL access_code_update_api.redeem_access_code(?,?)" inside the caller's
-- transaction: records the redemption now and counts one more use; the caller commits.
CREATE SCHEMA access_code_update_api;

CREATE PROCEDURE access_code_update_api.redeem_access_code(p_individual_id VARCHAR, p_code VARCHAR)
LANGUAGE sql
AS $$
  INSERT INTO bmj_access_code_redemption (code, individual_id, redemption_date)
  VALUES (p_code, p_individual_id, LOCALTIMESTAMP);
  UPDATE bmj_access_code SET usage_count = usage_count + 1 WHERE code = p_code;
$$;
