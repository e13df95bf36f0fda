-- ICS: the nine organisation attributes on parent class ORGBASE (PSM01..PSM09), ORG1001/ORG1002 below it.
insert into PSMLB0 values ('C_BASE', 'ORGBASE');
insert into PSMLB0 values ('C_1001', 'ORG1001');
insert into PSMLB0 values ('C_1002', 'ORG1002');
insert into PPARENT values ('C_1001', 'ORGBASE');
insert into PPARENT values ('C_1002', 'ORGBASE');
insert into PUNCT_DICT values (1, '源组织');
insert into PUNCT_DICT values (2, '采购标识');
insert into PUNCT_DICT values (3, '活动状态');
insert into PUNCT_DICT values (4, '传递ERP批号');
insert into PUNCT_DICT values (5, '传递ERP开始时间');
insert into PUNCT_DICT values (6, '传递ERP接受时间');
insert into PUNCT_DICT values (7, '传递ERP结束时间');
insert into PUNCT_DICT values (8, '传递OCM批号');
insert into PUNCT_DICT values (9, '传递OCM接受时间');
insert into PSMLB1 select 'C_BASE', PUNCT, PUNCT from PUNCT_DICT;
insert into PKEYLOV values (2, '10', '10 M 自制件');
insert into PKEYLOV values (2, '20', '20 P 采购件');
insert into PKEYLOV values (2, '12/3', '12/3 VP 虚拟件');
insert into PKEYLOV values (2, '30', '30');
-- PUID, REREFU, PCID, PCR_DATE, 源组织, 采购标识, 活动状态, ERP batch/start/accept/finish, OCM batch/accept
-- A100/0 and B200/0 went to ERP (SD) in batch 5, accepted and finished.
insert into PICM0 (PUID, REREFU, PCID, PSM01, PSM02, PSM03, PSM04, PSM05, PSM06, PSM07, PSM08, PSM09) values
  ('ICO_A100_0', 'A100_0', 'ORG1001', '', '10', '1', '5', '20240102100000', '20240102110000', '20240102120000', '', ''),
  ('ICO_B200_0', 'B200_0', 'ORG1001', '', '10', '1', '5', '20240102100000', '20240102110000', '20240102120000', '', ''),
  ('ICO_A100_1', 'A100_1', 'ORG1001', '', '10', '1', '', '', '', '', '', ''),
  ('ICO_C300_0', 'C300_0', 'ORG1001', '', '10', '1', '', '', '', '', '', ''),
  ('ICO_G700_0', 'G700_0', 'ORG1001', '', '10', '1', '3', '20240102100000', '20240102110000', '20240102120000', '', ''),
  ('ICO_G700_1', 'G700_1', 'ORG1001', '', '10', '1', '', '', '', '', '', ''),
-- purchase-flag rules: VP with parent template, P, inactive with a source org and no flag, a broken flag, a display without flag
  ('ICO_D400_SD', 'D400_0', 'ORG1001', '', '12/3', '1', '', '', '', '', '', ''),
  ('ICO_D400_HF', 'D400_0', 'ORG1002', '', '20', '1', '', '', '', '', '', ''),
  ('ICO_C300_HF', 'C300_0', 'ORG1002', 'ORG1001', '', '2', '', '', '', '', '', ''),
  ('ICO_E500_SD', 'E500_0', 'ORG1001', '', 'X/1', '1', '', '', '', '', '', ''),
  ('ICO_F600_SD', 'F600_0', 'ORG1001', '', '30', '1', '', '', '', '', '', '');
-- BOM changes of ECO S'01 made by the sync tool (G700/0 -> G700/1); one unprocessed row
insert into SYNECOINFO values
  ('S''01', 'Processed', 'G700_1', 'G700_0', '', 0, 'K100-02', 2, 60, 'n1', 'L6'),
  ('S''01', 'Processed', 'G700_1', 'G700_0', 'B200', 2, '', 0, 10, '', ''),
  ('S''01', 'Processed', 'G700_1', 'G700_0', 'C300', 1, 'C300', 3, 20, '', ''),
  ('S''01', 'New', 'G700_1', 'G700_0', 'D400', 1, '', 0, 30, '', '');
