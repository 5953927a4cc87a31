/*
 * Shows a form that creates a new account under a client or updates an existing one, chosen by the
 * "ModeOfOperation" argument ("Create" or "Update"). onCreateView reads the client, account id and
 * mode, binds the widgets, and in update mode starts GetAccountDetailsTask, whose result
 * setAccountInfo writes into the checkboxes and spinner. The create button runs HandleAccountTask,
 * which gathers the form through getAccountData, calls CreateAccount or UpdateAccount, and reads a
 * numeric status from the JSON reply. A non-negative status moves to AccountFragment through
 * gotoAccountsPage, as does the back button, while a negative one shows an error in red.
 */
package com.evtavex.vertex.vertexfxbackendmobile;

import LorriDor.AccountsModal;
import LorriDor.TreeModal;

import Utilities.Constants;
import Utilities.HttpClientService;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CreateAccountFragment extends Fragment implements MainActivity.OnBackPressedListener {


    private Spinner mAccountType;
    private EditText mUserDefinedDate;

    private CheckBox mAccountDemo;
    private CheckBox mAccountLocked;
    private CheckBox mAccountDoNotLiquidate;
    private CheckBox mAccountMargin;

    private Button mAccountCreate;
    private TextView mAccountResponseStatusMsg;
    private TextInputLayout mAccountDateViewLayout;
    /**
     * Mirrors the margin checkbox and is changed only by its listener; getAccountData reads this
     * field rather than the checkbox.
     */
    private boolean selectedMargin;

    private HttpClientService httpClientService;
    private AccountsModal accountsModal;
    private TreeModal clientInfo;
    /**
     * Starts as the "AccountID" argument and is replaced by the id returned from GetAccountByID;
     * it feeds the update URL and back navigation.
     */
    private long selectedAccountID;

    private String modeOfOperation;
    private View rootView;
    /**
     * Set to today's date each time the picker opens, so the dialog starts on the current day.
     */
    private int mYear, mMonth, mDay;

    public CreateAccountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpClientService = new HttpClientService();
        // Margin counts as true until the checkbox reports a change.
        selectedMargin = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_account, container, false);
        // Values are compared case-insensitively; any value other than "Create" takes the update
        // branch in HandleAccountTask, while gotoAccountsPage treats anything but "Update" by its
        // create rules.
        modeOfOperation = getArguments().getString("ModeOfOperation");
        getActivity().setTitle(modeOfOperation + "Account");
        clientInfo = (TreeModal) getArguments().getSerializable("ClientInfo");
        // The "AccountID" argument must be a numeric string; Long.parseLong throws
        // NumberFormatException otherwise, including on null.
        selectedAccountID = Long.parseLong(getArguments().getString("AccountID"));

        mAccountDateViewLayout = (TextInputLayout) rootView.findViewById(R.id.account_date_field_layout);

        mAccountLocked = (CheckBox) rootView.findViewById(R.id.account_locked);
        mAccountDoNotLiquidate = (CheckBox) rootView.findViewById(R.id.account_donotliquidate);
        mAccountDemo = (CheckBox) rootView.findViewById(R.id.account_demo);
        mAccountMargin = (CheckBox) rootView.findViewById(R.id.account_margin);
        mAccountResponseStatusMsg = (TextView) rootView.findViewById(R.id.account_status_msg);
        mAccountCreate = (Button) rootView.findViewById(R.id.create_account);


        mAccountType = (Spinner) rootView.findViewById(R.id.account_type);
        // The chosen item is read back from the spinner in getAccountData, so this listener stores
        // nothing.
        mAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Index 0 "Select" is a placeholder; indices 1 and 2 line up with the numeric account
        // types 1 and 2 used by getAccountType and setAccountInfo.
        String[] accountTypeDropDownItems = {"Select","Normal Account Type", "Coverage Account Type"};
        ArrayAdapter<String> accountTypeDropDownAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, accountTypeDropDownItems);

        accountTypeDropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAccountType.setAdapter(accountTypeDropDownAdapter);

       final ImageView accountDateSelector = (ImageView) rootView.findViewById(R.id.account_date_selector);
        mUserDefinedDate = (EditText) rootView.findViewById(R.id.account_date_field);
        accountDateSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the date popup
                showDatePickerPopup();
            }
        });

        mUserDefinedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerPopup();
            }
        });
        // Clears the previous status and hides the keyboard, then starts the task on the thread
        // pool, so it can run alongside the details load.
        mAccountCreate.setOnClickListener(click->{
            mAccountResponseStatusMsg.setText("");

            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (getActivity().getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), 0);
            }
            // Handle both create and update
            new HandleAccountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });
        // Only update mode loads the existing account; create mode starts from the empty form.
        if(modeOfOperation.equalsIgnoreCase("Update")){
            new GetAccountDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        mAccountMargin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedMargin = isChecked;
            }
        });

        return rootView;
    }

    private void showDatePickerPopup() {

        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // The time of day is taken when the popup opens, not when a date is picked, and is
        // appended to the chosen date.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Picker months are zero-based, so +1 gives the calendar month; no field
                        // is zero-padded, e.g. day 7, month index 2, hour 9, minute 5, second 3
                        // give "7/3/<year> 9:5:3".
                        mUserDefinedDate.setText(dayOfMonth + "/"
                                + (monthOfYear + 1) + "/" + year + " " + hour + ":" + min+":"+sec);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Builds a fresh AccountsModal, also kept in the field, from the current widget state;
     * ParentID and AccountID are filled by the caller.
     */
    private AccountsModal getAccountData() {
        accountsModal = new AccountsModal();
        accountsModal.AccountType = getAccountType(mAccountType.getSelectedItem().toString());
        accountsModal.IsDemo = mAccountDemo.isChecked();
        accountsModal.IsLocked = mAccountLocked.isChecked();
        accountsModal.DontLiquidate = mAccountDoNotLiquidate.isChecked();
        accountsModal.IsMargin = selectedMargin;
        accountsModal.UserDefinedDate = mUserDefinedDate.getText().toString();

        return accountsModal;
    }

    /**
     * Maps the spinner label to the numeric type: "Coverage Account Type" gives 2, and every other
     * label, including "Select", gives 1.
     */
    private int getAccountType(String accountTypeStr) {
        int acctType = 1; // Normal Account Type
        if (accountTypeStr.equals("Normal Account Type")) {
            acctType = 1;
        } else if (accountTypeStr.equals("Coverage Account Type")) {
            acctType = 2;
        }

        return acctType;
    }

    /**
     * Expects the object decoded from the "d" field of the GetAccountByID reply; a missing or
     * mistyped key throws JSONException after the earlier fields are applied, leaving the rest
     * unchanged.
     */
    private void setAccountInfo(JSONObject jsonObject) {

        try {
            selectedAccountID = jsonObject.getLong("AccountID");

            mAccountDemo.setChecked(jsonObject.getBoolean("DemoAccount"));
            mAccountLocked.setChecked(jsonObject.getBoolean("LockLiquidate"));
            mAccountDoNotLiquidate.setChecked(jsonObject.getBoolean("DontLiquidate"));
            mAccountMargin.setChecked(jsonObject.getBoolean("IsMargin"));

            // The numeric type is used directly as a spinner index, so type 1 selects "Normal
            // Account Type" and 2 selects "Coverage Account Type".
            mAccountType.setSelection(jsonObject.getInt("AccountType"));

            mAccountCreate.setText("Update");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private class HandleAccountTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Reads the form and sets ParentID from the client passed in the arguments.
            AccountsModal accountsModal = getAccountData();
            accountsModal.ParentID = clientInfo.ClientID;

            String url;

            // Create mode sends AccountID 0 under ParentID; update mode sends the stored
            // selectedAccountID with differently named parameters such as ClientID and AccountId.
            if(modeOfOperation.equalsIgnoreCase("Create")){
                accountsModal.AccountID = 0L;

                url = Constants.API_END_POINT + "/CreateAccount?ParentID=" + accountsModal.ParentID
                        + "&AccountID=" + 0 + "&AccountType=" + accountsModal.AccountType
                        + "&IsDemo=" + accountsModal.IsDemo + "&IsLocked=" + accountsModal.IsLocked
                        + "&DontLiquidate=" + accountsModal.DontLiquidate
                        + "&IsMargin=" + accountsModal.IsMargin
                        + "&UserDefinedDate=" + accountsModal.UserDefinedDate;
            } else {

                url = Constants.API_END_POINT + "/UpdateAccount?ClientID=" + accountsModal.ParentID
                        + "&AccountId=" + selectedAccountID
                        + "&AccountType=" + accountsModal.AccountType
                        + "&isDemo=" + accountsModal.IsDemo
                        + "&Islocked=" + accountsModal.IsLocked
                        + "&DoNotLiquidate=" + accountsModal.DontLiquidate
                        + "&ismargin=" + accountsModal.IsMargin
                        + "&DefinedDate=" + accountsModal.UserDefinedDate;
            }

            // The raw response string goes to onPostExecute unchanged.
            return httpClientService.processAPICall(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Parse response
                int statusCode = -1;
                // The reply must be a JSON object whose "d" string holds a number, e.g. {"d":"-3"}
                // yields status -3 and {"d":"57"} yields 57; anything unparsable lands in the
                // catch and no message is shown.
                JSONObject responseObj = new JSONObject(result);
                JSONTokener tokener = new JSONTokener(responseObj.getString("d"));

                statusCode = Integer.parseInt(tokener.nextValue().toString());

                String responseMessage = "";

                // Negative codes are errors, and their text is looked up by that code in
                // Constants.ERROR_MESSAGE_LIST.
                if (statusCode < 0) {
                    if (modeOfOperation.equalsIgnoreCase("Create")) {
                        responseMessage = "Creating the Account failed, due to "
                                + Constants.ERROR_MESSAGE_LIST.get(statusCode);
                    } else {
                        responseMessage = "Updating the Account Failed, due to "
                                + Constants.ERROR_MESSAGE_LIST.get(statusCode);
                    }

                    mAccountResponseStatusMsg.setTextColor(getResources().getColor(R.color.red));
                } else {
                    if (modeOfOperation.equalsIgnoreCase("Create")) {
                        responseMessage = "Account Created Successfully!";
                    } else {
                        responseMessage = "Account Updated Successfully";
                    }

                    mAccountResponseStatusMsg.setTextColor(getResources().getColor(R.color.green));
                    // A non-negative status is passed on as the account id, so a create reply of
                    // 57 opens account 57 and a reply of 0 returns to the client view.
                    gotoAccountsPage(statusCode);
                }

                mAccountResponseStatusMsg.setText(responseMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In update mode, or for any id above zero, AccountFragment opens on that account under
     * "NewAccountID"; otherwise it opens on the client under "NewClientId".
     */
    private void gotoAccountsPage(long accountId) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Bundle b = new Bundle();
        if (modeOfOperation.equalsIgnoreCase("Update")) {
            b.putString("from", "Accounts");
            b.putString("NewAccountID", Long.toString(accountId));
        } else {
            if (accountId > 0) {
                b.putString("from", "Accounts");
                b.putString("NewAccountID", Long.toString(accountId));
            } else {
                b.putString("from", "Client");
                b.putString("NewClientId", Long.toString(clientInfo.ClientID));
            }
        }
        Fragment fragment = new AccountFragment();
        fragment.setArguments(b);
        ft.replace(R.id.main_frame, fragment);
        ft.commit();
    }

    private class GetAccountDetailsTask extends AsyncTask<Void, Void  , String> {

        @Override
        protected String doInBackground(Void... params) {
            String strApiURL = Constants.API_END_POINT + "/GetAccountByID?AccountId="
                    + selectedAccountID;
            return httpClientService.processAPICall(strApiURL);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // Parse response
                JSONObject responseObj = new JSONObject(s);
                JSONObject finalResult = new JSONObject(responseObj.getString("d"));
                setAccountInfo(finalResult);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In create mode the id is whatever came in as "AccountID", so 0 or below returns to the
        // client view.
        gotoAccountsPage(selectedAccountID);
    }
}
