/*
 * Holds two strings that package code sets directly; outside code can only read them.
 */
package jp.co.obnonix.app.g3s;

public final class StringPair {
	String first = "";
	String second = "";
	public final String getFirst() { return this.first; }
	public final String getSecond() { return this.second; }
}
