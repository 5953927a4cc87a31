/*
 * Shows a form for creating or updating an office under the client passed in the fragment
 * arguments, and sends it to the web API. The "ModeOfOperation" argument drives everything: it
 * sets the title, whether the form is pre-filled and validated, and which endpoint is called. A
 * button click hides the keyboard and checks the form. It then starts HandleOfficeTask, which
 * reads the fields into an AccountsModal and builds a URL-encoded GET query. Its answer is parsed
 * on the UI thread and shown as a red or green status message; on success, and on back press, the
 * view switches to AccountFragment.
 */
package com.evtavex.vertex.vertexfxbackendmobile;

import LorriDor.AccountsModal;
import LorriDor.TreeModal;

import Utilities.Constants;
import Utilities.HttpClientService;

import com.evtavex.vertex.Utils.ErrorConstants;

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
 * Implementing MainActivity.OnBackPressedListener lets the hosting activity pass the back key
 * here, so back goes to the accounts page instead of the default behaviour.
 */
public class CreateOfficeFragment extends Fragment implements MainActivity.OnBackPressedListener
{
    private HttpClientService httpClientService;
    /**
     * Read from the "ClientInfo" argument; its ClientID is sent with every request, and in Update
     * mode its fields pre-fill the form.
     */
    private TreeModal clientInfo;
    private AccountsModal officeModal;
    /**
     * Compared case-insensitively: "Update" pre-fills and skips validation, "Create" picks the
     * create endpoint, and any other value is validated like Create but sent to the update
     * endpoint.
     */
    private String modeOfOperation;
    /**
     * Id passed to the accounts page on back press; starts as the client's id and is replaced by
     * the id the server returns after a successful call.
     */
    private int selectedClientId;

    private TextInputLayout mOfficeNameViewLayout;
    private EditText mOfficeNameView;
    private EditText mOfficeUsernameView;
    private EditText mOfficePasswordView;
    private EditText mOfficePhoneNumberView;
    private EditText mOfficeFaxView;
    private EditText mOfficeMobileNumberView;
    private EditText mOfficeTelephoneFaxView;
    private EditText mOfficePostOfficeView;
    private EditText mOfficeEmailView;
    private EditText mOfficeAddressView;
    private CheckBox mOfficeReadOnly;
    private CheckBox mOfficeForceToChangePassword;
    private CheckBox mOfficeDemo;
    private Button mOfficeCreate;
    private TextView mOfficeResponseStatusMsg;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // One instance per fragment, used by the background task for the request.
        httpClientService = new HttpClientService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_create_office, container, false);
        // Both "ModeOfOperation" and "ClientInfo" must be in the arguments, since they are
        // dereferenced without null checks.
        modeOfOperation = getArguments().getString("ModeOfOperation");

        // For example, a mode of "Update" gives the title "Update Office".
        getActivity().setTitle(modeOfOperation + " Office");

        clientInfo = (TreeModal)getArguments().getSerializable("ClientInfo");
        selectedClientId = clientInfo.ClientID;

        mOfficeNameViewLayout = (TextInputLayout)rootView.findViewById(R.id.office_name_layout);
        mOfficeNameView = (EditText)rootView.findViewById(R.id.office_name);
        mOfficeUsernameView = (EditText)rootView.findViewById(R.id.office_username);
        mOfficePasswordView = (EditText)rootView.findViewById(R.id.office_password);
        mOfficePhoneNumberView = (EditText)rootView.findViewById(R.id.office_phonenumber);
        mOfficeFaxView = (EditText)rootView.findViewById(R.id.office_fax);
        mOfficeMobileNumberView = (EditText)rootView.findViewById(R.id.office_mobilenumber);
        mOfficeTelephoneFaxView = (EditText)rootView.findViewById(R.id.office_telfax);
        mOfficePostOfficeView = (EditText)rootView.findViewById(R.id.office_postofficebox);
        mOfficeEmailView = (EditText)rootView.findViewById(R.id.office_email);
        mOfficeAddressView = (EditText)rootView.findViewById(R.id.office_address);
        mOfficeReadOnly = (CheckBox)rootView.findViewById(R.id.office_readonly);
        mOfficeForceToChangePassword = (CheckBox)rootView.findViewById(R.id.office_forcechangepassword);
        mOfficeDemo = (CheckBox)rootView.findViewById(R.id.office_demo);
        mOfficeCreate = (Button)rootView.findViewById(R.id.office_create);
        mOfficeResponseStatusMsg = (TextView)rootView.findViewById(R.id.office_status_msg);

        mOfficeCreate.setOnClickListener((view) -> {
            mOfficeResponseStatusMsg.setText("");

            // The keyboard is only hidden when some view holds focus, because getCurrentFocus()
            // returns null otherwise and its window token is needed.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);

            if(getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }

            if(checkFormValidation()) {
                // Runs on the shared thread pool rather than AsyncTask's default serial executor,
                // so this request does not wait behind other queued tasks.
                new HandleOfficeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // Pre-filling happens after the views are bound, since setClientData writes into them.
        if(modeOfOperation.equalsIgnoreCase("Update")) {
            setClientData();
        }

        return rootView;
    }

    private boolean checkFormValidation()
    {
        boolean validForm = true;

        // Update mode sends whatever is in the form without checks, so an empty name is allowed
        // there.
        if(modeOfOperation.equalsIgnoreCase("Update")) {
            return validForm;
        }

        // Clears the error from an earlier click first, so a name entered since then no longer
        // shows "Required".
        mOfficeNameViewLayout.setErrorEnabled(false);

        if(mOfficeNameView.getText().toString().isEmpty()) {
            mOfficeNameViewLayout.setError("Required");
            validForm = false;
        }

        return validForm;
    }

    private void setClientData()
    {
        mOfficeNameView.setText(clientInfo.FirstName);
        mOfficeNameViewLayout.setHint("Office Name");
        mOfficeUsernameView.setText(clientInfo.UserName);
        mOfficePhoneNumberView.setText(clientInfo.Phone);
        mOfficeMobileNumberView.setText(clientInfo.Mobile);
        mOfficeFaxView.setText(clientInfo.Fax);
        mOfficeTelephoneFaxView.setText(clientInfo.TelFax);
        mOfficePostOfficeView.setText(clientInfo.Pop);
        mOfficeEmailView.setText(clientInfo.Email);
        mOfficeAddressView.setText(clientInfo.Address);
        // The stored flag is an int, so any non-zero value ticks the box.
        mOfficeForceToChangePassword.setChecked(clientInfo.ForceChangePW != 0);
        mOfficeDemo.setChecked(clientInfo.Demo);
        mOfficeReadOnly.setChecked(clientInfo.Read_Only);
        // The password field is left empty, and the button text changes to "Update" to match the
        // mode.
        mOfficeCreate.setText("Update");
    }

    /**
     * Takes a fresh snapshot of every field into a new AccountsModal on each call, also kept in
     * officeModal; text fields become strings, never null, and empty inputs become empty strings.
     */
    private AccountsModal getOfficeData()
    {
        officeModal = new AccountsModal();

        officeModal.Name = mOfficeNameView.getText().toString();
        officeModal.Username = mOfficeUsernameView.getText().toString();
        officeModal.Password = mOfficePasswordView.getText().toString();
        officeModal.Phone = mOfficePhoneNumberView.getText().toString();
        officeModal.Mobile = mOfficeMobileNumberView.getText().toString();
        officeModal.Fax = mOfficeFaxView.getText().toString();
        officeModal.TelFax = mOfficeTelephoneFaxView.getText().toString();
        officeModal.POB = mOfficePostOfficeView.getText().toString();
        officeModal.Email = mOfficeEmailView.getText().toString();
        officeModal.Address = mOfficeAddressView.getText().toString();
        officeModal.ReadOnlyLogin = mOfficeReadOnly.isChecked();
        officeModal.ForceChangePassword = mOfficeForceToChangePassword.isChecked();
        officeModal.IsDemo = mOfficeDemo.isChecked();

        return officeModal;
    }

    /**
     * Parameters passed to execute are ignored; all input comes from the form and the fragment's
     * fields, and the server's raw response string is handed to onPostExecute.
     */
    private class HandleOfficeTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... strings)
        {
            AccountsModal officeInfo = getOfficeData();
            // The same id fills both fields: the create query sends it as ParentID, the update
            // query as ClientID.
            officeInfo.ParentID = clientInfo.ClientID;
            officeInfo.ClientID = clientInfo.ClientID;

            String apiUrl;

            if(modeOfOperation.equalsIgnoreCase("Create"))
            {
                // Text values are URL-encoded, while ids and booleans are appended as plain text,
                // e.g. "&IsDemo=false&ReadOnly=true".
                apiUrl = Constants.API_END_POINT + "/CreateOffice?"
                        + "ParentID=" + officeInfo.ParentID
                        + "&Name=" + encodeQueryValue(officeInfo.Name)
                        + "&Username=" + encodeQueryValue(officeInfo.Username)
                        + "&Password=" + encodeQueryValue(officeInfo.Password)
                        + "&IsDemo=" + officeInfo.IsDemo
                        + "&ReadOnly=" + officeInfo.ReadOnlyLogin
                        + "&Phone=" + encodeQueryValue(officeInfo.Phone)
                        + "&Fax=" + encodeQueryValue(officeInfo.Fax)
                        + "&Mobile=" + encodeQueryValue(officeInfo.Mobile)
                        + "&TelFax=" + encodeQueryValue(officeInfo.TelFax)
                        + "&POB=" + encodeQueryValue(officeInfo.POB)
                        + "&Email=" + encodeQueryValue(officeInfo.Email)
                        + "&Address=" + encodeQueryValue(officeInfo.Address)
                        + "&ForceChangePassword=" + officeInfo.ForceChangePassword;
            }
            else
            {
                // The update endpoint uses its own parameter names (OfficeName, UsernameAs,
                // isDemo, isReadOnly, ChangePW) for the same form values.
                apiUrl = Constants.API_END_POINT + "/UpdateOfficeInfo?"
                        + "ClientID=" + officeInfo.ClientID
                        + "&OfficeName=" + encodeQueryValue(officeInfo.Name)
                        + "&UsernameAs=" + encodeQueryValue(officeInfo.Username)
                        + "&Password=" + encodeQueryValue(officeInfo.Password)
                        + "&isDemo=" + officeInfo.IsDemo
                        + "&isReadOnly=" + officeInfo.ReadOnlyLogin
                        + "&Phone=" + encodeQueryValue(officeInfo.Phone)
                        + "&Fax=" + encodeQueryValue(officeInfo.Fax)
                        + "&Mobile=" + encodeQueryValue(officeInfo.Mobile)
                        + "&TelFax=" + encodeQueryValue(officeInfo.TelFax)
                        + "&POB=" + encodeQueryValue(officeInfo.POB)
                        + "&Email=" + encodeQueryValue(officeInfo.Email)
                        + "&Address=" + encodeQueryValue(officeInfo.Address)
                        + "&ChangePW=" + officeInfo.ForceChangePassword;
            }

            return httpClientService.processAPICall(apiUrl, true);
        }

        @Override
        protected void onPostExecute(String response)
        {
            super.onPostExecute(response);

            try
            {
                // The result code is wrapped in the "d" field; negative values are error codes
                JSONObject parent = new JSONObject(response);
                // The "d" field holds the result as a string, which is parsed again to get the
                // bare value.
                JSONTokener tokener = new JSONTokener(parent.getString("d"));

                // A value that is not an integer, for example a JSON object, raises
                // NumberFormatException and ends up in the connection-error branch below.
                int createOfficeId = Integer.parseInt(tokener.nextValue().toString());

                // Negative results are looked up in Constants.ERROR_MESSAGE_LIST by that code, so
                // -3 shows whatever message is stored for -3.
                if(createOfficeId < 0)
                {
                    response = (modeOfOperation.equalsIgnoreCase("Create"))
                            ? "Creating the Office failed, due to " + Constants.ERROR_MESSAGE_LIST.get(createOfficeId)
                            : "Updating the Office Failed, due to " + Constants.ERROR_MESSAGE_LIST.get(createOfficeId);
                    mOfficeResponseStatusMsg.setTextColor(getResources().getColor(R.color.red));
                }
                else
                {
                    response = (modeOfOperation.equalsIgnoreCase("Create"))
                            ? "Office Created Successfully!" : "Office Updated Successfully";
                    mOfficeResponseStatusMsg.setTextColor(getResources().getColor(R.color.green));
                    // Stored before navigating so that a later back press also reports the new or
                    // updated office id.
                    selectedClientId = createOfficeId;
                    gotoAccountsPage(createOfficeId);
                }

                // Runs after gotoAccountsPage has committed the fragment replacement, so the
                // message is set on this fragment's view as it is being replaced.
                mOfficeResponseStatusMsg.setText(response);
            }
            catch (JSONException | NumberFormatException e)
            {
                // no readable answer: the call itself failed
                e.printStackTrace();
                // Colour is looked up through the view's resources here, unlike the success path,
                // which calls getResources() on the fragment.
                mOfficeResponseStatusMsg.setTextColor(mOfficeResponseStatusMsg.getResources().getColor(R.color.red));
                mOfficeResponseStatusMsg.setText(((modeOfOperation.equalsIgnoreCase("Create"))
                        ? "Creating the Office failed, due to " : "Updating the Office Failed, due to ") + ErrorConstants.BadConnectionError);
            }
            catch (Exception e)
            {
                // Any other exception is only printed, so the status message stays empty from the
                // click.
                e.printStackTrace();
            }

        }
    }

    /**
     * Uses form encoding, where a space becomes "+", e.g. "Main Office" becomes "Main+Office" and
     * "a&b" becomes "a%26b". UTF-8 is a charset every Java platform must support, so the checked
     * exception is wrapped rather than declared.
     */
    private static String encodeQueryValue(String value)
    {
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Replaces whatever is in main_frame with a new AccountFragment, passing "from" = "Client" and
     * the id as a string in "NewClientId", e.g. 42 becomes "42".
     */
    private void gotoAccountsPage(int clientId)
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Bundle arguments = new Bundle();
        arguments.putString("from", "Client");
        arguments.putString("NewClientId", Integer.toString(clientId));

        Fragment accountFragment = new AccountFragment();
        accountFragment.setArguments(arguments);

        fragmentTransaction.replace(R.id.main_frame, accountFragment);
        // No addToBackStack call is made, so this form is not kept on the back stack after the
        // switch.
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed()
    {
        // Always goes to the accounts page instead of popping the stack, using the client's id or
        // the id returned by the last successful save.
        gotoAccountsPage(selectedClientId);
    }
}
