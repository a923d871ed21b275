/*
 * Loads, shows and saves a user's bank account for withdrawals, kept as one row per user in the
 * Parse class BankAccounts. The constructor builds blank display rows from resource arrays.
 * initWithDrawSettingsContent fetches the user's row, decrypts its IBAN, rebuilds the rows and
 * then calls the hosting activity back. Saving runs updateBankDetail, then
 * checkDuplicateBankDetail, then performSaveAction, each step inside a Parse background callback.
 * The IBAN is stored and compared only in encrypted form, so the duplicate check and the save must
 * normalise and encrypt it the same way.
 */
package com.lornelia.Manager;

import android.app.Activity;
import android.content.res.TypedArray;
import android.util.Base64;
import android.widget.Toast;

import com.lornelia.airbones.lornelia.WithDrawSettingsListener;
import com.lornelia.model.WithdrawSettingsModel;
import com.airbons.airbon.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WithdrawSettingsManager {

    private final Activity currentAct;
    /**
     * Passphrase handed to encode and decode; getKey turns it into a 32-byte AES key, so IBANs
     * stored under another passphrase will no longer decode.
     */
    public String AES_KEY = "YOUR_AES_KEY";

    /**
     * Display rows in fixed order: index 1 is the holder, 2 the bank name, 4 the IBAN and 5 the
     * BIC. After a fetch, indexes 0 and 3 get empty values.
     */
    public ArrayList<WithdrawSettingsModel> withdDrawSettingsList;
    /**
     * Latest fetched values keyed by Parse field name, with the IBAN held in decrypted form.
     */
    public HashMap<String,String> wdSettingsValue;

    WithDrawSettingsListener listener;

    public WithdrawSettingsManager(Activity act){

        currentAct = act;
        // The activity must implement WithDrawSettingsListener, otherwise this cast throws
        // ClassCastException.
        listener = (WithDrawSettingsListener) currentAct;

        withdDrawSettingsList = new ArrayList<>();
        wdSettingsValue = new HashMap<>();

        String[] wdLeftTitle = currentAct.getResources().getStringArray(R.array.withdraw_settings_left_items);
        // Six empty slots, so every row starts with a null value and the left-items array may hold
        // at most six names.
        String[] wdRightTitle = new String[6];
        TypedArray settingsIcons = currentAct.getResources().obtainTypedArray(R.array.wd_settings_icons);

        for(int i=0;i<wdLeftTitle.length;i++){
            WithdrawSettingsModel settingsRow = new WithdrawSettingsModel();
            settingsRow.name = wdLeftTitle[i];
            // Icons are matched to titles by index; a missing icon entry yields 0.
            settingsRow.iconResId = settingsIcons.getResourceId(i,0);
            settingsRow.value = wdRightTitle[i];
            withdDrawSettingsList.add(settingsRow);
        }
        // The TypedArray must be recycled once reading is done.
        settingsIcons.recycle();

    }

    /**
     * Fetches the current user's bank row in the background and replaces every display row with
     * titles, icons and the fetched values. The listener is called only after the list has been
     * rebuilt, so the adapter sees complete data.
     */
    public void initWithDrawSettingsContent(){

        final String[] wdLeftTitle = currentAct.getResources().getStringArray(R.array.withdraw_settings_left_items);
        currentAct.getResources().getStringArray(R.array.withdraw_settings_right_items);
        final String[] wdRightTitle = new String[6];
        TypedArray settingsIcons = currentAct.getResources().obtainTypedArray(R.array.wd_settings_icons);


        ParseQuery<ParseObject> query = ParseQuery.getQuery("BankAccounts");
        // ParseUser.getCurrentUser() returns null when nobody is logged in, so call this only with
        // a logged-in user.
        query.whereEqualTo("userId", ParseUser.getCurrentUser().getObjectId());

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                // An error and an empty result both lead to blank values. The listener still
                // receives e, which is null when the user simply has no row.
                if (e == null && parseObjects.size() > 0) {

                    // Only the first matching row is used if several exist.
                    ParseObject bankDetail = parseObjects.get(0);

                    wdRightTitle[0] = "";
                    wdRightTitle[1] = bankDetail.getString("accountHolder");
                    wdSettingsValue.put("accountHolder",wdRightTitle[1]);
                    wdRightTitle[2] = bankDetail.getString("accountBankName");
                    wdSettingsValue.put("accountBankName",wdRightTitle[2]);


                    wdRightTitle[3] = "";
                    // The stored IBAN is Base64 ciphertext; decode returns an empty string if
                    // decryption fails.
                    wdRightTitle[4] = decode(AES_KEY,bankDetail.getString("accountIBAN"));
                    wdSettingsValue.put("accountIBAN",wdRightTitle[4]);

                    wdRightTitle[5] = bankDetail.getString("accountBIC");
                    wdSettingsValue.put("accountBIC",wdRightTitle[5]);

                } else {

                    //No bank details: empty values
                    wdRightTitle[0] = "";
                    wdRightTitle[1] = "";
                    wdSettingsValue.put("accountHolder",wdRightTitle[1]);
                    wdRightTitle[2] = "";
                    wdSettingsValue.put("accountBankName",wdRightTitle[2]);

                    wdRightTitle[3] = "";
                    wdRightTitle[4] = "";
                    wdSettingsValue.put("accountBIC",wdRightTitle[4]);
                    wdRightTitle[5] = "";
                    wdSettingsValue.put("accountIBAN",wdRightTitle[5]);
                }

                // The rows are rebuilt from scratch so that repeated fetches don't append
                // duplicates.
                if (withdDrawSettingsList.size() > 0) {
                    withdDrawSettingsList.clear();
                }

                for (int i = 0; i < wdLeftTitle.length; i++) {
                    WithdrawSettingsModel settingsRow = new WithdrawSettingsModel();
                    settingsRow.name = wdLeftTitle[i];
                    settingsRow.iconResId = settingsIcons.getResourceId(i, 0);
                    settingsRow.value = wdRightTitle[i];
                    withdDrawSettingsList.add(settingsRow);
                }
                // The TypedArray was obtained outside the callback and is released here, after its
                // last use.
                settingsIcons.recycle();

                // Let adapter know to update view
                listener.doneFetchingWithDrawSettings(e);

            }
        });

    }

    /**
     * Copies edited values into the existing rows without refetching. The loop index, not the map
     * contents, picks the field: iterations 0 to 3 update rows 1, 2, 4 and 5. A map with two
     * entries updates only holder and bank name, even if it holds the IBAN, and iterations past 3
     * match no case. Absent keys become empty strings.
     */
    public void updateAdapterValue(HashMap<String, String> settingsValue) {

        //Update Adapter Value
        for (int i = 0; i<settingsValue.size(); i++){
            switch (i){
                case 0:
                    WithdrawSettingsModel obj1 = withdDrawSettingsList.get(1);
                    obj1.value = (settingsValue.get("accountHolder") == null) ? "" : String.valueOf(settingsValue.get("accountHolder"));
                    // Removing and reinserting at the same index keeps the row in its position in
                    // the list.
                    withdDrawSettingsList.remove(1);
                    withdDrawSettingsList.add(1,obj1);
                    break;
                case 1:
                    WithdrawSettingsModel obj2 = withdDrawSettingsList.get(2);
                    obj2.value = (settingsValue.get("accountBankName") == null) ? "" : String.valueOf(settingsValue.get("accountBankName"));
                    withdDrawSettingsList.remove(2);
                    withdDrawSettingsList.add(2,obj2);
                    break;
                case 2:
                    WithdrawSettingsModel obj4 = withdDrawSettingsList.get(4);
                    obj4.value = (settingsValue.get("accountIBAN") == null) ? "" : String.valueOf(settingsValue.get("accountIBAN"));
                    withdDrawSettingsList.remove(4);
                    withdDrawSettingsList.add(4,obj4);
                    break;
                case 3:
                    WithdrawSettingsModel obj5 = withdDrawSettingsList.get(5);
                    obj5.value = (settingsValue.get("accountBIC") == null) ? "" : String.valueOf(settingsValue.get("accountBIC"));
                    withdDrawSettingsList.remove(5);
                    withdDrawSettingsList.add(5, obj5);
                    break;
            }
        }

    }

    /**
     * Normalises and encrypts the IBAN, then looks for any BankAccounts row with the same
     * ciphertext. Because encode uses a fixed key and IV, equal IBANs give equal ciphertext, which
     * is what lets this equality query find them. settingsValue must contain a non-empty
     * accountIBAN, otherwise trim or encode throws.
     */
    public void checkDuplicateBankDetail(final HashMap<String, String> settingsValue){

        String strAccountIban  = settingsValue.get("accountIBAN").trim();
        // Example: " AB12 34 " becomes "AB1234", matching how performSaveAction stores it.
        strAccountIban = strAccountIban.replaceAll(" ","");

        //Encrypt IBAN before comparison
        final String encryptedIBAN = encode(AES_KEY,strAccountIban);

        ParseQuery<ParseObject> query = ParseQuery.getQuery("BankAccounts");
        query.whereEqualTo("accountIBAN", encryptedIBAN);

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> accountsWithIban, ParseException e) {

                if(e == null){

                    if( accountsWithIban.size() > 0 ){

                        //Current user updating details again
                        //IBAN must be unique

                        if( accountsWithIban.size() == 1 ){

                            ParseObject bankDetail = accountsWithIban.get(0);
                            String strUserId = bankDetail.getString("userId");

                            // A single match owned by the current user is their own row being
                            // edited again, so saving proceeds; user ids are compared ignoring
                            // case.
                            if( strUserId.equalsIgnoreCase(ParseUser.getCurrentUser().getObjectId()) ){
                                //Save in back ground code
                                performSaveAction(settingsValue);
                            }
                            else{
                                Toast.makeText(currentAct.getApplicationContext(), currentAct.getApplicationContext().getString(R.string.iban_duplicated), Toast.LENGTH_LONG).show();
                                // A match that belongs to another user rejects the save, and
                                // hideProgressDialog lets the activity dismiss its progress UI.
                                listener.hideProgressDialog(true);
                            }
                        }
                        else{
                            // Two or more matches are always treated as a duplicate, even if one
                            // of them belongs to the current user.
                            Toast.makeText(currentAct.getApplicationContext(), currentAct.getApplicationContext().getString(R.string.iban_duplicated), Toast.LENGTH_LONG).show();
                            listener.hideProgressDialog(true);
                        }


                    }
                    else{
                        //Save in back ground code
                        performSaveAction(settingsValue);

                    }
                } else {
                    // Query failures are reported through the same callback as save results.
                    listener.didUpdatedWithDrawSettings(e);
                }
            }
        });

    }

    /**
     * Updates the current user's existing BankAccounts row or creates one, then writes all four
     * fields. Every path ends in didUpdatedWithDrawSettings, carrying the query or save error, or
     * null on success. Called directly it skips the duplicate check; updateBankDetail runs that
     * check first.
     */
    public void performSaveAction(final HashMap<String, String> settingsValue){
        ParseQuery query = ParseQuery.getQuery("BankAccounts");
        query.whereEqualTo("userId",ParseUser.getCurrentUser().getObjectId());

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {

                    ParseObject bankObj = null;

                    if (list.size() > 0) {
                        bankObj = list.get(0);
                    } else {
                        // New rows are tied to the user by userId, the field that
                        // initWithDrawSettingsContent and this method query on.
                        bankObj = new ParseObject("BankAccounts");
                        bankObj.put("userId", ParseUser.getCurrentUser().getObjectId());
                    }

                    bankObj.put("accountBankName", settingsValue.get("accountBankName"));
                    bankObj.put("accountBIC", settingsValue.get("accountBIC"));
                    bankObj.put("accountHolder", settingsValue.get("accountHolder"));

                    String strAccountIban  = settingsValue.get("accountIBAN").trim();
                    strAccountIban = strAccountIban.replaceAll(" ","");
                    // Same trim, space removal and encryption as checkDuplicateBankDetail, so
                    // later duplicate checks find this row.
                    bankObj.put("accountIBAN", encode(AES_KEY, strAccountIban));

                    bankObj.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            listener.didUpdatedWithDrawSettings(e);
                        }
                    });
                } else {
                    listener.didUpdatedWithDrawSettings(e);
                }
            }
        });

    }

    /**
     * Entry point for saving: it always goes through the duplicate check, which decides whether
     * performSaveAction runs.
     */
    public void updateBankDetail(HashMap<String, String> settingsValue) {

        //Check IBAN is duplicate or not
        checkDuplicateBankDetail(settingsValue);

    }

    /*****************************************************************************
     *
     *    ---- AES ENCRYPTION & DECRYPTION  ----
     *
     *****************************************************************************/

    public static String encode(String key, String data) throws NullPointerException {
        // Encrypts with AES-256 in CBC mode with PKCS7 padding and returns Base64 text. An empty
        // key or data throws NullPointerException with a message, and a null one fails on length()
        // with the same exception type. Any caught cryptographic exception is printed and an empty
        // string is returned.
        if(key.length()==0 || key==null) throw new NullPointerException("Please give Password");
        if(data.length()==0 || data==null) throw new NullPointerException("Please give text");

        try {
            SecretKeySpec sKey = getKey(key);
            byte[] dataBytes = data.getBytes("UTF8");

            // The IV is fixed, so the same input and key always give the same output; duplicate
            // detection depends on this.
            byte[] ivByte = new byte[16];
            Arrays.fill(ivByte, (byte) 0);
            IvParameterSpec ivSpec = new IvParameterSpec(ivByte);

            // Instantiate the cipher
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sKey, ivSpec);

            byte[] encrypted = cipher.doFinal(dataBytes);
            // This Base64 text is what gets stored in and queried against the accountIBAN column.
            return Base64.encodeToString(encrypted,Base64.DEFAULT);

        }
        catch (InvalidKeyException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }catch (BadPaddingException e) {
            e.printStackTrace();
        }catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reverses encode: Base64-decodes the text, then decrypts it with the same key derivation and
     * fixed IV. It returns an empty string on any of the caught cryptographic failures and has the
     * same empty-input checks as encode.
     */
    public String decode(String key, String data) throws NullPointerException{
        if(key.length()==0 || key==null) throw new NullPointerException("Please give Password");
        if(data.length()==0 || data==null) throw new NullPointerException("Please give text");

        try {
            SecretKeySpec sKey = getKey(key);

            byte[] ivByte = new byte[16];
            Arrays.fill(ivByte, (byte) 0);
            IvParameterSpec ivSpec = new IvParameterSpec(ivByte);

            byte[] dataByte  = Base64.decode(data,Base64.DEFAULT);

            // Instantiate the cipher
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, sKey,ivSpec);

            byte[] decryptedData = cipher.doFinal(dataByte);
            // The bytes are turned back into text with the platform default charset, while encode
            // used UTF-8.
            return new String(decryptedData);
        }
        catch (InvalidKeyException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }catch (BadPaddingException e) {
            e.printStackTrace();
        }catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }catch (InvalidAlgorithmParameterException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a 32-byte key from the passphrase's UTF-8 bytes. A shorter passphrase leaves the
     * remaining bytes zero and a longer one is cut to its first 32 bytes. Example: a 10-byte
     * passphrase fills bytes 0 to 9, and a 40-byte one uses only bytes 0 to 31. A 32-byte key
     * selects AES-256.
     */
    private static SecretKeySpec getKey(String myKey)
            throws UnsupportedEncodingException{
        byte[] keyStart = new byte[32];
        Arrays.fill(keyStart, (byte) 0);
        byte[] key = myKey.getBytes("UTF-8");

        System.arraycopy(key, 0, keyStart, 0, (key.length < keyStart.length) ? key.length : keyStart.length);

        return new SecretKeySpec(keyStart, "AES");

    }

}
