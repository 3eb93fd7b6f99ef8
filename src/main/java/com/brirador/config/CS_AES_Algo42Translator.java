/*
 * Prepares new orders, replaces and cancels for a FIX 4.2 route before the parent translation
 * runs. Futures legs flagged in user field -204 get a maturity built from the symbol's last two
 * characters. Participation-volume tags 6067 and 6064 are mirrored into negative backup tags, and
 * routing fields are normalised. Each message is then copied and given a SecurityID from
 * SecurityMaster. Replaces also compare against the ticket's latest valid order to mark volume
 * tags the amendment dropped. Cancels inherit security type and maturity from the ticket's
 * original order, while executions and cancel rejects pass straight to the parent.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;

import java.util.Map;

public class CS_AES_Algo42Translator extends GenericFix42Translator {
	// Declare private tags
	private static final int MIN_PCT_VOLUME = 6067;
    /**
     * Each backup key is the live tag number negated, so -6067 holds the 6067 value seen on this
     * message. getTagsFromOrigOrder reads the backup to tell whether a replace still carried the
     * tag.
     */
    private final int minPctVolumeBackupTag = -6067;
    private static final int MAX_PCT_VOLUME = 6064;
    private final int maxPctVolumeBackupTag = -6064;
    /**
     * Value P in this tag makes a new order copy SenderSubID into OnBehalfOfSubID.
     */
    private final int strategyTag = 6061;
    private Map serverSettings;
    /**
     * Shared by setSecurityID for every order, replace and cancel.
     */
    protected SecurityMaster sm = SecurityMaster.getInstance();

	public CS_AES_Algo42Translator() {
		super();
		Log.notice(runtimeClassName, "version", getVersion());
	}

    public String getVersion () {
		return "1.5.8_11-29-2010";
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// a futures leg whose symbol ends in the year digit gets its maturity filled in
		if(order.getUserDefinedField(-204).length() > 0
				&& order.getUserDefinedField(-204).equalsIgnoreCase("Futures")
				&& "0123456789".indexOf(order.Symbol.charAt(order.getSymbol().length() - 1)) != -1) {
			// The -204 check runs first, so the symbol is inspected only for futures legs.
			// Example: symbol 'ESZ3' gives yearCode 3 from the last character and monthCode 'Z'
			// from the one before it.
			try {
				int yearCode = Integer.parseInt(order.Symbol.substring(order.Symbol.length() - 1));
				String monthCode = order.Symbol.substring(order.Symbol.length() - 2, order.Symbol.length() - 1);
				order.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);

				// If parseInt throws, MaturityMonthYear, SecurityType and Currency all stay
				// unchanged and only an error is logged.
				order.SecurityType = "FUT";
				order.Currency = "";
			} catch (NumberFormatException e) {
				Log.error(runtimeClassName, "setOrderSpecificData", "Symbol doesn't appear to be in expected futures format: " + e);
			}

		}

		// Declare variables to hold the values of the tags to back up
		String minPctVolume = null;
		String maxPctVolume = null;
		String strategy = null;

		// Get the value of minPctVolume, maxPctVolume and strategy from the order.
		minPctVolume = order.getUserDefinedField(MIN_PCT_VOLUME);
		maxPctVolume = order.getUserDefinedField(MAX_PCT_VOLUME);
		strategy = order.getUserDefinedField(strategyTag);

		// Keep the values we obtained earlier
		if (minPctVolume != null && !minPctVolume.equals("")) {
            // Backups are written only for non-empty values, so an order without 6067 gets no
            // -6067 entry either.
            order.setUserDefinedField(minPctVolumeBackupTag, minPctVolume);
		}
		if (maxPctVolume != null && !maxPctVolume.equals("")) {
            order.setUserDefinedField(maxPctVolumeBackupTag, maxPctVolume);
		}
		if (strategy != null && strategy.equals("P")) {
			order.setOnBehalfOfSubID(order.SenderSubID);
		}

		// clear the peg difference unless this is a pegged order
        if (!order.OrdType.equals("P")) {
            // NaN is the no-value marker for the peg offset on every order type other than P.
            order.PegDifference = Double.NaN;
        }
        // These assignments and the backups above are made on the passed order before copy() is
        // called.
        order.HandlInst = "1";
        order.SettlmntTyp = "";
        order.Rule80A = "";

        // setSecurityID edits its argument in place, so its return value is not needed; it runs on
        // the copy that goes to the parent.
        order = (ZOrder) order.copy();
        setSecurityID(order);
		return super.setOrderSpecificData(order);
	}

	/**
	 * New values come from the backup tags the replace path wrote just before; old values come
	 * from the ticket's last valid order. Example: the original has 6067='10' and the replace has
	 * no 6067, so no -6067 backup exists and the replace gets 6067='1'. A replace that sent
	 * 6067='20' has backup '20' and is left alone. Tag 6064 follows the same rule.
	 */
	private void getTagsFromOrigOrder(OrderReplace ord) {
        String origMinPctVolume = null;
        String origMaxPctVolume = null;
        String newMinPctVolume = ord.getUserDefinedField(minPctVolumeBackupTag);
        String newMaxPctVolume = ord.getUserDefinedField(maxPctVolumeBackupTag);
		// Without a ticket for the replace's TicketID, or a last valid order, the replace is left
		// unchanged.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t != null) {
			SymbolMessage orig = getLastValidOrder(t);

			if (orig!=null){
                origMinPctVolume = orig.getUserDefinedField(MIN_PCT_VOLUME);
                origMaxPctVolume = orig.getUserDefinedField(MAX_PCT_VOLUME);
                if (origMinPctVolume != null && !origMinPctVolume.equals("")){
                    if ((newMinPctVolume == null) || (newMinPctVolume.equals(""))) {
                        ord.setUserDefinedField(MIN_PCT_VOLUME, "1");
                    }
                }
                if (origMaxPctVolume != null && !origMaxPctVolume.equals("")){
                    if ((newMaxPctVolume == null) || (newMaxPctVolume.equals(""))) {
       					ord.setUserDefinedField(MAX_PCT_VOLUME, "1");
					}
                }
            }
		}
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		// a futures leg whose symbol ends in the year digit gets its maturity filled in
		if(ordReplace.getUserDefinedField(-204).length() > 0
				&& ordReplace.getUserDefinedField(-204).equalsIgnoreCase("Futures")
				&& "0123456789".indexOf(ordReplace.Symbol.charAt(ordReplace.getSymbol().length() - 1)) != -1) {
			try {
				int yearCode = Integer.parseInt(ordReplace.Symbol.substring(ordReplace.Symbol.length() - 1));
				String monthCode = ordReplace.Symbol.substring(ordReplace.Symbol.length() - 2, ordReplace.Symbol.length() - 1);
				ordReplace.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);

				ordReplace.SecurityType = "FUT";
				ordReplace.Currency = "";
			} catch (NumberFormatException e) {
				Log.error(runtimeClassName, "setOrderSpecificData", "Symbol doesn't appear to be in expected futures format: " + e);
			}

		}

		// Declare variables to hold the values of the tags to back up
		String minPctVolume = null;
		String maxPctVolume = null;
		String strategy = null;

		// Get the value of minPctVolume, maxPctVolume and strategy from the OrderReplace.
		minPctVolume = ordReplace.getUserDefinedField(MIN_PCT_VOLUME);
		maxPctVolume = ordReplace.getUserDefinedField(MAX_PCT_VOLUME);
		strategy = ordReplace.getUserDefinedField(strategyTag);

		// Keep the values we obtained earlier
		if (minPctVolume != null && !minPctVolume.equals("")) {
            ordReplace.setUserDefinedField(minPctVolumeBackupTag, minPctVolume);
		}
		if (maxPctVolume != null && !maxPctVolume.equals("")) {
            ordReplace.setUserDefinedField(maxPctVolumeBackupTag, maxPctVolume);
		}
		if (strategy != null && strategy.equals("P")) {
			ordReplace.setOnBehalfOfSubID(ordReplace.SenderSubID);
		}

		// clear the peg difference unless this is a pegged order
        if (!ordReplace.OrdType.equals("P")) {
            ordReplace.PegDifference = Double.NaN;
        }
        // Every replace copies SenderSubID into OnBehalfOfSubID, not only those with strategy P.
        ordReplace.setOnBehalfOfSubID(ordReplace.SenderSubID);
        ordReplace.HandlInst = "1";
        ordReplace.SettlmntTyp = "";
        ordReplace.Rule80A = "";

        // Order matters here: the backups above must exist before getTagsFromOrigOrder reads them,
        // and the security ID is set on the copy before the parent method runs.
        ordReplace = (OrderReplace) ordReplace.copy();
        setSecurityID(ordReplace);
		getTagsFromOrigOrder(ordReplace); // mark pct volume tags the original had but the replace dropped

		return super.setOrderReplaceSpecificData(ordReplace);
	}

	/**
	 * Takes SecurityType and MaturityMonthYear from the ticket's original order, not from the
	 * latest replace. A missing ticket or order leaves the cancel's values untouched.
	 */
	void getTagsFromOrigOrder(OrderCancel ord) {
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t != null) {
			ZOrder orig = t.getOrder();
            if (orig != null) {
                ord.SecurityType = orig.SecurityType;
                ord.MaturityMonthYear = orig.MaturityMonthYear;
            }
		}
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
            throws Exception {
		// Cancels get none of the futures parsing, backup-tag or routing-field steps; they depend
		// on the original order for their futures fields.
		ordCancel = (OrderCancel) ordCancel.copy();
        setSecurityID(ordCancel);
		getTagsFromOrigOrder(ordCancel); // copy security type and maturity from the original order
		return super.setOrderCancelSpecificData(ordCancel);
	}

	public TicketMessage setExecutionSpecificData(Execution exec)
            throws Exception {
		return super.setExecutionSpecificData(exec);
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
            throws Exception {
		return super.setCancelRejectSpecificData(cancelReject);
		}

	/**
	 * The replace stored under the ticket's current ClOrdID counts as the latest version; if there
	 * is none, the original order is used.
	 */
	private SymbolMessage getLastValidOrder(Ticket ticket) {
		OrderReplace lastOrderReplace = ticket
				.getOrderReplace(ticket.getClOrdID());
		return lastOrderReplace != null ? lastOrderReplace : ticket.getOrder();
	}

	/**
	 * CUSIP wins over RIC: a non-empty CUSIP sets IDSource 1, otherwise a non-empty RIC sets
	 * IDSource 5, and either one clears SymbolSfx. A found security with neither value leaves the
	 * message unchanged and logs nothing, while a failed lookup logs an error.
	 */
	private TicketMessage setSecurityID(SymbolMessage ord) {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec == null) {
			Log.error(runtimeClassName, "setSecurityID", "secmastr lookup failed for " + ord.getSymbolWithSuffix());
			return ord;
		}
		String cusipValue = sec.getCusip();
		String ricValue = sec.getRIC();
		if (cusipValue != null && !cusipValue.equals("")) {
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
			ord.SymbolSfx = "";
		} else if (ricValue != null && !ricValue.equals("")) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord.SymbolSfx = "";
		}
		return ord;
	}
}
