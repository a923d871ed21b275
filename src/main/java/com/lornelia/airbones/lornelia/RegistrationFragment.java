package com.lornelia.airbones.lornelia;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Drawer row 2 for a signed-out user: explains why to have an account and offers the same two
 * choices as the login overlay, log in (LoginActivity) or sign up (SignupActivity). It is a page
 * of its own, not the overlay, so its buttons open the screens directly without asking
 * MainActivity to close an overlay.
 */
public class RegistrationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_registration, container, false);

        Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/proxima-nova-regular.ttf");
        TextView hint = (TextView) rootView.findViewById(R.id.registration_page_hint);
        hint.setTypeface(tf1);

        Button loginButton = (Button) rootView.findViewById(R.id.registration_login_btn);
        loginButton.setTypeface(tf1);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });

        Button signupButton = (Button) rootView.findViewById(R.id.registration_signup_btn);
        signupButton.setTypeface(tf1);
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SignupActivity.class));
            }
        });
        return rootView;
    }
}
