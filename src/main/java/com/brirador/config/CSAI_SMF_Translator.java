package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.List;

/**
 * Sets only IDSource and SecurityID on outbound orders, replaces and cancels. No parent
 * translation is called, so every other field passes through unchanged.
 */
public class CSAI_SMF_Translator extends AbstractTranslator{

    private SecurityMaster sm = SecurityMaster.getInstance();

    /**
     * Default constructor. Writes the translator's version to the log.
     * 
     */
    public CSAI_SMF_Translator(){
        Log.notice(runtimeClassName, "version", getVersion());
    }
    

    /**
     * {@inheritDoc}
     *
     * @return this translator's version
     */
    @Override
    public String getVersion(){
    	return "1.0_08-14-2009";
     }

    /**
     * CSAI Specific translation.
     * {@inheritDoc}
     *
     * @param ord the <code>ZOrder</code> message to translate
     * @return the translated message
     * @throws Exception
     */
    @Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
        //Translate fields specific for CSAI Order messages
        ord = (ZOrder)setSecurityID(ord);

        return (TicketMessage)ord;
    }

    /**
     * CSAI Specific translation for replace messages.
     * {@inheritDoc}
     *
     * @param ord the <code>OrderReplace</code> message to translate
     * @return the translated message
     * @throws Exception
     */
    @Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{

        ord = (OrderReplace)setSecurityID(ord);

        return (TicketMessage)ord;
    }

    /**
     * CSAI Specific translation for cancel messages.
     * {@inheritDoc}
     *
     * @param ord the <code>OrderCancel</code> message to translate
     * @return the translated message
     * @throws Exception
     */
    @Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{

        ord = (OrderCancel)setSecurityID(ord);

        return (TicketMessage)ord;
    }

    /**
     * Determines the correct security ID based on the outbound ticket's underlying inbound ticket
     *
     * @param ord the <code>SymbolMessage</code> to translate
     * @return the translated message
     */
    private SymbolMessage setSecurityID(SymbolMessage ord){
        // Precondition: the outbound ticket for ord.TicketID exists and belongs to a basket.
        Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
        List inTickets = outboundTicket.getBasket().getInboundTicketsBySymbol(ord.getSymbolWithSuffix());
        // Only the first inbound ticket for the symbol decides IDSource: "USD" in any case gives
        // "1", any other currency "2". With no inbound ticket, IDSource defaults to "1".
        if (inTickets != null && inTickets.size() > 0){
			Ticket inboundTicket = (Ticket) inTickets.get(0);
			ZOrder inboundOrder = inboundTicket.getOrder();

			if("USD".equalsIgnoreCase(inboundOrder.Currency))
				ord.IDSource = "1";
			else
				ord.IDSource = "2";
		} else
			ord.IDSource = "1";

        // SecurityID is always the RIC, looked up by symbol with suffix, whichever IDSource was
        // chosen.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        ord.SecurityID = sec.getRIC();
		
        // Returns the same object that was passed in; callers cast it back to their own message
        // type.
        return ord;
    }
}
