/*
 * Shows a form for posting a money transaction to one trading account and reports the server's
 * answer. When the view is built, a background task fetches clients with their accounts, flattens
 * them into one entry per account and binds them to an autocomplete field. Picking an entry writes
 * its account ID into that field. Submit hides the keyboard and validates the form, which also
 * takes the account ID from the field's text. A second task then sends type, amount, description
 * and date as query parameters and shows the returned status code as a red or green message.
 */
package com.evtavex.vertex.vertexfxbackendmobile;

import DataAdapters.DropdownDataAdapter;

import LorriDor.TreeModal;

import Utilities.Constants;
import Utilities.HttpClientService;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MoneyManagementFragment extends Fragment {


    /**
     * Created in onCreate, so it exists before onCreateView starts either task that uses it.
     */
    private HttpClientService httpClientService;
    private View rootView;
    private TextInputLayout mMoneySelectAccountLayout;
    private TextInputLayout mMoneyAmountLayout;
    private Button submitButton;
    private EditText transactionAmount;
    private EditText transactionDescription;
    private AutoCompleteTextView accountClientInfo;
    private DropdownDataAdapter accountInfoAdapter;
    /**
     * Backs the account dropdown; GetAccountListTask clears and refills it, and the item listener
     * reads it by click position, so each position stands for one account.
     */
    private ArrayList<TreeModal> clientIdsListWithAccountsData;
    /**
     * Created and started in onCreateView, anew for each view, as an AsyncTask can run only once.
     */
    private GetAccountListTask getAccountsInfoTask;
    /**
     * Account to send; set on a dropdown pick, then overwritten from the field's text by
     * checkFormValidation just before a transfer starts, and read by MoneyTransferTask.
     */
    private long selectedAccountID;
    private Spinner transactionTypeSpinner;
    private ImageView date_selected;
    private EditText transactionDate;
    private TextView moneyManagementResponseStatusMsg;


    public MoneyManagementFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpClientService = new HttpClientService();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_money_management, container, false);

        getActivity().setTitle(getString(R.string.title_money_management));


        mMoneySelectAccountLayout = (TextInputLayout) rootView.findViewById(R.id.money_select_account_layout);
        mMoneyAmountLayout = (TextInputLayout) rootView.findViewById(R.id.money_amount_layout);
        submitButton = (Button) rootView.findViewById(R.id.submit);
        transactionAmount = (EditText) rootView.findViewById(R.id.transaction_amount);
        transactionDescription = (EditText) rootView.findViewById(R.id.transaction_description);
        moneyManagementResponseStatusMsg = (TextView) rootView.findViewById(R.id.management_status_msg);
        transactionTypeSpinner = (Spinner) rootView.findViewById(R.id.transaction_type);

        clientIdsListWithAccountsData = new ArrayList<>();
        // Starts with one null entry; GetAccountListTask clears the list before adding accounts.
        clientIdsListWithAccountsData.add(null);

        accountInfoAdapter = new DropdownDataAdapter(getActivity(),
                R.layout.item_dropdown_list, clientIdsListWithAccountsData);
        accountInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        getAccountsInfoTask = new GetAccountListTask();
        // Runs on the thread pool rather than the default serial executor, so it does not queue
        // behind other AsyncTasks in the app.
        getAccountsInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Index 0 is a prompt; getTransactionType maps these exact labels to codes, so a label
        // changed here without changing that method is sent as 0.
        String[] transactionTypes = new String[]{
                "Select Transaction Type",
                "Deposit",
                "Withdrawal",
                "Adjustment",
                "Credit In",
                "Credit Out"
        };

        ArrayAdapter transactionTypeAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, transactionTypes);
        transactionTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        transactionTypeSpinner.setAdapter(transactionTypeAdapter);

        date_selected = (ImageView) rootView.findViewById(R.id.date_selected);
        transactionDate = (EditText) rootView.findViewById(R.id.transaction_date);
        date_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayDatePopup();
            }

        });
        // Tapping the date field or the calendar icon opens the same picker.
        transactionDate.setOnClickListener((v) -> displayDatePopup());

        submitButton.setOnClickListener((view) -> {
            moneyManagementResponseStatusMsg.setText("");
            InputMethodManager inputManager = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when a view holds focus, since the window token comes
            // from that view.
            if (getActivity().getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getActivity().
                        getCurrentFocus().getWindowToken(), 0);
            }
            // The transfer starts only if account and amount both pass; a new task is made per
            // click because an AsyncTask can run only once.
            if(checkFormValidation()){
                new MoneyTransferTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        });

        accountClientInfo = (AutoCompleteTextView) rootView.findViewById(R.id.accountid_client_info_auto);
        // Suggestions appear after one typed character.
        accountClientInfo.setThreshold(1);
        //assign the listener to the AutoCompleteTextView
        accountClientInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch opens the full list; returning false lets the field handle the touch
                // as usual, keeping cursor and focus behaviour.
                accountClientInfo.showDropDown();
                return false;
            }
        });

        accountClientInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click position indexes the shared list directly.
                TreeModal accountsInfo = clientIdsListWithAccountsData.get(position);
                selectedAccountID = accountsInfo.AccountID;
                // The field shows only the numeric account ID; the form check takes the ID to
                // send from the field, so a typed ID counts as well.
                accountClientInfo.setText(Long.toString(accountsInfo.AccountID));
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        });

        return rootView;
    }

    /**
     * Opens a picker on today's date and writes the chosen day as dd/mm/yyyy, followed by the
     * hour, minute and second read when the popup opened rather than when a day is picked.
     */
    private void displayDatePopup(){
        final Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        int hr = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int day) {

                String mm = "";
                // DatePicker months count from 0, so month index 2 becomes 3 and then 03.
                month = month + 1;
                if (month < 10)
                    mm = "0" + month;
                else
                    mm = month + "";

                String dd = "";
                if (day < 10)
                    dd = "0" + day;
                else
                    dd = day + "";


                // Only day and month are padded: day 5, month index 2, hour 9, minute 7 and second
                // 3 give 05/03, then the year, then 9:7:3.
                transactionDate.setText(dd + "/" + mm + "/" + year + " " + hr + ":" + min + ":" + sec);
            }
        }, y, m, d);

        dpd.show();
    }
    /**
     * Sends the form to the MoneyTrans endpoint as query parameters and turns the reply into the
     * status message.
     */
    private class MoneyTransferTask extends AsyncTask<Void,Void,String>


    {

        @Override
        protected String doInBackground(Void... voids) {
            // The form views are read when the task runs, and the spinner label becomes a numeric
            // type code.
            String transactionType=getTransactionType(transactionTypeSpinner.getSelectedItem().toString());
            String depositAmount=transactionAmount.getText().toString();
            String description=transactionDescription.getText().toString();
            String transDate=transactionDate.getText().toString();

            // AccountID is a long and goes in as is; each other value is URL-encoded, so spaces
            // and slashes in the description or date survive the query string.
            String serviceUrl= Constants.API_END_POINT+"/MoneyTrans?AccountID="+selectedAccountID+"&TransType="+encodeQueryValue(transactionType)+"&Amount="+encodeQueryValue(depositAmount)+"&Description="+encodeQueryValue(description)+"&UserDefinedDate="+encodeQueryValue(transDate);
            try {
                return httpClientService.processAPICall(serviceUrl);
            } catch (Exception e) {
                // A failed call yields an empty string, which onPostExecute cannot parse, so the
                // status message stays blank as submit left it.
                e.printStackTrace();
                return "";
            }


        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                JSONObject transactionResponse=new JSONObject(s);
                // Field d holds JSON text itself; nextValue reads the status code from it as a
                // string, and a non-string value fails the cast and lands in the catch.
                JSONTokener tokener = new JSONTokener(transactionResponse.getString("d"));
                String transactionStatusCode=(String)tokener.nextValue();
                String transactionStatusText = "";
                // Negative codes are errors whose text is looked up in
                // Constants.ERROR_MESSAGE_LIST by the code; zero and above count as success.
                if(Integer.parseInt(transactionStatusCode)<0){
                    transactionStatusText="Money Transaction Failed! due to, " +Constants.ERROR_MESSAGE_LIST.get(Integer.parseInt(transactionStatusCode));
                    moneyManagementResponseStatusMsg.setTextColor(getResources().getColor(R.color.red));
                }else{
                    transactionStatusText="Money Transaction has been done successfully!";
                    moneyManagementResponseStatusMsg.setTextColor(getResources().getColor(R.color.green));
                }
                moneyManagementResponseStatusMsg.setText(transactionStatusText);

            }catch(Exception ex){
                ex.printStackTrace();
            }

        }

    }

    /**
     * Loads each client with its accounts and turns them into one dropdown entry per account.
     */
    private class GetAccountListTask extends AsyncTask<Void, Void, List<TreeModal>> {
        @Override
        protected List<TreeModal> doInBackground(Void... params) {
            List<TreeModal> accountsData = new ArrayList<TreeModal>();
            try {
                // If the call throws, the empty list made above is returned, so the dropdown ends
                // up empty.
                accountsData = httpClientService.getClientInfoData();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return accountsData;
        }

        @Override
        protected void onPostExecute(List<TreeModal> s) {
            super.onPostExecute(s);

            // Clearing first drops the placeholder null and any earlier entries.
            clientIdsListWithAccountsData.clear();

            for (TreeModal accountData : s) {
                for (TreeModal.AccountsInfo accountInfo : accountData.AccountsInfoList) {
                    // Each entry is a copy of its client with AccountID set to one account; a
                    // client with accounts 101 and 0 gives a single entry for 101, as IDs of 0 or
                    // less are skipped.
                    TreeModal customizedAcData = new TreeModal(accountData);
                    customizedAcData.AccountID = accountInfo.AccountID;
                    if(customizedAcData.AccountID>0)
                        clientIdsListWithAccountsData.add(customizedAcData);
                }
            }
            // The task can finish after the fragment has left its activity; the adapter is rebuilt
            // only while an activity is present.
            if (getActivity() != null) {
                accountInfoAdapter = new DropdownDataAdapter(getActivity(),
                        R.layout.item_dropdown_list, clientIdsListWithAccountsData);
                accountInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                accountClientInfo.setAdapter(accountInfoAdapter);
            }
        }
    }


    private static String encodeQueryValue(String value) {
        try {
            // Java requires every platform to support UTF-8, so the exception branch is not
            // expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Spinner labels map to server codes, with withdrawal and credit out negative; the prompt or
     * any unknown label gives 0.
     */
    private String getTransactionType(String selectedOption){
        if(selectedOption.equals("Deposit"))
          return "1";
        else if(selectedOption.equals("Withdrawal"))
            return "-1";
        else if(selectedOption.equals("Adjustment"))
            return "2";
        else if(selectedOption.equals("Credit In"))
            return "3";
        else if(selectedOption.equals("Credit Out"))
            return "-3";
        else
            return "0";

    }

    /**
     * Both checks always run, so both fields can show Required at once.
     */
    private boolean checkFormValidation() {
        boolean finalStatus = true;

        // Clearing old errors first means a field fixed since the last submit loses its message.
        mMoneySelectAccountLayout.setErrorEnabled(false);
        mMoneyAmountLayout.setErrorEnabled(false);

        // The account sent is the ID the field shows; empty or other text is no account
        try {
            // Parsing the visible text lets a typed number work without a pick, while empty or
            // non-numeric text fails; the parsed ID replaces any value set by a pick.
            selectedAccountID = Long.parseLong(accountClientInfo.getText().toString().trim());
        } catch (NumberFormatException e) {
            mMoneySelectAccountLayout.setError("Required");
            finalStatus = false;
        }


        // Only emptiness is checked, and the amount is sent as typed.
        if (transactionAmount.getText().toString().isEmpty()) {
            mMoneyAmountLayout.setError("Required");
            finalStatus = false;
        }
        return finalStatus;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
