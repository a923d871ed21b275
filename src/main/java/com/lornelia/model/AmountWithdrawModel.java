/*
 * Holds withdrawal amounts as doubles: balance, blocked balance and payout.
 */
package com.lornelia.model;

public class AmountWithdrawModel {

    public double balance;
    public double blockedBalance;
    public double payoutAmount;

    public AmountWithdrawModel(){
    }
}
