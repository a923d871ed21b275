/*
 * Holds one history list entry: business name, month and date texts, amount won, status, and the
 * linked Parse objects.
 */
package com.lornelia.model;

import com.parse.ParseObject;

public class HistoryModel {

    public String resName;
    public String resMonth;
    public String resDate;
    public String amtWon;
    public boolean isMonth;
    public int     historyStatus;
    public ParseObject bon;
    public ParseObject buisness;

}
