/*
 * Chooses the outbound SenderCompID and destination-specific FIX fields for new orders, replaces
 * and cancels by testing TargetCompID against four fixed values in turn. Each handler edits the
 * message in place and returns it without calling the superclass, so messages for any other
 * TargetCompID pass through unchanged. New orders and replaces share nearly the same rules; new
 * orders also blank three fields and remap Rule80A on the first route, and cancels change only
 * SenderCompID, plus CxlType on the second route.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/** set the SenderCompID based on target destination
 */
 public class HR_MultSenderCompIDTranslator extends   AbstractTranslator {
	 
	 public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		 if (ord.getTargetCompID().equals("INET")) 
			{
			 ord.SenderCompID="CHEVRON1";
				 
			 // Market and limit order types get ExecInst "N"; pegged orders derive it from side
			 // and PegSelectionIndex, and any other type keeps its ExecInst.
			 if(ord.OrdType.equals("1")||ord.OrdType.equals("2"))
				 ord.ExecInst="N";
			 else 
				 if(ord.OrdType.equals("P"))
				   {     
				 // Example: buy (side "1") with index 0 or sell (side "2") with index 1 gives "R",
				 // the opposite pairings give "P", and index 2 gives "M" for any case not matched
				 // first; other combinations leave ExecInst as it was.
				 if(
						 (ord.Side.equals("1")&& ord.PegSelectionIndex==0)
						 
						 ||
				(ord.Side.equals("2")&& ord.PegSelectionIndex==1)
				   )
				  ord.ExecInst="R";
				 else if
				   
				 (
						((ord.Side.equals("1")&& ord.PegSelectionIndex==1)
						|| (ord.Side.equals("2")&& ord.PegSelectionIndex==0)))
						ord.ExecInst="P";
				       else if(ord.PegSelectionIndex==2)
				    	   ord.ExecInst="M";
					 
			 }
			 ord.HandlInst="2";
			
			 // A MinQty or display quantity of zero or below is replaced by -1 on this route.
			 if(Quant.lessEquals(ord.getMinQuantity(),0))
				{
			     ord.setMinQuantity(-1);
				}
				if(Quant.lessEquals(ord.getDisplayQuantity(),0))
					ord.setDisplayQuantity(-1);
				
				 if(ord.getTargetSubID().equals("XING"))              
				 {if(ord.Side.equals("5")) 
				 {
					 // Replaces do not remap Rule80A, so the received value is tested directly;
					 // new orders must test a saved copy instead.
					 if(
	            			(ord.Rule80A.equals("U"))||
	           		        (ord.Rule80A.equals("Y"))
			          )				 
						 ord.setUserDefinedField(9390,"A");
	            		else 
	            			ord.setUserDefinedField(9390,"C");
	           }	
           }
	        }
		 else 
			 if (ord.getTargetCompID().equals("TAL")) 
			 {
				 ord.SenderCompID="CHEVRON1";
				// Only a display quantity exactly equal to zero becomes -1 here; negative values
				// pass through, unlike on the first route.
				if(Quant.equals(ord.getDisplayQuantity(),0)) 
				{
					ord.setDisplayQuantity(-1);
				}
			     if(ord.Side.equals("5")||
			     ord.Side.equals("6")) {
			    	 ord.LocateReqd = "N";
			     }
			       ord.Rule80A ="A";		             
				 if(ord.OrdType.equals("P"))
				   {             		    		 
				     // Sides "1" and "3" get "P" for index 1 and "R" for index 0; sides "2", "4",
				     // "5" and "6" get the reverse; any other index leaves ExecInst unchanged.
				     if(ord.Side.equals("1")||
				    		 ord.Side.equals("3"))
				     {
				    	 
				    	   if(ord.PegSelectionIndex==1)
				    		   ord.ExecInst="P";
				    	   if(ord.PegSelectionIndex==0)
				    		   ord.ExecInst="R";
				       }	
				     if(ord.Side.equals("2")||
				    		 ord.Side.equals("4")||
				    		 ord.Side.equals("5")||
				    		 ord.Side.equals("6"))
				     {
				    	 
				    	   if(ord.PegSelectionIndex==0)
				    		   ord.ExecInst="P";
				    	   if(ord.PegSelectionIndex==1)
				    		   ord.ExecInst="R";				    	   
				     }  
				   }
			 }
				  
				 
			 else if ((ord.getTargetCompID().equals("ISLD"))) {
				 ord.SenderCompID="N010";
				if(ord.OrdType.equals("P"))
					 ord.ExecInst="P";
				else ord.ExecInst="N";
				
				// Only side "5" sets LocateReqd on this route; side "6" keeps its received value.
				if(ord.Side.equals("5")) {

					ord.LocateReqd = "N";
				}
				 
				}
			else if ((ord.getTargetCompID().equals("BRUT"))) 
				{
				ord.SenderCompID="GLDS";				
				}			
			return ord;
	 }
	 public  TicketMessage setOrderSpecificData (ZOrder ord) throws Exception {

		 if (ord.getTargetCompID().equals("INET")) 
			{
			 ord.SenderCompID="CHEVRON1";
				 // New orders on this route go out with ProcessCode, SettlmntTyp and IDSource
				 // emptied.
				 ord.ProcessCode=""; 
				 ord.SettlmntTyp="";
				 ord.IDSource="";
             if(ord.OrdType.equals("1")||ord.OrdType.equals("2"))
				 ord.ExecInst="N";
			 else 
				 if(ord.OrdType.equals("P"))
				   {     
				 // Peg orders: ExecInst R, P or M depending on side and peg selection
				 if(
						 (ord.Side.equals("1")&& ord.PegSelectionIndex==0)
						 
						 ||
				(ord.Side.equals("2")&& ord.PegSelectionIndex==1)
				   )
				  ord.ExecInst="R";
				 else if
				   
				 (
						((ord.Side.equals("1")&& ord.PegSelectionIndex==1)
						|| (ord.Side.equals("2")&& ord.PegSelectionIndex==0)))
						ord.ExecInst="P";
				       else if(ord.PegSelectionIndex==2)
				    	   ord.ExecInst="M";

				
			 }
            
			        			    
			 ord.HandlInst="2";
	       // Saved before the remap below so the TargetSubID check at the end sees the received
	       // value. Example: received "U" becomes "A", but origRule80A stays "U", so tag 9390 gets
	       // "A"; testing the remapped field would have produced "C".
	       String origRule80A = ord.Rule80A;
	       // U and Y map to "A", D and C to "P"; any other value is sent unchanged.
	       if( ord.Rule80A.equals("U")||ord.Rule80A.equals("Y"))
	       {
	    	   ord.Rule80A="A";
	       }
	       else 
	    	   if(ord.Rule80A.equals("D")||
	    			   ord.Rule80A.equals("C"))
	    	   {
	    		   ord.Rule80A="P";
	    	   }
				if(Quant.lessEquals(ord.getMinQuantity(),0))
                  {
				     ord.setMinQuantity(-1);
                  }
					if(Quant.lessEquals(ord.getDisplayQuantity(),0))
						ord.setDisplayQuantity(-1);
					 if(ord.getTargetSubID().equals("XING"))              
					 {if(ord.Side.equals("5")) 
					 {
						 if(
		            			(origRule80A.equals("U"))||
		           		(origRule80A.equals("Y"))
				          )				 
							 ord.setUserDefinedField(9390,"A");
		            		else 
		            			ord.setUserDefinedField(9390,"C");
		           }	
	           }

		 }
		 else 
			 if (ord.getTargetCompID().equals("TAL")) 
			 {
				 ord.SenderCompID="CHEVRON1";
				if(Quant.equals(ord.getDisplayQuantity(),0)) 
				{
					ord.setDisplayQuantity(-1);
				}
			     if(ord.Side.equals("5")||
			    		 ord.Side.equals("6")) {
			    	 ord.LocateReqd = "N";
			     }
			       ord.Rule80A ="A";		             
				 if(ord.OrdType.equals("P"))
				   {             		    		 
				     if(ord.Side.equals("1")||
				    		 ord.Side.equals("3"))
				     {
				    	 
				    	   if(ord.PegSelectionIndex==1)
				    		   ord.ExecInst="P";
				    	   if(ord.PegSelectionIndex==0)
				    		   ord.ExecInst="R";
				     }	
				     if(ord.Side.equals("2")||
				    		 ord.Side.equals("4")||
				    		 ord.Side.equals("5")||
				    		 ord.Side.equals("6"))
				     {
				    	 
				    	   if(ord.PegSelectionIndex==0)
				    		   ord.ExecInst="P";
				    	   if(ord.PegSelectionIndex==1)
				    		   ord.ExecInst="R";
				     }  
				   }
				    
			 }
			 else if (ord.getTargetCompID().equals("ISLD")) {
				 ord.SenderCompID="N010";
				 if(ord.OrdType.equals("P"))
					 ord.ExecInst="P";
				else ord.ExecInst="N";
				
				if(ord.Side.equals("5")) {

					ord.LocateReqd = "N";
				}
			 }
			else if ((ord.getTargetCompID().equals("BRUT"))) 
				{
				ord.SenderCompID="GLDS";				
				}			
		return ord;
	
}
	 public  TicketMessage setOrderCancelSpecificData (OrderCancel ord) throws Exception {

		 if (ord.getTargetCompID().equals("INET")) 
		 ord.SenderCompID="CHEVRON1";
		 else   if (ord.getTargetCompID().equals("TAL")) 
		 {
			 ord.SenderCompID="CHEVRON1";
			 // Cancels to this route go out with CxlType emptied; the other routes change only
			 // SenderCompID.
			 ord.setCxlType("");
		 }
		 else if (ord.getTargetCompID().equals("ISLD")) {
			 ord.SenderCompID="N010";		
	}
		else if (ord.getTargetCompID().equals("BRUT")) 
		    ord.SenderCompID="GLDS";				
		return ord;
	}

}
