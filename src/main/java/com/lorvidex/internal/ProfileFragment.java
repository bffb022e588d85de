/*
 * On view creation it binds the form and starts the country load, which reports back through
 * onSuccess or onError. A click builds a SubscriptionModel, keeps it in a field and sends a
 * SubscriptionRequest owned by this fragment. The annotated handlers receive its outcome. The
 * submit button stays disabled from the click until an error arrives.
 */
package com.lorvidex.internal;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.SetupActivity;
import com.lorvidex.smartball.views.AdineueTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Setup step that registers the user: loads the countries from the master data service, sends
 * the form as a subscription and, once it is created, stores the profile and moves on to the
 * charging pages. Errors (local validation or the service's condition) are shown below the form.
 */
public class ProfileFragment extends Fragment implements ResultListener, View.OnClickListener {

    private EditText name;
    private EditText email;
    private EditText dateOfBirth;
    private CheckBox minAge;
    private CheckBox newsletter;
    private Spinner country;
    private TextView error;
    private View submit;

    /**
     * This is the model of the last submit, read back by onSubscriptionCreated to store the email
     * and date of birth.
     */
    private SubscriptionModel model;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The next line assumes the host is a SetupActivity whose toolbar's first child is an
        // AdineueTextView. Any other host fails with ClassCastException.
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        ((AdineueTextView) ((SetupActivity) getActivity()).getToolbar().getChildAt(0)).setText(R.string.profile_title);

        name = (EditText) rootView.findViewById(R.id.profile_name);
        email = (EditText) rootView.findViewById(R.id.profile_email);
        dateOfBirth = (EditText) rootView.findViewById(R.id.profile_date_of_birth);
        minAge = (CheckBox) rootView.findViewById(R.id.profile_min_age);
        newsletter = (CheckBox) rootView.findViewById(R.id.profile_newsletter);
        country = (Spinner) rootView.findViewById(R.id.profile_country);
        error = (TextView) rootView.findViewById(R.id.profile_error);
        submit = rootView.findViewById(R.id.profile_submit);
        submit.setOnClickListener(this);

        // The countries are requested again each time the view is created. The result arrives
        // asynchronously in onSuccess or onError.
        new MasterDataTask(new MasterDataService(Environment2.PRODUCTION), new CountryCriteria(), this, clientId()).execute();
        return rootView;
    }

    /** The client id the services know this app by, from the manifest's meta-data. */
    private String clientId() {
        try {
            Bundle metaData = getActivity().getPackageManager().getApplicationInfo(
                    getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData;
            // This returns null when there is no meta-data, the key is absent, or the package
            // isn't found. The request is still sent with that null.
            return metaData != null ? metaData.getString("com.lorvidex.internal.CLIENT_ID") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onSuccess(ApplicationListResponse listResponse) {
        // The result can arrive after the fragment has left its activity, and then there is no
        // context for the adapter.
        if (getActivity() == null)
            return;
        // The spinner holds Country objects, so getSelectedItem in onClick can cast back to
        // Country.
        country.setAdapter(new ArrayAdapter<Country>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, listResponse.getMasterDataRecords()));
    }

    @Override
    public void onError(RequestException exception) {
        showError(exception);
    }

    @Override
    public void onClick(View v) {
        // The submit button is disabled to stop a second request while one is pending. Only
        // showError enables it again.
        error.setText("");
        submit.setEnabled(false);

        model = new SubscriptionModel();
        model.setEmail(email.getText().toString().trim());
        Country selected = (Country) country.getSelectedItem();
        // The selection is null while the countries haven't loaded, and the country is then sent
        // as null.
        model.setCountryOfSite(selected != null ? selected.getIsoA2Code() : null);
        String dob = dateOfBirth.getText().toString().trim();
        // An empty field becomes null, so onSubscriptionCreated skips storing a date of birth.
        model.setDateOfBirth(dob.isEmpty() ? null : dob);
        model.setMinAgeConfirmation(minAge.isChecked() ? "Y" : "N");
        ArrayList<Consent> consents = new ArrayList<Consent>();
        // The newsletter box becomes the one AMF consent.
        consents.add(new Consent(ConsentType.AMF, newsletter.isChecked()));
        model.setConsents(consents);

        new SubscriptionRequest(model, clientId(), Environment2.PRODUCTION).setOwner(this).execute();
    }

    @OnSuccess(targets = SubscriptionRequest.class)
    public void onSubscriptionCreated(SubscriptionResult result) {
        // The name is never part of the model; it is read from the field when the success arrives,
        // not when the form was submitted.
        SessionPrefs.setUserName(name.getText().toString().trim());
        SessionPrefs.setUserEmail(model.getEmail());
        if (model.getDateOfBirth() != null) {
            try {
                // validateAndFormatDob left the date as yyyy-MM-dd.
                SessionPrefs.setDateOfBirth(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(model.getDateOfBirth()).getTime());
            } catch (java.text.ParseException e) {
                // An unparsable date is only logged. The date of birth goes unstored but
                // registration still completes.
                e.printStackTrace();
            }
        }
        // The profile is stored before moving on, so registration counts as done even if the
        // activity is gone below.
        SessionPrefs.setRegistrationCompleted();

        // The step change is skipped when the fragment is detached, but the stored profile
        // remains.
        if (getActivity() != null)
            ((SetupActivity) getActivity()).showFragment(SetupChargingFragment.newInstance(), true);
    }

    @OnError(targets = SubscriptionRequest.class)
    public void onSubscriptionError(Exception exception) {
        showError(exception);
    }

    private void showError(Exception exception) {
        if (getActivity() == null)
            return;
        // The button is re-enabled so the user can correct the form and submit again.
        submit.setEnabled(true);
        // A service error carries the message its condition code came with.
        error.setText(exception.getMessage());
    }
}
