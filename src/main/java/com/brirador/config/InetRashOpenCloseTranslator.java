package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Same peg and short-sale mapping as InetRashTranslator, plus ExecBroker routing. The parent runs
 * last, on the rewritten fields.
 */
public class InetRashOpenCloseTranslator extends BroadCortTranslator {
	private static final String DOTI = "DOTI";
	private static final String SCAN = "SCAN";
	/**
		<ul>
			<li>OrdType P(Pegged): ExecInst
			<ul>
				<li>If Side is BUY or BUY minus (1 or 3):
				<ul>
					<li>If PegSelectionIndex = Last/0 =&gt; ExecInst = R (#18) (REFER)</li>
					<li>If PegSelectionIndex = Primary/1 =&gt; ExecInst = P (#18) (PEG)</li>
					<li>If PegSelectionIndex = Market/2 =&gt; ExecInst = M (#18) (MKT PEG)</li>
				</ul>
				<li>Else if SELL, SELL+ or Short SELL (2, 4, 5 or 6):
				<ul>
					<li>If PegSelectionIndex = Last/0 =&gt; ExecInst = P (#18) (PEG)</li>
					<li>If PegSelectionIndex = Primary/1 =&gt; ExecInst = R (#18) (REFER)</li>
					<li>If PegSelectionIndex = Market/2 =&gt; ExecInst = M (#18) (MKT PEG)</li>
				</ul>
			</ul>
			<li>Day orders and OrdType 5/B go to DOTI for listed symbols, SCAN otherwise
		</ul>
	*/
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// OrdType and Side must be non-null. Buy and sell sides map peg indexes 0 and 1 the
		// opposite way. Other sides, or indexes outside 0-2, keep the incoming ExecInst.
		if (ord.OrdType.equals("P")) {
			if (ord.Side.equals("1") || ord.Side.equals("3")) {
				if (ord.PegSelectionIndex == 1) {
					ord.ExecInst = "P";
				}
				else if (ord.PegSelectionIndex == 0) {
					ord.ExecInst = "R";
				}
				else if (ord.PegSelectionIndex == 2) {
					ord.ExecInst = "M";
				}
			}
			else if (ord.Side.equals("2") || ord.Side.equals("4") || ord.Side.equals("5") ||  ord.Side.equals("6")) {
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
	
		// Side 5 always goes out with LocateReqd N, pegged or not.
		if(ord.Side.equals("5")) {
			ord.LocateReqd = "N";
		}				
		
		// TimeInForce 2 is routed by listing: DOTI for listed symbols, SCAN otherwise.
		if ("2".equals(ord.TimeInForce)){
		if (ZOrder.isListed(ord.getSymbol())) {
			ord.ExecBroker = DOTI;
		}else {
			ord.ExecBroker = SCAN;
			}
		}
		// OrdType 5 or B is sent as OrdType 1 with TimeInForce 7, so the parent never sees 5 or B.
		// Routing here ignores the incoming TimeInForce.
		if ("5".equals(ord.OrdType) || "B".equals(ord.OrdType)){
			ord.TimeInForce = "7";
			ord.OrdType = "1";
			if (ZOrder.isListed(ord.getSymbol())) {
				ord.ExecBroker = DOTI;
			}else {
				ord.ExecBroker = SCAN;
				}
		}
		return super.setOrderSpecificData(ord);
	}

	
	/**
	 * Replaces apply the same rules as new orders, so change both methods together.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		if (ord.OrdType.equals("P")) {
			if (ord.Side.equals("1") || ord.Side.equals("3")) {
				if (ord.PegSelectionIndex == 1) {
					ord.ExecInst = "P";
				}
				else if (ord.PegSelectionIndex == 0) {
					ord.ExecInst = "R";
				}
				else if (ord.PegSelectionIndex == 2) {
					ord.ExecInst = "M";
				}
			}
			else if (ord.Side.equals("2") || ord.Side.equals("4") || ord.Side.equals("5") ||  ord.Side.equals("6")) {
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
	
		if(ord.Side.equals("5")) {
			ord.LocateReqd = "N";
		}				
		if ("2".equals(ord.TimeInForce)){
		if (ZOrder.isListed(ord.getSymbol())) {
			ord.ExecBroker = DOTI;
		}else {
			ord.ExecBroker = SCAN;
			}
		}
		if ("5".equals(ord.OrdType) || "B".equals(ord.OrdType)){
							ord.TimeInForce = "7";
							ord.OrdType = "1";
							if (ZOrder.isListed(ord.getSymbol())) {
								ord.ExecBroker = DOTI;
							}else {
								ord.ExecBroker = SCAN;
								}
		}
		return super.setOrderReplaceSpecificData(ord);
	}
	

}
