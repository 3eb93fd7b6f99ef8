package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

/**
 * Translator for BM_MLALGO destination.
 */
public class BM_MLALGO_Translator extends BroadCortTranslator
{
    private String className = this.getClass().getName();
    private static String LOCATE_FIRM = "MLCO";
    private final String IDSOURCE_COLUMN = "IDSOURCE";
    private final String SEDOL_COLUMN = "SEDOL";
    
    protected SecurityMaster sm = SecurityMaster.getInstance();
    
    public BM_MLALGO_Translator()
    {
        Log.notice(className, "getVersion() ", getVersion());
        init();
    }

    /**
     * Call this method to get the version string.
     * 
     * @return a version string
     */
    @Override
    public String getVersion()
    {
        return "1.1_07-14-2009";
    }

    /**
     * Use this method to do any type of initialization that your require.
     */
    private void init()
    {
        // Getting SM class
        try
        {
            sm = SecurityMaster.getInstance();
            Log.info(this.getClass().getName(), "init", "Successfully connected to Security Master.");
        }
        catch (Exception e)
        {
            Log.error(this.getClass().getName(), "init", e);
        }
    }

    /**
    * This method should be used to set the order specific data.
    * 
    * @param ord
    *            The order to set the data for
    * @return the order with specific data set
    */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        // copy the settlement value from the inbound order
        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = basket.getSymbol(ord.getSymbolWithSuffix());
        Ticket inboundTicket = bss.getInboundTicket();
        // The settlement type always comes from the inbound ticket for this symbol, replacing the
        // outbound value. When there is no inbound ticket, the order keeps its own settlement
        // type.
        if(inboundTicket != null)
        {
            ZOrder inboundOrder = inboundTicket.getOrder();
            Log.notice(this.getClass().getName(), "setOrderSpecificData()", "Changing Settlement value from " + ord.SettlmntTyp + " to " + inboundOrder.SettlmntTyp);
            ord.SettlmntTyp = inboundOrder.SettlmntTyp;
        }

        // Min Quantity
        // Set to -1 if Min Quantity is 0 or less
        if (Quant.lessEquals(ord.getMinQuantity(), 0.0))
        {
            // Every non-positive minimum quantity is sent as the single value -1.0; for example, 0
            // and -5 both become -1.0.
            ord.setMinQuantity(-1.0);
        }

        // PegDifference
        // Set to NaN if orderType != "P"
        if (!ord.OrdType.equals("P"))
        {
            // The peg difference is kept only for OrdType "P". Every other order type has it
            // cleared to NaN.
            ord.PegDifference = Double.NaN;
        }

        // DisplayQuantity
        ord.setUserDefinedField(-1111, "");

        // AlgoStrategyID
        ord.setUserDefinedField(-2222, "");

        String mpid = null;
        mpid = ord.getUserDefinedField(5700);
        mpid = mpid.trim();

        // For sides "5" and "6", LOCATE_FIRM fills tag 5700 only when it is blank, so a firm
        // supplied on the order is kept. LocateReqd is forced to "N" either way.
        if (ord.Side.equals("5") || ord.Side.equals("6"))
        {
            if (mpid == null || mpid.equals(""))
            {
                ord.setUserDefinedField(5700, LOCATE_FIRM);
            }
            ord.LocateReqd = "N";
        }

        // Discretion Offset
        String dOffSet = null;
        dOffSet = ord.getUserDefinedField(6389);
        dOffSet = dOffSet.trim();
        
        if (dOffSet != null && !dOffSet.equals(""))
        {
            // Side "1" gets the absolute offset and sides "2" and "5" get the negated absolute
            // value. For example, -3 on a buy becomes "3" and 3 on a sell becomes "-3". Any other
            // side keeps the field as received. A non-integer value makes parseInt throw out of
            // this method.
            int discretionOffSet = Integer.parseInt(dOffSet);
            if (ord.Side.equals("1"))
            {
                ord.setUserDefinedField(6389, Integer.toString(0 + Math.abs(discretionOffSet)));
            }
            else{
                if (ord.Side.equals("2") || ord.Side.equals("5"))
                {
                    // sells get a negative offset
                    ord.setUserDefinedField(6389, Integer.toString(0 - Math.abs(discretionOffSet)));
                }
            }
        }

        // Remove Client Order ID
        ord.ClientID = "";
        
        ord.setUserDefinedField(7777, "");

        // get securityID
        processOutboundSymbolMessage(ord);

        // The base class runs last, so it sees every field adjusted above.
        return super.setOrderSpecificData(ord);
    }

    /**
     * map Replace tags to custom tags/value from the original order.
     * 
     * @param ord
     *            The Replace Order we want to send
     */
    private void setOrderReplaceCustomTag(OrderReplace ord)
    {
        Ticket ticket = ZConnection.getTicketStore().get(ord.getTicketID());
        ZOrder order = ticket.getOrder();

        String udf = null;

        udf = order.EffectiveTime;

        // EffectiveTime from the original order goes into tag 168 only when it is non-empty. Only
        // in that case is DeliverToSubID set from TargetSubID.
        if (udf != null && !(udf.equals("")))
        {
            ord.setUserDefinedField(168, udf);
            ord.setDeliverToSubID(ord.TargetSubID);
        }

    }

    /**
     * Map data to OrderReplace from Custom tags.
     * 
     * @param ord
     *            The Replace Order we want to send
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        // Min Quantity
        // Set to -1 if Min Quantity is 0 or less
        if (Quant.lessEquals(ord.getMinQuantity(), 0.0))
        {
            ord.setMinQuantity(-1.0);
        }

        // PegDifference
        // Set to NaN if orderType != "P"
        if (!ord.OrdType.equals("P"))
        {
            ord.PegDifference = Double.NaN;
        }

        // DisplayQuantity
        ord.setDisplayQuantity(Integer.parseInt(ord.getUserDefinedField(-1111).equals("") ? "-1" : ord.getUserDefinedField(-1111)));
        ord.setUserDefinedField(-1111, "");

        // AlgoStrategyID
        ord.setUserDefinedField(-2222, "");

        // locate firm and locate flag from the original order
		ZOrder zorder = ZConnection.getTicketStore().get(ord.getTicketID()).getOrder();
		// The locate firm and flag are copied from the original order instead of being recomputed,
		// so the replace repeats what the new order sent.
		ord.setUserDefinedField(5700, zorder.getUserDefinedField(5700));
		ord.LocateReqd = zorder.LocateReqd;
	
        // Discretion Offset
        String dOffSet = null;
        dOffSet = ord.getUserDefinedField(6389);
        dOffSet = dOffSet.trim();

        if (dOffSet != null && !dOffSet.equals(""))
        {
            int discretionOffSet = Integer.parseInt(dOffSet);
            if (ord.Side.equals("1"))
            {
                ord.setUserDefinedField(6389, Integer.toString(0 + Math.abs(discretionOffSet)));
            }
            else
            {
                if (ord.Side.equals("2") || ord.Side.equals("5"))
                {
                    // sells get a negative offset
                    ord.setUserDefinedField(6389, Integer.toString(0 - Math.abs(discretionOffSet)));
                }
            }
        }

        // Dark Replace Modifications

        String strategy = null;
        String tag100 = null;

        strategy = ord.getUserDefinedField(6401);// Strategy
        tag100 = ord.getUserDefinedField(-3333);// Exdestination
        tag100 = tag100.trim();

        // DeliverToCompID is set to the -3333 value only for strategy "10" with a non-empty -3333.
        if (!tag100.equals("") && strategy != null)
        {
            if (strategy.equals("10"))
            {
                ord.setDeliverToCompID(tag100);
            }
        }

        // Remove display quantity on Dark orders
        if (strategy != null && !strategy.equals("") && !(strategy.equals("11")) && !(strategy.equals("32")))
        {
            ord.setDisplayQuantity(-1.0);
        }

        // Remove Client Order ID
        ord.ClientID = "";
        
        ord.setUserDefinedField(7777, "");
        
        // Custom tag for OrderReplace
        setOrderReplaceCustomTag(ord);
        
        // get securityID
        processOutboundSymbolMessage(ord);
        
        return super.setOrderReplaceSpecificData(ord);
    }

    /**
     * Map data to OrderCancel from Custom tags.
     * 
     * @param ord
     *            the cancel to be sent
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        // Remove Client Order ID
        ord.ClientID = "";

        ord.setUserDefinedField(7777, "");
        // get securityID
        processOutboundSymbolMessage(ord);
        // DisplayQuantity and AlgoStrategyID
        ord.setUserDefinedField(-1111, "");
        ord.setUserDefinedField(-2222, "");

        return super.setOrderCancelSpecificData(ord);
    }

    /**
     * Map data to Execution from Custom tags.
     * 
     * @param exec
     *            Execution to be Received
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        // The incoming key is mapped to the outbound ticket. When that ticket exists, TargetSubID
        // is set to the original SenderSubID. Otherwise only TicketID changes.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        if (t != null)
        {
            exec.TargetSubID = t.getOrder().SenderSubID;
        }

        return exec;
    }

    /**
     * Map data to CancelReject from Custom tags.
     * 
     * @param cancelReject
     *            CancelReject to be Received
     */
    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
        // This uses the same mapping as executions. When the ticket is not found, the reject is
        // returned with only its TicketID replaced.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t != null)
        {
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }

        return cancelReject;
    }

    /**
     * The CUSIP branch wins whenever IDSOURCE is "1" or a CUSIP exists, so a CUSIP takes priority
     * even over IDSOURCE "2" or "5". SEDOL comes next, then RIC. If no branch matches, SecurityID
     * and IDSource are left as they were.
     */
    private void processOutboundSymbolMessage(SymbolMessage symMsg) throws Exception
    {
    	Security sec = sm.getSecurity(symMsg.getSymbolWithSuffix());
        if (sec == null)
        {
            return;
        }
        String idSource = TranslatorUtil.getCustomSMFColVal(sec, symMsg.getSymbolWithSuffix(), IDSOURCE_COLUMN);
        
        String cusipValue = sec.getCusip();
        String ricValue = sec.getRIC();
        String sedolValue = sm.get(symMsg.getSymbolWithSuffix(), SEDOL_COLUMN);
        
        // suffix symbol is cusip
        if ((idSource != null && idSource.equals("1")) || (cusipValue != null && !cusipValue.equals("")))
        {
            symMsg.SecurityID = sec.getCusip();
            symMsg.IDSource = "1";
        }
        // suffix symbol is SEDOL
        else if ((idSource != null && idSource.equals("2")) || (sedolValue != null && !sedolValue.equals("")))
        {
        	symMsg.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, symMsg.getSymbolWithSuffix(), SEDOL_COLUMN);
        	symMsg.IDSource = "2";
        }
        // suffix symbol is RIC
        else if ((idSource != null && idSource.equals("5")) || (ricValue != null && !ricValue.equals("")))
        {
            symMsg.SecurityID = sec.getRIC();
            symMsg.IDSource = "5";
        } 
    }
    }
