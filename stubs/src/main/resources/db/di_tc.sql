-- Stand-in for the Teamcenter database (DI_TC): the tables that the plug-in's SQL reads and writes.
--
-- Classification (ICS):
--   PICM0        one row per classification object (ICO): PUID its uid, REREFU the uid of the
--                classified object (item revision), PCID the class id (e.g. ORG1001), PCR_DATE its
--                creation date, PSM01..PSM20 the attribute values (text).
--   PSMLB0       one row per class: PUID, PCID.
--   PSMLB1       the attributes of a class: RTAG_TO_HEADERU (PSMLB0.PUID), PUNCT (attribute id),
--                PDBINDEX (n: the value is in PICM0 column PSMnn).
--   PUNCT_DICT   attribute names: PUNCT, PNAME (e.g. 采购标识).
--   PPARENT      parent classes: PUID (PSMLB0.PUID of the class), PVAL_0 (PCID of a parent class).
--   PKEYLOV      key-LOV of an attribute (used for 采购标识): PUNCT (attribute id, as in
--                PUNCT_DICT), PKEY (the stored value, e.g. 12/3), PVALUE (its display text, the key
--                followed by a space, the purchase flag, a space and a description, e.g. '12/3 VP 虚拟件').
--
-- Custom tables: PM6_HISTORYCOST (evaluated costs of a part), PM6_PRODUCTMODEL (sale model of a
-- product model), SYNECOINFO (BOM changes of an ECO made by the sync tool; quantities and the find
-- number must be set, 0 when there is no child on that side; CHILDBEFORE/CHILDAFTER are item ids).

create table PICM0 (
  PUID      VARCHAR2(32) primary key,
  REREFU    VARCHAR2(32),
  PCID      VARCHAR2(64),
  PCR_DATE  DATE,
  PSM01 VARCHAR2(256), PSM02 VARCHAR2(256), PSM03 VARCHAR2(256), PSM04 VARCHAR2(256), PSM05 VARCHAR2(256),
  PSM06 VARCHAR2(256), PSM07 VARCHAR2(256), PSM08 VARCHAR2(256), PSM09 VARCHAR2(256), PSM10 VARCHAR2(256),
  PSM11 VARCHAR2(256), PSM12 VARCHAR2(256), PSM13 VARCHAR2(256), PSM14 VARCHAR2(256), PSM15 VARCHAR2(256),
  PSM16 VARCHAR2(256), PSM17 VARCHAR2(256), PSM18 VARCHAR2(256), PSM19 VARCHAR2(256), PSM20 VARCHAR2(256)
);

create table PSMLB0 (
  PUID      VARCHAR2(32) primary key,
  PCID      VARCHAR2(64) not null
);

create table PSMLB1 (
  RTAG_TO_HEADERU VARCHAR2(32) not null,
  PUNCT     NUMBER(10) not null,
  PDBINDEX  NUMBER(10) not null
);

create table PUNCT_DICT (
  PUNCT     NUMBER(10) primary key,
  PNAME     VARCHAR2(128) not null
);

create table PPARENT (
  PUID      VARCHAR2(32) not null,
  PVAL_0    VARCHAR2(64) not null
);

create table PKEYLOV (
  PUNCT     NUMBER(10) not null,
  PKEY      VARCHAR2(64) not null,
  PVALUE    VARCHAR2(256)
);

create table PM6_HISTORYCOST (
  PM6_PART_NUMBER   VARCHAR2(40),
  PM6_EVALUATE_COST NUMBER,
  PM6_EVALUATE_DATE DATE
);

create table PM6_PRODUCTMODEL (
  PM6_ITEM_ID    VARCHAR2(40),
  PM6_SALE_MODEL VARCHAR2(100)
);

create table SYNECOINFO (
  ECONUMBER       VARCHAR2(40),
  PROCESSSTATUS   VARCHAR2(20),
  PARENTAFTERUID  VARCHAR2(32),
  PARENTBEFOREUID VARCHAR2(32),
  CHILDBEFORE     VARCHAR2(40),
  CHILDBEFOREQTY  NUMBER,
  CHILDAFTER      VARCHAR2(40),
  CHILDAFTERQTY   NUMBER,
  FOUNDNUMBER     NUMBER(10),
  NOTE            VARCHAR2(240),
  DESINATOR       VARCHAR2(240)
);
