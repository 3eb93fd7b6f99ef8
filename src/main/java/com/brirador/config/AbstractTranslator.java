/*
 * Base for the order translators: every message-specific hook returns its argument untouched, so a
 * subclass overrides only the message types it rewrites. The translators here override the order,
 * replace, cancel, execution and cancel-reject hooks. Some edit the message in place and return
 * it, and others return a modified copy. The two FX quote hooks return null unless overridden.
 */
package com.brirador.config;

import com.brirador.base.Allocation;
import com.brirador.message.Advertisement;
import com.brirador.message.AllocationAck;
import com.brirador.message.BidRequest;
import com.brirador.message.BidResponse;
import com.brirador.message.CancelReject;
import com.brirador.message.CustomMessage;
import com.brirador.message.DKTrade;
import com.brirador.message.Email;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.ListCancelRequest;
import com.brirador.message.ListExecute;
import com.brirador.message.ListStatus;
import com.brirador.message.ListStatusRequest;
import com.brirador.message.ListStrikePrice;
import com.brirador.message.Message;
import com.brirador.message.News;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.QuoteMessage;
import com.brirador.message.QuoteRequest;
import com.brirador.message.RejectMessage;
import com.brirador.message.SettlementInstructions;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.IOrderTranslator;
import com.brirador.sahara.quotefeed.fx.AbstractFXQuoteRequest;
import com.brirador.sahara.quotefeed.fx.IFXLevel2Quote;
import com.brirador.server.Destination;
import com.brirador.utils.Log;

import java.util.Calendar;
import java.util.List;

public abstract class AbstractTranslator implements IOrderTranslator {
	/**
	 * Set by a field initializer, so it already holds the concrete subclass name when the
	 * constructor body logs with it.
	 */
	protected String runtimeClassName = this.getClass().getName();

	/**
	 * The year that a futures symbol's one year digit names: this year or the first later year
	 * that ends in it, so in 2026 a 7 gives 2027 and a 5 gives 2035.
	 */
	protected static int yearEndingIn(int digit) {
		int now = Calendar.getInstance().get(Calendar.YEAR);
		int year = now - now % 10 + digit;
		return year < now ? year + 10 : year;
	}

	/**
	 * Logged by the constructor; subclasses may override it to report their own version string.
	 */
	public String getVersion() {
		return "4.0_1";
    }

    /**
     * getVersion is dispatched to the subclass here, before the subclass's own instance fields are
     * initialized. An override should therefore return a constant, as AdminTranslator's static
     * VERSION does.
     */
    public AbstractTranslator(){
		Log.notice( this.runtimeClassName, "AbstractTranslator getVersion() ",  getVersion() );
	}

	/**
	 * Each SpecificData hook from here on is a pass-through that returns the same object it was
	 * given.
	 */
	public Advertisement setAdvertisementSpecificData(Advertisement advertisement)
			throws Exception {
		return advertisement;
	}

	public AllocationAck setAllocationAckSpecificData(
			AllocationAck allocationAck) throws Exception {
		return allocationAck;
	}

	public Allocation setAllocationSpecificData(Allocation allocation)
			throws Exception {
		return allocation;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
			throws Exception {
		return cancelReject;
	}

	public DKTrade setDKTradeSpecificData(DKTrade dkTrade) throws Exception {
		return dkTrade;
	}

	public Email setEmailSpecificData(Email email) throws Exception {
		return email;
	}

	/**
	 * Execution and the three order hooks return the wider TicketMessage type, so an override may
	 * hand back a copy or another TicketMessage.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {
		return exec;
	}

	public IOI setIOISpecificData(IOI ioi) throws Exception {
		return ioi;
	}

	public ListCancelRequest setListCancelRequestSpecificData(
			ListCancelRequest cancelList) throws Exception {
		return cancelList;
	}

	public ListExecute setListExecuteSpecificData(ListExecute listExecute)
			throws Exception {
		return listExecute;
	}

	public ListStatusRequest setListStatusRequestSpecificData(
			ListStatusRequest statusList) throws Exception {
		return statusList;
	}

	public ListStatus setListStatusSpecificData(ListStatus listStatus)
			throws Exception {
		return listStatus;
	}

	public Message setMessageSpecificData(Message message) throws Exception {
		return message;
	}

	public News setNewsSpecificData(News news) throws Exception {
		return news;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
			throws Exception {
		return ordCancel;
	}

	public OrderList setOrderListSpecificData(OrderList orderList)
			throws Exception {
		return orderList;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception {
		return ordReplace;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		return order;
	}

	public TicketMessage setOrderStatusSpecificData(OrderStatus orderStatus)
			throws Exception {
		return orderStatus;
	}

	public QuoteMessage setQuoteMessageSpecificData(QuoteMessage quoteMessage)
			throws Exception {
		return quoteMessage;
	}

	public QuoteRequest setQuoteRequestSpecificData(QuoteRequest quoteRequest)
			throws Exception {
		return quoteRequest;
	}

	public RejectMessage setRejectMessageSpecificData(
			RejectMessage rejectMessage) throws Exception {
		return rejectMessage;
	}

	public SettlementInstructions setSettlementInstructionsSpecificData(
			SettlementInstructions settlementInstructions) throws Exception {
		return settlementInstructions;
	}

	public ListStrikePrice setListStrikePriceSpecificData(
			ListStrikePrice listStrikePrice) throws Exception {
		return listStrikePrice;
	}

	public BidResponse setBidResponseSpecificData(BidResponse bidResponse)
			throws Exception {
		return bidResponse;
	}

	public BidRequest setBidRequestSpecificData(BidRequest bidRequest)
			throws Exception {
		return bidRequest;
	}

	public CustomMessage setCustomMessageSpecificData(CustomMessage customMsg)
			throws Exception {
		return customMsg;
	}


    
    /**
     * Returns null rather than an empty list, so a translator that does not override this yields
     * no quotes for any incoming FX message.
     */
    public List<IFXLevel2Quote> translateIncomingFXQuote(String fixMsg, String msgType) {
        return null;
        }

    /**
     * Returns null, so no outgoing FX quote request message is produced unless a subclass
     * overrides this.
     */
    public Message translateOutgoingFXQuoteRequest(AbstractFXQuoteRequest quoteRequest, Destination destination) {
        return null;
        }



}
