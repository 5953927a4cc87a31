/*
 * Lets the user create a group account under a parent node or update an existing one, chosen by
 * the "ModeOfOperation" argument. onCreateView binds the form and fills it in Update mode. A click
 * starts HandleGroupTask, which reads the form through getGroupData and sends a GET request. The
 * returned "d" id either shows an error or opens AccountFragment. selectedClientId is shared by
 * the task and the Back handler.
 */
package com.evtavex.vertex.vertexfxbackendmobile;

import LorriDor.AccountsModal;
import LorriDor.TreeModal;

import Utilities.Constants;
import Utilities.HttpClientService;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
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

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A simple {@link Fragment} subclass.
 */
public class CreateGroupFragment extends Fragment implements MainActivity.OnBackPressedListener {

    /**
     * Group form inputs, looked up once in onCreateView and read back as strings by getGroupData.
     */
    private EditText mGroupNameView;
    private EditText mGroupUsernameView;
    private EditText mGroupPasswordView;
    private EditText mGroupPhonenumberView;
    private EditText mGroupFaxView;
    private EditText mGroupMobileNumberView;
    private EditText mGroupTelephonePasswordNumberView;
    private EditText mGroupPostOfficeView;
    private EditText mGroupEmailView;
    private EditText mGroupAddressView;

    private CheckBox mGroupReadOnly;
    private CheckBox mGroupForceToChangePassword;
    private Button mGroupCreate;
    private TextView mGroupResponseStatusMsg;


    private View rootView;
    /**
     * "Create" or "Update", compared case-insensitively; any value other than "Create" sends the
     * update request.
     */
    private String modeOfOperation;
    /**
     * Tree node from the arguments; its ClientID is the parent for a create or the target group
     * for an update.
     */
    private TreeModal clientInfo;
    private HttpClientService httpClientService;
    /**
     * Id used by Back: the passed node's ClientID at first, then the id the server returns on
     * success.
     */
    private int selectedClientId;
    private AccountsModal groupModal;

    public CreateGroupFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.httpClientService = new HttpClientService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_create_group, container, false);
        modeOfOperation = getArguments().getString("ModeOfOperation");
        getActivity().setTitle(modeOfOperation + " Group");
        clientInfo = (TreeModal) getArguments().getSerializable("ClientInfo");
        // Both "ModeOfOperation" and "ClientInfo" must be in the arguments, since a missing value
        // throws here.
        selectedClientId = clientInfo.ClientID;

        mGroupNameView = (EditText) rootView.findViewById(R.id.group_name);
        mGroupUsernameView = (EditText) rootView.findViewById(R.id.group_username);
        mGroupPasswordView = (EditText) rootView.findViewById(R.id.group_password);
        mGroupPhonenumberView = (EditText) rootView.findViewById(R.id.group_phonenumber);
        mGroupFaxView = (EditText) rootView.findViewById(R.id.group_fax);
        mGroupMobileNumberView = (EditText) rootView.findViewById(R.id.group_mobilenumber);
        mGroupTelephonePasswordNumberView = (EditText) rootView.findViewById(R.id.group_telephone_passwordnumber);
        mGroupPostOfficeView = (EditText) rootView.findViewById(R.id.group_postofficebox);
        mGroupEmailView = (EditText) rootView.findViewById(R.id.group_email);
        mGroupAddressView = (EditText) rootView.findViewById(R.id.group_address);
        mGroupReadOnly = (CheckBox) rootView.findViewById(R.id.group_read_only);
        mGroupForceToChangePassword = (CheckBox) rootView.findViewById(R.id.group_force_changepassword);

        mGroupCreate = (Button) rootView.findViewById(R.id.group_create);
        mGroupResponseStatusMsg = (TextView) rootView.findViewById(R.id.group_status_msg);

        // Unlike the client form, no field is checked before sending, so empty name, username or
        // password values go to the server as empty parameters.
        mGroupCreate.setOnClickListener(view -> {
            mGroupResponseStatusMsg.setText("");

            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when some view has focus, because the window token comes
            // from that view.
            if(getActivity().getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

            new HandleGroupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });

        if(modeOfOperation.equalsIgnoreCase("Update")){
            setClientData();
        }

        return rootView;
    }

    /**
     * Prefills the form for Update mode: the group name comes from the node's FirstName field, the
     * password is left empty, and the button is relabelled "Update".
     */
    private void setClientData(){
        mGroupNameView.setText(clientInfo.FirstName);
        mGroupUsernameView.setText(clientInfo.UserName);
        mGroupPhonenumberView.setText(clientInfo.Phone);
        mGroupMobileNumberView.setText(clientInfo.Mobile);
        mGroupFaxView.setText(clientInfo.Fax);
        mGroupPostOfficeView.setText(clientInfo.Pop);
        mGroupEmailView.setText(clientInfo.Email);
        mGroupAddressView.setText(clientInfo.Address);
        mGroupReadOnly.setChecked(clientInfo.Read_Only);
        // The stored flag is an int, and any non-zero value checks the box.
        mGroupForceToChangePassword.setChecked(clientInfo.ForceChangePW !=0);
        mGroupCreate.setText("Update");
    }

    /**
     * Builds a fresh AccountsModal from the form, also storing it in groupModal. The name goes
     * into Name and the force-change flag into ChangePW.
     */
    private AccountsModal getGroupData() {
        groupModal = new AccountsModal();
        groupModal.Name = mGroupNameView.getText().toString();
        groupModal.Username = mGroupUsernameView.getText().toString();
        groupModal.Password = mGroupPasswordView.getText().toString();
        groupModal.Phone = mGroupPhonenumberView.getText().toString();
        groupModal.Mobile = mGroupMobileNumberView.getText().toString();
        groupModal.Fax = mGroupFaxView.getText().toString();
        groupModal.TelPWD = mGroupTelephonePasswordNumberView.getText().toString();
        groupModal.POB = mGroupPostOfficeView.getText().toString();
        groupModal.Email = mGroupEmailView.getText().toString();
        groupModal.Address = mGroupAddressView.getText().toString();
        groupModal.ReadOnlyLogin = mGroupReadOnly.isChecked();
        groupModal.ChangePW = mGroupForceToChangePassword.isChecked();

        return groupModal;
    }

    /**
     * Sends the group request in the background and shows the result on the UI thread.
     */
    private class HandleGroupTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... arrayStrings) {
            AccountsModal groupModal = getGroupData();
            // Both ids take the same value: Create sends it as ParentID and Update sends it as
            // ClientID.
            groupModal.ParentID = clientInfo.ClientID;
            groupModal.ClientID = clientInfo.ClientID;

            String apiUrl;

            // The two endpoints name some parameters differently. Name, Username and ReadOnlyLogin
            // for CreateGroup become GroupDescription, GroupUsername and Read_Only for
            // UpdateGroupInfo, so a renamed field must be changed in both URLs.
            if(modeOfOperation.equalsIgnoreCase("Create"))
            {
                apiUrl = Constants.API_END_POINT + "/CreateGroup?ParentID="
                        + groupModal.ParentID
                        + "&Name=" + encodeParam(groupModal.Name)
                        + "&Username=" + encodeParam(groupModal.Username)
                        + "&Password=" + encodeParam(groupModal.Password)
                        + "&ReadOnlyLogin=" + groupModal.ReadOnlyLogin
                        + "&Phone=" + encodeParam(groupModal.Phone)
                        + "&Fax=" + encodeParam(groupModal.Fax)
                        + "&Mobile=" + encodeParam(groupModal.Mobile)
                        + "&TelPWD=" + encodeParam(groupModal.TelPWD)
                        + "&POB=" + encodeParam(groupModal.POB)
                        + "&Email=" + encodeParam(groupModal.Email)
                        + "&Address=" + encodeParam(groupModal.Address)
                        + "&ChangePW=" + groupModal.ChangePW;
            }
            else{
                apiUrl = Constants.API_END_POINT + "/UpdateGroupInfo?ClientID="+groupModal.ClientID +
                        "&GroupDescription=" + encodeParam(groupModal.Name) +
                        "&GroupUsername=" + encodeParam(groupModal.Username) +
                        "&Password=" + encodeParam(groupModal.Password) +
                        "&Read_Only=" + groupModal.ReadOnlyLogin +
                        "&Phone=" + encodeParam(groupModal.Phone) +
                        "&Fax=" + encodeParam(groupModal.Fax) +
                        "&Mobile=" + encodeParam(groupModal.Mobile) +
                        "&TelPWD=" + encodeParam(groupModal.TelPWD) +
                        "&POB=" + encodeParam(groupModal.POB) +
                        "&Email=" + encodeParam(groupModal.Email) +
                        "&Address=" + encodeParam(groupModal.Address) +
                        "&ChangePW=" + groupModal.ChangePW;
            }

            // The helper's string is handed to onPostExecute unchanged.
            return httpClientService.processAPICall(apiUrl, true);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try{
                JSONObject jsonObject = new JSONObject(result);

                // For example, "d":"17" parses to 17 and counts as success, while "d":"-2" looks
                // up key -2 in Constants.ERROR_MESSAGE_LIST.
                int newClientID = Integer.parseInt(new JSONTokener(jsonObject.getString("d")).nextValue().toString());
                String resultMessage = "";

                // A negative id is an error code and shows in red with a mode-specific prefix.
                if (newClientID < 0) {
                    if(modeOfOperation.equalsIgnoreCase("Create")) {
                        resultMessage = "Creating the Group failed, due to "
                                + Constants.ERROR_MESSAGE_LIST.get(newClientID);
                    } else{
                        resultMessage = "Updating the Group Failed, "
                                + "due to "
                                + Constants.ERROR_MESSAGE_LIST.get(newClientID);
                    }
                    mGroupResponseStatusMsg.setTextColor(getResources().getColor(R.color.red));
                } else {
                    resultMessage = modeOfOperation.equalsIgnoreCase("Create") ? "Group Created Successfully!" : "Group Updated Successfully";
                    mGroupResponseStatusMsg.setTextColor(getResources().getColor(R.color.green));
                    // Saved before navigation so a later Back press also uses the returned id.
                    selectedClientId = newClientID;

                    gotoAccountsPage(newClientID);
                }

                mGroupResponseStatusMsg.setText(resultMessage);

            }
            catch (Exception e){
                // Any parsing or UI exception is only printed; the status text stays empty because
                // the click cleared it.
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces main_frame with a new AccountFragment, passing "from" = "Client" and the id as a
     * string under "NewClientId", without adding this form to the back stack.
     */
    private void gotoAccountsPage(int newClientID) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Bundle selectedClientInfo = new Bundle();
        selectedClientInfo.putString("from", "Client");
        selectedClientInfo.putString("NewClientId", Integer.toString(newClientID));

        Fragment nextFragment = new AccountFragment();
        nextFragment.setArguments(selectedClientInfo);

        fragmentTransaction.replace(R.id.main_frame, nextFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {

        // Back always returns to the accounts page for the current selectedClientId.
        gotoAccountsPage(selectedClientId);
    }

    /**
     * URL-encodes one query value as UTF-8, with null sent as an empty value; for example, "R&D
     * Team" becomes "R%26D+Team".
     */
    private static String encodeParam(String value) {
        if (value == null)
            return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
