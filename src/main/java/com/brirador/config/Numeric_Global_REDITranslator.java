/*
 * Prepares new orders and replaces in several steps: pegged order types are mapped to an ExecInst,
 * time-in-force 6 gets a same-day expire time, prices of listed symbols are reformatted, and
 * currency and identifiers are filled from the basket's symbol snapshot. Short sells on sides 5
 * and 6 whose IDSource is 1 or empty also get LocateReqd N and field 8025. Cancels only take
 * identifiers from the snapshot. Executions are mapped back to the outbound order's ticket, and
 * its SenderSubID is copied into TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class Numeric_Global_REDITranslator extends AbstractTranslator
{
    /**
     * Recomputed for each GTD message, so the expire time follows the current day.
     */
    protected String expireTime = this.getTime() ;

    private  final static String LOCATEREQD_VAL = "N" ;
    private final static int SSE_TAG = 8025 ;
    private final static String SSE_VAL ="GSCO" ;

    public Numeric_Global_REDITranslator() {
        Log.notice(this.getClass().getName(), "constructor", getVersion());
    }

    @Override
    public String getVersion() {
        return "4.0_3" ;
    }

    @Override
    public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception
    {
        if (ord.OrdType.equals("P"))
        {
            // PegSelectionIndex 2 maps to ExecInst M; any other index, such as 0 or 1, maps to P.
            if(ord.PegSelectionIndex == 2)
            {
                ord.ExecInst = "M" ; //PRIMARY_PEG
            }
            else
            {
                ord.ExecInst = "P" ; //PEG
            }
        }
        if ( ord.TimeInForce.equals("6") )
        {
            // Both the field and the message receive the freshly computed value, so a long-lived
            // instance does not reuse a stale day.
            ord.ExpireTime = expireTime = getTime();
        }
        // Only positive prices of symbols that ZOrder.isListed accepts pass through
        // Fields.format_double; zero or negative prices are sent as they are.
        if (ord.Price > 0 && ZOrder.isListed(ord.getSymbol()))
        {
            ord.Price = Fields.format_double(ord.Price);
        }
        Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
        if (bss != null)
        {
            ord.Currency=bss.getCurrency();
            ord.SecurityID = bss.getUDF("SECURITYID");
            ord.IDSource =bss.getUDF("IDSOURCE");
        }

        // IDSource is read after the snapshot step, so the snapshot's IDSOURCE decides. IDSource 1
        // or empty with side 5 or 6 sets both LocateReqd and field 8025; any other IDSource leaves
        // them as received.
        if ((ord.IDSource.equals("1") || ord.IDSource.equals(""))&&(ord.Side.equals("6") || ord.Side.equals("5")))
        {
            ord.LocateReqd = LOCATEREQD_VAL ;
            ord.setUserDefinedField( SSE_TAG, SSE_VAL ) ;
        }

        return ord ;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData( OrderReplace ord) throws Exception
    {

        if (ord.OrdType.equals("P"))
        {
            if (ord.PegSelectionIndex == 2)
            {
                ord.ExecInst = "M"; //PRIMARY_PEG
            }
            else
            {
                ord.ExecInst = "P"; //PEG
            }
        }
        if ( ord.TimeInForce.equals("6") )
        {
            ord.ExpireTime = expireTime = getTime();
        }
        if (ord.Price > 0 && ZOrder.isListed(ord.getSymbol()))
        {
            ord.Price = Fields.format_double(ord.Price);
        }
        Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
        if (bss != null)
        {
            ord.Currency=bss.getCurrency();
            ord.SecurityID = bss.getUDF("SECURITYID");
            ord.IDSource =bss.getUDF("IDSOURCE");
        }

        if ((ord.IDSource.equals("1") || ord.IDSource.equals("")) && (ord.Side.equals("6") || ord.Side.equals("5")))
        {
            ord.LocateReqd = LOCATEREQD_VAL ;
            ord.setUserDefinedField( SSE_TAG, SSE_VAL ) ;
        }

        return ord ;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData( OrderCancel ord) throws Exception
    {
        // Cancels take only SECURITYID and IDSOURCE from the snapshot; the peg, expiry, price and
        // short-sell rules do not apply.
        Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
        if (bss != null)
        {
            ord.SecurityID = bss.getUDF("SECURITYID");
            ord.IDSource = bss.getUDF("IDSOURCE");
        }
        return ord ;
    }

    @Override
    public TicketMessage setExecutionSpecificData( Execution exec )
    {
        // When the mapped ticket or its order is absent, the execution keeps its own TargetSubID.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey()) ;
        Ticket t = ZConnection.getTicketStore().get( exec.TicketID ) ;
        ZOrder order = t != null ? t.getOrder() : null;
        if (order != null)
        {
            exec.TargetSubID = order.SenderSubID;
        }
        return exec;
    }

    /**
     * The pattern fixes the text 20:00:00, so the hour and smaller fields set on cal only change
     * which instant is formatted. The result is eight date digits followed by -20:00:00, which is
     * what ExpireTime receives.
     */
    private String getTime()
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 20);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        //create YYYYMMDD-HH:MM:SS format
        SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyyMMdd-20:00:00");
        // The formatter's calendar sets the zone, so the printed date is that of cal's instant in
        // New York, which can differ from the host's local date.
        dateFormat.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("America/New_York")));

        return dateFormat.format(cal.getTime());
    }
}
