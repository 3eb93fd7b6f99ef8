package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * None of these methods calls the parent. Each returns its argument with only the local changes
 * applied.
 */
public class InetRashTranslator extends BroadCortTranslator {
	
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
		</ul>
	*/
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// This is the table above. OrdType and Side must be non-null. Indexes outside 0-2 and
		// sides outside 1-6 leave ExecInst as it came in.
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
	
		// Side 5 always gets LocateReqd N, whatever the OrdType.
		if(ord.Side.equals("5")) {
			ord.LocateReqd = "N";
		}				
		return(ord);
	}
	
	
	
	/**
	 * Cancels pass through unchanged.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		return(ord);
	}
	
		
	/**
	 * Same rules as setOrderReplaceSpecificData, so keep the two in step.
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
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
		return(ord);
	}

}
