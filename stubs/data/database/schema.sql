-- The host's database besides the security master table (the SMF database settings of host.properties,
-- an embedded in-memory H2 database): tables and the views that translators read through JDBC.
-- Run once when the database is opened (com.brirador.utils.HostDatabase); each table is then filled
-- from the CSV file of its name beside this file (header line of column names, then rows).
-- Statements end with ';' at the end of a line.

-- OMS/EMS settings of a client (compid) per host instance (pwinstance): the account of a login id,
-- whether that account replaces one the client sent (usedefaultacct Y), and the client's default
-- user (defaultuserid Y). MerrillInboundTranslator reads vw_pw_oms_ems_settings.
create table if not exists pw_oms_ems_settings (
	pwinstance varchar(32) not null,
	compid varchar(32) not null,
	loginid varchar(32),
	accountno varchar(32),
	strategy varchar(32),
	usedefaultacct char(1),
	defaultuserid char(1)
);

-- The accounts of each client's users. MerrillInboundTranslator reads vw_pw_user_account.
create table if not exists pw_user_account (
	compid varchar(32) not null,
	userid varchar(32) not null,
	accountno varchar(32) not null
);

create or replace view vw_pw_oms_ems_settings as
	select pwinstance, compid, accountno, loginid, strategy, usedefaultacct, defaultuserid from pw_oms_ems_settings;

create or replace view vw_pw_user_account as
	select compid, userid, accountno from pw_user_account;
