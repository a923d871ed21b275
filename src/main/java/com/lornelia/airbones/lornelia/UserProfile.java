package com.lornelia.airbones.lornelia;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * The login overlay MainActivity slides in over its content for a signed-out user: a short text
 * and two buttons, log in (OpenLoginListener) and sign up (OpenSignupListener). Both close the
 * overlay and open their screen. A tap on the dimmed area around it closes it (MainActivity).
 */
public class UserProfile extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_profile, container, false);
        // Taps on the panel itself must not reach the dimmed overlay behind it, which closes it.
        rootView.setClickable(true);

        Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/proxima-nova-regular.ttf");
        TextView hint = (TextView) rootView.findViewById(R.id.user_profile_hint);
        hint.setTypeface(tf1);

        Button loginButton = (Button) rootView.findViewById(R.id.user_profile_login_btn);
        loginButton.setTypeface(tf1);
        loginButton.setOnClickListener(new OpenLoginListener(this));

        Button signupButton = (Button) rootView.findViewById(R.id.user_profile_signup_btn);
        signupButton.setTypeface(tf1);
        signupButton.setOnClickListener(new OpenSignupListener(this));
        return rootView;
    }
}
