// Stand-in for the host: an edit of one basket symbol's fields (user group, UDF2, ...).
package com.brirador.base;

/**
 * An edit of the fields of one symbol of a basket, named by its symbol; {@link Basket#edit}
 * applies it. A field left unset (null) is not changed.
 */
public class EditBSS {

	/** What an edit does besides changing fields. */
	public enum Action {
		NONE
	}

	final String symbol;
	private final String newSymbol;
	private final Action action = Action.NONE;
	String userGroup;
	String udf2;

	public EditBSS(String symbol) {
		this.symbol = symbol;
		this.newSymbol = symbol;
	}

	public Action getEditAction() {
		return action;
	}

	/** True when the edit renames the symbol. */
	public boolean isSymbolEdited() {
		return !newSymbol.equals(symbol);
	}

	public String getOldSymbol() {
		return symbol;
	}

	public String getNewSymbol() {
		return newSymbol;
	}

	public void setUserGroup(String userGroup) {
		this.userGroup = userGroup;
	}

	public void setUDF2(String udf2) {
		this.udf2 = udf2;
	}
}
