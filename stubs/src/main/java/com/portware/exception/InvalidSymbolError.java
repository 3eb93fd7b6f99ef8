// Stand-in for the host: the reasons a symbol is invalid, as an invalid symbol exception gives them.
package com.portware.exception;

/**
 * Why a symbol was refused.
 */
public enum InvalidSymbolError {

	/** The symbol is not in the security master. */
	invalid_symbol_not_in_securitymaster
}
