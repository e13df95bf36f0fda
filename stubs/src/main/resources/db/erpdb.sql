-- Stand-in for the ERP's own database, schema ERPDB in DI_DB_2 (the plug-in reaches it as X@erpdb):
-- master data, the feedback tables ERP writes for the plug-in, and the vendor view the plug-in queries.

create schema ERPDB;

create table ERPDB.ORGANIZATIONS (
  ORGANIZATION_ID   NUMBER(10) primary key,
  ORGANIZATION_CODE VARCHAR2(10),
  ORGANIZATION_NAME VARCHAR2(100)
);

create table ERPDB.ITEMS (
  ORGANIZATION_ID    NUMBER(10) not null,
  PARTNUMBER         VARCHAR2(40) not null,
  DESCRIPTION        VARCHAR2(240),
  UOM                VARCHAR2(25),
  TEMPLATE_ID        NUMBER(10),
  TEMPLATE_ID_PARENT NUMBER(10),
  PURCHASE_FLAG      VARCHAR2(10),
  PRODUCT_CODE       VARCHAR2(40),
  BARCODE            VARCHAR2(40),
  MARKET_MODEL       VARCHAR2(100),
  SALECODE           VARCHAR2(40),
  COST               NUMBER,
  ENABLED_FLAG       VARCHAR2(1),
  primary key (ORGANIZATION_ID, PARTNUMBER)
);

create table ERPDB.BOM_COMPONENTS (
  ORGANIZATION_ID    NUMBER(10) not null,
  PARENT_PARTNUMBER  VARCHAR2(40) not null,
  ALT_BOM_DESIGNATOR VARCHAR2(10),
  SEQ_NO             NUMBER(10),
  CHILD_PARTNUMBER   VARCHAR2(40) not null,
  QTY                NUMBER,
  NOTE               VARCHAR2(240)
);

create table ERPDB.VENDORS (
  VENDOR_ID   NUMBER(10) primary key,
  VENDOR_CODE VARCHAR2(30),
  VENDOR_NAME VARCHAR2(240)
);

-- a vendor is available to the organizations where it has a site
create table ERPDB.VENDOR_SITES (
  VENDOR_SITE_ID  NUMBER(10) primary key,
  VENDOR_ID       NUMBER(10) not null,
  ORGANIZATION_ID NUMBER(10) not null
);

create table ERPDB.APPROVED_VENDORS (
  ORGANIZATION_ID  NUMBER(10) not null,
  PARTNUMBER       VARCHAR2(40) not null,
  VENDOR_ID        NUMBER(10) not null,
  VENDOR_SITE_ID   NUMBER(10),
  QUALIFY_DOCUMENT VARCHAR2(40)
);

-- ERP_PROCESS_STATUS: SUCCESS or FAIL; PLM_ACK_DATE is set by the plug-in
create table ERPDB.ERP_ITEM_UPDATE_FEEDBACK (
  BATCH_ID           NUMBER(10) not null,
  ORGANIZATION_ID    NUMBER(10) not null,
  PARTNUMBER         VARCHAR2(40) not null,
  ERP_ACK_DATE       DATE,
  ERP_PROCESS_DATE   DATE,
  ERP_PROCESS_STATUS VARCHAR2(20),
  ERP_COMMENTS       VARCHAR2(2000),
  PLM_ACK_DATE       DATE
);

create table ERPDB.ERP_BOM_UPDATE_FEEDBACK (
  BATCH_ID           NUMBER(10) not null,
  ORGANIZATION_ID    NUMBER(10) not null,
  PARENT_PARTNUMBER  VARCHAR2(40) not null,
  ALT_BOM_DESIGNATOR VARCHAR2(10),
  ERP_ACK_DATE       DATE,
  ERP_PROCESS_DATE   DATE,
  ERP_PROCESS_STATUS VARCHAR2(20),
  ERP_COMMENTS       VARCHAR2(2000),
  PLM_ACK_DATE       DATE
);

create table ERPDB.ERP_VENDOR_QUALIFY_FEEDBACK (
  BATCH_ID           NUMBER(10) not null,
  ORGANIZATION_ID    NUMBER(10) not null,
  PARTNUMBER         VARCHAR2(40) not null,
  ERP_ACK_DATE       DATE,
  ERP_PROCESS_DATE   DATE,
  ERP_PROCESS_STATUS VARCHAR2(20),
  ERP_COMMENTS       VARCHAR2(2000),
  PLM_ACK_DATE       DATE
);

create view plm_available_vendors as
  select distinct v.VENDOR_NAME, v.VENDOR_CODE, v.VENDOR_ID, s.ORGANIZATION_ID
  from ERPDB.VENDORS v join ERPDB.VENDOR_SITES s on s.VENDOR_ID = v.VENDOR_ID;
