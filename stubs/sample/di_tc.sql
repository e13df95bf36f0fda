-- Sample rows of the Teamcenter database (DI_TC): the classification of the sample parts.
-- Classes: M6ORG holds the organization attributes; ORG1001 (顺德工厂) and ORG1002 (合肥工厂) inherit them.
insert into PSMLB0 (PUID, PCID) values ('CLS0', 'M6ORG');
insert into PSMLB0 (PUID, PCID) values ('CLS1', 'ORG1001');
insert into PSMLB0 (PUID, PCID) values ('CLS2', 'ORG1002');
insert into PPARENT (PUID, PVAL_0) values ('CLS1', 'M6ORG');
insert into PPARENT (PUID, PVAL_0) values ('CLS2', 'M6ORG');

insert into PUNCT_DICT (PUNCT, PNAME) values (1, '源组织');
insert into PUNCT_DICT (PUNCT, PNAME) values (2, '采购标识');
insert into PUNCT_DICT (PUNCT, PNAME) values (3, '活动状态');
insert into PUNCT_DICT (PUNCT, PNAME) values (4, '传递ERP批号');
insert into PUNCT_DICT (PUNCT, PNAME) values (5, '传递ERP开始时间');
insert into PUNCT_DICT (PUNCT, PNAME) values (6, '传递ERP接受时间');
insert into PUNCT_DICT (PUNCT, PNAME) values (7, '传递ERP结束时间');
insert into PUNCT_DICT (PUNCT, PNAME) values (8, '传递OCM批号');
insert into PUNCT_DICT (PUNCT, PNAME) values (9, '传递OCM接受时间');
insert into PSMLB1 (RTAG_TO_HEADERU, PUNCT, PDBINDEX) values ('CLS0', 1, 1);
insert into PSMLB1 (RTAG_TO_HEADERU, PUNCT, PDBINDEX) values ('CLS0', 2, 2);
insert into PSMLB1 (RTAG_TO_HEADERU, PUNCT, PDBINDEX) values ('CLS0', 3, 3);
insert into PSMLB1 (RTAG_TO_HEADERU, PUNCT, PDBINDEX) values ('CLS0', 4, 4);
insert into PSMLB1 (RTAG_TO_HEADERU, PUNCT, PDBINDEX) values ('CLS0', 5, 5);
insert into PSMLB1 (RTAG_TO_HEADERU, PUNCT, PDBINDEX) values ('CLS0', 6, 6);
insert into PSMLB1 (RTAG_TO_HEADERU, PUNCT, PDBINDEX) values ('CLS0', 7, 7);
insert into PSMLB1 (RTAG_TO_HEADERU, PUNCT, PDBINDEX) values ('CLS0', 8, 8);
insert into PSMLB1 (RTAG_TO_HEADERU, PUNCT, PDBINDEX) values ('CLS0', 9, 9);

-- key LOV of 采购标识: key (template id / parent template id), display "<key> <flag> <text>"
insert into PKEYLOV (PUNCT, PKEY, PVALUE) values (2, '10', '10 M 自制件');
insert into PKEYLOV (PUNCT, PKEY, PVALUE) values (2, '20', '20 B 外购件');
insert into PKEYLOV (PUNCT, PKEY, PVALUE) values (2, '30/10', '30/10 P 采购组件');
insert into PKEYLOV (PUNCT, PKEY, PVALUE) values (2, '40', '40 VP 虚拟件');

-- ICOs: PSM01 源组织, PSM02 采购标识, PSM03 活动状态 (1 active, 2 inactive), PSM04..07 传递ERP批号/开始/接受/结束时间,
-- PSM08/09 传递OCM批号/接受时间. Batch 90 is the history: those parts reached ERP before.
insert into PICM0 (PUID, REREFU, PCID, PCR_DATE, PSM01, PSM02, PSM03, PSM04, PSM05, PSM06, PSM07, PSM08, PSM09) values
  ('ICO_X100_SD', 'X100-01/0', 'ORG1001', date '2024-03-10', '', '10', '1', '', '', '', '', '', ''),
  ('ICO_A100_SD', 'A100/0', 'ORG1001', date '2024-01-05', '', '10', '1', '90', '20240301100000', '20240301100000', '20240302090000', '', ''),
  ('ICO_A100_HF', 'A100/0', 'ORG1002', date '2024-01-06', 'ORG1001', '10', '1', '90', '20240301100000', '20240301100000', '20240302090000', '', ''),
  ('ICO_A101_SD', 'A100/1', 'ORG1001', date '2024-03-12', '', '10', '1', '', '', '', '', '', ''),
  ('ICO_B200_SD', 'B200/0', 'ORG1001', date '2024-03-10', '', '20', '1', '', '', '', '', '', ''),
  ('ICO_C300_SD', 'C300/0', 'ORG1001', date '2024-01-05', '', '20', '1', '90', '20240301100000', '20240301100000', '20240302090000', '', ''),
  ('ICO_C300_HF', 'C300/0', 'ORG1002', date '2024-01-06', 'ORG1001', '20', '1', '90', '20240301100000', '20240301100000', '20240302090000', '', ''),
  ('ICO_D400_SD', 'D400/0', 'ORG1001', date '2024-01-05', '', '20', '1', '90', '20240301100000', '20240301100000', '20240302090000', '', ''),
  ('ICO_D400_HF', 'D400/0', 'ORG1002', date '2024-01-06', 'ORG1001', '20', '1', '90', '20240301100000', '20240301100000', '20240302090000', '', ''),
  ('ICO_H100_SD', 'H100/0', 'ORG1001', date '2024-01-05', '', '10', '1', '90', '20240301100000', '20240301100000', '20240302090000', '', ''),
  ('ICO_K800_SD', 'K800/0', 'ORG1001', date '2024-01-05', '', '20', '1', '90', '20240301100000', '20240301100000', '20240302090000', '', ''),
  ('ICO_J900_SD', 'J900/0', 'ORG1001', date '2024-03-10', '', '20', '1', '', '', '', '', '', '');

insert into PM6_HISTORYCOST (PM6_PART_NUMBER, PM6_EVALUATE_COST, PM6_EVALUATE_DATE) values ('C300', 0.32, date '2024-01-01');
insert into PM6_HISTORYCOST (PM6_PART_NUMBER, PM6_EVALUATE_COST, PM6_EVALUATE_DATE) values ('D400', 115, date '2024-01-01');
insert into PM6_PRODUCTMODEL (PM6_ITEM_ID, PM6_SALE_MODEL) values ('PM-X100', 'KFR-35GW/X100');

-- the sync tool raised the fan motor of 电控盒组件 H100 from 1 to 2 under ECO E001
insert into SYNECOINFO (ECONUMBER, PROCESSSTATUS, PARENTAFTERUID, PARENTBEFOREUID, CHILDBEFORE, CHILDBEFOREQTY,
  CHILDAFTER, CHILDAFTERQTY, FOUNDNUMBER, NOTE, DESINATOR)
  values ('E001', 'Processed', 'H100/0', 'H100/0', 'D400', 1, 'D400', 2, 10, '', '');
