-- PLM to ERP interface schema (Oracle): the batch sequence, the request tables that the plug-in
-- writes, their _LOG copies, and the logs of ERP's feedback (ERP keeps the feedback tables
-- ERP_*_FEEDBACK in its own schema, reached as X@erpdb).

create sequence plm2erp_batch_seq start with 1 increment by 1 nocache;

create table PLM_ITEM_UPDATE_REQUEST (
  PLM_OBJ                VARCHAR2(32),
  BATCH_ID               NUMBER(10) not null,
  FROM_ORGANIZATION_ID   NUMBER(10),
  ORGANIZATION_ID        NUMBER(10) not null,
  PARTNUMBER             VARCHAR2(40) not null,
  ECO_ID                 VARCHAR2(40),
  UOM                    VARCHAR2(25),
  DESCRIPTION            VARCHAR2(240),
  TEMPLATE_ID            NUMBER(10),
  TEMPLATE_ID_PARENT     NUMBER(10),
  PURCHASE_FLAG          VARCHAR2(10),
  PRODUCT_CODE           VARCHAR2(40),
  BARCODE                VARCHAR2(40),
  MARKET_MODEL           VARCHAR2(100),
  SALECODE               VARCHAR2(40),
  COST                   NUMBER,
  ENABLED_FLAG           VARCHAR2(1),
  OLD_DESCRIPTION        VARCHAR2(240),
  OLD_TEMPLATE_ID        NUMBER(10),
  OLD_TEMPLATE_ID_PARENT NUMBER(10),
  OLD_PURCHASE_FLAG      VARCHAR2(10),
  OLD_COST               NUMBER,
  OLD_ENABLED_FLAG       VARCHAR2(1),
  OLD_PRODUCT_CODE       VARCHAR2(40),
  OLD_BARCODE            VARCHAR2(40),
  OLD_MARKET_MODEL       VARCHAR2(100),
  PLM_ISSUE_DATE         DATE,
  ERP_ACCEPT_STATUS      VARCHAR2(20),
  ERP_ACK_DATE           DATE,
  ERP_COMMENTS           VARCHAR2(2000)
);

create table PLM_ITEM_UPDATE_REQUEST_LOG (
  PLM_OBJ                VARCHAR2(32),
  BATCH_ID               NUMBER(10) not null,
  FROM_ORGANIZATION_ID   NUMBER(10),
  ORGANIZATION_ID        NUMBER(10) not null,
  PARTNUMBER             VARCHAR2(40) not null,
  ECO_ID                 VARCHAR2(40),
  UOM                    VARCHAR2(25),
  DESCRIPTION            VARCHAR2(240),
  TEMPLATE_ID            NUMBER(10),
  TEMPLATE_ID_PARENT     NUMBER(10),
  PURCHASE_FLAG          VARCHAR2(10),
  PRODUCT_CODE           VARCHAR2(40),
  BARCODE                VARCHAR2(40),
  MARKET_MODEL           VARCHAR2(100),
  SALECODE               VARCHAR2(40),
  COST                   NUMBER,
  ENABLED_FLAG           VARCHAR2(1),
  OLD_DESCRIPTION        VARCHAR2(240),
  OLD_TEMPLATE_ID        NUMBER(10),
  OLD_TEMPLATE_ID_PARENT NUMBER(10),
  OLD_PURCHASE_FLAG      VARCHAR2(10),
  OLD_COST               NUMBER,
  OLD_ENABLED_FLAG       VARCHAR2(1),
  OLD_PRODUCT_CODE       VARCHAR2(40),
  OLD_BARCODE            VARCHAR2(40),
  OLD_MARKET_MODEL       VARCHAR2(100),
  PLM_ISSUE_DATE         DATE,
  ERP_ACCEPT_STATUS      VARCHAR2(20),
  ERP_ACK_DATE           DATE,
  ERP_COMMENTS           VARCHAR2(2000)
);

create table PLM_BOM_UPDATE_REQUEST (
  PLM_OBJ                VARCHAR2(32),
  BATCH_ID               NUMBER(10) not null,
  ORGANIZATION_ID        NUMBER(10) not null,
  PARENT_PARTNUMBER      VARCHAR2(40) not null,
  ALT_BOM_DESIGNATOR     VARCHAR2(10),
  ECO_ID                 VARCHAR2(40),
  PLM_ISSUE_DATE         DATE,
  ERP_ACCEPT_STATUS      VARCHAR2(20),
  ERP_ACCEPT_DATE        DATE,
  ERP_COMMENTS           VARCHAR2(2000)
);

create table PLM_BOM_UPDATE_REQUEST_LOG (
  PLM_OBJ                VARCHAR2(32),
  BATCH_ID               NUMBER(10) not null,
  ORGANIZATION_ID        NUMBER(10) not null,
  PARENT_PARTNUMBER      VARCHAR2(40) not null,
  ALT_BOM_DESIGNATOR     VARCHAR2(10),
  ECO_ID                 VARCHAR2(40),
  PLM_ISSUE_DATE         DATE,
  ERP_ACCEPT_STATUS      VARCHAR2(20),
  ERP_ACCEPT_DATE        DATE,
  ERP_COMMENTS           VARCHAR2(2000)
);

-- ACD_TYPE: A add, C change, D delete
create table PLM_BOM_UPDATE_LINES (
  BATCH_ID               NUMBER(10) not null,
  ORGANIZATION_ID        NUMBER(10) not null,
  PARENT_PARTNUMBER      VARCHAR2(40) not null,
  ALT_BOM_DESIGNATOR     VARCHAR2(10),
  SEQ_NO                 NUMBER(10),
  ACD_TYPE               VARCHAR2(1),
  CHILD_PARTNUMBER       VARCHAR2(40),
  QTY                    NUMBER,
  NOTE                   VARCHAR2(240),
  OLD_CHILD_PARTNUMBER   VARCHAR2(40),
  OLD_QTY                NUMBER,
  OLD_NOTE               VARCHAR2(240)
);

create table PLM_BOM_UPDATE_LINES_LOG (
  BATCH_ID               NUMBER(10) not null,
  ORGANIZATION_ID        NUMBER(10) not null,
  PARENT_PARTNUMBER      VARCHAR2(40) not null,
  ALT_BOM_DESIGNATOR     VARCHAR2(10),
  SEQ_NO                 NUMBER(10),
  ACD_TYPE               VARCHAR2(1),
  CHILD_PARTNUMBER       VARCHAR2(40),
  QTY                    NUMBER,
  NOTE                   VARCHAR2(240),
  OLD_CHILD_PARTNUMBER   VARCHAR2(40),
  OLD_QTY                NUMBER,
  OLD_NOTE               VARCHAR2(240)
);

create table PLM_BOM_UPDATE_RESULT_LINES (
  BATCH_ID               NUMBER(10) not null,
  ORGANIZATION_ID        NUMBER(10) not null,
  PARENT_PARTNUMBER      VARCHAR2(40) not null,
  ALT_BOM_DESIGNATOR     VARCHAR2(10)
);

create table PLM_VENDOR_QUALIFY_REQUEST (
  PLM_OBJ                VARCHAR2(32),
  BATCH_ID               NUMBER(10) not null,
  ORGANIZATION_ID        NUMBER(10) not null,
  PARTNUMBER             VARCHAR2(40) not null,
  QUALIFY_DOCUMENT       VARCHAR2(40),
  VENDOR_ID              NUMBER(10),
  VENDOR_SITE_ID         NUMBER(10),
  PLM_ISSUE_DATE         DATE,
  ERP_ACCEPT_STATUS      VARCHAR2(20),
  ERP_ACCEPT_DATE        DATE,
  ERP_COMMENTS           VARCHAR2(2000)
);

create table PLM_VENDOR_QUALIFY_REQUEST_LOG (
  PLM_OBJ                VARCHAR2(32),
  BATCH_ID               NUMBER(10) not null,
  ORGANIZATION_ID        NUMBER(10) not null,
  PARTNUMBER             VARCHAR2(40) not null,
  QUALIFY_DOCUMENT       VARCHAR2(40),
  VENDOR_ID              NUMBER(10),
  VENDOR_SITE_ID         NUMBER(10),
  PLM_ISSUE_DATE         DATE,
  ERP_ACCEPT_STATUS      VARCHAR2(20),
  ERP_ACCEPT_DATE        DATE,
  ERP_COMMENTS           VARCHAR2(2000)
);

create table PLM_COST_UPDATE_REQUEST (
  BATCH_ID               NUMBER(10) not null,
  ORGANIZATION_ID        NUMBER(10) not null,
  PARTNUMBER             VARCHAR2(40) not null,
  COST                   NUMBER,
  PLM_ISSUE_DATE         DATE,
  ERP_ACCEPT_STATUS      VARCHAR2(20)
);

create table PLM_COST_UPDATE_REQUEST_LOG (
  BATCH_ID               NUMBER(10) not null,
  ORGANIZATION_ID        NUMBER(10) not null,
  PARTNUMBER             VARCHAR2(40) not null,
  COST                   NUMBER,
  PLM_ISSUE_DATE         DATE,
  ERP_ACCEPT_STATUS      VARCHAR2(20)
);

-- Logs of ERP's feedback rows: the same columns as ERP_ITEM_UPDATE_FEEDBACK@erpdb,
-- ERP_BOM_UPDATE_FEEDBACK@erpdb and ERP_VENDOR_QUALIFY_FEEDBACK@erpdb.
create table ERP_ITEM_UPDATE_FEEDBACK_LOG (
  BATCH_ID               NUMBER(10) not null,
  ORGANIZATION_ID        NUMBER(10) not null,
  PARTNUMBER             VARCHAR2(40) not null,
  ERP_ACK_DATE           DATE,
  ERP_PROCESS_DATE       DATE,
  ERP_PROCESS_STATUS     VARCHAR2(20),
  ERP_COMMENTS           VARCHAR2(2000),
  PLM_ACK_DATE           DATE
);

create table ERP_BOM_UPDATE_FEEDBACK_LOG (
  BATCH_ID               NUMBER(10) not null,
  ORGANIZATION_ID        NUMBER(10) not null,
  PARENT_PARTNUMBER      VARCHAR2(40) not null,
  ALT_BOM_DESIGNATOR     VARCHAR2(10),
  ERP_ACK_DATE           DATE,
  ERP_PROCESS_DATE       DATE,
  ERP_PROCESS_STATUS     VARCHAR2(20),
  ERP_COMMENTS           VARCHAR2(2000),
  PLM_ACK_DATE           DATE
);

create table ERP_VENDOR_QUALIFY_FDBK_LOG (
  BATCH_ID               NUMBER(10) not null,
  ORGANIZATION_ID        NUMBER(10) not null,
  PARTNUMBER             VARCHAR2(40) not null,
  ERP_ACK_DATE           DATE,
  ERP_PROCESS_DATE       DATE,
  ERP_PROCESS_STATUS     VARCHAR2(20),
  ERP_COMMENTS           VARCHAR2(2000),
  PLM_ACK_DATE           DATE
);
