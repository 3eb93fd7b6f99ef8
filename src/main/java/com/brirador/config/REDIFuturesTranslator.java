/*
 * Sets futures routing fields on new, replace and cancel messages in place. When OrdType is "P",
 * new and replace orders get an ExecInst chosen by PegSelectionIndex. They also get a fresh expire
 * time when TimeInForce is "6", a formatted price when the price is positive and listed,
 * SecurityType "FUT" and HandlInst "1", plus an ExDestination when the security master knows the
 * security. Cancels get SecurityType and the exchange in user field 100. Lookups use the sM field
 * that the constructor fills, and every call shares the expireTime field.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class REDIFuturesTranslator extends AbstractTranslator {

	/**
	 * Computed when the instance is built and recomputed for each time-in-force 6 order, so the
	 * date follows the current day.
	 */
	protected String expireTime = getTime();

        public REDIFuturesTranslator () {
            init();
        }

        private void init() {
            try {
                sM = SecurityMaster.getInstance();
                Log.info("REDIFuturesTranslator", "init", "Successfully connected to Security Master.");
            } catch (Exception ex1) {
                Log.error("REDIFuturesTranslator", "init", ex1);
            }
        }
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		
		// if a peg, exec inst is needed
		if (ord.OrdType.equals("P")) {
			// PegSelectionIndex 2 gives "M"; any other value, 0 included, gives "P".
			if (ord.PegSelectionIndex == 2) {
				ord.ExecInst = "M";
			}
			else {
				ord.ExecInst = "P";
			}
		}
		
		// time in force =6 needs and expire time
		if (ord.TimeInForce.equals("6")){
			// The shared field is overwritten on each such call, and the order takes the value
			// just computed.
			expireTime = getTime();
			ord.ExpireTime = expireTime;
		}
		
		// format the price for listed symbols
		if ( ord.Price > 0.0 && ZOrder.isListed(ord.getSymbol())) {
			ord.Price = (double)Fields.format_double(ord.Price);
		}

                ord.SecurityType = "FUT";
                // exchange from the security master
                Security security = getSecurity(getSymbolWithSuffix(ord.Symbol, ord.SymbolSfx));
                if (security != null) {
                    ord.ExDestination = security.getExchange();
                }
                ord.HandlInst = "1";

		
		return ord;
		
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
		// if a peg, exec inst is needed
		if (ord.OrdType.equals("P")) {
			if (ord.PegSelectionIndex == 2) {
				ord.ExecInst = "M";
			}
			else {
				ord.ExecInst = "P";
			}
		}

		
		// time in force =6 needs and expire time
		if (ord.TimeInForce.equals("6")){
			expireTime = getTime();
			ord.ExpireTime = expireTime;
		}
		
		// format the price for listed symbols
		if ( ord.Price > 0.0 && ZOrder.isListed(ord.getSymbol())) {
                    ord.Price = (double)Fields.format_double(ord.Price);
		}

                ord.SecurityType = "FUT";
                // exchange from the security master
                Security security = getSecurity(getSymbolWithSuffix(ord.Symbol, ord.SymbolSfx));
                if (security != null) {
                    ord.ExDestination = security.getExchange();
                }
                ord.HandlInst = "1";
		
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

            ord.SecurityType = "FUT";
            Security security = getSecurity(getSymbolWithSuffix(ord.Symbol, ord.SymbolSfx));
            if (security != null) {
                ord.setUserDefinedField(100, security.getExchange());
            }

            return ord;
	}

	// today at 20:00, formatted with the New York calendar
	private String getTime() {

        // The date comes from the New York calendar, while "20:00:00" is literal text in the
        // pattern. The set calls therefore only decide which instant, and so which New York date,
        // is printed. With a UTC default zone, 20:00 UTC still falls on the same New York day.
        java.util.Calendar cal = java.util.Calendar.getInstance();

        cal.set(java.util.Calendar.HOUR_OF_DAY, 20);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-20:00:00");
        dateFormat.setCalendar(java.util.Calendar.getInstance(java.util.TimeZone
                .getTimeZone("America/New_York")));
        return dateFormat.format(cal.getTime());

	}


        /**
         * Field initializers run before the constructor body, so this null is set first and init()
         * then replaces it.
         */
        private SecurityMaster sM = null;
        private Security getSecurity(String symbol) {
            return sM.getSecurity(symbol);
        }

        private String getSymbolWithSuffix(String Symbol, String SymbolSfx) {
            // Symbol "AB" with suffix "X" gives "AB.X"; a null or empty suffix gives "AB".
            return (SymbolSfx == null || SymbolSfx.length() == 0)? Symbol : Symbol + "." + SymbolSfx;
        }

}
