-- Test patch: runs only when the log is below version 10
INSERT INTO GR_BACEN (COD_BCE, ISO_ALPHA2_BCE)
VALUES (9910, 'TA');
