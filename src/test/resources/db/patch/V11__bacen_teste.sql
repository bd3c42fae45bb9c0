/* Test patch with a block comment
   and a multi-line statement */
INSERT INTO GR_BACEN (COD_BCE, -- code
                      ISO_ALPHA2_BCE)
VALUES (9911, 'TB');
