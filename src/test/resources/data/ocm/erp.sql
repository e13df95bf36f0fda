insert into ERPDB.ORGANIZATIONS values (1001, 'SD', '顺德工厂'), (1002, 'HF', '合肥工厂');
insert into ERPDB.VENDORS values (1, 'V01', '华强五金'), (2, 'V02', '合肥塑胶'), (3, 'V03', '顺德电子');
insert into ERPDB.VENDOR_SITES values (11, 1, 1001), (12, 2, 1002), (13, 3, 1001);
