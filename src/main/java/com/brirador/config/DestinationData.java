/*
 * Holds one destination's outbound currency setting: the destination name, a preference parsed
 * into MajorMinorCurrencyOutboundType, and an optional list of specific currencies, with simple
 * checks over them.
 */
package com.brirador.config;

import configdescriptor.MajorMinorCurrencyConfigOutboundDescriptor.MajorMinorCurrencyOutboundType;

import java.util.Arrays;
import java.util.List;

class DestinationData {
	private String destination;
	private MajorMinorCurrencyOutboundType currencyPreference;
	private List<String> specificCurrency;
	
	public String getDestination() {
        return destination;
    }
	
    public MajorMinorCurrencyOutboundType getCurrencyPreference() {
        return currencyPreference;
    }
    
    public List<String> getSpecificCurrency() {
        return specificCurrency;
    }
    
    public DestinationData(String destination,
                           String currencyPreference,
                           String specificCurrency) {
        this.destination = destination;
        // valueOf needs the exact constant name, so "major" throws IllegalArgumentException where
        // the constant is Major.
        this.currencyPreference = MajorMinorCurrencyOutboundType.valueOf(currencyPreference);
        if (specificCurrency != null) {
            // Splits on commas with any surrounding whitespace, so "USD , GBP,JPY" gives [USD,
            // GBP, JPY]. A null value leaves the list null.
            this.specificCurrency = Arrays.asList(specificCurrency.split("\\s*,\\s*"));
        }
    }

    @Override
    public String toString() {
        return "DestinationData [destination=" + destination + ", currencyPreference=" + currencyPreference
                + ", minorPreference=" + isMinor() + ", specificCurrency=" + specificCurrency + "]";
    }
    
    public boolean isMajor() {
        return currencyPreference == MajorMinorCurrencyOutboundType.Major;
    }

    public boolean isMinor() {
        return currencyPreference == MajorMinorCurrencyOutboundType.Minor;
    }
    
    /**
     * False when no specific currencies were given; matching is exact and case-sensitive.
     */
    public boolean isSpecificListed(String ccy) {
        return (specificCurrency != null) && specificCurrency.contains(ccy);
    }
}
