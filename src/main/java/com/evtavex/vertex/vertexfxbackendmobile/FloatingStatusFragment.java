/*
 * Shows a live list of one client's open symbols with profit/loss and bid/ask prices, and a
 * dropdown for choosing which client account to view. onCreate starts a full status fetch and a
 * client-list fetch, then posts a runnable that starts a status refresh each second. Every status
 * fetch that parses chains a quotes fetch, which updates prices and colours. All tasks write into
 * FloatingStatusDisplayItems, the list behind floatingAdapter, and the status requests read
 * selectedClientID. A status array whose first record has SymbolID 0 becomes a MyException, which
 * leads to re-login, logout or an on-screen message.
 */
package com.evtavex.vertex.vertexfxbackendmobile;

import DataAdapters.DropdownDataAdapter;
import DataAdapters.FloatingStatusDataAdapter;

import LorriDor.StatusModal;
import LorriDor.TreeModal;

import Utilities.Constants;
import Utilities.HttpClientService;
import Utilities.MyException;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FloatingStatusFragment extends Fragment {

    /**
     * The adapter is built on this same list object, so changing it and then calling
     * notifyDataSetChanged redraws the rows.
     */
    private List<StatusModal> FloatingStatusDisplayItems;
    private FloatingStatusDataAdapter floatingAdapter;
    private ProgressBar loadingProgress;
    private TextView mfloatingStatusError;
    private Button mFetchData;
    private View rootView;
    private HttpClientService httpClientService;
    private AutoCompleteTextView floatingStatusClientInfo;
    private DropdownDataAdapter clientInfoAdapter;
    /**
     * Holds one dropdown entry per client account. A blank TreeModal sits at index 0, ahead of the
     * fetched entries.
     */
    private ArrayList<TreeModal> clientIdsListWithAccountsData;
    /**
     * Read by the background threads of the status tasks when each request is built, so a new
     * dropdown choice applies to the next request.
     */
    private int selectedClientID;
    /**
     * The runnable reposts itself on this handler. onDetach and a -201 session error remove it,
     * which is the only way polling stops.
     */
    private Handler handler;
    private Runnable runnable;
    public FloatingStatusFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpClientService = new HttpClientService();
        //passing the logged in user clientId
        selectedClientID = LoginActivity.dealerTreePriv;
        // Only this task adds rows. The refresh task started by the runnable can only update rows
        // this one has already added.
        new GetFloatingStatusData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new GetClientInfoData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                try{
                    // Each tick starts a new task without waiting for earlier ones to finish.
                    new GetUpdatedFloatingStatusData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                finally {
                    //re-run every second
                    handler.postDelayed(this, 1000L);
                }
            }
        };
        // The first poll runs at once, not one second later.
        handler.post(runnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_floating_status, container, false);
        mfloatingStatusError = (TextView) rootView.findViewById(R.id.floating_status_no_data);
        // Stays hidden until handleException puts an error message in it.
        mfloatingStatusError.setVisibility(View.GONE);
        getActivity().setTitle("Floating Status");
        mFetchData = (Button)rootView.findViewById(R.id.fetchData);
        clientIdsListWithAccountsData = new ArrayList<>();
        // This blank entry keeps position 0 in the dropdown. GetClientInfoData appends the fetched
        // accounts after it.
        clientIdsListWithAccountsData.add(new TreeModal());
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.floating_status_progressBar);
        loadingProgress.setVisibility(View.VISIBLE);
        FloatingStatusDisplayItems = new ArrayList<>();
        floatingAdapter = new FloatingStatusDataAdapter(getActivity(), FloatingStatusDisplayItems);
        ListView floatingStatusListView = (ListView) rootView.findViewById(R.id.floating_status_items);
        floatingStatusListView.setAdapter(floatingAdapter);
        floatingStatusClientInfo = (AutoCompleteTextView)rootView.findViewById(R.id.floating_client_info_auto);
        // A threshold of 1 filters after one typed character; the touch listener below opens the
        // full list on any touch.
        floatingStatusClientInfo.setThreshold(1);
        floatingStatusClientInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                floatingStatusClientInfo.showDropDown();
                // Returning false lets the text field still handle the touch, for example to take
                // focus and place the cursor.
                return false;
            }
        });
        floatingStatusClientInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes the list: the adapter filters it
                // in place, so the position indexes it as the dropdown shows it.
                TreeModal treeInfo = clientIdsListWithAccountsData.get(i);
                // Only the id changes here. Rows for the new client appear after the fetch button
                // clears and refetches the list.
                selectedClientID = treeInfo.ClientID;
                floatingStatusClientInfo.setText(treeInfo.FirstName);
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus can be null when no view has focus, and then there is no window
                // token to hide the keyboard with.
                if(getActivity().getCurrentFocus() != null)
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        });
        // The list is cleared after the task starts, but that is still before its results land.
        // onPostExecute runs on this same main thread and cannot run until this handler returns.
        mFetchData.setOnClickListener(v -> {
            new GetFloatingStatusData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            floatingAdapter.clear();
            floatingAdapter.notifyDataSetChanged();
            loadingProgress.setVisibility(View.VISIBLE);
            mfloatingStatusError.setText("");
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Only the polling runnable is cancelled here. Tasks already running still reach
        // onPostExecute.
        super.onDetach();
        if(handler != null && runnable != null){
            handler.removeCallbacks(runnable);
        }

    }
    /**
     * Fetches current quotes and copies the bid and ask of each quote onto the row with the same
     * SymbolID.
     */
    private class GetQuotesData extends AsyncTask<String, String, String>{
        @Override
        protected String doInBackground(String... params) {
            // If the request fails, the empty string makes new JSONObject throw JSONException in
            // onPostExecute, so the rows stay unchanged.
            String quotesData = "";
            try {
                /**
                 * called the method getQuotesData to get the
                 * symbols with their bid and ask prices
                 */
                quotesData = httpClientService.getQuotesData();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return quotesData;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject response = new JSONObject(result);
                // The "d" field holds the array as a JSON string, so it is parsed a second time.
                JSONArray quotesDataArr = new JSONArray(new JSONTokener(response.getString("d")));
                if(FloatingStatusDisplayItems != null && floatingAdapter != null){
                    for(int i=0; i< quotesDataArr.length(); i++){
                        JSONObject quoteObj = quotesDataArr.getJSONObject(i);
                        // Every quote is checked against every row, so the cost grows with quotes
                        // times rows.
                        for(StatusModal floatingInfo : FloatingStatusDisplayItems){
                            if(floatingInfo.SymbolID == quoteObj.getInt("ID")) {
                                String bidPriceFromQuotes = quoteObj.getString("BidWithSpread");
                                String askPriceFromQuotes = quoteObj.getString("AskWithSpread");
                                // Compares the old price with the new one, e.g. stored bid 1.2000
                                // and quote 1.2010 gives green, and 1.1990 gives red. An equal
                                // price keeps the previous colour.
                                if(Float.parseFloat(floatingInfo.BidPrice)
                                        < Float.parseFloat(bidPriceFromQuotes)){
                                    floatingInfo.bidbgColor = "green";
                                }
                                if(Float.parseFloat(floatingInfo.BidPrice)
                                        > Float.parseFloat(bidPriceFromQuotes)){
                                    floatingInfo.bidbgColor = "red";
                                }
                                if(Float.parseFloat(floatingInfo.Ask)
                                        < Float.parseFloat(askPriceFromQuotes))
                                    floatingInfo.askbgColor = "green";
                                if(Float.parseFloat(floatingInfo.Ask)
                                        > Float.parseFloat(askPriceFromQuotes))
                                    floatingInfo.askbgColor = "red";
                                // The prices are overwritten only after the colour checks. In the
                                // other order, each new price would be compared with itself.
                                floatingInfo.BidPrice = bidPriceFromQuotes;
                                floatingInfo.Ask = askPriceFromQuotes;
                                floatingAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Sends the same request as GetFloatingStatusData but only refreshes the three profit/loss
     * fields of rows already present. It never adds or removes rows.
     */
    private class GetUpdatedFloatingStatusData extends AsyncTask<String, String, String>{

        @Override
        protected String doInBackground(String... params) {
            String apiEndPoint = "/GetFloatingStatus?ClientID=" + selectedClientID;
            apiEndPoint = Constants.API_END_POINT +apiEndPoint;
            String floatingStatusResp = "";
            try {
                floatingStatusResp = httpClientService.processAPICall(apiEndPoint);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return floatingStatusResp;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Placed before parsing, so the spinner is hidden on any result, including a
                // failed or empty one.
                loadingProgress.setVisibility(View.GONE);
                JSONObject response = new JSONObject(result);
                JSONArray floatingStatusDataArr = new JSONArray(
                        new JSONTokener(response.getString("d")));
                // A first record with SymbolID 0 marks an error. Its Symbol text goes into
                // MyException, and the catch below parses getExceptionID() as an int code. An
                // empty array throws at get(0), and the general catch only prints it.
                int symbolID = ((JSONObject)floatingStatusDataArr.get(0)).getInt("SymbolID");
                String symbol = ((JSONObject)floatingStatusDataArr.get(0)).getString("Symbol");
                if(symbolID == 0)
                    throw new MyException(symbol) ;
                if(FloatingStatusDisplayItems != null && floatingAdapter != null){
                    for(int i=0; i< floatingStatusDataArr.length(); i++){
                        JSONObject floatingStatusObject = floatingStatusDataArr.getJSONObject(i);
                        for(StatusModal floatingInfo : FloatingStatusDisplayItems){
                            if(floatingInfo.SymbolID == floatingStatusObject.getInt("SymbolID")) {
                                floatingInfo.Normal_Profit_Loss = floatingStatusObject.getString("NormalprofitLoss");
                                floatingInfo.Cov_Profit_Loss = floatingStatusObject.getString("CovProfitLoss");
                                floatingInfo.NetProfit_Loss = floatingStatusObject.getString("NetProfit");
                                floatingAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // The quotes fetch starts only when the status parsed, so each successful tick
                // makes two requests.
                new GetQuotesData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            catch (MyException e) {
                handleException(Integer.parseInt(e.getExceptionID()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Performs the full load. It builds StatusModal rows from the response and appends them to the
     * displayed list.
     */
    private class GetFloatingStatusData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String apiEndPoint = "/GetFloatingStatus?ClientID=" + selectedClientID;
            apiEndPoint = Constants.API_END_POINT +apiEndPoint;
            String floatingStatusResp = "";
            try {
                floatingStatusResp = httpClientService.processAPICall(apiEndPoint);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return floatingStatusResp;
        }
        @Override
        protected void onPostExecute(String resultArr) {
            super.onPostExecute(resultArr);
            try {
                loadingProgress.setVisibility(View.GONE);
                JSONObject response = new JSONObject(resultArr);
                JSONArray floatingStatusDataArr = new JSONArray(
                        new JSONTokener(response.getString("d")));
                int symbolID = ((JSONObject)floatingStatusDataArr.get(0)).getInt("SymbolID");
                String symbol = ((JSONObject)floatingStatusDataArr.get(0)).getString("Symbol");
                if(symbolID == 0)
                    throw new MyException(symbol) ;
                ArrayList<StatusModal> statusList  = StatusModal.fromJson(floatingStatusDataArr);
                // Appends, not replaces. Callers start from an empty list: the first fetch after
                // onCreate, or the fetch button, which clears it first.
                FloatingStatusDisplayItems.addAll(statusList);
                floatingAdapter.notifyDataSetChanged();
                new GetQuotesData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            catch (MyException e) {
                handleException(Integer.parseInt(e.getExceptionID()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Loads the client tree and flattens it into one dropdown entry per account.
     */
    private class GetClientInfoData extends AsyncTask<Void, Void, List<TreeModal>>{

        @Override
        protected List<TreeModal> doInBackground(Void... param) {
            List<TreeModal> clientListInfo = new ArrayList<>();
            try {
                // If the request fails, the empty list is kept, so the loop below adds no entries.
                clientListInfo = httpClientService.getClientInfoData();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return clientListInfo;
        }
        @Override
        protected void onPostExecute(List<TreeModal> resultList) {
            super.onPostExecute(resultList);
            // For example, a client with three accounts gives three entries, each a copy of the
            // client with its own AccountID. A client with no accounts gives none.
            for(TreeModal tree : resultList) {
                for (TreeModal.AccountsInfo account : tree.AccountsInfoList) {
                    TreeModal treeModel = new TreeModal(tree);
                    treeModel.AccountID = account.AccountID;
                    clientIdsListWithAccountsData.add(treeModel);
                }
            }
            // If the fragment has already been detached, the list is still filled but no adapter
            // is attached.
            if(getActivity() != null) {
                clientInfoAdapter = new DropdownDataAdapter(getActivity(),
                        R.layout.item_dropdown_list, clientIdsListWithAccountsData);
                clientInfoAdapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);
                floatingStatusClientInfo.setAdapter(clientInfoAdapter);
            }
        }
    }
    /**
     * Logs in again in the background, then either reloads this screen or sends the user to the
     * login page.
     */
    private class ReLoginTask extends AsyncTask<Void, Void, String>{
        @Override
        protected String doInBackground(Void... param) {
            String resultStr = "";
            try {
                resultStr = HttpClientService.reLogin(getActivity());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return resultStr;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Left the screen meanwhile: there is no activity to store the login with or reload in.
            if(getActivity() == null)
                return;
            int userLoginError = HttpClientService.storeLoginData(getActivity(), result);
            // A value of -1 means the new login could not be stored. Any other value counts as
            // success and rebuilds the fragment, which restarts fetching and polling.
            if(userLoginError == -1)
                navigateToLoginPage();
            else{
                reloadFragment();
            }
        }
    }
    private void handleException(int exceptionID){
        // -201: the session token is no longer valid
        if(exceptionID == -201){
            if(getActivity() == null)
                return;
            // Polling is stopped first, so no more requests go out with the expired session while
            // re-login runs.
            if(handler!= null && runnable != null)
                handler.removeCallbacks(runnable);
            SharedPreferences loginSharedPref = getActivity().getSharedPreferences(
                    "loginPrefs", Context.MODE_PRIVATE);
            // Automatic re-login happens only if saveLogin is set. Otherwise the user is sent to
            // the login page.
            boolean rememberLogin = loginSharedPref.getBoolean("saveLogin", false);
            if(rememberLogin)
                new ReLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                navigateToLoginPage();
        }
        else{
            // Any other code empties the list and shows the message that
            // Constants.ERROR_MESSAGE_LIST holds for that code.
            FloatingStatusDisplayItems.clear();
            floatingAdapter.notifyDataSetChanged();
            mfloatingStatusError.setText(Constants.ERROR_MESSAGE_LIST.get(exceptionID));
            mfloatingStatusError.setVisibility(View.VISIBLE);
        }
    }
    private void navigateToLoginPage(){
        if(getActivity() == null)
            return;
        SharedPreferences loginSharedPref = getActivity().getSharedPreferences(
                "loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginSharedPref.edit();
        // Clears every saved login value, saveLogin included, so a later -201 goes straight to the
        // login page instead of re-login.
        editor.clear();
        // commit writes synchronously, so the cleared preferences are saved before LoginActivity
        // starts.
        editor.commit();
        startActivity(new Intent(getActivity(), LoginActivity.class));
        // Finishing the activity keeps the back button from returning to this screen.
        getActivity().finish();
    }
    private void reloadFragment(){
        // Only called from ReLoginTask while the fragment is attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The new instance runs onCreate again, which restarts the fetches and polling. The
        // replaced instance is detached, and its onDetach stops its own polling.
        fragmentTransaction.replace(R.id.main_frame, new FloatingStatusFragment());
        fragmentTransaction.commit();
    }
}
