/* Patch de teste com comentário de bloco
   e instrução em várias linhas */
INSERT INTO GR_BACEN (COD_BCE, -- código
                      ISO_ALPHA2_BCE)
VALUES (9911, 'TB');
