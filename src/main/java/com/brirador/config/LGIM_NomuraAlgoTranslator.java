/*
 * Algo parameters are packed only for orders and replaces whose field -202 equals "EUR" and field
 * 847 equals "2000", ignoring case. Every other message goes straight to the parent translator.
 * Three builders each emit one token per source field in a fixed order, using a default when a
 * field is null or empty. The caller strips the trailing space before storing each result.
 */
package com.brirador.config;

import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;

// UDFs -9500 to -9511 are packed into the space-separated custom fields 9272-9274

public class LGIM_NomuraAlgoTranslator extends com.brirador.config.NomuraAlgoTranslator
{
	/**
	 * These are the destination fields for the three packed strings.
	 */
	private static final int customField1Tag = 9272;
	private static final int customField2Tag = 9273;
	private static final int customField3Tag = 9274;
	
	/**
	 * These are the source fields the builders read; the position of each value in the output
	 * depends on the builder, not on these numbers.
	 */
	private static final int startTimeTag = -9500;
	private static final int endTimeTag = -9501;
	private static final int preAuctionPctOfOrderTag = -9502;
	private static final int baseStrategyTag = -9503;
	private static final int includeAuctionTag = -9504;
	private static final int preAuctionParticipationTag = -9505;
	private static final int auctionAPctOfOrderTag = -9506;
	private static final int auctionALimitPriceBPSTag = -9507;
	private static final int auctionAParticipationTag = -9508;
	private static final int auctionBPctOfOrderTag = -9509;
	private static final int auctionBLimitPriceBPSTag = -9510;
	private static final int auctionBParticipationTag = -9511;
	
	public LGIM_NomuraAlgoTranslator()
	{
		Log.notice(runtimeClassName,"version",getVersion());
	}

	@Override
	public String getVersion()
	{
		return "1.1.2_07_05_2012";
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// The comparisons are made on the constants, so a null region or strategy fails the test
		// without throwing.
		String region = ord.getUserDefinedField(-202);
		String strategy = ord.getUserDefinedField(847);

		if("EUR".equalsIgnoreCase(region) && "2000".equalsIgnoreCase(strategy))
		{
			String customField1 = createCustomField1(ord);
			
			// Each builder appends a default for every missing token, so its result is never empty
			// and always ends in a space. The substring drops that space, e.g. "10 1 0900 1600 1
			// 20 " becomes "10 1 0900 1600 1 20".
			if(customField1 != null && !customField1.equals(""))
				ord.setUserDefinedField(customField1Tag, customField1.substring(0, customField1.length() - 1));

			String customField2 = createCustomField2(ord);
			
			if(customField2 != null && !customField2.equals(""))
				ord.setUserDefinedField(customField2Tag, customField2.substring(0, customField2.length() - 1));

			String customField3 = createCustomField3(ord);
			
			if(customField3 != null && !customField3.equals(""))
				ord.setUserDefinedField(customField3Tag, customField3.substring(0, customField3.length() - 1));
		}

		
		return super.setOrderSpecificData(ord);
	}
	
	/**
	 * Replaces are packed from the replace's own fields, so values absent on the replace default
	 * to "0" or "X" instead of coming from the original order.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		String region = ord.getUserDefinedField(-202);
		String strategy = ord.getUserDefinedField(847);

		if("EUR".equalsIgnoreCase(region) && "2000".equalsIgnoreCase(strategy))
		{
			String customField1 = createCustomField1(ord);
			
			if(customField1 != null && !customField1.equals(""))
				ord.setUserDefinedField(customField1Tag, customField1.substring(0, customField1.length() - 1));

			String customField2 = createCustomField2(ord);
			
			if(customField2 != null && !customField2.equals(""))
				ord.setUserDefinedField(customField2Tag, customField2.substring(0, customField2.length() - 1));

			String customField3 = createCustomField3(ord);
			
			if(customField3 != null && !customField3.equals(""))
				ord.setUserDefinedField(customField3Tag, customField3.substring(0, customField3.length() - 1));
		}

		return super.setOrderReplaceSpecificData(ord);
	}
	
	/**
	 * Tokens are written as preAuctionPctOfOrder, baseStrategy, startTime, endTime,
	 * includeAuction, then preAuctionParticipation. A missing value becomes "0" so the later
	 * positions hold. With only startTime "0900" and endTime "1600" set, the result is "0 0 0900
	 * 1600 0 0 ". A value that contains a space adds an extra token.
	 */
	private String createCustomField1(OrderMessage ord)
	{
		StringBuffer cf1 = new StringBuffer();
		String preAuctionPctOfOrder = ord.getUserDefinedField(preAuctionPctOfOrderTag);
		String baseStrategy = ord.getUserDefinedField(baseStrategyTag);
		String startTime = ord.getUserDefinedField(startTimeTag);
		String endTime = ord.getUserDefinedField(endTimeTag);
		String includeAuction = ord.getUserDefinedField(includeAuctionTag);
		String preAuctionParticipation = ord.getUserDefinedField(preAuctionParticipationTag);
		
		if(!StringUtils.isNullOrEmpty(preAuctionPctOfOrder))
		{
			cf1.append(preAuctionPctOfOrder);
			cf1.append(" ");
		}
		else
		{
			cf1.append("0");
			cf1.append(" ");
		}

		if(!StringUtils.isNullOrEmpty(baseStrategy))
		{
			cf1.append(baseStrategy);
			cf1.append(" ");
		}
		else
		{
			cf1.append("0");
			cf1.append(" ");
		}

		if(!StringUtils.isNullOrEmpty(startTime))
		{
			cf1.append(startTime);
			cf1.append(" ");
		}
		else
		{
			cf1.append("0");
			cf1.append(" ");
		}
		
		if(!StringUtils.isNullOrEmpty(endTime))
		{
			cf1.append(endTime);
			cf1.append(" ");
		}
		else
		{
			cf1.append("0");
			cf1.append(" ");
		}

		if(!StringUtils.isNullOrEmpty(includeAuction))
		{
			cf1.append(includeAuction);
			cf1.append(" ");
		}
		else
		{
			cf1.append("0");
			cf1.append(" ");
		}

		if(!StringUtils.isNullOrEmpty(preAuctionParticipation))
		{
			cf1.append(preAuctionParticipation);
			cf1.append(" ");
		}
		else
		{
			cf1.append("0");
			cf1.append(" ");
		}
		
		return cf1.toString();
	}
	
	/**
	 * The limit in basis points defaults to "X", while the percentage and participation default to
	 * "0". With only the percentage "30" set, the result is "30 X 0 ".
	 */
	private String createCustomField2(OrderMessage ord)
	{
		StringBuffer cf1 = new StringBuffer();
		String auctionAPctOfOrder = ord.getUserDefinedField(auctionAPctOfOrderTag);
		String auctionALimitPriceBPS = ord.getUserDefinedField(auctionALimitPriceBPSTag);
		String auctionAParticipation = ord.getUserDefinedField(auctionAParticipationTag);

		if(!StringUtils.isNullOrEmpty(auctionAPctOfOrder))
		{
			cf1.append(auctionAPctOfOrder);
			cf1.append(" ");
		}
		else
		{
			cf1.append("0");
			cf1.append(" ");
		}

		if(!StringUtils.isNullOrEmpty(auctionALimitPriceBPS))
		{
			cf1.append(auctionALimitPriceBPS);
			cf1.append(" ");
		}
		else
		{
			cf1.append("X");
			cf1.append(" ");
		}

		if(!StringUtils.isNullOrEmpty(auctionAParticipation))
		{
			cf1.append(auctionAParticipation);
			cf1.append(" ");
		}
		else
		{
			cf1.append("0");
			cf1.append(" ");
		}

		return cf1.toString();
	}
	
	/**
	 * Uses the same three-token layout and defaults as the second builder, read from fields -9509
	 * to -9511 for field 9274.
	 */
	private String createCustomField3(OrderMessage ord)
	{
		StringBuffer cf1 = new StringBuffer();
		String auctionBPctOfOrder = ord.getUserDefinedField(auctionBPctOfOrderTag);
		String auctionBLimitPriceBPS = ord.getUserDefinedField(auctionBLimitPriceBPSTag);
		String auctionBParticipation = ord.getUserDefinedField(auctionBParticipationTag);

		if(!StringUtils.isNullOrEmpty(auctionBPctOfOrder))
		{
			cf1.append(auctionBPctOfOrder);
			cf1.append(" ");
		}
		else
		{
			cf1.append("0");
			cf1.append(" ");
		}

		if(!StringUtils.isNullOrEmpty(auctionBLimitPriceBPS))
		{
			cf1.append(auctionBLimitPriceBPS);
			cf1.append(" ");
		}
		else
		{
			cf1.append("X");
			cf1.append(" ");
		}

		if(!StringUtils.isNullOrEmpty(auctionBParticipation))
		{
			cf1.append(auctionBParticipation);
			cf1.append(" ");
		}
		else
		{
			cf1.append("0");
			cf1.append(" ");
		}

		return cf1.toString();
	}
}
