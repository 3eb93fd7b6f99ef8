/*
 * Extends the Fix42 translator for an algo destination. Before the parent translator runs, new
 * orders have their custom start and end time fields 8084 and 8085 cut down to HHMM, while
 * replaces pass straight to the parent. Executions and cancel rejects are tied back to the
 * outbound ticket through TicketIDMapper, so that they carry the original order's SenderSubID as
 * TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class WachoviaAlgoTranslator extends Fix42Translator
{
    
    public WachoviaAlgoTranslator()
    {
        // runtimeClassName comes from the parent class; the version string is logged once for each
        // instance.
        Log.notice(runtimeClassName, "version", getVersion());
    }
    
    public String getVersion()
    {
        return "1.0_06-16-2009";
    }

    // Strips the colons and keeps the HHMM part of the time
    private String parseTime(String time)
    {
        // Example: "09:30:00" has its first colon at index 2; removing the colons gives "093000",
        // and substring(0, 4) yields "0930". A value with no colon is returned as given.
        int index = time.indexOf(":");
        String returnValue = time;
        if(index != -1)
        {
            returnValue = time.replaceAll(":","").substring(index-2,index+2);
        }
        return returnValue;
    }
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        String startTime = null;
        String endTime = null; 
        startTime = ord.getUserDefinedField(8084);
        endTime = ord.getUserDefinedField(8085);
        // Each field is rewritten only if present, and the passed order itself is changed rather
        // than a copy.
        if(startTime != null)
        {
            ord.setUserDefinedField(8084,parseTime(startTime.trim()));
        }
        if(endTime != null)
        {
            ord.setUserDefinedField(8085,parseTime(endTime.trim()));
        }
        return super.setOrderSpecificData(ord);
    }
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
        throws Exception
    {
        return super.setOrderReplaceSpecificData(ord);
    }
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception 
    {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() );
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if ( t == null )
        {
            Log.error( this.getClass().getName(),
                    "setExecutionSpecificData", "orig ticket is null TicketID "
                            + exec.TicketID );
            return exec;
        }
        ZOrder orig = t.getOrder();
        if ( orig != null )
        {
            exec.TargetSubID = orig.SenderSubID;
        }
        return exec;
    }

    public CancelReject setCancelRejectSpecificData( CancelReject exec )
            throws Exception
    {
        // Unlike executions, cancel rejects are mapped by ClOrdID rather than by the incoming
        // ticket map key.
        exec.TicketID = TicketIDMapper.getInstance()
                .getOutboundOrderTicketID( exec.getClOrdID() );
        Ticket t = ZConnection.getTicketStore().get( exec.TicketID );
        if ( t == null )
        {
            Log.error( this.getClass().getName(),
                    "setCancelRejectSpecificData", "orig ticket is null TicketID "
                            + exec.TicketID );
            return exec;
        }
        ZOrder orig = t.getOrder();
        if ( orig != null )
        {
            // Besides TargetSubID, the reject takes the original symbol; if the order is missing,
            // both are left untouched.
            exec.setSymbol( orig.getSymbol() );
            exec.TargetSubID = orig.SenderSubID;
        }
        return exec;
    }

    
}
