/*
 * Stamps an inbound composition onto new orders that arrive without one, working either on a
 * collection of messages or on a single message, with both entry points sharing one private
 * routine that fills a ValidatorResult. Only messages of type "D" with an empty
 * inbound-composition user-defined field are changed. The order's basket comes from the
 * ZConnection basket store, and its symbol status is wrapped in a one-symbol SymbolSelectionData
 * that computes the quantity and then tags the order. Every outcome leaves the message valid
 * except an exception while stamping, which marks it invalid with COMP_STAMP_ERR and the order's
 * ClOrdID.
 */
package com.aldavio.library.inboundrouting.validator;

import com.indigo.base.Basket;
import com.indigo.base.BasketSymbolStatus;
import com.indigo.config.validators.AbstractValidator;
import com.indigo.config.validators.ValidatorResult;
import com.indigo.message.Message;
import com.indigo.message.ZOrder;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.indigo.utils.QuantityStrategy;
import com.aldavio.library.inboundrouting.util.Constants;
import com.aldavio.library.orderrouting.symbol.SymbolSelectionData;
import com.aldavio.library.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Message validator for stamping composition on inbound orders.
 * Every validated order message that has no inbound composition yet
 * is stamped with the composition taken from its basket info.
 *
 */
public class InboundRoutingCompositionStampValidator extends AbstractValidator {

    private static final String className = InboundRoutingCompositionStampValidator.class.getName();
   
    /**
     * Error code given to addInvalid when stamping throws; the one-element argument array sent
     * with it holds the ClOrdID.
     */
    private static final int COMP_STAMP_ERR = 213;
    
    /**
     * The single {0} placeholder matches the one argument, the ClOrdID, that goes with
     * COMP_STAMP_ERR.
     */
    ValidatorResult.Reason compStampError = new ValidatorResult.Reason(COMP_STAMP_ERR,
                "Error Stamping Composition on Order. Order ID :  {0}");
    
    /**
     * Validates every message of the collection.
     */
    public ValidatorResult validate(Collection msgColl, short msgType)
    {
        ValidatorResult result = new ValidatorResult();
        Object inObj;
        // Every message in the collection adds to one shared result. Elements that are not Message
        // instances are skipped and appear in neither the valid nor the invalid set.
        for (Iterator iter = msgColl.iterator(); iter.hasNext();) {

            inObj = iter.next();
            if (!(inObj instanceof Message))  continue;
        
            Message msg = (Message) inObj;
            
            validate(msg, result);
        }
        
        return result;
    }
    
    /**
     * This method can be called externally also
     */
    public ValidatorResult validate(Message msg)
    {
        // Each external call gets its own fresh result, so results never mix between calls.
        ValidatorResult result = new ValidatorResult();

        validate(msg, result);
        
        return result;
    }

    private void validate(Message msg, ValidatorResult result)
    {
        // Messages of any other type go through as valid and are not changed.
        if (!msg.getMsgType().equals("D")) {
            result.addValid(msg);
            return;
        }
        
        // The composition sits in a reserved user-defined field, so a value set upstream is kept
        // and never overwritten.
        String compString = msg.getUserDefinedField(Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag());
        
        //Check to see if the inbound composition is already populated
        //If present then do not populate default every time
        if (StringUtils.notNullOrEmpty(compString)) {
            result.addValid(msg);
            return;
        }
                        
        Log.notice(className, "validate", "Inbound composition missing on order "+msg.getClOrdID()+". Assuming order is routed from BSS and stamping default composition.");
        
        //Get the default basket
        Basket basket = ZConnection.getBasketStore().get(((ZOrder)msg).getBasketID());
        // A missing basket, like a missing symbol status below, is not treated as an error: the
        // order is logged and accepted without a stamp.
        if (basket == null) {
            Log.notice(className, "validate", "Cannot stamp default composition. No basket present for order "+msg.getClOrdID());
            result.addValid(msg);
            return;
        }
        
        BasketSymbolStatus bss = basket.getSymbol(((ZOrder)msg).getSymbolWithSuffix());
        if (bss == null) {
            Log.notice(className, "validate", "Cannot stamp default composition. No basket symbol status present for order "+msg.getClOrdID());
            result.addValid(msg);
            return;
        } 
            
        // The try covers only the quantity calculation and the tagging, so an exception there
        // marks this one message invalid instead of stopping the whole collection.
        try {
            //Need to get an instance of the SymbolSelectionData object first
            List<BasketSymbolStatus> inputBSS = new ArrayList<BasketSymbolStatus>();
            inputBSS.add(bss);
            // The empty braces make an anonymous subclass over a list holding only this order's
            // symbol status. The value that getOrderQuantity returns is not kept; tagging then
            // runs on the same symData and bss.
            SymbolSelectionData symData = new SymbolSelectionData(inputBSS){};
            
            //Call the getOrderQuantity method directly for this single symbol
            symData.getOrderQuantity(bss, ((ZOrder)msg).getOrderQuantity(), 
                                     2, -1, 
                                     17, 
                                     0.0,
                                     (QuantityStrategy) null);

            //Tag the composition on the order
            symData.tagOrderComposition((ZOrder)msg,bss);
            // Reads the field again so the log shows the value that tagging actually wrote.
            Log.notice(className, "validate", "Inbound Composition "+
                                              msg.getUserDefinedField(Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag())
                                              +" stamped on order "+msg.getClOrdID()); 
            result.addValid(msg);
        } catch (Exception e) {
            Log.error(className, "validate", "Exception occurred while stamping composition on order "+msg.getClOrdID(), e);
            // The ClOrdID is the only message argument that goes with the error code.
            result.addInvalid(msg, InboundRoutingCompositionStampValidator.COMP_STAMP_ERR, new Object[] {msg.getClOrdID()});
        }        
    }
}
