/*
 * Shows a full-screen, untitled dialog with a transparent background. It is prefilled with a name
 * and an address for a search. Pressing the search button passes the current text of both fields
 * to a SearchListener, then closes the dialog. Fonts come from the app's asset folder, using
 * regular and semibold weights.
 */
package com.lornelia.shape;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.scanlibrary.R;

public class DialogSearch extends Dialog {

    private Button btnSearch;
    private EditText txtAddress,txtName;
    private TextView lblGuide, lblTitle;
    private Context context;
    private String name,address;

    /**
     * Receives the edited name and address, in that order, when the search button is pressed.
     */
    public interface SearchListener{
        public void onSearch(String name, String address);
    }

    private SearchListener listener;

    /**
     * These framework-style constructors leave context, listener, name and address unset. onCreate
     * uses context for fonts, and the button uses listener.
     */
    public DialogSearch(Context context){
        super(context);
    }
    public DialogSearch(Context context, int theme){
        super(context,theme);
    }
    protected DialogSearch(Context context, boolean flag, DialogInterface.OnCancelListener listener){
        super(context,flag,listener);
    }


    /**
     * The only constructor that sets the context used for fonts and the listener used by the
     * button.
     */
    public DialogSearch(Context context, String address,String name,SearchListener listener) {
        super(context);
        this.address = address;
        this.name = name;
        this.context = context;
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes the window to fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
        setContentView(com.airbons.airbon.R.layout.dialog_search);

        txtAddress = (EditText) findViewById(com.airbons.airbon.R.id.txtAddress);
        txtName = (EditText) findViewById(com.airbons.airbon.R.id.txtRestaurantName);
        // Fills the fields from the constructor values, so the user starts from the previous
        // search.
        txtName.setText(name);
        txtAddress.setText(address);

        btnSearch = (Button) findViewById(com.airbons.airbon.R.id.btnSearch);
        lblGuide = (TextView)findViewById(com.airbons.airbon.R.id.lblGuide);
        lblTitle = (TextView)findViewById(com.airbons.airbon.R.id.lblTitle);

        setupFont();
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the field texts at the moment of the tap. The dialog is
                // dismissed only after onSearch returns.
                listener.onSearch(txtName.getText().toString(),txtAddress.getText().toString());
                dismiss();
            }
        });

    }

    /**
     * Loads each font from assets on every call. The title gets the semibold face, and the other
     * views get the regular one.
     */
    private void setupFont(){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/proxima-nova-regular.ttf");
        Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/proxima-nova-bold.ttf");
        Typeface typeface_semibold=Typeface.createFromAsset(context.getAssets(), "fonts/proxima-nova-semibold.ttf");

        btnSearch.setTypeface(typeface);
        txtAddress.setTypeface(typeface);
        txtName.setTypeface(typeface);
        lblGuide.setTypeface(typeface);
        lblTitle.setTypeface(typeface_semibold);
    }

}
