/*
 * Lists settled statuses for one client over a chosen period, fetched from an API endpoint, beside
 * a client picker that offers one entry per client account. onCreate starts both background loads:
 * the status query and the client list. onCreateView builds the period spinner, the fetch button,
 * the result list and the picker. Their listeners write selectedClientID, fromDate, toDate and
 * lastXDays, which GetSettleStatusData reads when it builds its query URL. A zero row count in the
 * reply becomes an error code for handleException: -201 leads to a silent re-login or to the login
 * screen, and any other code shows its message in place of the list.
 */
package com.evtavex.vertex.vertexfxbackendmobile;

import DataAdapters.DropdownDataAdapter;
import DataAdapters.NDSpinner;
import DataAdapters.SettledStatusDataAdapter;

import LorriDor.StatusModal;
import LorriDor.TreeModal;

import Utilities.Constants;
import Utilities.HttpClientService;
import Utilities.MyException;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SettledStatusFragment extends Fragment {
    private TextView mSettledStatusError;
    /**
     * Backing list shared by settledAdapter and the tasks: a successful fetch appends to it, while
     * the fetch button (through the adapter) and handleException empty it.
     */
    private List<StatusModal> settledStatusDisplayItems;
    private SettledStatusDataAdapter settledAdapter;
    private Button mFetchSettledStatusData;
    private HttpClientService httpClientService = null;
    /**
     * Starts as LoginActivity.dealerTreePriv in onCreate and is replaced by the ClientID of the
     * entry picked in the client dropdown.
     */
    private int selectedClientID = 0;
    /**
     * Empty unless the custom period dialog was confirmed with Ok, in which case they hold the
     * picker's "dd/MM/yyyy HH:mm:ss" text.
     */
    private String fromDate = "", toDate = "";
    /**
     * Days back to query; its initial 1 matches "Last Day", the spinner's first entry, and it is 0
     * for both "All History" and "Custom Period".
     */
    private int lastXDays = 1;
    private EditText mToDate;
    private ProgressBar loadingProgress;
    /**
     * Dropdown backing list: an empty TreeModal put first in onCreateView, then one entry per
     * client account once GetClientInfoData finishes.
     */
    private ArrayList<TreeModal> clientIdsListWithAccountsData;
    private AutoCompleteTextView settledStatusClientInfo;
    private DropdownDataAdapter clientInfoAdapter;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.selectedClientID = LoginActivity.dealerTreePriv;
        httpClientService = new HttpClientService();
        // The first query runs with the initial values: the dealer ID, empty dates and lastXDays
        // 1.
        new GetSettleStatusData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new GetClientInfoData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settled_status, container, false);
        getActivity().setTitle(getString(R.string.title_settled_status));
        mFetchSettledStatusData = (Button) rootView.findViewById(R.id.fetchData);
        mSettledStatusError = (TextView) rootView.findViewById(R.id.settled_status_no_data);
        mSettledStatusError.setVisibility(View.GONE);
        clientIdsListWithAccountsData = new ArrayList<>();
        clientIdsListWithAccountsData.add(new TreeModal());
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.settled_status_progressBar);
        loadingProgress.setVisibility(View.VISIBLE); // Display progress bar before loading data.


        final NDSpinner settledPeriodInfo = (NDSpinner) rootView.findViewById(R.id.settle_period_info);
        // Each label must match a string tested in getTimePeriod exactly, since the chosen
        // position is turned back into a label and then into a day count.
        final String[] periodData = {
                "Last Day",
                "Last 2 Days",
                "Last 4 Days",
                "Last Week",
                "Last 2 Weeks",
                "Last Month",
                "Last 2 Months",
                "Custom Period",
                "All History",
        };
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item, periodData);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        settledPeriodInfo.setAdapter(spinnerArrayAdapter);
        settledPeriodInfo.setOnItemSelectedListener(
                new android.widget.AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        String selectedText = periodData[i];
                        int selectedDays = getTimePeriod(selectedText);
                        // Example: "Last Week" gives 7, so any custom dates are cleared and
                        // lastXDays becomes 7. "All History" (-1) and "Custom Period" (0) both
                        // send lastXDays 0 and differ only in whether dates are filled; custom
                        // dates are set only when the dialog's Ok is pressed.
                        if (selectedDays == -1) {
                            fromDate = "";
                            toDate = "";
                            lastXDays = 0;
                        } else if (selectedDays > 0) {
                            fromDate = "";
                            toDate = "";
                            lastXDays = selectedDays;
                        } else if (selectedDays == 0) {
                            lastXDays = 0;
                            showTimePeriodDialog();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                }
        );

        // Starts a new query with the current selection and at once empties the visible rows,
        // because results are appended to the list rather than replacing it; the progress bar
        // shown here is hidden in the task's finally block.
        mFetchSettledStatusData.setOnClickListener(view -> {
            new GetSettleStatusData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            settledAdapter.clear();
            settledAdapter.notifyDataSetChanged();
            loadingProgress.setVisibility(View.VISIBLE);
            mSettledStatusError.setText("");
        });
        settledStatusDisplayItems = new ArrayList<>();
        this.settledAdapter = new SettledStatusDataAdapter(getActivity(), settledStatusDisplayItems);
        ListView mSettledStatusList = (ListView) rootView.findViewById(R.id.settled_status_items);
        mSettledStatusList.setAdapter(settledAdapter);
        settledStatusClientInfo = (AutoCompleteTextView) rootView.findViewById(R.id.settled_client_info_auto);
        // Suggestions appear after one typed character, and the touch listener also opens the full
        // list on any touch; returning false lets the touch still reach the field's own handling.
        settledStatusClientInfo.setThreshold(1);
        settledStatusClientInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                settledStatusClientInfo.showDropDown();
                return false;
            }
        });

        settledStatusClientInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes the backing list: the adapter filters it
                // in place, so the position indexes it as the dropdown shows it.
                TreeModal selectedItem = clientIdsListWithAccountsData.get(i);
                selectedClientID = selectedItem.ClientID;
                settledStatusClientInfo.setText(selectedItem.FirstName);
                // The keyboard is hidden through the focused view's window token, so it is skipped
                // when nothing holds focus.
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (getActivity().getCurrentFocus() != null)
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        });
        return rootView;
    }

    /**
     * Fills both fields with the current fromDate/toDate so that reopening shows the last
     * confirmed range. Ok copies the field text into the fields, and Cancel clears both, which
     * leaves lastXDays 0 with no dates, the same query as "All History".
     */
    private void showTimePeriodDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View dateTimePeriodView = getLayoutInflater().inflate(R.layout.item_period_dialog, null);

        EditText mFromDate = (EditText) dateTimePeriodView.findViewById(R.id.from_date);
        // Kept in a field because displayDatePopup compares its target against mToDate to choose
        // the end-of-day time.
        mToDate = (EditText) dateTimePeriodView.findViewById(R.id.to_date);
        ImageView fromIcon = (ImageView) dateTimePeriodView.findViewById(R.id.from_date_selected);
        ImageView toIcon = (ImageView) dateTimePeriodView.findViewById(R.id.to_date_selected);
        mFromDate.setText(fromDate);
        mToDate.setText(toDate);

        fromIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayDatePopup(mFromDate, fromDate);
            }
        });
        mFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayDatePopup(mFromDate, fromDate);
            }
        });
        toIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayDatePopup(mToDate, toDate);
            }
        });
        mToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayDatePopup(mToDate, toDate);
            }
        });
        alertDialogBuilder.setTitle("Choose Time period");
        alertDialogBuilder.setView(dateTimePeriodView);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fromDate = mFromDate.getText().toString();
                toDate = mToDate.getText().toString();
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fromDate = "";
                toDate = "";
                dialog.dismiss();
            }
        });
        AlertDialog periodDialog = alertDialogBuilder.create();
        periodDialog.show();
    }

    /**
     * The picker always opens on today's date. The chosen date is written as day/month/year,
     * padded to two digits, with the 0-based month plus one. For example, day 5 of month index 2
     * gives "05/03/<year> 00:00:00" in the from field and "05/03/<year> 23:59:00" in the to field,
     * so the range covers whole days.
     */
    private void displayDatePopup(final EditText editText, String initialDate) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String monthPart = (month + 1) < 10 ? "0" + (month + 1) : "" + (month + 1);
                String dayPart = (day < 10) ? "0" + day : "" + day;
                String hours, mins;
                if (editText == mToDate) {
                    hours = "23";
                    mins = "59";
                } else {
                    hours = "00";
                    mins = "00";
                }
                editText.setText(dayPart + "/" + monthPart + "/" + year + " " + hours + ":" + mins + ":00");
            }
        }, year, month, day);
        dpd.show();
    }

    /**
     * Maps a period label to days back, counting a month as 30 days: -1 stands for "All History",
     * and 0 for "Custom Period" or any unknown label.
     */
    private int getTimePeriod(String selectedText) {
        if (selectedText.equals("All History")) {
            return -1;
        } else if (selectedText.equals("Last Day")) {
            return 1;
        } else if (selectedText.equals("Last 2 Days")) {
            return 2;
        } else if (selectedText.equals("Last 4 Days")) {
            return 4;
        } else if (selectedText.equals("Last Week")) {
            return 7;
        } else if (selectedText.equals("Last 2 Weeks")) {
            return 14;
        } else if (selectedText.equals("Last Month")) {
            return 30;
        } else if (selectedText.equals("Last 2 Months")) {
            return 60;
        } else {
            return 0;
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

    /**
     * Runs the settled status query for the current client and period; any failure in the call
     * yields an empty string.
     */
    private class GetSettleStatusData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            // Values are read when the task runs, so a fetch uses whatever the spinner, dialog and
            // picker last set.
            String url = Constants.API_END_POINT + "/GetSettledStatus?ClientID=" + selectedClientID + "&fromDate=" + fromDate + "&ToDate=" + toDate + "&lastXDays=" + lastXDays;
            try {
                return httpClientService.processAPICall(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The reply's "d" field holds a JSON array as text, hence the second parse; an
                // empty or malformed reply fails here and only reaches the generic catch, which
                // logs it.
                JSONObject jsonResult = new JSONObject(result);
                JSONArray settleStatuesList = new JSONArray(new JSONTokener(jsonResult.getString("d")));
                // The first element carries status: SymbolID is the row count and Symbol the error
                // code. A count of 0 throws the code inside MyException, whose ID the catch below
                // parses as an integer for handleException.
                int rowsCount = settleStatuesList.getJSONObject(0).getInt("SymbolID");
                String errCode = settleStatuesList.getJSONObject(0).getString("Symbol");
                if (rowsCount == 0) {
                    throw new MyException(errCode);
                }
                ArrayList<StatusModal> settleStatusRows = StatusModal.fromJson(settleStatuesList);
                // Appended, not replaced; earlier rows are removed by the fetch button or by
                // handleException.
                settledStatusDisplayItems.addAll(settleStatusRows);

                settledAdapter.notifyDataSetChanged();
            } catch (final MyException me) {
                // If exception, display error message.
                handleException(Integer.parseInt(me.getExceptionID()));
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                // Close progressbar
                loadingProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Code -201 checks the stored "saveLogin" flag: when it is true, ReLoginTask logs in again in
     * the background; otherwise the user is sent to the login screen. Any other code empties the
     * list and shows the message that Constants.ERROR_MESSAGE_LIST holds for that code. The
     * activity check covers a task that finishes after the fragment has left its activity.
     */
    private void handleException(int exCode) {
        if (exCode == -201) {
            if (getActivity() == null)
                return;
            SharedPreferences loginPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = loginPreferences.edit();
            boolean saveLogin = loginPreferences.getBoolean("saveLogin", false);
            if (saveLogin == true) {
                // try recall API again with relogin.
                new ReLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                navigateToLoginPage();
            }
        } else {
            settledStatusDisplayItems.clear();
            settledAdapter.notifyDataSetChanged();
            mSettledStatusError.setText(Constants.ERROR_MESSAGE_LIST.get(exCode));
            mSettledStatusError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears every entry in "loginPrefs", including "saveLogin", before opening LoginActivity and
     * finishing the current activity, so Back does not return here.
     */
    private void navigateToLoginPage() {
        if (getActivity() == null)
            return;
        SharedPreferences loginPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = loginPreferences.edit();
        mEditor.clear();
        mEditor.commit();
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        startActivity(loginIntent);
        getActivity().finish();
    }

    private class ReLoginTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                return HttpClientService.reLogin(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A result of -1 from storing the login data counts as a failed re-login and leads
            // back to the login screen; any other value replaces this fragment with a fresh one,
            // which reruns both loads in onCreate. Left the screen meanwhile: there is no activity
            // to store the login with or reload in.
            if (getActivity() == null)
                return;
            int errCode = HttpClientService.storeLoginData(getActivity(), result);
            if (errCode == -1) {
                navigateToLoginPage();
            } else {
                reloadFragment();
            }
        }
    }

    /**
     * The replacement instance's onCreate reruns both loads under the new login, but it starts
     * again from the dealer ID and the "Last Day" period, so the earlier client and period choices
     * are lost.
     */
    private void reloadFragment() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_frame, new SettledStatusFragment());
        ft.commit();
    }

    /**
     * Loads the client tree for the dropdown; any failure yields an empty list, so onPostExecute
     * adds nothing.
     */
    private class GetClientInfoData extends AsyncTask<Void, Void, List<TreeModal>> {
        @Override
        protected List<TreeModal> doInBackground(Void... voids) {
            List<TreeModal> mTreeData = new ArrayList<>();
            try {

                return httpClientService.getClientInfoData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mTreeData;
        }

        @Override
        protected void onPostExecute(List<TreeModal> treeDataList) {
            super.onPostExecute(treeDataList);
            // Flattens clients into one entry per account: each copy from TreeModal(item) gets the
            // account's AccountID. For example, a client with two accounts gives two entries with
            // the same ClientID and FirstName, and a client with no accounts gives none.
            for (TreeModal item : treeDataList) {
                for (TreeModal.AccountsInfo account : item.AccountsInfoList) {
                    TreeModal namesWithAccountIDs = new TreeModal(item);
                    namesWithAccountIDs.AccountID = account.AccountID;
                    clientIdsListWithAccountsData.add(namesWithAccountIDs);
                }
            }
            // The list fills even if the fragment has left its activity, but the adapter, which
            // works on this same list, is built only while the activity is still there.
            if (getActivity() != null) {
                clientInfoAdapter = new DropdownDataAdapter(getActivity(), R.layout.item_dropdown_list, clientIdsListWithAccountsData);
                clientInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                settledStatusClientInfo.setAdapter(clientInfoAdapter);
            }
        }
    }
}
