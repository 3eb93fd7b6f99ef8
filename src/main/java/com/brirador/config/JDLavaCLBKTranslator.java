/*
 * Routes new orders and replaces by setting the deliver-to destination and a few tags, then hands
 * them to an internal JD_MSDWTranslator for the rest of the processing. A non-zero discretion
 * offset takes precedence and sends the order to ARCA. Otherwise non-market orders become order
 * type E for CLBK, with tag 5038 and ExecInst chosen by the rounded display size; market type 1
 * goes to CLBK and type 5 to ARCA. DiscretionOffset is set to NaN on every path before delegating,
 * and cancels pass straight through.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class JDLavaCLBKTranslator extends AbstractTranslator {
    
    final String ARCA = "ARCA";
    final String E = "E";
    final String two = "2";
    final String CLBK = "CLBK";
    final String P = "P";
    final String U = "U";
    final String T = "T";
    final String className = this.getClass().getName();
    
    
    
    /**
     * Every message goes to this delegate after routing; it is an instance field, so each
     * translator has its own delegate.
     */
    protected AbstractTranslator jdmsdwt = new JD_MSDWTranslator();
    
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception { 
        if(isDiscretion(ord.DiscretionOffset)){
            // discretionary orders go to ARCA with the offset in tag 389
            ord.setDeliverToCompID(ARCA);
            // Math.abs turns negative offsets positive, for example -0.05 is sent as 0.05.
            ord.setUserDefinedField(389, Double.toString(Math.abs(ord.DiscretionOffset)));
            ord.ExecInst = two;
        }else{
            if( !ZOrder.isMarket(ord.OrdType)){
                // non-market orders go to CLBK; posted when the display size is at least 100
                ord.OrdType = E;
                ord.IOIid = "1";
                
                ord.setDeliverToCompID(CLBK);
                // For example, a rounded display size of 100 gives tag 5038 T and ExecInst P,
                // while 99 or 0 gives U and 2.
                if (isPost(Quant.roundDoubleQuantity(ord.getDisplayQuantity()))){
                    ord.setUserDefinedField(5038, T);
                    ord.ExecInst = P;
                }else{
                    ord.setUserDefinedField(5038, U);
                    ord.ExecInst = two;
                }
                
            }else if ( "1".equals(ord.OrdType) ){
                // market orders go to CLBK
                ord.setDeliverToCompID(CLBK);
                
            } else if( "5".equals(ord.OrdType)) {
                // market-on-close orders go to ARCA
                ord.setDeliverToCompID(ARCA);
                
            }
        }
        
        // Cleared whichever branch ran, so the offset reaches the delegate only as tag 389, when
        // the discretion branch set it.
        ord.DiscretionOffset = Double.NaN;
        
        return jdmsdwt.setOrderSpecificData(ord);
    }
    
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        if(isDiscretion(ord.DiscretionOffset)){
            // discretionary orders go to ARCA with the offset in tag 389
            ord.setDeliverToCompID(ARCA);
            ord.setUserDefinedField(389, Double.toString(Math.abs(ord.DiscretionOffset)));
            ord.ExecInst = two;
        } else {
            if( !ZOrder.isMarket(ord.OrdType)){
                // non-market orders go to CLBK; posted when the display size is at least 100
                ord.OrdType = E;
                ord.IOIid = "1";
                
                ord.setDeliverToCompID(CLBK);
                if (isPost(Quant.roundDoubleQuantity(ord.getDisplayQuantity()))){
                    ord.setUserDefinedField(5038, T);
                    ord.ExecInst = P;
                }else{
                    ord.setUserDefinedField(5038, U);
                    ord.ExecInst = two;
                }
                
            }else if ( "1".equals(ord.OrdType) ){
                // market orders go to CLBK
                ord.setDeliverToCompID(CLBK);
                
            } else if( "5".equals(ord.OrdType)) {
                // market-on-close orders go to ARCA
                ord.setDeliverToCompID(ARCA);
                
            }
            
        }
        
        ord.DiscretionOffset = Double.NaN;
        
        return jdmsdwt.setOrderReplaceSpecificData(ord);
    }
    
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)throws Exception {
        return jdmsdwt.setOrderCancelSpecificData(ord);
    }
    
    
    /**
     * Math.abs(NaN) > 0 is false, so an unset (NaN) offset counts as no discretion, while any
     * negative offset counts.
     */
    protected boolean isDiscretion(double discretionOffset){
        return (Math.abs(discretionOffset) > 0);        
    }
    
    
    /**
     * The limit is inclusive and uses the absolute value: 100 and -100 post, 99 does not.
     */
    protected boolean isPost(long maxFloor){
        return (Math.abs(maxFloor) >= 100);
    }
    
}
