// Stand-in for the host: what the host calls on the translator of a destination.
package com.brirador.neuron.client;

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
import com.brirador.sahara.quotefeed.fx.AbstractFXQuoteRequest;
import com.brirador.sahara.quotefeed.fx.IFXLevel2Quote;
import com.brirador.server.Destination;

import java.util.List;

/**
 * A translator, loaded by class name for a destination. The host calls the hook of a message's
 * type for each message to or from the destination; a hook returns the message to send on
 * (changed, or another one), or null to drop it.
 */
public interface IOrderTranslator {

	/** The FIX field separator, which translators use when they write a repeating group as text. */
	String SOH = "\u0001";

	Advertisement setAdvertisementSpecificData(Advertisement advertisement) throws Exception;

	AllocationAck setAllocationAckSpecificData(AllocationAck allocationAck) throws Exception;

	Allocation setAllocationSpecificData(Allocation allocation) throws Exception;

	CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception;

	DKTrade setDKTradeSpecificData(DKTrade dkTrade) throws Exception;

	Email setEmailSpecificData(Email email) throws Exception;

	TicketMessage setExecutionSpecificData(Execution exec) throws Exception;

	IOI setIOISpecificData(IOI ioi) throws Exception;

	ListCancelRequest setListCancelRequestSpecificData(ListCancelRequest cancelList) throws Exception;

	ListExecute setListExecuteSpecificData(ListExecute listExecute) throws Exception;

	ListStatusRequest setListStatusRequestSpecificData(ListStatusRequest statusList) throws Exception;

	ListStatus setListStatusSpecificData(ListStatus listStatus) throws Exception;

	Message setMessageSpecificData(Message message) throws Exception;

	News setNewsSpecificData(News news) throws Exception;

	TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception;

	OrderList setOrderListSpecificData(OrderList orderList) throws Exception;

	TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception;

	TicketMessage setOrderSpecificData(ZOrder order) throws Exception;

	TicketMessage setOrderStatusSpecificData(OrderStatus orderStatus) throws Exception;

	QuoteMessage setQuoteMessageSpecificData(QuoteMessage quoteMessage) throws Exception;

	QuoteRequest setQuoteRequestSpecificData(QuoteRequest quoteRequest) throws Exception;

	RejectMessage setRejectMessageSpecificData(RejectMessage rejectMessage) throws Exception;

	SettlementInstructions setSettlementInstructionsSpecificData(SettlementInstructions settlementInstructions) throws Exception;

	ListStrikePrice setListStrikePriceSpecificData(ListStrikePrice listStrikePrice) throws Exception;

	BidResponse setBidResponseSpecificData(BidResponse bidResponse) throws Exception;

	BidRequest setBidRequestSpecificData(BidRequest bidRequest) throws Exception;

	CustomMessage setCustomMessageSpecificData(CustomMessage customMsg) throws Exception;

	/** Turns an incoming FX quote message into the quotes it holds. */
	List<IFXLevel2Quote> translateIncomingFXQuote(String fixMsg, String msgType);

	/** Builds the message that asks the destination for an FX quote. */
	Message translateOutgoingFXQuoteRequest(AbstractFXQuoteRequest quoteRequest, Destination destination);
}
