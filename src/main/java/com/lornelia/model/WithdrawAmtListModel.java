/*
 * Holds one withdrawal history row: amount text, date text, currency id and status id.
 */
package com.lornelia.model;

public class WithdrawAmtListModel {

    public  String    withDrawAmt;
    public  String    withdrawnDate;
    public  int       currencyId;
    public  int       statusId;

    public WithdrawAmtListModel(){
    }
}
