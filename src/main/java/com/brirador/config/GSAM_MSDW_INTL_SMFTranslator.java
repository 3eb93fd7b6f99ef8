/*
 * Sets security identification for MSDW international orders from a custom IDSOURCE column in the
 * security master. For each message type the security is looked up by symbol with suffix, then
 * IDSOURCE picks the identifier: 1 sends the CUSIP, 5 sends the RIC, and any other value or none
 * sends the SEDOL column with IDSource 2. New orders and replaces with side 5 or 6 also get field
 * 5700 set to the configured locate firm. No parent translation method is called.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;
import com.brirador.utils.properties.PropertyFile;

/**
 *
 * GSAM Translator Class 
 *
 */

public class GSAM_MSDW_INTL_SMFTranslator extends AbstractTranslator {
	protected SecurityMaster sm = SecurityMaster.getInstance();

	protected  String REG_SHO_VAL  = "CITI";
	private final String IDSOURCE_COLUMN = "IDSOURCE";
	private final String SEDOL_COLUMN    = "SEDOL";

	public GSAM_MSDW_INTL_SMFTranslator() {
		Log.notice("GSAM_MSDW_SMFTranslator", "constructor", "version = "+ getVersion());
		// Read once per instance from property LOCATE_FIRM.
		REG_SHO_VAL = PropertyFile.getInstance().getProperty("LOCATE_FIRM", "CITI");
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    
		String idSource = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);
		 // idSource is tested for null before equals, so a missing column value falls through to
		 // the SEDOL branch.
		 if((idSource != null) && (idSource.equals("1"))) {
			 ord.SecurityID = sec.getCusip();
			 ord.IDSource = "1";
		 }
		 else if((idSource != null) && (idSource.equals("5"))) {
			 ord.SecurityID = sec.getRIC();
			 ord.IDSource = "5";
		 }		 
		 else {
			 // IDSource becomes 2 whatever this SEDOL lookup returns.
			 ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
			 ord.IDSource = "2";
		 }

		 // Only field 5700 is added for these sides; LocateReqd is left as it came.
		 if (ord.Side.equals("5")||ord.Side.equals("6"))
		 {
			 ord.setUserDefinedField(5700, REG_SHO_VAL);
		 }

		 return ord;
	}
   
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    
		String idSource =  TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);
    
		 if((idSource != null) && (idSource.equals("1"))) {
			 ord.SecurityID = sec.getCusip();
			 ord.IDSource = "1";
		 }
		 else if((idSource != null) && (idSource.equals("5"))) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		 }
		 else {
			 ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
			 ord.IDSource = "2";
		 }

		 if (ord.Side.equals("5")||ord.Side.equals("6"))
		 {
			 ord.setUserDefinedField(5700, REG_SHO_VAL);
		 }

		 return ord;
	}

	/**
	 * Cancels pick identifiers the same way but add no field 5700.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
   
		String idSource = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);

		 if((idSource != null) && (idSource.equals("1"))) {
			 ord.SecurityID = sec.getCusip();
			 ord.IDSource = "1";
		 }
		 else if((idSource != null) && (idSource.equals("5"))) {
			 ord.SecurityID = sec.getRIC();
			 ord.IDSource = "5";
		 }
		 else{
			 ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
			 ord.IDSource = "2";
		 }
		 return ord;
	}

	 public String getVersion() {
	   return "4.0.2";
	 }

}
