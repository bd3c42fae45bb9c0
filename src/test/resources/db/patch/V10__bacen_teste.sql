-- Patch de teste: só roda quando o log está abaixo da versão 10
INSERT INTO GR_BACEN (COD_BCE, ISO_ALPHA2_BCE)
VALUES (9910, 'TA');
