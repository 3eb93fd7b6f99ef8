/*
 * Rewrites outbound new-order, replace and cancel messages before they are sent, and fills inbound
 * execution and cancel-reject messages from the stored outbound ticket. Each order path finishes
 * its edits on the object returned by copy(). On that object it sets Account from the SenderSubID
 * of the basket's inbound order for the same symbol and blanks SenderSubID and the on-behalf-of
 * fields. It then writes the inbound ClOrdID into tag 9995 through getInboundTags and splits a
 * space-separated symbol through alterSymbol. Execution and reject paths map the incoming ticket
 * key to the outbound ticket and copy account data back from it. The sub-id to account map is
 * loaded once, in the constructor, from a CSV file in the property root directory.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.logging.LogLevel;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class TempletonESPTranslator extends AbstractTranslator {

    private final String className = "TempletonESPTranslator";
    /**
     * Set only in the constructor, so trace() follows the log level at construction time, not
     * later changes to it.
     */
    protected boolean traceIsOn = false;

    /**
     * Two inclusive user-defined tag ranges, 800–900 and 5000–16000, that getTagsFromOrigOrder
     * copies from the original order onto a replace.
     */
    private final int UDFLOWEST = 800;
    private final int UDFHIGHEST = 900;
    private final int UDFLOWEST1 = 5000;
    private final int UDFHIGHEST2 = 16000;

    /**
     * Keys and values are uppercase strings as stored by loadSingleKeyFile; a missing or
     * unreadable file leaves this empty or partly filled.
     */
    protected Map sendersubAcctMap;
    private String fileName = "sendersubAcctMap.csv";
    /**
     * Field initializers run before the constructor body, so dir is already set when the
     * constructor calls loadSingleKeyFile.
     */
    private String dir = PropertyFile.getInstance().getRootDir();

    private String SELL_SHORT_ACCT = "MUTUALSS";
    /**
     * Tag into which getInboundTags writes the inbound order's ClOrdID.
     */
    private final int OB_TAG = 9995;

    public TempletonESPTranslator() {
        traceIsOn = Log.getLogLevel() == LogLevel.DEBUG;

        sendersubAcctMap = loadSingleKeyFile(fileName);

        Log.notice(className, "getVersion() ", getVersion());
    }

    public String getVersion() {
       return "1.9_05-07-2009";
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        trace("setOrderReplaceSpecificData()", "begin symbol=" + ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());

        // This step and the two below change the argument itself; everything after the copy() call
        // edits and returns the copied object.
        suppressMinQty(ord);
        // use sending time as transact time
        ord.TransactTime = ord.SendingTime;
        // bring in data fields from original order
        getTagsFromOrigOrder(ord);
        ord = (OrderReplace)ord.copy();
        // Account becomes the inbound order's SenderSubID only when the basket, its inbound ticket
        // and that ticket's order are all found; otherwise Account keeps its incoming value.
        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
        if (basket != null) {
            BasketSymbolStatus bss = basket.getSymbol(ord.getSymbolWithSuffix());
            Ticket inboundTicket = bss.getInboundTicket();
            if (inboundTicket != null) {
                ZOrder inboundOrder = (ZOrder) inboundTicket.getOrder();
                if (inboundOrder != null) {
                    ord.Account = inboundOrder.SenderSubID;
                }
            }
        }

        // Cleared after Account has been taken from the inbound order, so the sub-id reaches the
        // destination only as Account.
        ord.SenderSubID = "";
        ord.setOnBehalfOfCompID("");
        ord.setOnBehalfOfSubID("");

        // For peg orders, ExecInst depends on both side and PegSelectionIndex. Buy sides "1" and
        // "3" map index 1 to "P" and 0 to "R". Sell sides "2", "4", "5" and "6" swap these, so 0
        // gives "P" and 1 gives "R". Index 2 gives "M" on either side, and any other index or side
        // leaves ExecInst unchanged. Example: Side "2" with index 0 is sent with ExecInst "P".
        if (ord.OrdType.equals("P")) {
            if (ord.Side.equals("1") || ord.Side.equals("3")) {
                if (ord.PegSelectionIndex == 1) {
                    ord.ExecInst = "P";
                } else if (ord.PegSelectionIndex == 0) {
                    ord.ExecInst = "R";
                } else if (ord.PegSelectionIndex == 2) {
                    ord.ExecInst = "M";
                }
            } else if (ord.Side.equals("2") || ord.Side.equals("4") ||
                ord.Side.equals("5") || ord.Side.equals("6")) {
                if (ord.PegSelectionIndex == 0) {
                    ord.ExecInst = "P";
                }
                else if (ord.PegSelectionIndex == 1) {
                    ord.ExecInst = "R";
                }
                else if (ord.PegSelectionIndex == 2) {
                    ord.ExecInst = "M";
                }
            }
        }
     // orders with "Stealth" in tag 8031 are sent with ordtype 'd'
        if (ord.getUserDefinedField(8031).equals("Stealth")) {
            // This is set after the peg block, so a Stealth order that came in as "P" has already
            // received its peg ExecInst.
            ord.OrdType = "d";
        }
        // getInboundTags logs with the unsplit symbol, so it runs before alterSymbol, which comes
        // last and acts on the final message.
        getInboundTags(ord);
        alterSymbol(ord);

        trace("setOrderReplaceSpecificData()", "end symbol=" + ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());

        return ord;
    }

    /**
     * Follows the same path as new orders, but without the min-quantity and peg steps; CxlType is
     * cleared on the argument before copying.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        trace("setOrderCancelSpecificData()", "begin symbol=" + ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());

        // use sending time as transact time
        ord.TransactTime = ord.SendingTime;
        ord.setCxlType("");
        ord = (OrderCancel)ord.copy();
        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
        if (basket != null) {
            BasketSymbolStatus bss = basket.getSymbol(ord.getSymbolWithSuffix());
            Ticket inboundTicket = bss.getInboundTicket();
            if (inboundTicket != null) {
                ZOrder inboundOrder = (ZOrder) inboundTicket.getOrder();
                if (inboundOrder != null) {
                    ord.Account = inboundOrder.SenderSubID;
                }
            }
        }
        ord.SenderSubID = "";
        ord.setOnBehalfOfCompID("");
        ord.setOnBehalfOfSubID("");
        getInboundTags(ord);
        alterSymbol(ord);

        trace("setOrderCancelSpecificData()", "end symbol=" + ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());

        return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        trace("setOrderSpecificData()", "begin symbol=" + ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());
        // use sending time as transact time
        ord.TransactTime = ord.SendingTime;
        // Example: a min quantity of 0 becomes -1, while 100 is left alone.
        suppressMinQty(ord);
        ord = (ZOrder)ord.copy();
        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
        if (basket != null) {
            BasketSymbolStatus bss = basket.getSymbol(ord.getSymbolWithSuffix());
            Ticket inboundTicket = bss.getInboundTicket();
            if (inboundTicket != null) {
                ZOrder inboundOrder = (ZOrder) inboundTicket.getOrder();
                if (inboundOrder != null) {
                    ord.Account = inboundOrder.SenderSubID;
                }
            }
        }
        ord.SenderSubID = "";
        ord.setOnBehalfOfCompID("");
        ord.setOnBehalfOfSubID("");
        if (ord.OrdType.equals("P")) {
            if (ord.Side.equals("1") || ord.Side.equals("3")) {
                if (ord.PegSelectionIndex == 1) {
                    ord.ExecInst = "P";
                } else if (ord.PegSelectionIndex == 0) {
                    ord.ExecInst = "R";
                } else if (ord.PegSelectionIndex == 2) {
                    ord.ExecInst = "M";
                }
            } else if (ord.Side.equals("2") || ord.Side.equals("4") ||
                       ord.Side.equals("5") || ord.Side.equals("6")) {
                if (ord.PegSelectionIndex == 0) {
                    ord.ExecInst = "P";
                } else if (ord.PegSelectionIndex == 1) {
                    ord.ExecInst = "R";
                } else if (ord.PegSelectionIndex == 2) {
                    ord.ExecInst = "M";
                }
            }
        }
        getInboundTags(ord);
        alterSymbol(ord);

        trace("setOrderSpecificData()", "end symbol=" + ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());
        return ord;
    }

  /**
   * The execution's ticket id is replaced by the outbound ticket id that TicketIDMapper maps from
   * the incoming key. If no ticket is stored under that id, only TicketID changes. Otherwise
   * Account, TargetSubID (from the order's SenderSubID) and OrdType are copied from the ticket.
   */
  public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    if (t != null) {
      exec.Account = t.getOrder().Account;
      exec.TargetSubID = ( (ZOrder) t.getOrder()).SenderSubID;
      exec.OrdType = t.getOrdType();
      // When the stored symbol has a space after its first character, the whole symbol is sent and
      // the suffix is cleared. This undoes the split made by alterSymbol, so "VOD LN" goes out as
      // Symbol "VOD LN" with an empty SymbolSfx.
      if (((String)t.getSymbol()).indexOf(" ") > 0) {
        exec.Symbol = t.getSymbol();
        exec.SymbolSfx = "";
      }

    }
    return exec;
  }
    /**
     * Uses the same ticket lookup as executions, but only setSymbol is called here, and SymbolSfx
     * is not cleared.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
                cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t != null) {
            cancelReject.Account = t.getOrder().Account;
            cancelReject.TargetSubID = ( (ZOrder) t.getOrder()).SenderSubID;
            if (((String)t.getSymbol()).indexOf(" ") > 0) {
                cancelReject.setSymbol(t.getSymbol());
            }
        }
        return cancelReject;
    }

    private void suppressMinQty(OrderMessage ord) {
        // Any min quantity of zero or below is replaced with -1; positive values pass through.
        if (Quant.lessEquals(ord.getMinQuantity(), 0)) {
            ord.setMinQuantity( -1);
        }
    }

    private void trace(String method, String message) {
      if (traceIsOn) {
        Log.debug(className, method, message);
      }
    }

    /**
         * Retrieves the subacct from the field and looks up the corresponding acct number in the map.
         * @return - either the new account number if the mapping worked or else the original sendersub.
         */
        private String changeAccount(String sendersub, String side) {
            // Keys are uppercased to match the map. An unmapped sub-id is returned uppercased
            // rather than as given, so "abc" with no entry returns "ABC".
            String retVal = sendersub.toUpperCase();

            if (sendersubAcctMap.containsKey(retVal)) {
                retVal = (String) sendersubAcctMap.get(retVal);
            } else {
                Log.info(className, "getAccountFromMap", "cannot find mapped account for sendersub " + retVal + "in file " + dir + fileName);
            }

            return retVal;
        }

    /**
     * Non-empty values in both tag ranges are copied from the original order, found by the
     * replace's TicketID; empty values leave the replace's own tag alone. ExpireTime is copied to
     * the same field, while EffectiveTime goes into user-defined tag 168. A missing ticket is
     * logged as an error and nothing is copied.
     */
    protected void getTagsFromOrigOrder(OrderReplace ord) {
    String tmp = null;
    Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
    if (t == null) {
      Log.error(className, "getTagsFromOrigOrder()",
                "orig ticket is null for TicketID " + ord.TicketID);
      return;
    }
    ZOrder orig = (ZOrder) t.getOrder();
    // now do the copying
    if (orig != null) {
      // copy userdef fields first
      for (int i = UDFLOWEST; i <= UDFHIGHEST; i++) {
          tmp = orig.getUserDefinedField(i);
          if (tmp != null && tmp.length() > 0)
            ord.setUserDefinedField(i, tmp);
        }
        for (int i = UDFLOWEST1; i <= UDFHIGHEST2; i++) {
            tmp = orig.getUserDefinedField(i);
            if (tmp != null && tmp.length() > 0)
              ord.setUserDefinedField(i, tmp);
          }

      // get exp time
      tmp = orig.ExpireTime;
      if (tmp != null && tmp.length() > 0)
        ord.ExpireTime = tmp;
      // get eff time
      tmp = orig.EffectiveTime;
      if (tmp != null && tmp.length() > 0)
        ord.setUserDefinedField(168, tmp);
    }
  }


    /**
     * Splits at the first space: "VOD LN" becomes Symbol "VOD" and SymbolSfx "LN", and "A B C"
     * becomes "A" and "B C". A symbol with no space, or with its only space at index 0, is left
     * unchanged.
     */
    private void alterSymbol(SymbolMessage message) {
        String symbol = message.getSymbol();
        int index = symbol.indexOf(" ");

        if (index > 0) {
            message.Symbol = symbol.substring(0, index);
            message.SymbolSfx = symbol.substring(index);
            if (message.SymbolSfx != null) {
                message.SymbolSfx = message.SymbolSfx.trim();
            }

        }

    }

    /**
     * The first line is skipped as a header. Each later line is split on commas, and it is used
     * only if its first two tokens are non-blank; further columns are ignored. Both tokens are
     * trimmed and uppercased, so " abc , x12 " stores "ABC" → "X12", and a repeated key keeps the
     * last value. Any failure to open or read is logged, and the entries loaded so far are
     * returned.
     */
    private Map loadSingleKeyFile(String fileName) {
        Map map = new HashMap();
        String line = "";
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(
                    new FileReader(dir + File.separator + fileName));
            int linenum = 0;
            while ((line = reader.readLine()) != null) {
                if (linenum != 0)
                {
                    String[] tokens = line.split(",");
                    if (tokens.length > 1 &&
                        tokens[0] != null &&
                        !tokens[0].trim().equals("") &&
                        tokens[1] != null &&
                        !tokens[1].trim().equals(""))
                    {
                        try {
                            // keys and accounts are stored uppercase
                            map.put(tokens[0].trim().toUpperCase(), tokens[1].trim().toUpperCase());
                            Log.debug(className, "adding key =" + tokens[0].trim() + " value =" + tokens[1].trim() + " from file",fileName);
                        } catch (RuntimeException re) {
                            Log.error(className, "loadSingleKeyFile filename " + fileName + " line " + line + " ", re);
                        }
                    }
                }
                linenum++;
            }
            Log.info(className,"loadSingleKeyFile","successfully loaded filename "+fileName);
        } catch (Exception e) {
            // log and keep whatever was loaded
            Log.error(className,"loadSingleKeyFile Couldn't load data",e);
        } finally {
            // Closed in finally so the file is released on both success and failure; close errors
            // are ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignore) {
                }
            }
        }
        return map;
    }

  /**
   * Follows the outbound ticket found by TicketID to its basket, then to that basket's inbound
   * ticket for the same symbol, and writes the inbound order's ClOrdID into tag 9995. Each missing
   * link is logged at debug level and leaves the message untouched; if there is no outbound
   * ticket, nothing is logged.
   */
  private void getInboundTags(SymbolMessage symMsg)
  {
    Ticket t = ZConnection.getTicketStore().get(symMsg.TicketID);
    if(t != null)
    {
      Ticket inboundTicket = t.getBasket().getInboundTicketBySymbol(t.getSymbol());
      if(inboundTicket != null)
      {
        ZOrder ibOrder = (ZOrder)inboundTicket.getOrder();
        if(ibOrder != null)
        {
          String val = ibOrder.getClOrdID();
          if(val != null && val.length() > 0)
            symMsg.setUserDefinedField(OB_TAG,val);
          else
            Log.debug(className, "getInboundTags", "missing ib clordid for " +symMsg.getSymbolWithSuffix());
        }
        else
          Log.debug(className, "getInboundTags", "missing ib orig order for ob tkt " + symMsg.TicketID + " sym " + symMsg.getSymbolWithSuffix());
      }
      else
        Log.debug(className, "getInboundTags", "missing ib tkt for ob tkt " + symMsg.TicketID + " sym " + symMsg.getSymbolWithSuffix());
    }
  }

}
