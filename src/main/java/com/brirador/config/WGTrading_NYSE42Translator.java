/*
 * Sets the on-behalf-of company ID on outgoing new orders, replaces and cancels from a
 * comma-separated lookup file, then hands each message to the base translator for the rest of its
 * translation. The constructor reads the file once into mnemonicMap, and the three
 * set...SpecificData overrides only read that map afterwards. Each override writes onto the
 * message it was given before calling super, so the base class sees the mapped value.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

public class WGTrading_NYSE42Translator extends NYSECCGTranslator
{
    /**
     * Maps the trimmed first column of each file record to its trimmed second column; a later
     * record with the same key replaces an earlier one.
     */
    private HashMap mnemonicMap = new HashMap();
    private static final String MNEMONIC_FILE="NYSEMnemonic.csv";

    public WGTrading_NYSE42Translator() throws Exception
    {
        super();
        try
        {
            // Any load failure, including a missing file, is only logged, so the translator still
            // starts with whatever entries were read before the error, possibly none, and messages
            // then pass through unmapped.
            loadMnemonicMapping();
        }
        catch(Exception ex)
        {
            Log.notice(
            "WGTrading_NYSE42Translator",
            "loadMnemonicMapping(",
            "Error loading mnemonic mapping "+ex);
        }
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
        throws Exception
    {
        // Only an exact match against a map key counts; an empty or absent field, or one with no
        // entry, leaves OnBehalfOfCompID as it was.
        String tag5001 = ordCancel.getUserDefinedField(-5001);
        if(tag5001 != null && tag5001.length() > 0 )
        {
            if(mnemonicMap.containsKey(tag5001))
            {
                String mnemonic = (String)mnemonicMap.get(tag5001);
                ordCancel.setOnBehalfOfCompID(mnemonic);

            }
        }
        return super.setOrderCancelSpecificData(ordCancel);
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
        throws Exception
    {
        String tag5001 = ordReplace.getUserDefinedField(-5001);
        if(tag5001 != null && tag5001.length() > 0 )
        {
          if(mnemonicMap.containsKey(tag5001))
          {
              String mnemonic = (String)mnemonicMap.get(tag5001);
              ordReplace.setOnBehalfOfCompID(mnemonic);
          }
        }
        


        return super.setOrderReplaceSpecificData(ordReplace);
    }
    
    public TicketMessage setOrderSpecificData(ZOrder ord)
        throws Exception
    {
        /*
        Tag 5001 holds the MPID; when it has an entry in the mnemonic file,
        the mnemonic is used as OnBehalfOfCompID before the base translation runs.
        */

        String tag5001 = ord.getUserDefinedField(-5001);
        if(tag5001 != null && tag5001.length() > 0 )
        {
            if(mnemonicMap.containsKey(tag5001))
            {
                String mnemonic = (String)mnemonicMap.get(tag5001);
                ord.setOnBehalfOfCompID(mnemonic);

            }
        }




        return super.setOrderSpecificData(ord);
    }
    private void loadMnemonicMapping()
      throws Exception
    {

        BufferedReader bufferedReader =
            new BufferedReader(
                new FileReader(PropertyFile.getInstance().getConfDir()+File.separator+MNEMONIC_FILE));

        String line = "";
        try
        {
            // A blank line splits into one empty field, so it fails the two-field check below and
            // stops the load; fields after the second are ignored, so the record " X1 , ABC ,z"
            // maps X1 to ABC.
            while((line = bufferedReader.readLine()) != null)
            {
                //Lines starting with # are comments
                if(line.startsWith("#"))
                {
                    continue;
                }
                String fields[] = line.split(",");
                if(fields.length < 2)
                {
                    throw new Exception("Record:"+line+" has only "+fields.length+" fields");
                }
                String mpid = fields[0].trim();
                String mnemonic = fields[1].trim();
                Log.notice(
                    this.getClass().getName(),
                    "loadMnemonicMapping",
                    "Mpid="+mpid+", Mnemonic="+mnemonic);
                mnemonicMap.put(mpid, mnemonic);

            }
        }
        finally
        {
            try
            {
                // Close errors are swallowed here so they cannot replace an exception already
                // thrown while reading.
                bufferedReader.close();
            }
            catch(Exception ex)
            {
            }
        }


    }//loadMnemonicMapping
    public String getVersion()
    {
        return "11262008 1.0";
    }

}
