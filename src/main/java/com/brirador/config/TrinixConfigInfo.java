/*
 * Loads key=value pairs from conf/trinix_translator_data.txt under the property file's root
 * directory once, when the single instance is first requested, and serves them by key.
 * getConfigData falls back to "TRNX" for any unknown key. A missing or unreadable file therefore
 * leaves every lookup returning that default.
 */
package com.brirador.config;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class TrinixConfigInfo
{
    /**
     * A synchronized map holding the trimmed keys and values. It is filled only during
     * construction and read by getConfigData afterwards.
     */
    private Map conigInfoMap = Collections.synchronizedMap( new HashMap() );
    private static TrinixConfigInfo singleTon;
    
    /**
     * This method makes this class singleton. <br>
     * There should be only one instance of this class within an application space.<br>
     * @return the single instance
     */
    public static synchronized TrinixConfigInfo getInstance()
    {
        // getInstance is synchronized, so concurrent first calls build and load only one instance.
        if (singleTon == null)
        {
            singleTon = new TrinixConfigInfo();
        }
        return singleTon;
    }
    
    private TrinixConfigInfo()
    {
        loadConfigInfo();
    }   
    
    public String getConfigData(String param)
    {            
        String rv = (String) conigInfoMap.get(param);
        return rv==null?"TRNX":rv;
    }

    
    private void loadConfigInfo() 
    {
        BufferedReader bufferedReader = null;
        try {
          String file = PropertyFile.getInstance().getRootDir()
              + File.separator + "conf" + File.separator
              + "trinix_translator_data.txt";
          bufferedReader = new BufferedReader(new FileReader(new File(file)));    
            
          String str = null;
          StringTokenizer st;
          int tokens = 0;
          StringBuffer sb = new StringBuffer();

          while ((str = bufferedReader.readLine()) != null) {
            // Lines are split on "=". "ACC1 = X" gives key "ACC1" and value "X". "A=B=C", a blank
            // line, or a line without "=" gives a token count other than two and is logged and
            // skipped.
            st = new StringTokenizer(str, "=");
            tokens = st.countTokens();
            if (tokens == 2) {
              String account = st.nextToken().trim();
              String value = st.nextToken().trim();
              // A repeated key keeps the value from its last line.
              conigInfoMap.put(account, value);
              sb.append(str).append("|");
            } else {
              Log.notice("TrinixConfigInfo", "loadConfigInfo",
                  "Invalid config data:" + str);
            }
          }
          Log.notice("TrinixConfigInfo", "loadConfigInfo",
              "Loaded config data:" + sb.toString());
        } catch (Exception e) {
          Log.error("TrinixConfigInfo", "loadConfigInfo", e);
        } finally {
          try {
            if      
            (bufferedReader != null)
                bufferedReader.close();
          } catch(Exception e){
            
          }            
        }
    }
}
