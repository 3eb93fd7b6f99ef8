/*
 * Builds in-memory lookup tables of account routing settings from two database views, once, in the
 * constructor, and only reads them afterwards. Each of the three inbound methods (orders,
 * replaces, cancels) picks one of four cases from whether the incoming target sub id and account
 * are empty. It then looks up a single settings row, either by company and login id or by the
 * company's default-user row, and either fills the fields or writes a reject reason into a
 * user-defined field. Original values are saved in two more user-defined fields. The execution and
 * cancel-reject methods read them back from the inbound ticket's order to put the sender's values
 * back.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Translates inbound orders, replaces and cancels using the account settings
 * loaded from the database, and restores the original account and target sub id
 * on executions and cancel rejects.
 */
public class MerrillInboundTranslator  extends AbstractTranslator
{
	/**
	 * Opened and closed inside the constructor; after construction every lookup uses only the
	 * in-memory tables below, never this connection.
	 */
	private Connection conn;

	/**
	 * Maps (company id, login id) to the positions in settingsArray of every settings row with
	 * that pair. A list longer than one means the login id is ambiguous, and the translate methods
	 * then reject with reason 1.
	 */
	private HashMap loginIndexMap = new HashMap(); //HashMap(<MapKey>, <ArrayList<Integer>>)
	/**
	 * Same shape as loginIndexMap but keyed on (company id, DEFAULTUSERID column). The translate
	 * methods only look up keys whose second part is DEFAULTUSERID, so in practice this finds a
	 * company's default-user row.
	 */
	private HashMap defaultUserIndexMap = new HashMap(); //HashMap(<MapKey>, <ArrayList<Integer>>)
	/**
	 * One MapKey per distinct (company id, account number) from vw_pw_user_account. The final
	 * account check runs a linear contains over it, relying on MapKey.equals.
	 */
	private ArrayList userAccountArray = new ArrayList(); //ArrayList<MapKey>
	/**
	 * Settings rows in the order they were read. The integers stored in both index maps are
	 * positions in this list, so rows must never be removed or reordered.
	 */
	private ArrayList settingsArray = new ArrayList(); //ArrayList<VW_PW_OMS_EMS_SETTINGS>

	/**
	 * Saved in tag -21 or -22 when the inbound field was empty and the translator filled it.
	 * Executions and cancel rejects then blank that field again instead of echoing the filled
	 * value.
	 */
	private final String BLANK_DATA = "-1";

	/**
	 * User-defined field that receives the reject reason text. The post-condition check treats an
	 * empty value here as no rejection yet, so the first reason written wins.
	 */
	private final int REJECT_TAG = -20;
	/**
	 * Holds the sender's original Account, or BLANK_DATA when it arrived empty and was filled from
	 * a settings row.
	 */
	private final int ACTUAL_ACCOUNTNO_TAG = -21;
	/**
	 * Holds the sender's original TargetSubID, or BLANK_DATA when it arrived empty and was filled
	 * from a settings row.
	 */
	private final int ACTUAL_TARGETSUBID_TAG = -22;

	/**
	 * Written whenever the chosen lookup key maps to more than one settings row, so no single row
	 * can be picked.
	 */
	private final String REJECT_REASON_1 = "Non Determinate Target Sub Id Value";
	/**
	 * Used only in case 1, when neither the login id nor the company's default-user row is found.
	 */
	private final String REJECT_REASON_2 = "Missing Account Number and Invalid Target Sub Id Value";
	/**
	 * Used only in case 4, when neither account nor login id arrived and the company has no
	 * default-user row.
	 */
	private final String REJECT_REASON_3 = "Missing Account Number";
	/**
	 * Set by the post-condition when the final account is not paired with the company in
	 * vw_pw_user_account.
	 */
	private final String REJECT_REASON_4 = "Invalid Account Number";

	/**
	 * Second part of the key for the default-user lookup; it matches rows whose DEFAULTUSERID
	 * column holds this same value.
	 */
	private final String DEFAULTUSERID = "Y";
	/**
	 * Compared with a row's usedefaultacct column. Only a match lets cases 2 and 3 overwrite an
	 * account the sender supplied; cases 1 and 4 fill an empty account regardless.
	 */
	private final String USEDEFAULTACCT = "Y";

	/**
	 * Read once when the class loads, so all instances share these connection settings.
	 */
	private static final String DB_URL=PropertyFile.getInstance().getSmfDatabaseUrl();
	private static final String DB_USER=PropertyFile.getInstance().getSmfDatabaseUser();
	private static final String DB_PASSWORD=PropertyFile.getInstance().getSmfDatabasePassword();
	private static final String DB_DRIVER=PropertyFile.getInstance().getSmfDatabaseDriverClassName();

	/**
	 * getClass() gives the runtime class, so a subclass logs under its own name.
	 */
	private final String className = this.getClass().getName();
	
	//The Portware instance is the last ':'-separated token of the TradeDB property
	protected String[] tokens=PropertyFile.getInstance().getProperty("TradeDB").split(":");
	/**
	 * String.split drops trailing empty tokens, so "host:db:PW1" gives "PW1" and "host:db:" gives
	 * "db"; a value without ':' is taken whole.
	 */
	private final String PWINSTANCE=tokens[tokens.length-1];

	//Key class used in HashMap
	private class MapKey {
		//compid and a second value (login id, default user id or account number)
		final String attribute1;
		final String attribute2;

		public MapKey(String attribute1, String attribute2) {
			this.attribute1 = attribute1;
			this.attribute2 = attribute2;
		}

		/**
		 * Two keys are equal only when both parts match exactly, case included. The compared key's
		 * parts must be non-null because equals is called on them; loaded keys get "" for null via
		 * removeNull.
		 */
		@Override
		public boolean equals(Object o) {

			if( !(o instanceof MapKey) )
				return false;

			MapKey key = (MapKey)o;

			return key.attribute1.equals( this.attribute1 ) && key.attribute2.equals( this.attribute2 );
		}

		/**
		 * Hashing the concatenation keeps equal keys on equal hashes. Different keys such as
		 * ("AB","C") and ("A","BC") share a hash, and equals still tells them apart.
		 */
		@Override
		public int hashCode () {
			return (attribute1 + attribute2).hashCode();
		}
	}

	//To Store the row of VW_PW_OMS_EMS_SETTINGS
	private class VW_PW_OMS_EMS_SETTINGS {
		protected String compid;
		protected String pwinstance;
		protected String accountno;
		protected String loginid;
		protected String strategy;
		/**
		 * Compared with USEDEFAULTACCT to decide whether a sender-supplied account is replaced.
		 * Any other value, including "" from a NULL column, keeps the sender's account.
		 */
		protected String usedefaultacct;
		protected String defaultserid;

		/**
		 * Parameter order differs from field declaration order, with pwinstance first, and callers
		 * pass values positionally.
		 */
		public VW_PW_OMS_EMS_SETTINGS(String pwinstance, String compid, String accountno, String loginid, String strategy, String usedefaultacct, String defaultserid) {
			this.pwinstance = pwinstance;
			this.compid	 = compid;
			this.accountno = accountno;
			this.loginid = loginid;
			this.strategy = strategy;
			this.usedefaultacct = usedefaultacct;
			this.defaultserid = defaultserid;
		}
	}

	@Override
	public String getVersion() {
		// Also printed in the constructor's startup log line.
		return "4.0.3";
	}

	/**
	 * Never throws: a missing driver or SQL error is only logged, leaving whatever rows were read
	 * before the failure. With every table empty, all orders are rejected: case 1 with reason 2,
	 * case 4 with reason 3, and cases 2 and 3 by the account check with reason 4. If only the
	 * second query fails, the settings load but every unrejected order still fails the account
	 * check.
	 */
	public MerrillInboundTranslator() {
		String compId=null,loginId=null,defaultUserId=null,accountno=null,userDefaultAcct=null,strategy=null,pwinstance=null,sql ="";
		MapKey key1, key2;
		MapKey userInfo;
		VW_PW_OMS_EMS_SETTINGS settingsInstance;
		ArrayList indexes;
		int index = 0;

		ResultSet rs1 = null;
		ResultSet rs2 = null;
		Statement stmt1 = null;
		Statement stmt2 = null;

		Log.notice(className,"MerrillInboundTranslator()","Inside the constructor MerrillInboundTranslator() : Portware "+ getVersion()+" Tranlator Version 1.0 12/12/2006");

		try{
			// Loads the JDBC driver class named in the properties before the connection is
			// requested.
			Class.forName(DB_DRIVER);
			conn = DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD);
			// Created before the first query but used only for the second, so it is closed in
			// finally together with the others.
			stmt2 = conn.createStatement();
			// With an instance name, only that instance's rows are loaded, through a bound
			// parameter. Otherwise rows of every instance are loaded into the same tables.
			if(PWINSTANCE!=null && !PWINSTANCE.equals("")) {
				sql = "select pwinstance,compid,accountno,loginid,strategy,usedefaultacct,defaultuserid from vw_pw_oms_ems_settings where pwinstance = ?";
				PreparedStatement pstmt = conn.prepareStatement(sql);
				stmt1 = pstmt;
				pstmt.setString(1, PWINSTANCE);
				rs1 = pstmt.executeQuery();
			} else {
				sql = "select pwinstance,compid,accountno,loginid,strategy,usedefaultacct,defaultuserid from vw_pw_oms_ems_settings ";
				stmt1 = conn.createStatement();
				rs1 = stmt1.executeQuery(sql);
			}
			
			Log.notice(className,"MerrillInboundTranslator()","Logging contents of table VW_PW_OMS_EMS_SETTINGS");
			Log.notice(className,"Columns :","COMPID  ,LOGINID  ,DEFAULTUSERID,USEDEFAULTACCT,STRATEGY,PWINSTANCE");
			// Each row gets the next index, so index always equals settingsArray.size() and
			// add(index, ...) simply appends.
			while(rs1.next()) {

				Log.notice(className,"MerrillInboundTranslator()","We are loading data from the databse");
					
				// removeNull turns NULL columns into "", so keys never hold null. A row with no
				// login id is indexed under (compId, ""), which cases 1 and 3 never look up
				// because they require a non-empty login id.
				compId = removeNull(rs1.getString("COMPID"));
				loginId = removeNull(rs1.getString("LOGINID"));
				defaultUserId = removeNull(rs1.getString("DEFAULTUSERID"));
				accountno = removeNull(rs1.getString("ACCOUNTNO"));
				userDefaultAcct = removeNull(rs1.getString("USEDEFAULTACCT"));
				strategy = removeNull(rs1.getString("STRATEGY"));
				pwinstance = removeNull(rs1.getString("PWINSTANCE"));

				// Each row is indexed twice, by its login id and by its DEFAULTUSERID value, both
				// scoped to its company.
				key1 = new MapKey(compId,loginId);
				key2 = new MapKey(compId,defaultUserId);
				settingsInstance = new VW_PW_OMS_EMS_SETTINGS(pwinstance,compId,accountno,loginId,strategy,userDefaultAcct,defaultUserId);

				settingsArray.add(index, settingsInstance);

				// Appends to an existing list so duplicates stay visible. For example, two rows
				// for (ABC, TR1) at positions 0 and 1 give [0, 1], and the translate methods then
				// reject with reason 1 rather than pick one.
				if(this.loginIndexMap.containsKey(key1)) {
					indexes = (ArrayList)this.loginIndexMap.get(key1);
					indexes.add(new Integer(index));
				} else {
					indexes = new ArrayList();
					indexes.add(new Integer(index));
					loginIndexMap.put(key1,indexes);
				}

				// Every row lands here, also those whose DEFAULTUSERID differs from DEFAULTUSERID;
				// only keys with that value are ever looked up.
				if(this.defaultUserIndexMap.containsKey(key2)) {
					indexes = (ArrayList)this.defaultUserIndexMap.get(key2);
					indexes.add(new Integer(index));
				} else {
					indexes = new ArrayList();
					indexes.add(new Integer(index));
					defaultUserIndexMap.put(key2,indexes);
				}

				Log.notice(className,"Row "+index+" : ",compId + "," + loginId + "," + defaultUserId + "," + userDefaultAcct + "," + strategy + "," + pwinstance);

				index++;
			}

			// Distinct pairs only, and not filtered by instance, so the account check sees
			// accounts of every instance.
			sql = "select distinct compid,accountno from vw_pw_user_account";
			rs2 = stmt2.executeQuery(sql);
			Log.notice(className,"MerrillInboundTranslator()","Logging unique rows of table vw_pw_user_accounts");
			while ( rs2.next() ) {
				
				compId = removeNull(rs2.getString("COMPID"));
				accountno = removeNull(rs2.getString("ACCOUNTNO"));
				
				userInfo = new MapKey(compId,accountno);
				userAccountArray.add(userInfo);
				Log.notice(className,"MerrillInboundTranslator()","COMPID="+compId+",ACCOUNTNO="+accountno);
			}
		} catch(ClassNotFoundException cnfe) {
			// Failures are logged and swallowed, so construction still succeeds with partial or
			// empty tables.
			Log.notice(className,"MerrillInboundTranslator()","The error is "+cnfe);
		} catch(SQLException sqe) {
			Log.notice(className,"MerrillInboundTranslator()","The error is "+sqe);
		} 
		finally {
			// Each close has its own try, so one failing close does not skip the rest. The
			// connection closes here, so no later method can use it.
			try {if (rs1 != null) {rs1.close();}} catch (SQLException e) {}
			try {if (stmt1 != null) {stmt1.close();}} catch (SQLException e) {}
		       	try {if (rs2 != null) {rs2.close();}} catch (SQLException e) {}
			try {if (stmt2 != null) {stmt2.close();}} catch (SQLException e) {}
			try {if (conn != null) {conn.close();}} catch (SQLException e) {}
		}
	}

	//Needed to remove nulls from CompID or AccountNo etc
	private String removeNull(String data) {
		// Only null is changed, to ""; any other string, blank or not, comes back as is.
		if(data==null)
			return "";
		return data;
	}

/*
===============================================================
For each translate method we have to cover the 4 cases
===============================================================
*/

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) {
		// Falls back to SenderCompID when no on-behalf-of company is set. The case is chosen from
		// the values read here, before any field changes, so exactly one of the four blocks runs
		// even though the blocks rewrite order.Account.
		String compId = order.getOnBehalfOfCompID();
		// TargetSubID and Account must be non-null, since equals is called on them in every case
		// test.
		String loginId = order.TargetSubID;
		String accountno = order.Account;

		MapKey key1,key2;
		MapKey userInfo;
		VW_PW_OMS_EMS_SETTINGS settings;
		ArrayList indexes;

		// This company id is used in every lookup and in the final account check.
		if(compId == null || compId.equals(""))
			compId = order.SenderCompID;

		Log.notice(className,"setOrderSpecificData()","Inside the method setOrderSpecificData() : CompId ="+compId);
		Log.notice(className,"Before setOrderSpecificData () Translation :","Tag 1="+order.Account+", Tag 57="+order.TargetSubID+",Tag -20 = "+order.getUserDefinedField(this.REJECT_TAG)+",Tag -21="+order.getUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG)+",Tag -22="+order.getUserDefinedField(this.ACTUAL_TARGETSUBID_TAG));

	//Case 1
	if(!loginId.equals("") && accountno.equals("")){
		Log.notice(className,"setOrderSpecificData()","Inside first case");

		// Case 1 (login id, no account): a single row for (compId, loginId) supplies the account.
		// For example, TR1 on company ABC mapping to [3] sets Account to row 3's account and saves
		// BLANK_DATA in tag -21, so executions later send an empty account back.
		key1 = new MapKey(compId,loginId);
		if(this.loginIndexMap.containsKey(key1)) {

			indexes = (ArrayList)this.loginIndexMap.get(key1);
			if(indexes.size()==1){
				settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());
				order.Account = settings.accountno;
				order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , BLANK_DATA );
				Log.notice(className,"First Case","Modifying the Account");
			} else {
				//Reject with Reason (REJECT_REASON_1) and decline the order.
				order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
				Log.notice(className,"First Case",REJECT_REASON_1);
			}
		} else {

			// Unknown login id: fall back to the company's default-user row, which replaces the
			// login id too; the sender's login id is saved in tag -22 for the outbound restore.
			key2 = new MapKey(compId, DEFAULTUSERID);
			if(this.defaultUserIndexMap.containsKey(key2)) {
				indexes = (ArrayList)this.defaultUserIndexMap.get(key2);
				if(indexes.size()==1){
					settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());

					order.setUserDefinedField(this.ACTUAL_TARGETSUBID_TAG, order.TargetSubID);
					order.TargetSubID = settings.loginid;
					order.Account = settings.accountno;
					order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , BLANK_DATA );
					Log.notice(className,"First Case","Modifying the Account and TargetSubId");
				} else {
					//Reject with Reason (REJECT_REASON_1) and decline the order.
					order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
					Log.notice(className,"First Case",REJECT_REASON_1);
				}
			} else {
				//Reject with Reason (REJECT_REASON_2) and decline the order.
				order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_2 );
				Log.notice(className,"First Case",REJECT_REASON_2);
			}
		}
	}
	//END OF CASE 1

	//Case 2
	if(loginId.equals("") && !accountno.equals("")){
		Log.notice(className,"setOrderSpecificData()","Inside second case");

		// Case 2 (account, no login id): the default-user row always supplies the login id and tag
		// -22 gets BLANK_DATA. The sender's account is replaced, and saved in tag -21, only when
		// the row's usedefaultacct matches USEDEFAULTACCT.
		key2 = new MapKey(compId, DEFAULTUSERID);
		// A miss is not a rejection here; the sender's account then goes unchanged to the account
		// check below.
		if(this.defaultUserIndexMap.containsKey(key2)) {

			indexes = (ArrayList)this.defaultUserIndexMap.get(key2);
			if(indexes.size()==1){
				settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());

				if(settings.usedefaultacct.equals(USEDEFAULTACCT))
				{
					order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , order.Account);
					order.Account = settings.accountno;
				}
				order.setUserDefinedField( this.ACTUAL_TARGETSUBID_TAG , BLANK_DATA );
				order.TargetSubID = settings.loginid;
				Log.notice(className,"Second Case","Modifying Account and TargetSubId");
			} else {
				//Reject with Reason (REJECT_REASON_1) and decline the order.
				order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
				Log.notice(className,"Second Case",REJECT_REASON_1);
			}
		} else {
			//No Rejection for this case...
			Log.notice(className,"Second Case","No Rejection...No rows returned for given compId,defaultUserId");
		}
	}
	//END OF CASE 2

	//Case 3
	if(!loginId.equals("") && !accountno.equals("")){
		Log.notice(className,"setOrderSpecificData()","Inside third case");

		// Case 3 (both present): a known login id stays as sent, and only the account may be
		// swapped, subject to usedefaultacct. Tag -22 is not written on this path.
		key1 = new MapKey(compId,loginId);
		if(this.loginIndexMap.containsKey(key1)) {

			indexes = (ArrayList)this.loginIndexMap.get(key1);
			if(indexes.size()==1){
				settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());

				if(settings.usedefaultacct.equals( USEDEFAULTACCT ))
				{
					order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , order.Account);
					order.Account = settings.accountno;
				}
				Log.notice(className,"Third Case","Modifying Account");
			} else {
				//Reject with Reason (REJECT_REASON_1) and decline the order.
				order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
				Log.notice(className,"Third Case",REJECT_REASON_1);
			}
		} else {
			// Unknown login id: the default-user row replaces it, saving the original in tag -22,
			// and also replaces the account when its usedefaultacct matches.
			key2 = new MapKey(compId, DEFAULTUSERID);
			Log.notice(className,"Current Second Comnbination ","The key is "+key2.attribute1+" , "+key2.attribute2);
			if(this.defaultUserIndexMap.containsKey(key2)) {
				indexes = (ArrayList)this.defaultUserIndexMap.get(key2);
				if(indexes.size()==1){
					settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());

					order.setUserDefinedField( this.ACTUAL_TARGETSUBID_TAG, order.TargetSubID);
					order.TargetSubID = settings.loginid;

					if(settings.usedefaultacct.equals( USEDEFAULTACCT ))
					{
						order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , order.Account);
						order.Account = settings.accountno;
					}
					Log.notice(className,"Third Case","Modifying Account and TargetSubId");
				} else {
					//Reject with Reason (REJECT_REASON_1) and decline the order.
					order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
					Log.notice(className,"Third Case",REJECT_REASON_1);
				}
			} else {
				//No Rejection for this case...
				Log.notice(className,"Third Case","No Rejection....No rows return for compId "+compId+" and defaultUserId "+DEFAULTUSERID);
			}
		}
	}
	//END OF CASE 3

	//Case 4
	if(loginId.equals("") && accountno.equals("")){
		Log.notice(className,"setOrderSpecificData()","Inside fourth case");
			
		// Case 4 (neither present): the default-user row fills both fields and both tags get
		// BLANK_DATA, so an execution later clears Account and SenderSubID; without that row the
		// order is rejected with reason 3.
		key2 = new MapKey(compId, DEFAULTUSERID);
		if(this.defaultUserIndexMap.containsKey(key2)) {
			indexes = (ArrayList)this.defaultUserIndexMap.get(key2);
			if(indexes.size()==1){
				settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());

				order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , BLANK_DATA );
				order.Account = settings.accountno;

				order.setUserDefinedField( this.ACTUAL_TARGETSUBID_TAG , BLANK_DATA );
				order.TargetSubID = settings.loginid;
				Log.notice(className,"Fourth Case","Modifying Account and TargetSubId");
			} else {
				//Reject with Reason (REJECT_REASON_1) and decline the order.
				order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
				Log.notice(className,"Fourth Case",REJECT_REASON_1);
			}
		} else {
			//Reject with Reason (REJECT_REASON_3) and decline the order.
			order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_3 );
			Log.notice(className,"Fourth Case",REJECT_REASON_3);
		}
	}
	//END OF CASE 4

		userInfo = new MapKey(compId, order.Account);
		// Checks the account the order now carries, translated or not, against the company's
		// allowed accounts. Reason 4 is added only if no case above set a reason. For example, ABC
		// with a final account 555 absent from the loaded (ABC, ...) pairs gets reason 4.
		if(!this.userAccountArray.contains(userInfo) && order.getUserDefinedField( this.REJECT_TAG ).equals("")) {
			//Reject with Reason (REJECT_REASON_4) and decline the order.
			order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_4 );
			Log.notice(className,"Post Condition",REJECT_REASON_4);
		} else {
			Log.notice(className,"Post Condition","By Passed");
		}

		Log.notice(className,"After setOrderSpecificData () Translation :","Tag 1="+order.Account+", Tag 57="+order.TargetSubID+",Tag -20 = "+order.getUserDefinedField(this.REJECT_TAG)+",Tag -21="+order.getUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG)+",Tag -22="+order.getUserDefinedField(this.ACTUAL_TARGETSUBID_TAG));

		// Returns the same object it was given, changed in place. A rejected order still returns
		// normally, with only tag -20 marking it.
		return order;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) {
		// Applies the same fallback, four cases and account check as setOrderSpecificData to a
		// replace, so a change to the case rules has to be made in all three inbound methods.
		String compId = order.getOnBehalfOfCompID();
		String loginId = order.TargetSubID;
		String accountno = order.Account;

		MapKey key1,key2;
		MapKey userInfo;
		VW_PW_OMS_EMS_SETTINGS settings;
		ArrayList indexes;

		if(compId == null || compId.equals("")) {
			compId = order.SenderCompID;
		}

		Log.notice(className,"setOrderReplaceSpecificData()", "Inside the method setOrderReplaceSpecificData() : CompId ="+compId);
		Log.notice(className,"Before setOrderReplaceSpecificData () Translation :","Tag 1="+order.Account+", Tag 57="+order.TargetSubID+",Tag -20 = "+order.getUserDefinedField(this.REJECT_TAG)+",Tag -21="+order.getUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG)+",Tag -22="+order.getUserDefinedField(this.ACTUAL_TARGETSUBID_TAG));

	//Case 1
	if(!loginId.equals("") && accountno.equals("")){
		Log.notice(className,"setOrderReplaceSpecificData()","Inside first case");

		key1 = new MapKey(compId,loginId);
		// A list of size one is the only accepted result, so [2] translates while [2, 5] rejects
		// with reason 1.
		if(this.loginIndexMap.containsKey(key1)) {
			indexes = (ArrayList)this.loginIndexMap.get(key1);
			if(indexes.size()==1){
				settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());
				order.Account = settings.accountno;

				order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , BLANK_DATA );
				Log.notice(className,"First Case","Modifying the Account");
			} else {
				//Reject with Reason (REJECT_REASON_1) and decline the order.
				order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
				Log.notice(className,"First Case",REJECT_REASON_1);
			}
		} else {
			key2 = new MapKey(compId, DEFAULTUSERID);
			if(this.defaultUserIndexMap.containsKey(key2)) {
				indexes = (ArrayList)this.defaultUserIndexMap.get(key2);
				if(indexes.size()==1){
					settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());

					order.setUserDefinedField( this.ACTUAL_TARGETSUBID_TAG, order.TargetSubID);
					order.TargetSubID = settings.loginid;
					order.Account = settings.accountno;

					order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , BLANK_DATA );
					Log.notice(className,"First Case","Modifying the Account and TargetSubId");
				} else {
					//Reject with Reason (REJECT_REASON_1) and decline the order.
					order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
					Log.notice(className,"First Case",REJECT_REASON_1);
				}
			} else {
				// No login match and no default-user row: rejected with reason 2, as for a new
				// order.
				order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_2 );
				Log.notice(className,"First Case",REJECT_REASON_2);
			}
		}
	}
	//END OF CASE 1

	//Case 2
	if(loginId.equals("") && !accountno.equals("")){
		Log.notice(className,"setOrderReplaceSpecificData()","Inside second case");

		key2 = new MapKey(compId, DEFAULTUSERID);
		if(this.defaultUserIndexMap.containsKey(key2)) {

			indexes = (ArrayList)this.defaultUserIndexMap.get(key2);
			if(indexes.size()==1){
				settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());

				// Only a matching usedefaultacct lets the replace's supplied account be
				// overwritten; the login id is filled from the row either way.
				if(settings.usedefaultacct.equals(USEDEFAULTACCT))
				{
					order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , order.Account);
					order.Account = settings.accountno;
				}
				order.setUserDefinedField( this.ACTUAL_TARGETSUBID_TAG , BLANK_DATA );
				order.TargetSubID = settings.loginid;
				Log.notice(className,"Second Case","Modifying Account and TargetSubId");
			} else {
				//Reject with Reason (REJECT_REASON_1) and decline the order.
				order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
				Log.notice(className,"Second Case",REJECT_REASON_1);
			}
		} else {
			//No Rejection for this case...
			Log.notice(className,"Second Case","No Rejection...No rows returned for given compId,defaultUserId");
		}
	}
	//END OF CASE 2

	//Case 3
	if(!loginId.equals("") && !accountno.equals("")){
		Log.notice(className,"setOrderReplaceSpecificData()","Inside third case");

		key1 = new MapKey(compId,loginId);
		if(this.loginIndexMap.containsKey(key1)) {

			indexes = (ArrayList)this.loginIndexMap.get(key1);
			if(indexes.size()==1){
				settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());

				if(settings.usedefaultacct.equals( USEDEFAULTACCT))
				{
					order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , order.Account);
					order.Account = settings.accountno;
				}
				Log.notice(className,"Third Case","Modifying Account");
			} else {
				//Reject with Reason (REJECT_REASON_1) and decline the order.
				order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
				Log.notice(className,"Third Case",REJECT_REASON_1);
			}
		} else {
			key2 = new MapKey(compId, DEFAULTUSERID);
			Log.notice(className,"Current Second Comnbination ","The key is "+key2.attribute1+" , "+key2.attribute2);
			if(this.defaultUserIndexMap.containsKey(key2)) {
				indexes = (ArrayList)this.defaultUserIndexMap.get(key2);
				if(indexes.size()==1){
					settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());

					order.setUserDefinedField( this.ACTUAL_TARGETSUBID_TAG, order.TargetSubID);
					order.TargetSubID = settings.loginid;

					if(settings.usedefaultacct.equals(USEDEFAULTACCT))
					{
						order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , order.Account);
						order.Account = settings.accountno;
					}
					Log.notice(className,"Third Case","Modifying the Account and TargetSubId");
				} else {
					//Reject with Reason (REJECT_REASON_1) and decline the order.
					order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
					Log.notice(className,"Third Case : multiple rows",REJECT_REASON_1);
				}

			} else {
				//No Rejection for this case...
				Log.notice(className,"Third Case","No Rejection....No rows return for compId "+compId+" and defaultUserId "+DEFAULTUSERID);
			}
		}
	}
	//END OF CASE 3

	//Case 4
	if(loginId.equals("") && accountno.equals("")){
		Log.notice(className,"setOrderReplaceSpecificData()","Inside fourth case");
			
		key2 = new MapKey(compId, DEFAULTUSERID);
		// A replace arriving with neither field is filled from the default-user row, and both tags
		// become BLANK_DATA.
		if(this.defaultUserIndexMap.containsKey(key2)) {
			indexes = (ArrayList)this.defaultUserIndexMap.get(key2);
			if(indexes.size()==1){
				settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());

				order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , BLANK_DATA );
				order.Account = settings.accountno;

				order.setUserDefinedField( this.ACTUAL_TARGETSUBID_TAG , BLANK_DATA );
				order.TargetSubID = settings.loginid;
				Log.notice(className,"Fourth Case","Modifying Account and TargetSubId");
			} else {
				//Reject with Reason (REJECT_REASON_1) and decline the order.
				order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
				Log.notice(className,"Fourth Case",REJECT_REASON_1);
			}
		} else {
			//Reject with Reason (REJECT_REASON_3) and decline the order.
			order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_3 );
			Log.notice(className,"Fourth Case",REJECT_REASON_3);
		}
	}
	//END OF CASE 4

		userInfo = new MapKey(compId, order.Account);
		// Runs its reject only when tag -20 is still empty after the cases, so an earlier reason
		// is never overwritten.
		if(!this.userAccountArray.contains(userInfo) && order.getUserDefinedField( this. REJECT_TAG).equals("")) {
			//Reject with Reason (REJECT_REASON_4) and decline the order.
			order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_4 );
			Log.notice(className,"Post Condition",REJECT_REASON_4);
		} else {
			Log.notice(className,"Post Condition","By Passed");
		}

		Log.notice(className,"After setOrderReplaceSpecificData() Translation :","Tag 1="+order.Account+", Tag 57="+order.TargetSubID+",Tag -20 = "+order.getUserDefinedField(this.REJECT_TAG)+",Tag -21="+order.getUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG)+",Tag -22="+order.getUserDefinedField(this.ACTUAL_TARGETSUBID_TAG));

		// Returned in place, as on the order path.
		return order;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) {
		// Cancels are checked with the same four cases and account check, each from the cancel's
		// own Account and TargetSubID, not from the order it refers to.
		String compId = order.getOnBehalfOfCompID();
		String loginId = order.TargetSubID;
		String accountno = order.Account;

		MapKey key1,key2;
		MapKey userInfo;
		VW_PW_OMS_EMS_SETTINGS settings;
		ArrayList indexes;

		if(compId == null || compId.equals(""))
			compId = order.SenderCompID;

		Log.notice(className,"setOrderCancelSpecificData()", "Inside the method setOrderCancelSpecificData() : CompId ="+compId);
		Log.notice(className,"Before setOrderCancelSpecificData() Translation :","Tag 1="+order.Account+", Tag 57="+order.TargetSubID+",Tag -20 = "+order.getUserDefinedField(this.REJECT_TAG)+",Tag -21="+order.getUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG)+",Tag -22="+order.getUserDefinedField(this.ACTUAL_TARGETSUBID_TAG));

	//Case 1
	if(!loginId.equals("") && accountno.equals("")){

		Log.notice(className,"setOrderCancelSpecificData()", "Inside first case");

		key1 = new MapKey(compId,loginId);
		// For example, (ABC, TR1) mapping to one row copies that row's account into the cancel and
		// marks tag -21 with BLANK_DATA.
		if(this.loginIndexMap.containsKey(key1)) {
			indexes = (ArrayList)this.loginIndexMap.get(key1);
			if(indexes.size()==1){
				settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());
				order.Account = settings.accountno;

				order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , BLANK_DATA );

				Log.notice(className,"First Case","Modifying the Account");
			} else {
				//Reject with Reason (REJECT_REASON_1) and decline the order.
				order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
				Log.notice(className,"First Case",REJECT_REASON_1);
			}
		} else {
			key2 = new MapKey(compId, DEFAULTUSERID);
			if(this.defaultUserIndexMap.containsKey(key2)) {
				indexes = (ArrayList)this.defaultUserIndexMap.get(key2);
				if(indexes.size()==1){
					settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());

					order.setUserDefinedField( this.ACTUAL_TARGETSUBID_TAG, order.TargetSubID);
					order.TargetSubID = settings.loginid;
					// The original login id is saved before TargetSubID is overwritten; reversing
					// these two steps would save the default row's login id instead.
					order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , BLANK_DATA );
					order.Account = settings.accountno;
					Log.notice(className,"First Case","Modifying the Account and TargetSubId");
				} else {
					//Reject with Reason (REJECT_REASON_1) and decline the order.
					order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
					Log.notice(className,"First Case",REJECT_REASON_1);
				}
			} else {
				//Reject with Reason (REJECT_REASON_2) and decline the order.
				order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_2 );
				Log.notice(className,"First Case",REJECT_REASON_2);
			}
		}
	}
	//END OF CASE 1

	//Case 2
	if(loginId.equals("") && !accountno.equals("")){
		Log.notice(className,"setOrderCancelSpecificData()", "Inside second case");

		key2 = new MapKey(compId, DEFAULTUSERID);
		if(this.defaultUserIndexMap.containsKey(key2)) {

			indexes = (ArrayList)this.defaultUserIndexMap.get(key2);
			if(indexes.size()==1){
				settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());

				// As in the other paths, only a matching usedefaultacct replaces a supplied
				// account.
				if(settings.usedefaultacct.equals(USEDEFAULTACCT))
				{
					order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , order.Account);
					order.Account = settings.accountno;
				}
				order.setUserDefinedField( this.ACTUAL_TARGETSUBID_TAG , BLANK_DATA );
				order.TargetSubID = settings.loginid;
				Log.notice(className,"Second Case","Modifying Account and TargetSubId");
			} else {
				//Reject with Reason (REJECT_REASON_1) and decline the order.
				order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
				Log.notice(className,"Second Case",REJECT_REASON_1);
			}
		} else {
			//No Rejection for this case...
			Log.notice(className,"Second Case","No Rejection...No rows returned for given compId,defaultUserId");
		}
	}
	//END OF CASE 2

	//Case 3
	if(!loginId.equals("") && !accountno.equals("")){

		Log.notice(className,"setOrderCancelSpecificData()", "Inside third case");

		key1 = new MapKey(compId,loginId);
		// Both fields present: a single login match keeps TargetSubID as sent and may swap only
		// the account.
		if(this.loginIndexMap.containsKey(key1)) {

			indexes = (ArrayList)this.loginIndexMap.get(key1);
			if(indexes.size()==1){
				settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());

				if(settings.usedefaultacct.equals( USEDEFAULTACCT ))
				{
					order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , order.Account);
					order.Account = settings.accountno;
				}
				Log.notice(className,"Third Case","Modifying Account");
			} else {
				//Reject with Reason (REJECT_REASON_1) and decline the order.
				order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
				Log.notice(className,"Third Case",REJECT_REASON_1);
			}
		} else {
			key2 = new MapKey(compId, DEFAULTUSERID);
			Log.notice(className,"Current Second Comnbination ","The key is "+key2.attribute1+" , "+key2.attribute2);
			if(this.defaultUserIndexMap.containsKey(key2)) {
				indexes = (ArrayList)this.defaultUserIndexMap.get(key2);
				if(indexes.size()==1){
					settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());

					order.setUserDefinedField( this.ACTUAL_TARGETSUBID_TAG, order.TargetSubID);
					order.TargetSubID = settings.loginid;

					if(settings.usedefaultacct.equals(USEDEFAULTACCT))
					{
						order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , order.Account);
						order.Account = settings.accountno;
					}
					Log.notice(className,"Third Case","Modifying TargetSubId");
				} else {
					//Reject with Reason (REJECT_REASON_1) and decline the order.
					order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
					Log.notice(className,"Third Case",REJECT_REASON_1);
				}

			} else {
				//No Rejection for this case...
				Log.notice(className,"Third Case","No Rejection....No rows return for compId "+compId+" and defaultUserId "+DEFAULTUSERID);
			}
		}
	}
	//END OF CASE 3

	//Case 4
	if(loginId.equals("") && accountno.equals("")){
		Log.notice(className,"setOrderCancelSpecificData()", "Inside fourth case");
			
		key2 = new MapKey(compId, DEFAULTUSERID);
		// Missing both fields: filled entirely from the default-user row, or rejected with reason
		// 3 if the company has none.
		if(this.defaultUserIndexMap.containsKey(key2)) {
			indexes = (ArrayList)this.defaultUserIndexMap.get(key2);
			if(indexes.size()==1){
				settings = (VW_PW_OMS_EMS_SETTINGS)this.settingsArray.get( ((Integer)indexes.get(0)).intValue());

				order.setUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG , BLANK_DATA );
				order.Account = settings.accountno;

				order.setUserDefinedField( this.ACTUAL_TARGETSUBID_TAG , BLANK_DATA );
				order.TargetSubID = settings.loginid;
				Log.notice(className,"Fourth Case","Modifying Account and TargetSubId");
			} else {
				//Reject with Reason (REJECT_REASON_1) and decline the order.
				order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_1 );
				Log.notice(className,"Fourth Case",REJECT_REASON_1);
			}
		} else {
			//Reject with Reason (REJECT_REASON_3) and decline the order.
			order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_3 );
			Log.notice(className,"Fourth Case",REJECT_REASON_3);
		}
	}
	//END OF CASE 4

		userInfo = new MapKey(compId, order.Account);
		// Account check on the cancel's final account; skipped when a case already wrote a reason.
		if(!this.userAccountArray.contains(userInfo) && order.getUserDefinedField( this.REJECT_TAG).equals("")) {
			//Reject with Reason (REJECT_REASON_4) and decline the order.
			order.setUserDefinedField( this.REJECT_TAG, this.REJECT_REASON_4 );
			Log.notice(className,"Post Condition",REJECT_REASON_4);
		} else {
			Log.notice(className,"Post Condition","By Passed");
		}

		Log.notice(className,"Before setOrderCancelSpecificData() Translation :","Tag 1="+order.Account+", Tag 57="+order.TargetSubID+",Tag -20 = "+order.getUserDefinedField(this.REJECT_TAG)+",Tag 21="+order.getUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG)+",Tag -22="+order.getUserDefinedField(this.ACTUAL_TARGETSUBID_TAG));

		// Returns the same cancel object, changed in place.
		return order;
	}

	//Restores the original account and target sub id saved on the inbound order
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) {
		String tag1,tag57;
		// Looks up the inbound ticket by the execution's TicketID and reads the saved tags from
		// that ticket's order.
		Ticket inbound = Inbox.getInstance().getInboundTicket( exec.TicketID );
		ZOrder order = inbound.getOrder();

		// Each tag has three outcomes. BLANK_DATA means the translator filled an empty field, so
		// the response sends it empty. "" leaves the execution's value as is. Anything else is the
		// sender's original and is put back. For example, tag -21 "ACC9" sets Account to ACC9,
		// while "-1" sets it to "".
		tag1 = order.getUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG );
		tag57 = order.getUserDefinedField( this.ACTUAL_TARGETSUBID_TAG );
		String onBehalfOfCompID = order.getOnBehalfOfCompID();
		
		Log.notice(className,"setExecutionSpecificData","Tag 1 = <"+tag1+"> and Tag 57 = <"+tag57+"> and onBehalfOfCompID = <"+onBehalfOfCompID+">");

		//Tag 1
		if(tag1.equals(BLANK_DATA))
			exec.Account = "";
		else if(!tag1.equals(""))
			exec.Account = tag1;

		//Tag 57	
		if(tag57.equals(BLANK_DATA))
			exec.SenderSubID = "";
		else if(!tag57.equals(""))
			exec.SenderSubID = tag57;

		//Deliver back to the on-behalf-of company
		exec.setDeliverToCompID(onBehalfOfCompID);

		// Returns the same execution, changed in place.
		return exec;
	}
	
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		String tag1,tag57;
		// Reads the tags from the order of the ticket the cancel reject names, the same source the
		// execution path uses.
		Ticket inbound = Inbox.getInstance().getInboundTicket( cancelReject.TicketID);
		ZOrder order = inbound.getOrder();

		// Both tags must come back as non-null strings, since equals is called on them below; the
		// same three outcomes per field apply as for executions.
		tag1 = order.getUserDefinedField( this.ACTUAL_ACCOUNTNO_TAG );
		tag57 = order.getUserDefinedField( this.ACTUAL_TARGETSUBID_TAG );
		String onBehalfOfCompID = order.getOnBehalfOfCompID();
		
		Log.notice(className,"setCancelRejectSpecificData","Tag 1 = <"+tag1+"> and Tag 57 = <"+tag57+"> and onBehalfOfCompID = <"+onBehalfOfCompID+">");

		//Tag 1
		if(tag1.equals(BLANK_DATA))
			cancelReject.Account = "";
		else if(!tag1.equals(""))
			cancelReject.Account = tag1;

		//Tag 57	
		if(tag57.equals(BLANK_DATA))
			cancelReject.SenderSubID = "";
		else if(!tag57.equals(""))
			cancelReject.SenderSubID = tag57;

		//Deliver back to the on-behalf-of company
		cancelReject.setDeliverToCompID(onBehalfOfCompID);

		// Returns the same cancel reject, changed in place.
		return cancelReject;
	}
	
}
