/*
 * Blanks a fixed list of FIX fields on inbound executions and cancel rejects, then points the
 * reply back at the original order. The constructor uses reflection to find which names in
 * BAD_FIELDS exist as public fields of each handled message class, and caches them in fieldMap
 * keyed by that class. Both set* methods work on a copy, clear a few fields of their own, call
 * translate to reset the cached fields, and then read the original order from the Inbox ticket to
 * fill the deliver-to IDs. A class must pass through initFields before translate can clear
 * anything on it.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Translator that removes bad fields from incoming STFL
 * Renaissance FIX 4.0 messages.
 */
public class STFLRenaissanceInbndTranslator extends AbstractTranslator
{
    private final String className = "CRDInboundFix40Translator";
    /**
     * These names are resolved by reflection per class, and a name a class does not have is
     * dropped silently, so the list may hold names that exist on only one of the two classes.
     */
    private final String [] BAD_FIELDS = new String []
    {
        "AccruedInterestAmt", "AccruedInterestRate",
        "AllocAvgPx", "AllocHandInst", "AllocLinkID", "AllocLinkType",
        "AllocNetMoney", "AllocText",
        "BidForwardPoints", "BidSpotRate",
        "CashOrderQty", "CashSettlAgentAcctName", "CashSettlAgentAcctNum",
        "CashSettlAgentCode", "CashSettlAgentContactName",
        "CashSettlAgentContactPhone", "CashSettlAgentName",
        "CoveredOrUncovered", "CustomerOrFirm", "CxlRejResponseTo",
        "EffectiveTime", "EmailThreadID", "ExecType",
        "FutSettDate2",
        "LastForwardPoints", "LastSpotRate", "LeavesQty",
        "MaturityDate", "MaturityMonthYear", "MaxShow",
        "NoIOIQualifiers", "NotifyBrokerOfCredit", "NumDaysInterest",
        "OfferForwardPoints", "OfferSpotRate", "OptAttribute","OrderQty2",
        "PegDifference", "PutOrCall",
        "SecondaryOrderID", "SecuritySettlAgentCode", "SecurityExchange",
        "SecuritySettlAgentAcctName", "SecuritySettlAgentAcctNum",
        "SecuritySettlAgentContactName", "SecuritySettlAgentContactPhone",
        "SecuritySettlAgentName", "SecurityType",
        "SettlBrkrCode", "SettlDeliveryType", "SettlDepositoryCode",
        "SettlCurrFxRate", "SettlCurrFxRateCalc",
        "SettlInstCode", "SettlInstID", "SettlInstMode", "SettlInstSource",
        "SettlInstTransType", "SettlLocation",
        "StandInstDbID", "StandInstDbName", "StandInstDbType",
        "StrikePrice"
    };
    /**
     * Maps a message Class to its cached Field[]; it is filled only in the constructor and read in
     * translate, and the lookup is by exact runtime class, so a subclass of Execution finds no
     * entry.
     */
    private Map fieldMap = new HashMap();

    /**
     * getField sees only public fields, inherited ones included; any lookup exception is
     * swallowed, so a name missing from the class simply drops out, e.g. a class with LeavesQty
     * but no StrikePrice caches only LeavesQty.
     */
    private void initFields( Class clazz )
    {
        List fields = new ArrayList();
        for ( int i=0; i<BAD_FIELDS.length; i++ )
        {
            try {
                fields.add( clazz.getField( BAD_FIELDS[i] ) );
            } catch ( Exception e ) {}
        }
        Log.debug( className, "initFields", clazz.getName() + " fields " + fields );
        // Running initFields again for the same class replaces its earlier array.
        fieldMap.put( clazz, (Field[])fields.toArray( new Field[fields.size()] ) );
    }

    /**
     * Create a new translator and cache the bad fields of each handled message class.
     */
    public STFLRenaissanceInbndTranslator()
    {
        // Only these two classes get entries, so translate does nothing for any other message
        // type.
        initFields( Execution.class );
        initFields( CancelReject.class );
    }

	/**
	 * Description: Clears OrigClOrdID, OrdStatus and the bad fields, and routes
	 * the reject back to the sender of the original order.
	 * @param ord the message passed from the command layer.
	 * @return a translated copy of the message.
	 */
    public CancelReject setCancelRejectSpecificData(CancelReject ord) throws Exception
    {
        // Copying first keeps the caller's message unchanged; every later write, the reflective
        // ones included, goes to the copy.
        ord = (CancelReject)ord.copy();
        ord.OrigClOrdID = "";
        ord.OrdStatus = "";
        translate( ord );
        // The ticket is found by the copy's TicketID; if there is no ticket or no order, the
        // deliver-to IDs keep whatever the copy already held.
        Ticket t = Inbox.getInstance().getInboundTicket( ord.TicketID );
        ZOrder order = (t == null ? null : t.getOrder());
        if ( order != null ) ord.setDeliverToCompID( order.getOnBehalfOfCompID() );
        if ( order != null ) ord.setDeliverToSubID( order.getOnBehalfOfSubID() );
        return( ord );
    }

	/**
	 * Description: Clears OrigClOrdID and the bad fields, copies order data from
	 * the original order and sets ExecBroker to STFL.
	 * @param ord the message passed from the command layer.
	 * @return a translated copy of the message.
	 */
    public TicketMessage setExecutionSpecificData(Execution ord) throws Exception
    {
        ord = (Execution)ord.copy();
        ord.OrigClOrdID = "";
        translate( ord );
        Ticket t = Inbox.getInstance().getInboundTicket( ord.TicketID );
        ZOrder order = (t == null ? null : t.getOrder());
        if ( order != null ) 
        {
            // OrdType and Rule80A are overwritten from the original order, and this runs after
            // translate, so the stored values are the ones that go out.
            ord.OrdType = order.OrdType;
            ord.Rule80A = order.Rule80A;
            ord.setDeliverToCompID( order.getOnBehalfOfCompID() );
            ord.setDeliverToSubID( order.getOnBehalfOfSubID() );
        }
        // ExecBroker is set whether or not the ticket was found.
        ord.ExecBroker = "STFL";
        return( ord );
    }

    /**
     * Each field is written in its own try, so a failed write is logged and the loop goes on to
     * clear the rest.
     */
    protected void translate( Message msg )
    {
        // Null when the message's class was never passed to initFields, and then nothing is
        // changed.
        Field[] fields = (Field[])fieldMap.get( msg.getClass() );
        if ( fields != null )
            for ( int i=0; i<fields.length; i++ )
                try {
                    setField( msg, fields[i] );
                } catch ( Exception e ) {
                    Log.logException( 1, e );
                }
    }

    /**
     * Writes a reset value by declared type: "" for String, -1 for int and long, NaN for double; a
     * field of any other type is left as it is, with no log, and any reflection exception goes
     * back to translate.
     */
    private void setField( Message msg, Field field ) throws Exception
    {
        Class fieldClass = field.getType();
        if ( fieldClass == String.class )
        {
            field.set( msg, "" );
            Log.info( className, "setField", "Field "+
                field.getName()+" set to empty String" );
        }
        else if ( fieldClass == int.class )
        {
            field.setInt( msg, -1 );
            Log.info( className, "setField", "Field "+
                field.getName()+" set to "+-1 );
        }
        else if ( fieldClass == double.class )
        {
            field.setDouble( msg, Double.NaN );
            Log.info( className, "setField", "Field "+
                field.getName()+" set to "+Double.NaN );
        }
        else if ( fieldClass == long.class )
        {
            field.setLong( msg, -1 );
            Log.info( className, "setField", "Field "+
                field.getName()+" set to "+-1 );
        }
    }
}
