-- Firebird 3 schema of the database nfse-nacional uses (the tables, columns and generators that
-- the model/ entities and the program's native SQL use). For local runs and tests it stands in for
-- the city's existing database. Applied by stubs/setup-firebird.sh with:
--   isql-fb -q -bail -ch UTF8 -i src/main/resources/db/schema.sql localhost:<database>
-- The database is created with DEFAULT CHARACTER SET UTF8. The minimal data is in stubs/db/seed.sql.
-- Enums stored by converters: Character -> CHAR(1), String -> VARCHAR, Short -> SMALLINT,
-- Integer -> INTEGER; SimNao is CHAR(1) 'S'/'N'. Double -> DOUBLE PRECISION.

-- Generators (Hibernate sequences, allocationSize 1, and those read by FirebirdService)
CREATE SEQUENCE GEN_LI_MOBIL_NONAUTO;
CREATE SEQUENCE GEN_LI_MOVIMENTOECO;
CREATE SEQUENCE GEN_LI_NFE_LOG;
CREATE SEQUENCE GEN_LI_NFE_LOG_ERROS;
CREATE SEQUENCE GEN_LI_NFSE_ENVIO;
CREATE SEQUENCE GEN_LI_NFSE_ENVIO_LOG;
CREATE SEQUENCE GEN_LI_NOTAFISCAL;
CREATE SEQUENCE GEN_LI_NOTAFISCAL_DOCDEDRED;
CREATE SEQUENCE GEN_LI_NOTAFISCAL_ITENS;
CREATE SEQUENCE GEN_LI_NOTASUBCANCELADA;
CREATE SEQUENCE GEN_NFE_LOG;
CREATE SEQUENCE GEN_NFE_LOG_ERROS;
CREATE SEQUENCE GEN_NUMERO_DFE;

-- Tables mapped by the model/ entities

CREATE TABLE GR_BAIRRO (
    COD_BAI                          INTEGER NOT NULL,
    COD_EMP_BAI                      INTEGER NOT NULL,
    NOME_BAI                         VARCHAR(255),
    CONSTRAINT PK_GR_BAIRRO PRIMARY KEY (COD_BAI, COD_EMP_BAI)
);

CREATE TABLE GR_CAD_EMPRESA (
    COD_EMP                          INTEGER NOT NULL,
    CHAVE_EMP                        VARCHAR(255),
    DATAINI_CONVNFSENAC_EMP          DATE,
    CD_MUNICIPIO_EMP                 INTEGER,
    COD_CNT_EMP                      VARCHAR(25),
    COD_CRT_EMP                      SMALLINT,
    CONSTRAINT PK_GR_CAD_EMPRESA PRIMARY KEY (COD_EMP)
);

CREATE TABLE GR_CERTIFICADOS (
    COD_CRT                          SMALLINT NOT NULL,
    DESCRICAO_CRT                    VARCHAR(255),
    ARQUIVO_CRT                      BLOB SUB_TYPE BINARY,
    DATA_VALIDADE_CRT                TIMESTAMP,
    SENHA_CRT                        VARCHAR(255),
    LOGIN_INC_CRT                    VARCHAR(255),
    DTA_INC_CRT                      TIMESTAMP,
    LOGIN_ALT_CRT                    VARCHAR(255),
    DTA_ALT_CRT                      TIMESTAMP,
    CERTNAME_CRT                     VARCHAR(255),
    CONSTRAINT PK_GR_CERTIFICADOS PRIMARY KEY (COD_CRT)
);

CREATE TABLE GR_CIDADE (
    COD_CID                          INTEGER NOT NULL,
    COD_BCE_CID                      INTEGER,
    NOME_CID                         VARCHAR(60),
    UF_CID                           VARCHAR(2),
    DDD_CID                          VARCHAR(5),
    LOGIN_INC_CID                    VARCHAR(30),
    DTA_INC_CID                      TIMESTAMP,
    CD_MUNICIPIO_CID                 INTEGER,
    CONSTRAINT PK_GR_CIDADE PRIMARY KEY (COD_CID)
);

CREATE TABLE GR_CONTRIBUINTES (
    COD_EMP_CNT                      INTEGER DEFAULT 1 NOT NULL,
    COD_CNT                          VARCHAR(25) NOT NULL,
    CNPJ_CNT                         VARCHAR(18),
    NOME_CNT                         VARCHAR(255),
    NOM_CID_CNT                      VARCHAR(255),
    CIDADE_IBGE_CNT                  VARCHAR(255),
    COD_PAIS_CNT                     INTEGER,
    COD_CID_CNT                      INTEGER,
    CONSTRAINT PK_GR_CONTRIBUINTES PRIMARY KEY (COD_EMP_CNT, COD_CNT)
);

CREATE TABLE GR_CONTRIBUINTES_ENDERECOS (
    COD_CEN                          BIGINT NOT NULL,
    COD_CNT_CEN                      VARCHAR(25),
    COD_END_CEN                      INTEGER NOT NULL,
    TIPO_CEN                         SMALLINT NOT NULL,
    CONSTRAINT PK_GR_CONTRIBUINTES_ENDERECOS PRIMARY KEY (COD_CEN)
);

CREATE TABLE GR_CONTRIBUINTES_JURIDICA (
    COD_CNT_PJU                      VARCHAR(25) NOT NULL,
    INSCRMUN_PJU                     VARCHAR(25),
    OPTANTESIMPLES_PJU               CHAR(1),
    TIPOISS_PJU                      SMALLINT,
    CONSTRAINT PK_GR_CONTRIBUINTES_JURIDICA PRIMARY KEY (COD_CNT_PJU)
);

CREATE TABLE GR_ENDERECOS (
    COD_END                          BIGINT NOT NULL,
    EHNACIDADE_END                   CHAR(1) NOT NULL,
    TITULOLOG_END                    VARCHAR(50),
    TIPOLOG_END                      VARCHAR(30),
    FACE_END                         SMALLINT,
    LOGRA_END                        VARCHAR(60),
    BAIRRO_END                       VARCHAR(60),
    NUMERO_END                       VARCHAR(8),
    COMPLE_END                       VARCHAR(100),
    CEP_END                          VARCHAR(20),
    SETOR_END                        VARCHAR(10),
    QUADRA_END                       VARCHAR(10),
    LOTE_END                         VARCHAR(30),
    UNIDADE_END                      VARCHAR(10),
    SETORL_END                       VARCHAR(10),
    QUADRAL_END                      VARCHAR(10),
    LOTEL_END                        VARCHAR(30),
    UNIDADEL_END                     VARCHAR(10),
    LATITUDE_END                     DOUBLE PRECISION,
    LONGITUDE_END                    DOUBLE PRECISION,
    CXPOSTAL_END                     VARCHAR(20),
    CODORIGEM                        VARCHAR(25),
    CODORIGEMINT                     INTEGER,
    ORIGEM                           VARCHAR(4),
    CONSTRAINT PK_GR_ENDERECOS PRIMARY KEY (COD_END)
);

CREATE TABLE GR_LOGRA (
    COD_EMP_LOG                      INTEGER NOT NULL,
    COD_LOG                          INTEGER NOT NULL,
    COD_BAIR_LOG                     INTEGER,
    CEP_LOG                          VARCHAR(20),
    NOME_LOG                         VARCHAR(60),
    LOGIN_INC_LOG                    VARCHAR(30),
    DTA_INC_LOG                      TIMESTAMP,
    LOGIN_ALT_LOG                    VARCHAR(30),
    DTA_ALT_LOG                      TIMESTAMP,
    NOME_ANT_LOG                     VARCHAR(60),
    CODANT                           INTEGER,
    SISTEMA                          VARCHAR(10),
    CONSTRAINT PK_GR_LOGRA PRIMARY KEY (COD_EMP_LOG, COD_LOG)
);

CREATE TABLE GR_OBRAS (
    COD_EMP_OBR                      INTEGER NOT NULL,
    COD_OBR                          INTEGER NOT NULL,
    CEP_OBR                          VARCHAR(255),
    NRO_OBR                          VARCHAR(255),
    COMPL_OBR                        VARCHAR(255),
    COD_LOG_OBR                      INTEGER,
    COD_BAI_OBR                      INTEGER,
    CONSTRAINT PK_GR_OBRAS PRIMARY KEY (COD_EMP_OBR, COD_OBR)
);

CREATE TABLE GR_TOMADOR (
    COD_EMP_TOM                      INTEGER NOT NULL,
    COD_TOM                          INTEGER NOT NULL,
    NOME_RAZAOSOCIAL_TOM             VARCHAR(255),
    NOME_FANTASIA_TOM                VARCHAR(255),
    CPF_CNPJ_TOM                     VARCHAR(255),
    INSCRM_TOM                       VARCHAR(255),
    RG_INSCRE_TOM                    VARCHAR(255),
    LOGRADOURO_TOM                   VARCHAR(255),
    NUMERO_TOM                       VARCHAR(255),
    COMPLEMENTO_TOM                  VARCHAR(255),
    BAIRRO_TOM                       VARCHAR(255),
    FORAPAIS_TOM                     VARCHAR(255),
    CD_PAISTOMADOR_TOM               INTEGER,
    CD_MUNICIPIO_TOM                 INTEGER,
    CEP_TOM                          VARCHAR(255),
    EMAIL_TOM                        VARCHAR(255),
    FONE_TOM                         VARCHAR(255),
    FAX_TOM                          VARCHAR(255),
    MUNICIPIO_TOM                    VARCHAR(255),
    ESTADO_PROVINCIA_TOM             VARCHAR(255),
    LOGIN_INC_TOM                    VARCHAR(255),
    DTA_INC_TOM                      TIMESTAMP,
    LOGIN_ALT_TOM                    VARCHAR(255),
    DTA_ALT_TOM                      TIMESTAMP,
    PEXIGIBILIDADEISS_TOM            VARCHAR(255),
    PPROCESSOEXIGIBILIDADE_TOM       VARCHAR(255),
    PREGIMEESPECIALTRIB_TOM          VARCHAR(255),
    POPTANTESIMPLES_TOM              VARCHAR(255),
    PINCENTIVOFISCAL_TOM             VARCHAR(255),
    COD_MOD_TOM                      INTEGER,
    CADASTRO_TOM                     VARCHAR(255),
    CELULAR_TOM                      VARCHAR(255),
    CONSTRAINT PK_GR_TOMADOR PRIMARY KEY (COD_EMP_TOM, COD_TOM)
);

CREATE TABLE LI_ATIVDESDO (
    COD_EMP_ATD                      INTEGER NOT NULL,
    COD_ATD                          VARCHAR(255) NOT NULL,
    COD_ATV_ATD                      VARCHAR(255) NOT NULL,
    ABREVATIV_ATD                    VARCHAR(255),
    DESCATIV_ATD                     VARCHAR(255),
    CODLEI_ATD                       VARCHAR(255),
    CONSTRAINT PK_LI_ATIVDESDO PRIMARY KEY (COD_EMP_ATD, COD_ATD, COD_ATV_ATD)
);

CREATE TABLE LI_ATIVIDADES (
    COD_ATI                          INTEGER NOT NULL,
    CODIGO_ATI                       VARCHAR(255),
    CODLEI_ATI                       VARCHAR(255),
    DESCRICAO_ATI                    VARCHAR(255),
    CONSTRAINT PK_LI_ATIVIDADES PRIMARY KEY (COD_ATI)
);

CREATE TABLE LI_CLASS_TRIB (
    COD_CTB                          VARCHAR(255) NOT NULL,
    NOME_CTB                         VARCHAR(256),
    DESCRICAO_CTB                    VARCHAR(4096),
    CST_CTB                          VARCHAR(10),
    DINI_VIG_CTB                     DATE,
    DFIM_VIG_CTB                     DATE,
    CONSTRAINT PK_LI_CLASS_TRIB PRIMARY KEY (COD_CTB)
);

CREATE TABLE LI_CONFIG (
    CODIGO_CNF                       INTEGER NOT NULL,
    COD_EMP_CNF                      INTEGER,
    CAMPO04                          CHAR(1),
    CODSERIENFE_CNF                  INTEGER,
    CODESPECIENFE_CNF                INTEGER,
    CODSERIENFEA_CNF                 INTEGER,
    CODESPECIENFEA_CNF               INTEGER,
    CODSERIENFENAC_CNF               INTEGER,
    PREENCHEINSCMUN_CNF              CHAR(1),
    INCINSCRIMBL_CON                 CHAR(1),
    PREENCHEINSCMUNCNPJ_CNF          CHAR(1),
    IMPORTAR_NFSE_VIA_CNF            CHAR(1),
    CONSTRAINT PK_LI_CONFIG PRIMARY KEY (CODIGO_CNF)
);

CREATE TABLE LI_IND_OP (
    COD_IDP                          VARCHAR(255) NOT NULL,
    TIPO_OPERACAO_IDP                VARCHAR(256),
    CARACTERISTICA_IDP               VARCHAR(256),
    FORNECIMENTO_IDP                 VARCHAR(100),
    CONSTRAINT PK_LI_IND_OP PRIMARY KEY (COD_IDP)
);

CREATE TABLE LI_MOBIL (
    COD_MBL                          INTEGER NOT NULL,
    COD_CAD_MBL                      VARCHAR(255),
    INSCRMUN_MBL                     VARCHAR(25),
    NOMEF_MBL                        VARCHAR(255),
    LOGIN_INC_MBL                    VARCHAR(30),
    DTA_INC_MBL                      TIMESTAMP,
    LOGIN_ALT_MBL                    VARCHAR(30),
    DTA_ALT_MBL                      TIMESTAMP,
    SITUACAO_MBL                     SMALLINT,
    COD_CNT_MBL                      VARCHAR(25),
    CONSTRAINT PK_LI_MOBIL PRIMARY KEY (COD_MBL)
);

CREATE TABLE LI_MOVIMENTOECO (
    COD_MEC                          INTEGER NOT NULL,
    COD_MBL_MEC                      INTEGER,
    DATALANCA_MEC                    TIMESTAMP,
    DATAFECHADO_MEC                  TIMESTAMP,
    FECHADO_MEC                      CHAR(1),
    COD_MOD_MEC                      INTEGER,
    MES_MEC                          INTEGER,
    ANO_MEC                          INTEGER,
    ORIGEM_MEC                       SMALLINT,
    TIPOESCRITURA_MEC                SMALLINT,
    LOGIN_INC_MEC                    VARCHAR(30),
    DTA_INC_MEC                      TIMESTAMP,
    LOGIN_ALT_MEC                    VARCHAR(30),
    DTA_ALT_MEC                      TIMESTAMP,
    COD_CNT_MEC                      VARCHAR(25),
    CONSTRAINT PK_LI_MOVIMENTOECO PRIMARY KEY (COD_MEC)
);

CREATE TABLE LI_NFE_LOG (
    COD_NLO                          BIGINT NOT NULL,
    ULTIMO_NSU_NLO                   BIGINT NOT NULL,
    NOTAS_SUCESSO_NLO                INTEGER NOT NULL,
    NOTAS_FALHAS_NLO                 INTEGER NOT NULL,
    EVENTOS_SUCESSO_NLO              INTEGER,
    EVENTOS_FALHAS_NLO               INTEGER,
    TEMPO_MILIS_NLO                  INTEGER,
    MOMENTO_NLO                      TIMESTAMP NOT NULL,
    CONSTRAINT PK_LI_NFE_LOG PRIMARY KEY (COD_NLO)
);

CREATE TABLE LI_NFE_LOG_ERROS (
    COD_NLE                          BIGINT NOT NULL,
    TIPO_NLE                         VARCHAR(10) NOT NULL,
    NSU_NLE                          BIGINT,
    COD_SEGURANCA_NLE                VARCHAR(50),
    CNPJ_EMIT_NLE                    VARCHAR(255),
    DESCRICAO_NLE                    VARCHAR(30),
    MENSAGEM_NLE                     VARCHAR(255),
    BLOB_BINARY_NLE                  BLOB SUB_TYPE BINARY,
    BLOB_TEXT_NLE                    BLOB SUB_TYPE TEXT,
    COD_NLO_NLE                      BIGINT,
    CONSTRAINT PK_LI_NFE_LOG_ERROS PRIMARY KEY (COD_NLE)
);

CREATE TABLE LI_NFSE_ENVIO_LOG (
    COD_NEN                          BIGINT NOT NULL,
    TIPO_DOC_NEN                     VARCHAR(10),
    STATUS_NEN                       INTEGER,
    DTA_INC_NEN                      TIMESTAMP,
    XML_NEN                          BLOB SUB_TYPE TEXT,
    COD_NFS_NEN                      BIGINT,
    CONSTRAINT PK_LI_NFSE_ENVIO_LOG PRIMARY KEY (COD_NEN)
);

CREATE TABLE LI_NFSE_ENVIO_QUEUE (
    COD_NEQ                          INTEGER NOT NULL,
    TIPO_DOC_NEQ                     VARCHAR(10),
    DTA_INC_NEQ                      TIMESTAMP,
    STATUS_NEQ                       VARCHAR(10),
    RETORNO_ERRO_NEQ                 VARCHAR(4096),
    VERSAO_XML_NEQ                   VARCHAR(5),
    DTA_ALT_NEQ                      TIMESTAMP,
    COD_NFS_NEQ                      BIGINT,
    CONSTRAINT PK_LI_NFSE_ENVIO_QUEUE PRIMARY KEY (COD_NEQ)
);

CREATE TABLE LI_NFSE_IMPORT (
    NSU_NIM                          BIGINT NOT NULL,
    CHAVE_NIM                        VARCHAR(255),
    MOMENTO_NIM                      TIMESTAMP,
    STATS_NIM                        INTEGER,
    ERRO_NIM                         VARCHAR(512),
    XML_NIM                          BLOB SUB_TYPE TEXT,
    TIPO_DOCUMENTO_NIM               VARCHAR(10),
    CONSTRAINT PK_LI_NFSE_IMPORT PRIMARY KEY (NSU_NIM)
);

CREATE TABLE LI_NFSE_VIA_IMPORT (
    NSU_VIM                          BIGINT NOT NULL,
    CHAVE_VIM                        VARCHAR(255),
    MOMENTO_VIM                      TIMESTAMP,
    STATS_VIM                        INTEGER,
    ERRO_VIM                         VARCHAR(512),
    XML_VIM                          BLOB SUB_TYPE TEXT,
    TIPO_DOCUMENTO_VIM               VARCHAR(10),
    CONSTRAINT PK_LI_NFSE_VIA_IMPORT PRIMARY KEY (NSU_VIM)
);

CREATE TABLE LI_NF_CBSIBS_DOCS_REE_REP_RES (
    COD_DRR                          INTEGER NOT NULL,
    COD_EMP_DRR                      INTEGER NOT NULL,
    COD_NFS_DRR                      INTEGER NOT NULL,
    TIPO_DOC_DRR                     VARCHAR(10) NOT NULL,
    TIPOCHAVE_NAC_DRR                VARCHAR(1),
    XTIPOCHAVE_NAC_DRR               VARCHAR(255),
    CHAVEDFE_NAC_DRR                 VARCHAR(50),
    NDOC_FISC_OUTRO_DRR              VARCHAR(255),
    XDOC_FISC_OUTRO_DRR              VARCHAR(255),
    COD_MUN_FISC_OUTRO_DRR           INTEGER,
    NDOC_OUTRO_DRR                   VARCHAR(255),
    XDOC_OUTRO_DRR                   VARCHAR(255),
    CPF_CNPJ_FORNEC_DRR              VARCHAR(14),
    NIF_FORNEC_DRR                   VARCHAR(40),
    CNAONIF_FORNEC_DRR               VARCHAR(1),
    NOME_FORNEC_DRR                  VARCHAR(150),
    DATAEMISSAO_DRR                  DATE,
    DATACOMPETENCIA_DRR              DATE,
    TIPO_VALOR_DRR                   VARCHAR(10),
    DESCRICAO_REEMBOLSO_DRR          VARCHAR(150),
    VALOR_DRR                        DOUBLE PRECISION,
    CONSTRAINT PK_LI_NF_CBSIBS_DOCS_REE_REP_RE PRIMARY KEY (COD_DRR, COD_EMP_DRR, COD_NFS_DRR)
);

CREATE TABLE LI_NF_INFO_ITEM_PED (
    COD_EMP_IIP                      INTEGER NOT NULL,
    COD_NFS_IIP                      INTEGER NOT NULL,
    ITEM_IIP                         INTEGER NOT NULL,
    X_ITEM_PED_IIP                   VARCHAR(255),
    CONSTRAINT PK_LI_NF_INFO_ITEM_PED PRIMARY KEY (COD_EMP_IIP, COD_NFS_IIP, ITEM_IIP)
);

CREATE TABLE LI_NOTAFISCAL (
    COD_NFS                          BIGINT NOT NULL,
    NRNOTA_NFS                       BIGINT,
    DATAEMISSAO_NFS                  DATE,
    HORAEMISSAO_NFS                  TIME,
    TIPONOTA_NFS                     VARCHAR(10),
    STATUS_NFS                       VARCHAR(10),
    CODSEGURANCA_NFS                 VARCHAR(50),
    ALIQUOTA_NFS                     DOUBLE PRECISION,
    IMPOSTORETIDO_NFS                CHAR(1),
    RESPONSAVELRETENCAO_NFS          CHAR(1),
    ISSQNFORAMUNICIPIO_NFS           CHAR(1),
    ATINGIUSUBLIMITE_NFS             VARCHAR(1),
    INCIDE_IRRF_NFS                  CHAR(1),
    ALIQUOTAIRRF_NFS                 DOUBLE PRECISION,
    BASECALCULOIRRF_NFS              DOUBLE PRECISION,
    VALORIRRF_NFS                    DOUBLE PRECISION,
    INCIDE_PIS_NFS                   CHAR(1),
    ALIQUOTAPIS_NFS                  DOUBLE PRECISION,
    BASECALCULOPIS_NFS               DOUBLE PRECISION,
    VALORPIS_NFS                     DOUBLE PRECISION,
    INCIDE_COFINS_NFS                CHAR(1),
    ALIQUOTACOFINS_NFS               DOUBLE PRECISION,
    BASECALCULOCOFINS_NFS            DOUBLE PRECISION,
    VALORCOFINS_NFS                  DOUBLE PRECISION,
    INCIDE_CSLL_NFS                  CHAR(1),
    ALIQUOTACSLL_NFS                 DOUBLE PRECISION,
    BASECALCULOCSLL_NFS              DOUBLE PRECISION,
    VALORCSLL_NFS                    DOUBLE PRECISION,
    INCIDE_INSS_NFS                  CHAR(1),
    ALIQUOTAINSS_NFS                 DOUBLE PRECISION,
    BASECALCULOINSS_NFS              DOUBLE PRECISION,
    VALORINSS_NFS                    DOUBLE PRECISION,
    INCIDE_SEST_NFS                  CHAR(1),
    ALIQUOTASEST_NFS                 DOUBLE PRECISION,
    BASECALCULOSEST_NFS              DOUBLE PRECISION,
    VALORSEST_NFS                    DOUBLE PRECISION,
    OUTRASRETENCOES_NFS              DOUBLE PRECISION,
    NOME_RAZAOSOCIAL_TOM_NFS         VARCHAR(150),
    NOME_FANTASIA_TOM_NFS            VARCHAR(150),
    LOGRADOURO_TOM_NFS               VARCHAR(125),
    NUMERO_TOM_NFS                   VARCHAR(10),
    COMPLEMENTO_TOM_NFS              VARCHAR(60),
    BAIRRO_TOM_NFS                   VARCHAR(60),
    FORA_PAIS_TOM_NFS                CHAR(1),
    FORA_PAIS_NFS                    CHAR(1),
    CEP_TOM_NFS                      VARCHAR(9),
    CPF_CNPJ_TOM_NFS                 VARCHAR(18),
    EMAIL_TOM_NFS                    VARCHAR(80),
    FONE_TOM_NFS                     VARCHAR(15),
    INSCRM_TOM_NFS                   VARCHAR(25),
    NUMERORPS_NFS                    INTEGER,
    TIPORPS_NFS                      VARCHAR(50),
    SERIERPS_NFS                     VARCHAR(20),
    DATAEMISSAORPS_NFS               TIMESTAMP,
    DATACOMPETE_NFS                  DATE,
    EXIGIBILIDADEISS_PRE_NFS         SMALLINT,
    PROCESSOEXIGIBILIDADE_PRE_NFS    VARCHAR(30),
    REGIMEESPECIALTRIB_PRE_NFS       SMALLINT,
    OPTANTESIMPLES_PRE_NFS           CHAR(1),
    INCENTIVOFISCAL_PRE_NFS          CHAR(1),
    LOGIN_INC_NFS                    VARCHAR(30),
    DTA_INC_NFS                      TIMESTAMP,
    LOGIN_ALT_NFS                    VARCHAR(30),
    DTA_ALT_NFS                      TIMESTAMP,
    MUNICIPIO_TOM_NFS                VARCHAR(100),
    ESTADO_PROVINCIA_NFS             VARCHAR(100),
    COD_PAIS_TOM_NFS                 INTEGER,
    CD_MUNICIPIOPRESTACAO_NFS        INTEGER,
    CD_PAISPRESTACAO_NFS             INTEGER,
    COD_ENF_NFS                      INTEGER,
    COD_SNF_NFS                      INTEGER,
    CODLEI_LC116_NFS                 VARCHAR(255),
    DESCATV_LC116_NFS                VARCHAR(512),
    VALORISS_NFS                     DOUBLE PRECISION,
    VALOR_APURACAO_ISS_NFS           DOUBLE PRECISION,
    TIPOISS_PRE_NFS                  SMALLINT,
    NOME_RAZAOSOCIAL_PRE_NFS         VARCHAR(150),
    LOGRADOURO_PRE_NFS               VARCHAR(128),
    NUMERO_PRE_NFS                   VARCHAR(10),
    COMPLEMENTO_PRE_NFS              VARCHAR(100),
    BAIRRO_PRE_NFS                   VARCHAR(60),
    CEP_PRE_NFS                      VARCHAR(9),
    CPF_CNPJ_PRE_NFS                 VARCHAR(18),
    RG_INSCRI_PRE_NFS                VARCHAR(20),
    EMAIL_PRE_NFS                    VARCHAR(80),
    FONE_PRE_NFS                     VARCHAR(15),
    INSCRM_PRE_NFS                   VARCHAR(25),
    MUNICIPIO_PRE_NFS                VARCHAR(100),
    VALOR_TRIBUTOS_NFS               VARCHAR(128),
    ADN_NSU_NFS                      BIGINT,
    CD_MUNICIPIOINCIDENCIAISS_NFS    INTEGER,
    COD_MUNICIPIO_PRE_NFS            INTEGER,
    COD_MUNICIPIO_TOM_NFS            INTEGER,
    COD_MEC_NFS                      INTEGER,
    COD_ATI_NFS                      INTEGER,
    COD_SNB_NFS                      VARCHAR(255),
    CONSTRAINT PK_LI_NOTAFISCAL PRIMARY KEY (COD_NFS)
);

CREATE TABLE LI_NOTAFISCAL_CBSIBS (
    COD_NFS_IBS                      BIGINT NOT NULL,
    FINNFSE_IBS                      INTEGER,
    INDFINAL_IBS                     INTEGER,
    TPOPER_IBS                       INTEGER,
    COD_IDP_IBS                      VARCHAR(6),
    TPENTEGOV_IBS                    INTEGER,
    INDDEST_IBS                      INTEGER,
    INSCIMOBFISC_IBS                 VARCHAR(30),
    CCIB_IBS                         VARCHAR(8),
    CST_IBS                          VARCHAR(10),
    COD_CTB_IBS                      VARCHAR(6),
    CCREDPRES_IBS                    VARCHAR(2),
    CMUNINCID_IBS                    INTEGER,
    VLR_SERVICOS_IBS                 DOUBLE PRECISION,
    VLR_DEDUCAO_IBS                  DOUBLE PRECISION,
    VLR_BC_IBS                       DOUBLE PRECISION,
    ALIQ_CBS_IBS                     DOUBLE PRECISION,
    ALIQ_EST_IBS                     DOUBLE PRECISION,
    ALIQ_MUN_IBS                     DOUBLE PRECISION,
    RED_ALIQ_IBS_MUN_IBS             DOUBLE PRECISION,
    RED_ALIQ_IBS_UF_IBS              DOUBLE PRECISION,
    RED_ALIQ_CBS_IBS                 DOUBLE PRECISION,
    ALIQ_EFET_IBS_MUN_IBS            DOUBLE PRECISION,
    ALIQ_EFET_IBS_UF_IBS             DOUBLE PRECISION,
    ALIQ_EFET_CBS_IBS                DOUBLE PRECISION,
    VLR_DIFER_IBS_MUN_IBS            DOUBLE PRECISION,
    VLR_DIFER_IBS_UF_IBS             DOUBLE PRECISION,
    VLR_DIFER_CBS_IBS                DOUBLE PRECISION,
    VLR_IBS_IBS                      DOUBLE PRECISION,
    VLR_CBS_IBS                      DOUBLE PRECISION,
    PREDUTOR_IBS                     DOUBLE PRECISION,
    CST_REG_IBS                      VARCHAR(255),
    COD_CTB_REG_IBS                  VARCHAR(255),
    ALIQ_EFET_UF_REG_IBS             DOUBLE PRECISION,
    V_TRIB_UF_REG_IBS                DOUBLE PRECISION,
    ALIQ_EFET_MUN_REG_IBS            DOUBLE PRECISION,
    V_TRIB_MUN_REG_IBS               DOUBLE PRECISION,
    ALIQ_EFET_CBS_REG_IBS            DOUBLE PRECISION,
    V_TRIB_CBS_REG_IBS               DOUBLE PRECISION,
    CONSTRAINT PK_LI_NOTAFISCAL_CBSIBS PRIMARY KEY (COD_NFS_IBS)
);

CREATE TABLE LI_NOTAFISCAL_CBSIBS_DEST (
    COD_NFS_DES                      BIGINT NOT NULL,
    CPF_CNJP_DES                     VARCHAR(14),
    NIF_DES                          VARCHAR(40),
    CODIGO_NAO_NIF_DES               VARCHAR(1),
    NOME_DES                         VARCHAR(150) NOT NULL,
    CEP_DES                          VARCHAR(8),
    CENDPOSTEXT_DES                  VARCHAR(11),
    CIDADEEXT_DES                    VARCHAR(60),
    ESTPROVEXT_DES                   VARCHAR(60),
    LOGRA_DES                        VARCHAR(255),
    NRO_DES                          VARCHAR(60),
    COMPL_DES                        VARCHAR(250),
    BAIRRO_DES                       VARCHAR(60),
    FONE_DES                         VARCHAR(20),
    EMAIL_DES                        VARCHAR(80),
    COD_BCE_DES                      INTEGER,
    COD_MUN_DES                      INTEGER,
    CONSTRAINT PK_LI_NOTAFISCAL_CBSIBS_DEST PRIMARY KEY (COD_NFS_DES)
);

CREATE TABLE LI_NOTAFISCAL_CBSIBS_GOV (
    COD_NFS_IBG                      BIGINT NOT NULL,
    PIBSUF_IBG                       DOUBLE PRECISION,
    VIBSUF_IBG                       DOUBLE PRECISION,
    PIBSMUN_IBG                      DOUBLE PRECISION,
    VIBSMUN_IBG                      DOUBLE PRECISION,
    PCBS_IBG                         DOUBLE PRECISION,
    VCBS_IBG                         DOUBLE PRECISION,
    CONSTRAINT PK_LI_NOTAFISCAL_CBSIBS_GOV PRIMARY KEY (COD_NFS_IBG)
);

CREATE TABLE LI_NOTAFISCAL_CBSIBS_IMOVEL (
    COD_NFS_IMO                      BIGINT NOT NULL,
    INSCIMOB_IMO                     VARCHAR(30),
    CCIB_IMO                         VARCHAR(8),
    CEP_IMO                          VARCHAR(8),
    LOGRA_IMO                        VARCHAR(255),
    NRO_IMO                          VARCHAR(60),
    COMPL_IMO                        VARCHAR(156),
    BAIRRO_IMO                       VARCHAR(60),
    CENDPOSTEXT_IMO                  VARCHAR(11),
    CIDADEEXT_IMO                    VARCHAR(60),
    ESTPROVEXT_IMO                   VARCHAR(60),
    CONSTRAINT PK_LI_NOTAFISCAL_CBSIBS_IMOVEL PRIMARY KEY (COD_NFS_IMO)
);

CREATE TABLE LI_NOTAFISCAL_CBSIBS_REF (
    COD_EMP_REF                      INTEGER NOT NULL,
    COD_NFS_REF                      INTEGER NOT NULL,
    CHAVE_REF                        VARCHAR(255) NOT NULL,
    CONSTRAINT PK_LI_NOTAFISCAL_CBSIBS_REF PRIMARY KEY (COD_EMP_REF, COD_NFS_REF, CHAVE_REF)
);

CREATE TABLE LI_NOTAFISCAL_DOCDEDRED (
    COD_NFD                          BIGINT NOT NULL,
    CHAVE_NFSE_NFD                   VARCHAR(50),
    CMUN_NFSEMUN_NFD                 INTEGER,
    NNFSE_NFSEMUN_NFD                BIGINT,
    VERIF_NFSEMUN_NFD                VARCHAR(9),
    NNFS_NF_NFD                      INTEGER,
    MODNFS_NF_NFD                    INTEGER,
    SERIENFS_NF_NFD                  VARCHAR(9),
    NDOCFISC_NFD                     VARCHAR(255),
    NDOC_NFD                         VARCHAR(255),
    TPDEDRED_NFD                     VARCHAR(2),
    XDESCDED_NFD                     VARCHAR(150),
    DTEMIDOC_NFD                     DATE,
    VDEDUTIVEL_NFD                   DOUBLE PRECISION,
    VDEDUCAO_NFD                     DOUBLE PRECISION,
    CPFCNPJ_FOR_NFD                  VARCHAR(14),
    NIF_FOR_NFD                      VARCHAR(40),
    CNAONIF_FOR_NFD                  VARCHAR(1),
    IM_FOR_NFD                       VARCHAR(15),
    NOME_FOR_NFD                     VARCHAR(150),
    CMUN_FOR_NFD                     INTEGER,
    CEP_FOR_NFD                      VARCHAR(8),
    CPAIS_FOR_NFD                    VARCHAR(2),
    CENDPOST_FOR_NFD                 VARCHAR(11),
    CIDADEXT_FOR_NFD                 VARCHAR(60),
    PROVEXT_FOR_NFD                  VARCHAR(60),
    LOGRA_FOR_NFD                    VARCHAR(255),
    NRO_FOR_NFD                      VARCHAR(60),
    COMPL_FOR_NFD                    VARCHAR(156),
    BAIRRO_FOR_NFD                   VARCHAR(60),
    FONE_FOR_NFD                     VARCHAR(20),
    EMAIL_FOR_NFD                    VARCHAR(80),
    COD_NFS_NFD                      BIGINT NOT NULL,
    CONSTRAINT PK_LI_NOTAFISCAL_DOCDEDRED PRIMARY KEY (COD_NFD)
);

CREATE TABLE LI_NOTAFISCAL_ITENS (
    COD_NFI                          BIGINT NOT NULL,
    QUANTIDADE_NFI                   DOUBLE PRECISION,
    MEDIDA_NFI                       VARCHAR(30),
    VLR_UNITARIO_NFI                 DOUBLE PRECISION,
    VALOR_NFI                        DOUBLE PRECISION,
    DESCRICAO_NFI                    VARCHAR(2000),
    DESCCONDICIONAL_NFI              DOUBLE PRECISION,
    DESCINCONDICIONAL_NFI            DOUBLE PRECISION,
    DEDUCAOBASE_NFI                  DOUBLE PRECISION,
    VALORINCENTIVO_NFI               DOUBLE PRECISION,
    LOGIN_INC_NFI                    VARCHAR(30),
    DTA_INC_NFI                      TIMESTAMP,
    LOGIN_ALT_NFI                    VARCHAR(30),
    DTA_ALT_NFI                      TIMESTAMP,
    COD_NFS_NFI                      BIGINT NOT NULL,
    CONSTRAINT PK_LI_NOTAFISCAL_ITENS PRIMARY KEY (COD_NFI)
);

CREATE TABLE LI_NOTAFISCAL_NACIONAL (
    COD_NFS_NFN                      BIGINT NOT NULL,
    NDFE_NFN                         BIGINT,
    PROVEXT_PREST_NFN                VARCHAR(255),
    CPOSTEXT_INTER_NFN               VARCHAR(255),
    TP_IMUNIDADE_NFN                 CHAR(1),
    SIT_TRIB_PISCOFINS_NFN           VARCHAR(10),
    TP_RET_PISCOFINS_NFN             CHAR(1),
    MDPRESTACAO_COMEXT_NFN           CHAR(1),
    VINCPREST_COMEXT_NFN             CHAR(1),
    TPMOEDA_COMEXT_NFN               VARCHAR(255),
    VSERVMOEDA_COMEXT_NFN            DOUBLE PRECISION,
    MECAFPREST_COMEXT_NFN            VARCHAR(10),
    MECAFTOMA_COMEXT_NFN             VARCHAR(10),
    VINCMOVBENS_COMEXT_NFN           CHAR(1),
    NDI_COMEXT_NFN                   VARCHAR(255),
    NRE_COMEXT_NFN                   VARCHAR(255),
    MDIC_COMEXT_NFN                  CHAR(1),
    REGAPTRIB_SN_NFN                 CHAR(1),
    ID_EVTO_NFN                      VARCHAR(255),
    NOME_EVTO_NFN                    VARCHAR(255),
    DATAINI_EVTO_NFN                 DATE,
    DATAFIM_EVTO_NFN                 DATE,
    CEP_EVTO_NFN                     VARCHAR(255),
    CPOSTEXT_EVTO_NFN                VARCHAR(255),
    CIDEXT_EVTO_NFN                  VARCHAR(255),
    PROVEXT_EVTO_NFN                 VARCHAR(255),
    LOGRA_EVTO_NFN                   VARCHAR(255),
    NRO_EVTO_NFN                     VARCHAR(255),
    COMPL_EVTO_NFN                   VARCHAR(255),
    BAIRRO_EVTO_NFN                  VARCHAR(255),
    INSC_OBRA_NFN                    VARCHAR(255),
    CODIGO_OBRA_NFN                  VARCHAR(255),
    CEP_OBRA_NFN                     VARCHAR(255),
    CPOSTEXT_OBRA_NFN                VARCHAR(255),
    CIDEXT_OBRA_NFN                  VARCHAR(255),
    PROVEXT_OBRA_NFN                 VARCHAR(255),
    LOGRA_OBRA_NFN                   VARCHAR(255),
    NRO_OBRA_NFN                     VARCHAR(255),
    COMPL_OBRA_NFN                   VARCHAR(255),
    BAIRRO_OBRA_NFN                  VARCHAR(255),
    CHAVE_NFSE_NFN                   VARCHAR(255),
    STATUS_ENVIO_NAC                 VARCHAR(10),
    VERSAO_LAYOUT_NFN                VARCHAR(5),
    VERAPLIC_DPS_NFN                 VARCHAR(20),
    CIB_OBRA_NFN                     VARCHAR(255),
    XOUTINF_NFN                      VARCHAR(2000),
    COD_MUNICIPIO_EMISSAO_NFN        INTEGER,
    CONSTRAINT PK_LI_NOTAFISCAL_NACIONAL PRIMARY KEY (COD_NFS_NFN)
);

CREATE TABLE LI_NOTAFISCAL_VIA (
    COD_NFS_NFV                      BIGINT NOT NULL,
    CHAVE_NFV                        VARCHAR(50),
    TP_AMB_NFV                       VARCHAR(10),
    VER_APLIC_NFV                    VARCHAR(20),
    C_STAT_NFV                       VARCHAR(10),
    COD_PRACA_EMI_NFV                VARCHAR(7),
    NOME_PRACA_EMI_NFV               VARCHAR(150),
    KM_PRACA_EMI_NFV                 VARCHAR(10),
    CATEG_VEIC_NFV                   VARCHAR(10),
    SENTIDO_NFV                      SMALLINT,
    PLACA_NFV                        VARCHAR(10),
    COD_ACESSO_PED_NFV               VARCHAR(17),
    MOD_PASSAGEM_NFV                 VARCHAR(10),
    COD_CONTRATO_NFV                 VARCHAR(4),
    MOD_PAGAMENTO_NFV                VARCHAR(10),
    CST_PISCOFINS_NFV                VARCHAR(2),
    C_LOC_OPER_NFV                   VARCHAR(255),
    C_LOC_EMI_NFV                    INTEGER NOT NULL,
    CONSTRAINT PK_LI_NOTAFISCAL_VIA PRIMARY KEY (COD_NFS_NFV)
);

CREATE TABLE LI_NOTAINTERMEDIARIO (
    COD_NFS_NIT                      BIGINT NOT NULL,
    CD_PAIS_NIT                      INTEGER,
    NOME_RAZAOSOCIAL_NIT             VARCHAR(150),
    NOME_FANTASIA_NIT                VARCHAR(150),
    LOGRADOURO_NIT                   VARCHAR(128),
    NUMERO_NIT                       VARCHAR(10),
    COMPLEMENTO_NIT                  VARCHAR(60),
    BAIRRO_NIT                       VARCHAR(60),
    FORAPAIS_NIT                     CHAR(1),
    CEP_NIT                          VARCHAR(9),
    CPF_CNPJ_NIT                     VARCHAR(18),
    RG_INSCRE_NIT                    VARCHAR(20),
    EMAIL_NIT                        VARCHAR(80),
    FONE_NIT                         VARCHAR(15),
    FAX_NIT                          VARCHAR(15),
    INSCRM_NIT                       VARCHAR(25),
    MUNICIPIO_NIT                    VARCHAR(100),
    ESTADO_PROVINCIA_NIT             VARCHAR(100),
    COD_NFE_NIT                      INTEGER,
    LOGIN_INC_NIT                    VARCHAR(30),
    DTA_INC_NIT                      TIMESTAMP,
    LOGIN_ALT_NIT                    VARCHAR(255),
    DTA_ALT_NIT                      TIMESTAMP,
    CD_MUNICIPIO_NIT                 INTEGER,
    CONSTRAINT PK_LI_NOTAINTERMEDIARIO PRIMARY KEY (COD_NFS_NIT)
);

CREATE TABLE LI_NOTASUBCANCELADA (
    COD_NCA                          BIGINT NOT NULL,
    DATACANCELA_NCA                  DATE,
    DETALHEMOTIVO_NCA                VARCHAR(255),
    LOGIN_INC_NCA                    VARCHAR(255),
    DTA_INC_NCA                      TIMESTAMP,
    LOGIN_ALT_NCA                    VARCHAR(255),
    DTA_ALT_NCA                      TIMESTAMP,
    VALORCREDITO_NCA                 DOUBLE PRECISION,
    COD_MOTIVO_NACIONAL_NCA          SMALLINT,
    NDFE_NCA                         BIGINT,
    COD_NFS_NCA                      BIGINT,
    CODSUB_NFS_NCA                   BIGINT,
    CONSTRAINT PK_LI_NOTASUBCANCELADA PRIMARY KEY (COD_NCA)
);

CREATE TABLE LI_NOTA_PRESTADOR (
    COD_NFS_NFP                      BIGINT NOT NULL,
    CNPJ_CPF_NFP                     VARCHAR(255),
    NIF_NFP                          VARCHAR(255),
    CNAO_NIF_NFP                     VARCHAR(255),
    CAEPF_NFP                        VARCHAR(255),
    INSCMUN_NFP                      VARCHAR(255),
    NOME_NFP                         VARCHAR(255),
    NOME_FANTASIA_NFP                VARCHAR(255),
    CEP_NFP                          VARCHAR(255),
    CENDPOST_EXT_NFP                 VARCHAR(255),
    CIDADE_EXT_NFP                   VARCHAR(255),
    ESTPROV_EXT_NFP                  VARCHAR(255),
    LOGRADOURO_NFP                   VARCHAR(255),
    NUMERO_NFP                       VARCHAR(255),
    COMPLEMENTO_NFP                  VARCHAR(156),
    BAIRRO_NFP                       VARCHAR(255),
    FONE_NFP                         VARCHAR(20),
    EMAIL_NFP                        VARCHAR(255),
    COD_BCE_NFP                      INTEGER,
    OPTANTE_SIMPLES_NFP              VARCHAR(10),
    REGIME_ESPECIAL_NFP              VARCHAR(255),
    COD_MUN_NFP                      INTEGER,
    CONSTRAINT PK_LI_NOTA_PRESTADOR PRIMARY KEY (COD_NFS_NFP)
);

CREATE TABLE LI_SERVICO_NBS (
    COD_SNB                          VARCHAR(255) NOT NULL,
    DESCRICAO_SNB                    VARCHAR(255),
    CONSTRAINT PK_LI_SERVICO_NBS PRIMARY KEY (COD_SNB)
);

CREATE TABLE MUNICIPIO (
    CD_MUNICIPIO                     INTEGER NOT NULL,
    UF                               VARCHAR(2),
    TOM                              VARCHAR(8),
    MUNICIPIO                        VARCHAR(70),
    CONSTRAINT PK_MUNICIPIO PRIMARY KEY (CD_MUNICIPIO)
);

CREATE TABLE NFE_LOG (
    COD_EMP_NLO                      INTEGER NOT NULL,
    COD_NLO                          BIGINT NOT NULL,
    ULTIMO_NSU_NLO                   BIGINT NOT NULL,
    NOTAS_SUCESSO_NLO                INTEGER NOT NULL,
    NOTAS_FALHAS_NLO                 INTEGER NOT NULL,
    EVENTOS_SUCESSO_NLO              INTEGER,
    EVENTOS_FALHAS_NLO               INTEGER,
    TEMPO_MILIS_NLO                  INTEGER,
    MOMENTO_NLO                      TIMESTAMP NOT NULL,
    CONSTRAINT PK_NFE_LOG PRIMARY KEY (COD_EMP_NLO, COD_NLO)
);

CREATE TABLE NFE_LOG_ERROS (
    COD_EMP_NLE                      INTEGER NOT NULL,
    COD_NLE                          BIGINT NOT NULL,
    TIPO_NLE                         VARCHAR(10) NOT NULL,
    NSU_NLE                          BIGINT,
    COD_SEGURANCA_NLE                VARCHAR(50),
    CNPJ_EMIT_NLE                    VARCHAR(255),
    DESCRICAO_NLE                    VARCHAR(30),
    MENSAGEM_NLE                     VARCHAR(255),
    BLOB_BINARY_NLE                  BLOB SUB_TYPE BINARY,
    BLOB_TEXT_NLE                    BLOB SUB_TYPE TEXT,
    COD_NLO_NLE                      BIGINT,
    CONSTRAINT PK_NFE_LOG_ERROS PRIMARY KEY (COD_EMP_NLE, COD_NLE)
);

-- Tables used only by native SQL

-- UtilService: COD_BCE <-> ISO_ALPHA2_BCE
CREATE TABLE GR_BACEN (
    COD_BCE                          INTEGER NOT NULL,
    ISO_ALPHA2_BCE                   VARCHAR(2),
    NOME_BCE                         VARCHAR(60),
    CONSTRAINT PK_GR_BACEN PRIMARY KEY (COD_BCE)
);

-- UtilService: COD_TCO by TIPO_TCO (enums/TipoContato: 1 = e-mail, 2 = mobile phone)
CREATE TABLE GR_TIPO_CONTATO (
    COD_TCO                          SMALLINT NOT NULL,
    TIPO_TCO                         SMALLINT,
    DESCRICAO_TCO                    VARCHAR(40),
    CONSTRAINT PK_GR_TIPO_CONTATO PRIMARY KEY (COD_TCO)
);

-- LiConfigService.cadastrarSerieNacional
CREATE TABLE LI_SERIENF (
    COD_EMP_SNF                      INTEGER DEFAULT 1 NOT NULL,
    COD_SNF                          INTEGER NOT NULL,
    SERIE_SNF                        VARCHAR(30),
    LOGIN_INC_SNF                    VARCHAR(30),
    DTA_INC_SNF                      TIMESTAMP,
    CONSTRAINT PK_LI_SERIENF PRIMARY KEY (COD_EMP_SNF, COD_SNF)
);

-- ImportacaoStatusService (a single row)
CREATE TABLE LI_IMPORTACAO_NFSE_STATUS (
    ULTIMO_NSU_NFSE_INS              BIGINT,
    ULTIMO_NSU_NFSEVIA_INS           BIGINT
);

-- DatabaseMonkeyPatch (db/patch/V*.sql already run)
CREATE TABLE LI_NFSE_UPDATE_LOG (
    VERSAO_NUL                       INTEGER NOT NULL,
    HASH_NUL                         VARCHAR(64),
    DTA_EXEC_NUL                     TIMESTAMP,
    CONSTRAINT PK_LI_NFSE_UPDATE_LOG PRIMARY KEY (VERSAO_NUL)
);


-- Uniqueness declared in the entities
ALTER TABLE LI_NFE_LOG_ERROS ADD CONSTRAINT UK_LI_NFE_LOG_ERROS UNIQUE (COD_SEGURANCA_NLE, CNPJ_EMIT_NLE);
ALTER TABLE NFE_LOG_ERROS ADD CONSTRAINT UK_NFE_LOG_ERROS UNIQUE (COD_SEGURANCA_NLE, CNPJ_EMIT_NLE);
ALTER TABLE LI_NOTASUBCANCELADA ADD CONSTRAINT UK_LI_NOTASUBCANCELADA_NFS UNIQUE (COD_NFS_NCA);

-- Children of the note (saved in cascade with LI_NOTAFISCAL) and of the import log
ALTER TABLE LI_NOTAFISCAL_NACIONAL ADD CONSTRAINT FK_LI_NOTAFISCAL_NACIONAL_NFS FOREIGN KEY (COD_NFS_NFN) REFERENCES LI_NOTAFISCAL (COD_NFS);
ALTER TABLE LI_NOTAFISCAL_ITENS ADD CONSTRAINT FK_LI_NOTAFISCAL_ITENS_NFS FOREIGN KEY (COD_NFS_NFI) REFERENCES LI_NOTAFISCAL (COD_NFS);
ALTER TABLE LI_NOTAFISCAL_DOCDEDRED ADD CONSTRAINT FK_LI_NOTAFISCAL_DOCDEDRED_NFS FOREIGN KEY (COD_NFS_NFD) REFERENCES LI_NOTAFISCAL (COD_NFS);
ALTER TABLE LI_NOTAINTERMEDIARIO ADD CONSTRAINT FK_LI_NOTAINTERMEDIARIO_NFS FOREIGN KEY (COD_NFS_NIT) REFERENCES LI_NOTAFISCAL (COD_NFS);
ALTER TABLE LI_NOTAFISCAL_CBSIBS ADD CONSTRAINT FK_LI_NOTAFISCAL_CBSIBS_NFS FOREIGN KEY (COD_NFS_IBS) REFERENCES LI_NOTAFISCAL (COD_NFS);
ALTER TABLE LI_NOTASUBCANCELADA ADD CONSTRAINT FK_LI_NOTASUBCANCELADA_NFS FOREIGN KEY (COD_NFS_NCA) REFERENCES LI_NOTAFISCAL (COD_NFS);
ALTER TABLE LI_NFE_LOG_ERROS ADD CONSTRAINT FK_LI_NFE_LOG_ERROS_NLO FOREIGN KEY (COD_NLO_NLE) REFERENCES LI_NFE_LOG (COD_NLO);

-- The program's frequent queries
CREATE INDEX IX_LI_NOTAFISCAL_ADN_NSU ON LI_NOTAFISCAL (ADN_NSU_NFS);
CREATE INDEX IX_LI_NOTAFISCAL_CODSEGURANCA ON LI_NOTAFISCAL (CODSEGURANCA_NFS);
CREATE INDEX IX_LI_NFSE_ENVIO_QUEUE_STATUS ON LI_NFSE_ENVIO_QUEUE (STATUS_NEQ, DTA_INC_NEQ);
CREATE INDEX IX_LI_NFSE_IMPORT_STATS ON LI_NFSE_IMPORT (STATS_NIM);
CREATE INDEX IX_GR_CONTRIBUINTES_CNPJ ON GR_CONTRIBUINTES (CNPJ_CNT);
CREATE INDEX IX_LI_MOBIL_CNT ON LI_MOBIL (COD_CNT_MBL);
CREATE INDEX IX_LI_ATIVIDADES_CODLEI ON LI_ATIVIDADES (CODLEI_ATI);
CREATE INDEX IX_GR_CIDADE_MUNICIPIO ON GR_CIDADE (CD_MUNICIPIO_CID);

-- Note already imported with the same ADN NSU: NotaFiscalRecebimentoService_v1_0x looks for
-- "TRG_LI_NOTAFISCAL_NRONOTA" and "NSU_NOTA" in the error message.
CREATE EXCEPTION NSU_NOTA 'Ja existe nota com este NSU do ADN';

SET TERM ^ ;
CREATE TRIGGER TRG_LI_NOTAFISCAL_NRONOTA FOR LI_NOTAFISCAL
ACTIVE BEFORE INSERT POSITION 0
AS
BEGIN
  IF (NEW.ADN_NSU_NFS IS NOT NULL
      AND EXISTS (SELECT 1 FROM LI_NOTAFISCAL N WHERE N.ADN_NSU_NFS = NEW.ADN_NSU_NFS)) THEN
    EXCEPTION NSU_NOTA;
END^
SET TERM ; ^

COMMIT;
