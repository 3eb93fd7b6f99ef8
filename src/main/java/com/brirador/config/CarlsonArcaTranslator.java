/*
 * Manages trading session tags for one destination. New orders move the user's session list and
 * count from UDFs 5336/5386 into 336/386. Replaces rebuild that list from the original order,
 * keeping only the P1, P2 and P3 sessions whose New York cutoffs of 9:30, 16:00 and 20:00 have not
 * yet passed. The cutoffs and the running session count are instance state, refreshed at the start
 * of each replace before the tokens are checked.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * This translation removes all trading sessions that are invalid at the time
 * the replace was received.
 */
public class CarlsonArcaTranslator extends AbstractTranslator
{
    /**
     * New York time, which follows daylight saving.
     */
    protected TimeZone timeZone = TimeZone.getTimeZone("America/New_York");

    /**
     * Count of sessions kept by the current replace; it is reset to 0 at the start of the replace
     * and incremented by validateSessionTag.
     */
    protected int numTradingSessions;
    private Date cutoff1;
    private Date cutoff2;
    private Date cutoff3;
    
    /**
     * Cutoffs are computed on construction and recomputed for each replace on the current day's date.
     */
    public CarlsonArcaTranslator() {
        super();
        setCutoffTimes();
    }

    // 336/386 are the trading session tags sent out, 5336/5386 hold the user's values
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord)
        throws Exception
    {
        ord.setUserDefinedField(336, 
                ord.getUserDefinedField(5336));
        ord.setUserDefinedField(386,
                ord.getUserDefinedField(5386));
        
        // 336/386 are set on the message passed in before the copy, so the caller's message also
        // keeps 5336/5386; only the returned copy has them blanked.
        ord = (ZOrder)ord.copy();
        ord.setUserDefinedField(5336, "");
        ord.setUserDefinedField(5386, "");
        
        return ord;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
        throws Exception
    {
        StringBuffer validSessionsSB = new StringBuffer();
        numTradingSessions = 0;
        // Recomputed here so that the cutoffs fall on today's date rather than the date the
        // translator was built.
        setCutoffTimes();
    	Ticket ticket = ZConnection.getTicketStore().get(ord.TicketID);
        
        if (ticket!=null) {
        	ZOrder originalOrder = ticket.getOrder();
        	
        	if (originalOrder!=null) {
        		String tradingSessions = originalOrder.getUserDefinedField(5336);
       			
        		// For example, an original 5336 of "P1 P2 P3" at 17:00 New York keeps only P3, so
        		// 336 becomes P3 and 386 becomes 1. Unknown tokens are dropped, and a repeated
        		// token is kept each time it is still valid.
        		if (tradingSessions!=null && tradingSessions.length() > 0) {
       				StringTokenizer tok = new StringTokenizer(tradingSessions, " ");
       
       				while (tok.hasMoreTokens()) {
            			validateSessionTag(tok, validSessionsSB);
            		}
        		}
       				
       			// If no session survives, the replace goes out with no 336 or 386 set.
       			if (validSessionsSB.length() > 0) {
            		ord.setUserDefinedField(336, validSessionsSB.toString());
                    ord.setUserDefinedField(386, Integer.toString(numTradingSessions));
                    
                    ord.setUserDefinedField(5336, validSessionsSB.toString());
                    ord.setUserDefinedField(5386, Integer.toString(numTradingSessions));
                    
                    // The message passed in keeps the filtered list in 5336/5386; the copy sent
                    // out has them blanked.
                    ord = (OrderReplace)ord.copy();
                    ord.setUserDefinedField(5336, "");
                    ord.setUserDefinedField(5386, "");
            	}
       		}
        }
        return ord;
    }

    private void validateSessionTag(StringTokenizer st, StringBuffer sB)
    {
        String tmp = st.nextToken();
        
        if (tmp.equals("P1") && isBeforeSession(cutoff1)) {
        	sB.append(sB.length()==0 ? "P1" : " P1");
        	numTradingSessions ++;
        }
        if (tmp.equals("P2") && isBeforeSession(cutoff2)) {
        	sB.append(sB.length()==0 ? "P2" : " P2");
        	numTradingSessions ++;
        }
        if (tmp.equals("P3") && isBeforeSession(cutoff3)) {
        	sB.append(sB.length()==0 ? "P3" : " P3");
        	numTradingSessions ++;
        }
    }

    private boolean isBeforeSession(Date session)
    {
        // Compares instants, so the calendar's time zone does not change the result; a time equal
        // to the cutoff counts as passed.
        Date now = Calendar.getInstance(timeZone).getTime();
        
        return now.before(session);
    }

    private void setCutoffTimes()
    {
        // One calendar is reused, so all three cutoffs share today's New York date and differ only
        // in the hour and minute set.
        Calendar cal = Calendar.getInstance(timeZone);
        
        cal.set(Calendar.HOUR_OF_DAY , 9); //9:30am EST
        cal.set(Calendar.MINUTE, 30);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cutoff1 = cal.getTime();
                
        Calendar.getInstance(TimeZone.getTimeZone("EST"));
        cal.set(Calendar.HOUR_OF_DAY , 16); //4:00pm EST
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cutoff2 = cal.getTime();
        
        Calendar.getInstance(TimeZone.getTimeZone("EST"));
        cal.set(Calendar.HOUR_OF_DAY , 20); //8:00pm EST
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cutoff3 = cal.getTime();
    }
}
