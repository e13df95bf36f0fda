-- ERP master data: org 1001 knows A100 (BOM A100 <- B200 x3), B200, F600 and the virtual V500; vendor 2001 is available to 1001
insert into ERPDB.ORGANIZATIONS values (1001, 'SD', '顺德工厂'), (1002, 'HF', '合肥工厂');
insert into ERPDB.ITEMS (ORGANIZATION_ID, PARTNUMBER, DESCRIPTION, UOM, ENABLED_FLAG) values
  (1001, 'A100', '支架', '件', 'Y'), (1001, 'B200', '螺钉', '件', 'Y'), (1001, 'F600', '垫圈', '件', 'Y'),
  (1001, 'V500', '虚拟组件', '件', 'Y');
insert into ERPDB.BOM_COMPONENTS values (1001, 'A100', '/', 10, 'B200', 3, '');
insert into ERPDB.VENDORS values (2001, 'V01', '一号供应商');
insert into ERPDB.VENDOR_SITES values (1, 2001, 1001);
