/*
 * Lets the user create a new client account or edit an existing one, chosen by the
 * "ModeOfOperation" fragment argument, and then returns to the accounts screen. onCreateView binds
 * the form, fills it from the "ClientInfo" argument in Update mode, and wires the button. The
 * button validates the form, then runs HandleCreateTask off the UI thread. That task reads the
 * fields through getClientData, builds a GET URL for the matching endpoint, and reads back an id
 * in "d". A negative id shows an error, a non-negative one opens AccountFragment. selectedClientId
 * is shared by the task and the back handler, so Back goes to the latest known client.
 */
package com.evtavex.vertex.vertexfxbackendmobile;

import DataAdapters.TreeStructure.CustomAutoDataAdapter;

import LorriDor.AccountsModal;
import LorriDor.TreeModal;

import Utilities.Constants;
import Utilities.HttpClientService;

import com.evtavex.vertex.Utils.ErrorConstants;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A simple {@link Fragment} subclass.
 */
public class CreateClientFragment extends Fragment implements MainActivity.OnBackPressedListener{

    /**
     * Form inputs, looked up once in onCreateView; getClientData reads each back as a string when
     * the request is built.
     */
    private EditText mClientFirstnameView;
    private EditText mClientSecondnameView;
    private EditText mClientThirdnameView;
    private EditText mClientLastnameView;
    private EditText mClientUsernameView;
    private EditText mClientPasswordView;
    private EditText mClientPhoneNumberView;
    private EditText mClientMobileNumberView;
    private EditText mClientFaxView;
    private EditText mClientTelephonePasswordNumberView;
    private EditText mClientPostOfficeView;
    private EditText mClientEmailView;
    private EditText mClientAddressView;
    /**
     * Country field with type-ahead from Constants.COUNTRIES_LIST; in Create mode it must not be
     * empty.
     */
    private AutoCompleteTextView mClientCountryView;
    private CheckBox mClientReadOnly;
    private CheckBox mClientForceChangePassword;

    private Button mClientCreateButton;
    private TextView mClientResponseStatusMsg;

    private View rootView;
    /**
     * "Create" or "Update", compared case-insensitively; the task treats any value other than
     * "Create" as an update.
     */
    private String modeOfOperation;
    /**
     * Tree node passed in arguments; its ClientID is the parent for a create or the target for an
     * update, and its other fields prefill the form in Update mode.
     */
    private TreeModal clientInfo;
    private HttpClientService httpClientService;
    /**
     * Id that Back navigates to: starts as the passed node's ClientID and is replaced by the id
     * the server returns on success.
     */
    private int selectedClientId;
    private AccountsModal clientModal;

    /**
     * Wrappers that show the "Required" errors set by checkFormValidation and the hints set by
     * setClientData.
     */
    TextInputLayout mClientFirstNameLayout;
    TextInputLayout mClientUserNameLayout;
    TextInputLayout mClientPasswordLayout;
    TextInputLayout mClientCountryLayout;

    public CreateClientFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One HTTP helper per fragment instance, used by each HandleCreateTask this fragment
        // starts.
        this.httpClientService = new HttpClientService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         rootView = inflater.inflate(R.layout.fragment_create_client, container, false);
        // Both arguments must be present, since a missing mode or node throws here; a mode of
        // "Update" gives the title "Update Client".
        modeOfOperation = getArguments().getString("ModeOfOperation");
        getActivity().setTitle(modeOfOperation + " Client");
        clientInfo = (TreeModal) getArguments().getSerializable("ClientInfo");
        selectedClientId = clientInfo.ClientID;

        mClientFirstNameLayout = (TextInputLayout) rootView.findViewById(R.id.client_first_name_layout);
        mClientUserNameLayout = (TextInputLayout) rootView.findViewById(R.id.client_username_layout);
        mClientPasswordLayout = (TextInputLayout) rootView.findViewById(R.id.client_password_layout);
        mClientCountryLayout = (TextInputLayout) rootView.findViewById(R.id.client_country_layout);

        mClientFirstnameView = (EditText) rootView.findViewById(R.id.client_first_name);
        mClientSecondnameView = (EditText) rootView.findViewById(R.id.client_second_name);
        mClientThirdnameView = (EditText) rootView.findViewById(R.id.client_third_name);
        mClientLastnameView = (EditText) rootView.findViewById(R.id.client_last_name);
        mClientUsernameView = (EditText) rootView.findViewById(R.id.client_username);
        mClientPasswordView = (EditText) rootView.findViewById(R.id.client_password);
        mClientPhoneNumberView = (EditText) rootView.findViewById(R.id.client_phone_number);
        mClientFaxView = (EditText) rootView.findViewById(R.id.client_fax);
        mClientMobileNumberView = (EditText) rootView.findViewById(R.id.client_mobile_number);
        mClientTelephonePasswordNumberView = (EditText) rootView.findViewById(R.id.client_telephone_password_number);
        mClientPostOfficeView = (EditText) rootView.findViewById(R.id.client_post_office_box);
        mClientEmailView = (EditText) rootView.findViewById(R.id.client_email);
        mClientAddressView = (EditText) rootView.findViewById(R.id.client_address);
        mClientCountryView = (AutoCompleteTextView) rootView.findViewById(R.id.client_country);

        CustomAutoDataAdapter countryNames = new CustomAutoDataAdapter(getActivity(),
                android.R.layout.select_dialog_item, Constants.COUNTRIES_LIST);
        // With threshold 1, country suggestions appear after the first typed character.
        mClientCountryView.setThreshold(1);
        mClientCountryView.setAdapter(countryNames);

        mClientReadOnly = (CheckBox) rootView.findViewById(R.id.client_read_only);
        mClientForceChangePassword = (CheckBox) rootView.findViewById(R.id.client_force_change_password);

        mClientCreateButton = (Button) rootView.findViewById(R.id.client_create);
        mClientResponseStatusMsg = (TextView) rootView.findViewById(R.id.client_status_msg);

        // On each click the old status message is cleared, the keyboard is hidden, and the request
        // is sent only if validation passes.
        mClientCreateButton.setOnClickListener(view -> {
            mClientResponseStatusMsg.setText("");

            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can be null when no view has focus, and the window token is taken
            // from it, so the hide call is skipped in that case.
            if(getActivity().getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

            // THREAD_POOL_EXECUTOR lets the task run in parallel instead of waiting behind other
            // AsyncTasks on the default serial executor.
            if(checkFormValidation())
                new HandleCreateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });

        if(modeOfOperation.equalsIgnoreCase("Update")){
            setClientData();
        }

        return rootView;
    }

    /**
     * Returns true when the form may be sent. In Create mode the first name, username, password
     * and country must each be non-empty. Every empty field gets its own error, so all problems
     * show at once rather than only the first.
     */
    private boolean checkFormValidation() {
        // Update mode skips every check, so an update may send empty fields, including an empty
        // password.
        if(modeOfOperation.equalsIgnoreCase("Update"))
            return true;

        boolean return_value = true;

        // Clears errors left from an earlier click before the fields are checked again.
        mClientFirstNameLayout.setErrorEnabled(false);
        mClientUserNameLayout.setErrorEnabled(false);
        mClientPasswordLayout.setErrorEnabled(false);
        mClientCountryLayout.setErrorEnabled(false);

        // For example, an empty first name with the other three filled marks only the first-name
        // layout and returns false.
        if(mClientFirstnameView.getText().toString().isEmpty()){
            mClientFirstNameLayout.setError("Required");
            return_value = false;
        }
        if(mClientUsernameView.getText().toString().isEmpty()){
            mClientUserNameLayout.setError("Required");
            return_value = false;
        }
        if(mClientPasswordView.getText().toString().isEmpty()){
            mClientPasswordLayout.setError("Required");
            return_value = false;
        }
        if(mClientCountryView.getText().toString().isEmpty()){
            mClientCountryLayout.setError("Required");
            return_value = false;
        }

        return return_value;
    }

    /**
     * Copies the passed node into the form for Update mode and relabels the button; the password
     * field is left empty.
     */
    private void setClientData() {
        mClientFirstnameView.setText(clientInfo.FirstName);
        mClientFirstNameLayout.setHint("First Name");
        mClientSecondnameView.setText(clientInfo.SecondName);
        mClientThirdnameView.setText(clientInfo.ThirdName);
        mClientLastnameView.setText(clientInfo.lastName);
        mClientUsernameView.setText(clientInfo.UserName);
        mClientUserNameLayout.setHint("Username");
        mClientPasswordLayout.setHint("Password");
        mClientPhoneNumberView.setText(clientInfo.Phone);
        mClientFaxView.setText(clientInfo.Fax);
        mClientMobileNumberView.setText(clientInfo.Mobile);
        mClientPostOfficeView.setText(clientInfo.Pop);
        mClientCountryView.setText(clientInfo.Country);
        mClientCountryLayout.setHint("Country");
        mClientEmailView.setText(clientInfo.Email);
        mClientAddressView.setText(clientInfo.Address);
        mClientReadOnly.setChecked(clientInfo.Read_Only);
        // The stored flag is an int, and any non-zero value checks the box.
        mClientForceChangePassword.setChecked(clientInfo.ForceChangePW !=0);
        mClientCreateButton.setText("Update");
    }

    /**
     * Builds a fresh AccountsModal from the current field and checkbox values and also stores it
     * in clientModal. Empty fields give empty strings, not null.
     */
    private AccountsModal getClientData() {
        clientModal = new AccountsModal();
        clientModal.FirstName = mClientFirstnameView.getText().toString();
        clientModal.SecondName = mClientSecondnameView.getText().toString();
        clientModal.ThirdName = mClientThirdnameView.getText().toString();
        clientModal.LastName = mClientLastnameView.getText().toString();
        clientModal.Username = mClientUsernameView.getText().toString();
        clientModal.Password = mClientPasswordView.getText().toString();
        clientModal.Phone = mClientPhoneNumberView.getText().toString();
        clientModal.Fax = mClientFaxView.getText().toString();
        clientModal.Mobile = mClientMobileNumberView.getText().toString();
        clientModal.TelPWD = mClientTelephonePasswordNumberView.getText().toString();
        clientModal.POB = mClientPostOfficeView.getText().toString();
        clientModal.Country = mClientCountryView.getText().toString();
        clientModal.Email = mClientEmailView.getText().toString();
        clientModal.Address = mClientAddressView.getText().toString();
        clientModal.ReadOnlyLogin = mClientReadOnly.isChecked();
        clientModal.ForceChangePassword = mClientForceChangePassword.isChecked();

        return clientModal;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sends the create or update request in the background and shows the outcome on the UI thread;
     * the returned JSON carries the resulting id under "d".
     */
    private class HandleCreateTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... arrayStrings) {
            AccountsModal clientModal = getClientData();
            // Both ids take the same value: the Create URL sends it as ParentID and the Update URL
            // sends it as ClientID.
            clientModal.ParentID = clientInfo.ClientID;
            clientModal.ClientID = clientInfo.ClientID;

            String apiUrl;
            if(modeOfOperation.equalsIgnoreCase("Create")) {
                // Text values pass through encodeParam, so "a&b" is sent as "a%26b" and cannot
                // split a parameter. The booleans are appended as "true" or "false".
                apiUrl = Constants.API_END_POINT+"/CreateClient?"
                + "ParentID=" + clientModal.ParentID
                +"&FirstName="+encodeParam(clientModal.FirstName)
                +"&SecondName="+encodeParam(clientModal.SecondName)
                +"&ThirdName="+encodeParam(clientModal.ThirdName)
                +"&LastName="+encodeParam(clientModal.LastName)
                +"&Username="+encodeParam(clientModal.Username)
                +"&Password="+encodeParam(clientModal.Password)
                +"&ReadOnlyLogin="+clientModal.ReadOnlyLogin
                +"&Phone="+encodeParam(clientModal.Phone)
                +"&Fax="+encodeParam(clientModal.Fax)
                +"&Mobile="+encodeParam(clientModal.Mobile)
                +"&TelPW="+encodeParam(clientModal.TelPWD)
                +"&POB="+encodeParam(clientModal.POB)
                +"&Country="+encodeParam(clientModal.Country)
                +"&Email="+encodeParam(clientModal.Email)
                +"&Address="+encodeParam(clientModal.Address)
                +"&ForceChangePassword="+clientModal.ForceChangePassword;
            } else{
                apiUrl = Constants.API_END_POINT+"/UpdateClientInfo?" +
                        "ClientID="+clientModal.ClientID +
                        "&FirstName=" + encodeParam(clientModal.FirstName) +
                        "&SecondName=" + encodeParam(clientModal.SecondName) +
                        "&ThirdName=" + encodeParam(clientModal.ThirdName) +
                        "&LastName=" + encodeParam(clientModal.LastName) +
                        "&Username=" + encodeParam(clientModal.Username) +
                        "&Password=" + encodeParam(clientModal.Password) +
                        "&ReadOnlyLogin=" + clientModal.ReadOnlyLogin +
                        "&Phone=" + encodeParam(clientModal.Phone) +
                        "&Fax=" + encodeParam(clientModal.Fax) +
                        "&Mobile=" + encodeParam(clientModal.Mobile) +
                        "&TelPW=" + encodeParam(clientModal.TelPWD) +
                        "&POB=" + encodeParam(clientModal.POB) +
                        "&Country=" + encodeParam(clientModal.Country) +
                        "&Email=" + encodeParam(clientModal.Email) +
                        "&Address=" + encodeParam(clientModal.Address) +
                        "&ForceChangePassword=" + clientModal.ForceChangePassword;
            }

            // Any exception from the call is printed and turned into an empty result, which
            // onPostExecute then reports as a connection failure.
            try {
                return httpClientService.processAPICall(apiUrl, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            System.out.println(result);

            try{
                JSONObject jsonObject = new JSONObject(result);

                // The "d" string goes through JSONTokener and then parseInt. For example, "d":"42"
                // gives 42, while a non-numeric value throws NumberFormatException and goes to the
                // connection-error branch.
                int newClientID = Integer.parseInt(new JSONTokener(jsonObject.getString("d")).nextValue().toString());
                String resultMessage = "";

                // A negative id is an error code; its message is looked up in
                // Constants.ERROR_MESSAGE_LIST using the negative value itself as the key.
                if (newClientID < 0) {
                    if(modeOfOperation.equalsIgnoreCase("Create")) {
                        resultMessage = "Creating the Client failed, due to "
                                + Constants.ERROR_MESSAGE_LIST.get(newClientID);
                    } else{
                        resultMessage = "Updating the Client Failed, "
                                + "due to "
                                + Constants.ERROR_MESSAGE_LIST.get(newClientID);
                    }
                    mClientResponseStatusMsg.setTextColor(getResources().getColor(R.color.red));
                } else {
                    resultMessage = modeOfOperation.equalsIgnoreCase("Create") ? "Client Created Successfully!" : "Client Updated Successfully";
                    mClientResponseStatusMsg.setTextColor(getResources().getColor(R.color.green));
                    // Saved before navigation so a later Back press also targets the returned id.
                    selectedClientId = newClientID;

                    gotoAccountsPage(newClientID);
                }

                mClientResponseStatusMsg.setText(resultMessage);

            } catch (JSONException | NumberFormatException e){
                // no readable answer: the call itself failed
                e.printStackTrace();
                // For example, the empty string from a failed call makes new JSONObject("") throw
                // JSONException, so a mode-specific message with ErrorConstants.BadConnectionError
                // is shown in red.
                mClientResponseStatusMsg.setTextColor(mClientResponseStatusMsg.getResources().getColor(R.color.red));
                mClientResponseStatusMsg.setText((modeOfOperation.equalsIgnoreCase("Create") ? "Creating the Client failed, due to "
                        : "Updating the Client Failed, due to ") + ErrorConstants.BadConnectionError);
            } catch (Exception e){
                // Any other exception is only printed, and the status text stays as the click left
                // it.
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the contents of main_frame with a new AccountFragment. It passes "from" = "Client"
     * and the id as a decimal string under "NewClientId".
     */
    private void gotoAccountsPage(int newClientID) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Bundle selectedClientInfo = new Bundle();
        selectedClientInfo.putString("from", "Client");
        selectedClientInfo.putString("NewClientId", Integer.toString(newClientID));

        Fragment nextFragment = new AccountFragment();
        nextFragment.setArguments(selectedClientInfo);

        // The transaction is committed without addToBackStack, so this form is not restored by
        // popping the back stack.
        fragmentTransaction.replace(R.id.main_frame, nextFragment);
        fragmentTransaction.commit();
    }

    /**
     * Called through MainActivity.OnBackPressedListener; it opens the accounts page for
     * selectedClientId instead of the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        gotoAccountsPage(selectedClientId);
    }

    /**
     * URL-encodes one query value as UTF-8: null becomes "", and spaces become "+", so "John
     * Smith" becomes "John+Smith".
     */
    private static String encodeParam(String value) {
        if (value == null)
            return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this wrap into an unchecked exception is
            // reached only if that guarantee fails.
            throw new IllegalStateException(e);
        }
    }

}
