/*
 * Plain holder for one balance reply, read by BalanceFetchListener.
 */
package com.ralnevan.android.jp.widget;

public final class BalanceInfo {
	public int balance;
	public int limitation;
	public String state;
}
