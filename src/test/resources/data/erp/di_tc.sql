-- ICS dictionary: ORG1001/ORG1002 inherit the nine attributes of ORGBASE (PSM01..PSM09)
insert into PSMLB0 values ('C0','ORGBASE'), ('C1','ORG1001'), ('C2','ORG1002');
insert into PPARENT values ('C1','ORGBASE'), ('C2','ORGBASE');
insert into PUNCT_DICT values (1,'源组织'), (2,'采购标识'), (3,'活动状态'), (4,'传递ERP批号'), (5,'传递ERP开始时间'), (6,'传递ERP接受时间'), (7,'传递ERP结束时间'), (8,'传递OCM批号'), (9,'传递OCM接受时间');
insert into PSMLB1 values ('C0',1,1), ('C0',2,2), ('C0',3,3), ('C0',4,4), ('C0',5,5), ('C0',6,6), ('C0',7,7), ('C0',8,8), ('C0',9,9);
insert into PKEYLOV values (2,'10','10 M 自制件'), (2,'20','20 P 采购件'), (2,'30/10','30/10 VP 虚拟件');
-- one ICO per revision in ORG1001 (E500 has none)
insert into PICM0 (PUID, REREFU, PCID, PCR_DATE, PSM01, PSM02, PSM03, PSM04, PSM05, PSM06, PSM07, PSM08, PSM09) values
('I_X100-01R0','X100-01R0','ORG1001',DATE '2024-01-01','','10','1','','','','','',''),
('I_A100R0','A100R0','ORG1001',DATE '2024-01-01','','10','1','','','','','',''),
('I_A100R1','A100R1','ORG1001',DATE '2024-01-01','','10','1','','','','','',''),
('I_B200R0','B200R0','ORG1001',DATE '2024-01-01','','10','1','','','','','',''),
('I_F600R0','F600R0','ORG1001',DATE '2024-01-01','','10','1','','','','','',''),
('I_C300R0','C300R0','ORG1001',DATE '2024-01-01','','10','1','','','','','',''),
('I_D400R0','D400R0','ORG1001',DATE '2024-01-01','','20','1','','','','','',''),
('I_V500R0','V500R0','ORG1001',DATE '2024-01-01','','30/10','1','','','','','',''),
('I_R700R0','R700R0','ORG1001',DATE '2024-01-01','','10','1','','','','','','');
