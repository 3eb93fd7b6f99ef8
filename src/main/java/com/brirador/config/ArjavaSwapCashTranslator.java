/*
 * Adjusts outbound orders and replaces from per-symbol basket settings, working on a copy: it
 * drops the locate flag for sides 5 and 6, picks an account from the basket symbol's CashSwap UDF,
 * the security's exchange and the basket's Unwind UDF, and cuts " Equity" from the symbol. Cancels
 * only get the symbol cut. Executions are re-keyed to the outbound ticket and take back that
 * ticket order's symbol and side. The order and replace paths repeat the same routing rules, so a
 * change to one must be made in both.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class ArjavaSwapCashTranslator extends AbstractTranslator {
	/**
	 * Security master singleton, fetched once per translator and used for the exchange lookup.
	 */
	private SecurityMaster sm = SecurityMaster.getInstance();

	
	public ArjavaSwapCashTranslator(){
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		// The copy keeps the caller's order unchanged while account, side, locate flag and symbol
		// are rewritten.
		ord = (ZOrder) ord.copy();
		

		if(ord.Side.equals("5") || ord.Side.equals("6")){
			ord.LocateReqd = "N";	
		}
		
		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
		//orders will always have a basketid
		
		BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
		
		// With no basket entry for the symbol, the account stays as received and only the symbol
		// is cut.
		if(bss != null){
			String bssUdf = bss.getUDF("CashSwap");
			
			// Cash maps the basket symbol's account: DB becomes DBPB, while UBS and CITI are kept.
			// Any other account leaves the order's account unchanged.
			if(bssUdf.equalsIgnoreCase("Cash")){
				if(bss.getAccount().equalsIgnoreCase("DB")){
					ord.setAccount("DBPB");
				}
				else if(bss.getAccount().equalsIgnoreCase("UBS")){
					ord.setAccount("UBS");
					
				}
				else if(bss.getAccount().equalsIgnoreCase("CITI")){
					ord.setAccount("CITI");
				}
			}
			else if(bssUdf.equalsIgnoreCase("Swap")){

				String exchange = sec.getExchange();

				// A null exchange, or one other than TT, KP or KS, leaves the account unchanged.
				if(exchange != null){
					if(exchange.equalsIgnoreCase("TT")){
						ord.setAccount("SWAP");

						// swap short sells are sent as plain sells
						if(ord.getSide().equals("5") || ord.getSide().equals("6")){
							ord.Side="2";
						}
						
					}
					else if((exchange.equalsIgnoreCase("KP")) || (exchange.equalsIgnoreCase("KS"))){
						// Unwind reverses the mapping. Side 1 goes to SWAPLONG when Unwind is
						// "False" and to SWAPSHORT when it is "True", and sides 2, 5 and 6 get the
						// opposite. Other sides or Unwind values keep the account.
						Basket basket = bss.getBasket();
						String basketUdf = basket.getUDF("Unwind");
						String side = ord.getSide();
						
						
						if(basketUdf.equalsIgnoreCase("False")){
							if(side.equals("1")){
								ord.setAccount("SWAPLONG");
							}
							else if(side.equals("2") || side.equals("5") || side.equals("6")){
								ord.setAccount("SWAPSHORT");
							}
						}
						else if(basketUdf.equalsIgnoreCase("True")){
							if(side.equals("1")){
								ord.setAccount("SWAPSHORT");
							}
							else if(side.equals("2") || side.equals("5") || side.equals("6")){
								ord.setAccount("SWAPLONG");
							}
						}
					}
				}
			}	
		}
		// Example: "ABC US Equity" gives index 6 and Symbol "ABC US". An index of 0 or -1 leaves
		// Symbol unchanged.
		String symbol = ord.getSymbolWithSuffix();
		int index = symbol.indexOf(" Equity");

		if (index > 0) {
			ord.Symbol = symbol.substring(0, index);
		}

		return ord;
	}



	/**
	 * Same rules as setOrderSpecificData, applied to a copy of the replace.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
	throws Exception {

		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		ord = (OrderReplace) ord.copy();


		if(ord.Side.equals("5") || ord.Side.equals("6")){
			ord.LocateReqd = "N";
		}

		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
		//orders will always have a basketid

		BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());

		if(bss != null){
			String bssUdf = bss.getUDF("CashSwap");

			if(bssUdf.equalsIgnoreCase("Cash")){
				if(bss.getAccount().equalsIgnoreCase("DB")){
					ord.setAccount("DBPB");
				}
				else if(bss.getAccount().equalsIgnoreCase("UBS")){
					ord.setAccount("UBS");
				}
				else if(bss.getAccount().equalsIgnoreCase("CITI")){
					ord.setAccount("CITI");
				}
			}
			else if(bssUdf.equalsIgnoreCase("Swap")){
				String exchange = sec.getExchange();

				if(exchange != null){
					if(exchange.equalsIgnoreCase("TT")){
						ord.setAccount("SWAP");

						// swap short sells are sent as plain sells
						if(ord.getSide().equals("5") || ord.getSide().equals("6")){
							ord.Side="2";
						}
					}
					else if((exchange.equalsIgnoreCase("KP")) || (exchange.equalsIgnoreCase("KS"))){

						Basket basket = bss.getBasket();
						String basketUdf = basket.getUDF("Unwind");
						String side = ord.getSide();
						if(basketUdf.equalsIgnoreCase("False")){
							if(side.equals("1")){
								ord.setAccount("SWAPLONG");
							}
							else if(side.equals("2") || side.equals("5") || side.equals("6")){
								ord.setAccount("SWAPSHORT");
							}
						}
						else if(basketUdf.equalsIgnoreCase("True")){
							if(side.equals("1")){
								ord.setAccount("SWAPSHORT");
							}
							else if(side.equals("2") || side.equals("5") || side.equals("6")){
								ord.setAccount("SWAPLONG");
							}
						}
					}
				}
			}	
		}
		String symbol = ord.getSymbolWithSuffix();
		int index = symbol.indexOf(" Equity");

		if (index > 0) {
			ord.Symbol = symbol.substring(0, index);
		}


		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
	throws Exception {

		// Cancels carry no account routing, so only the " Equity" cut is applied, on a copy.
		ord = (OrderCancel) ord.copy();
		String symbol = ord.getSymbolWithSuffix();
		int index = symbol.indexOf(" Equity");

		if (index > 0) {
			ord.Symbol = symbol.substring(0, index);

		}
		return ord;
	}

	
	public TicketMessage setExecutionSpecificData(Execution exec)
	throws Exception {

		// The ticket ID is swapped in place, on the execution itself, for the outbound order's ID,
		// and the stored ticket is then found by that ID.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// Without a stored ticket, the execution goes back with only its ticket ID remapped.
		if (t == null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder origOrd = t.getOrder();
		// Symbol with suffix and side are copied from the ticket's order. With no order, only the
		// ID changes.
		if (origOrd != null) {
			exec.setSymbolWithSuffix(origOrd.getSymbolWithSuffix());
			exec.Side = origOrd.Side;
		}
		
		return exec;
	}
	public String getVersion(){
		return "1.0_10-15-2010";
	}
}
