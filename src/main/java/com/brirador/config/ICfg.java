/*
 * Holds one constant, "simulator", inside the nested ClOrdIDMap interface.
 */
package com.brirador.config;

interface ICfg
{
	public interface ClOrdIDMap
	{
		public static final String DESINATION_NAME = "simulator";
	}
}
