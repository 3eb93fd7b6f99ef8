package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;

public class AMEXSWSTTranslator extends Fix42Translator {

    /** Name for Fix tag 552	(No. Sides) */
    private static final int NoSides = 552;
    /**Account Type Flag(Y/N Flag Tag refers to the account type of the client: Proprietary/Non-Proprietary)*/
    private static final int AccountType = 581;
    /**Branch Sequence Number (Order ID)*/
    private static final int BranchseqNbr = 9861;
    /**NoPartyIDs*/
    private static final int NoPartyIDs = 453;
    /**PartyID (Trade Associate ID)*/
    private static final int PartyID = 448;
    /**PartyRole (Type of Trade Associate)*/
    private static final int PartyRole = 452;
    /**Account (Account Number)*/
    private static final int Account = 1;


    public AMEXSWSTTranslator() {
    }

    /**
     * @param ord ord in question
     * @return TicketMessage message set up for the wire
     * @throws Exception base exception
     */
    public TicketMessage setOrderSpecificData(com.brirador.message.ZOrder ord) throws Exception {
        // These fields are set before the parent call, so they are on the message it returns.
        ord.setUserDefinedField(NoSides, "1");
        ord.setUserDefinedField(AccountType, "Y");
        // ClOrdID "123" gives branch sequence "AAAA123". Replaces use their own ClOrdID.
        ord.setUserDefinedField(BranchseqNbr, "AAAA" + ord.getClOrdID());
        // The count of "1" matches the single PartyID and PartyRole pair set next. Adding parties
        // means raising it.
        ord.setUserDefinedField(NoPartyIDs, "1");
        ord.setUserDefinedField(PartyID, "SWC");
        ord.setUserDefinedField(PartyRole, "7");
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.setUserDefinedField(NoSides, "1");
        ord.setUserDefinedField(AccountType, "Y");
        ord.setUserDefinedField(BranchseqNbr, "AAAA" + ord.getClOrdID());
        ord.setUserDefinedField(NoPartyIDs, "1");
        ord.setUserDefinedField(PartyID, "SWC");
        ord.setUserDefinedField(PartyRole, "7");
        return super.setOrderReplaceSpecificData(ord);
    }

    /**
     * Cancels carry only the side count, with no account type, branch sequence or party group.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.setUserDefinedField(NoSides, "1");
        return super.setOrderCancelSpecificData(ord);
    }
}
