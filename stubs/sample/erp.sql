-- Sample master data of the ERP (schema ERPDB in DI_DB_2): what reached ERP before (batch 90) and the vendors.
insert into ERPDB.ORGANIZATIONS (ORGANIZATION_ID, ORGANIZATION_CODE, ORGANIZATION_NAME) values
  (1001, 'SD', '顺德工厂'), (1002, 'HF', '合肥工厂');

insert into ERPDB.ITEMS (ORGANIZATION_ID, PARTNUMBER, DESCRIPTION, UOM, TEMPLATE_ID, TEMPLATE_ID_PARENT, PURCHASE_FLAG, ENABLED_FLAG) values
  (1001, 'A100', '室内机组件', '件', 10, 0, 'M', 'Y'),
  (1002, 'A100', '室内机组件', '件', 10, 0, 'M', 'Y'),
  (1001, 'C300', '螺钉M4', '件', 20, 0, 'B', 'Y'),
  (1002, 'C300', '螺钉M4', '件', 20, 0, 'B', 'Y'),
  (1001, 'D400', '风扇电机', '件', 20, 0, 'B', 'Y'),
  (1002, 'D400', '风扇电机', '件', 20, 0, 'B', 'Y'),
  (1001, 'H100', '电控盒组件', '件', 10, 0, 'M', 'Y'),
  (1001, 'K800', '导风板', '件', 20, 0, 'B', 'Y');

insert into ERPDB.BOM_COMPONENTS (ORGANIZATION_ID, PARENT_PARTNUMBER, ALT_BOM_DESIGNATOR, SEQ_NO, CHILD_PARTNUMBER, QTY, NOTE) values
  (1001, 'A100', '/', 10, 'C300', 4, 'L1'),
  (1001, 'A100', '/', 20, 'D400', 1, ''),
  (1002, 'A100', '/', 10, 'C300', 4, 'L1'),
  (1002, 'A100', '/', 20, 'D400', 1, ''),
  (1001, 'H100', '/', 10, 'D400', 1, '');

insert into ERPDB.VENDORS (VENDOR_ID, VENDOR_CODE, VENDOR_NAME) values
  (3001, 'V3001', '佛山电机厂'), (3002, 'V3002', '合肥塑料厂'), (3003, 'V3003', '顺德五金厂');
insert into ERPDB.VENDOR_SITES (VENDOR_SITE_ID, VENDOR_ID, ORGANIZATION_ID) values
  (30011, 3001, 1001), (30021, 3002, 1002), (30031, 3003, 1001), (30032, 3003, 1002);
insert into ERPDB.APPROVED_VENDORS (ORGANIZATION_ID, PARTNUMBER, VENDOR_ID, VENDOR_SITE_ID, QUALIFY_DOCUMENT) values
  (1001, 'C300', 3003, 30031, 'QC-2023-07');
