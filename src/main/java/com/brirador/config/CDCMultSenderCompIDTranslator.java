/*
 * Chooses the SenderCompID from the TargetCompID in the same way for new orders, replaces and
 * cancels. Each hook runs an exact, case-sensitive string match through the if/else chain. It
 * overwrites SenderCompID on the message it receives and returns that same object. A TargetCompID
 * outside the four listed values leaves SenderCompID as it was. The three methods repeat one
 * chain, so a change to the mapping has to be made in all of them.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Replaces the default SenderCompID with a specific one depending on the
 * TargetCompID.
 * <p>
 * Mapping:
 * <code>
 *  If TargetCompID equal TAL set SenderCompID = CDCIXI1.
 *  If TargetCompID equal BEARPT1 set SenderCompID = CDCIXI1.
 *  If TargetCompID equal BEARPT2 set SenderCompID = CDCIXI1.
 *  If TargetCompID equal BARCAP set SenderCompID = CDC.
 * </code>
 *
 */
public class CDCMultSenderCompIDTranslator extends AbstractTranslator
{

    public CDCMultSenderCompIDTranslator()
    {
        super();
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {

        // getTargetCompID() is dereferenced directly, so this chain needs a non-null target ID.
        if (ord.getTargetCompID().equals("TAL"))
        {
            ord.SenderCompID = "CDCIXI1";
        }
        else if (ord.getTargetCompID().equals("BEARPT1"))
        {
            ord.SenderCompID = "CDCIXI1";
        }
        else if (ord.getTargetCompID().equals("BEARPT2"))
        {
            ord.SenderCompID = "CDCIXI1";
        }
        else if (ord.getTargetCompID().equals("BARCAP"))
        {
            ord.SenderCompID = "CDC";
        }
        // Returns the same instance it received, with no copy, unlike the translators that copy
        // before editing.
        return ord;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {

        if (ord.getTargetCompID().equals("TAL"))
        {
            ord.SenderCompID = "CDCIXI1";
        }
        else if (ord.getTargetCompID().equals("BEARPT1"))
        {
            ord.SenderCompID = "CDCIXI1";
        }
        else if (ord.getTargetCompID().equals("BEARPT2"))
        {
            ord.SenderCompID = "CDCIXI1";
        }
        else if (ord.getTargetCompID().equals("BARCAP"))
        {
            ord.SenderCompID = "CDC";
        }
        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {

        // Cancels use the same mapping as orders and replaces, so a cancel goes out under the
        // SenderCompID the order used.
        if (ord.getTargetCompID().equals("TAL"))
        {
            ord.SenderCompID = "CDCIXI1";
        }
        else if (ord.getTargetCompID().equals("BEARPT1"))
        {
            ord.SenderCompID = "CDCIXI1";
        }
        else if (ord.getTargetCompID().equals("BEARPT2"))
        {
            ord.SenderCompID = "CDCIXI1";
        }
        else if (ord.getTargetCompID().equals("BARCAP"))
        {
            ord.SenderCompID = "CDC";
        }
        return ord;
    }

}
