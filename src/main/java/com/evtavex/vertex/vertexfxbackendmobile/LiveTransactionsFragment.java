/*
 * Shows a live list of transactions and keeps it growing by polling a server. Every 1.5 s a
 * Handler loop starts GetDealerReflection. If its DealerRef array holds "3", it starts
 * GetLiveTransactionsData, which asks only for rows after latestTransID and puts the new batch at
 * the top of liveTransactionDisplayItems. Negative codes from either call go to handleException.
 * Code -201 stops the loop and either logs in again and reloads the fragment, or clears the stored
 * login and opens the login screen. Tapping a row opens a dialog whose visible rows depend on
 * TransLogType.
 */
package com.evtavex.vertex.vertexfxbackendmobile;

import DataAdapters.LiveTransactionsDataAdapter;

import LorriDor.LiveTransactionsModal;

import Utilities.Constants;
import Utilities.HttpClientService;
import Utilities.MyException;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LiveTransactionsFragment extends Fragment {

    /**
     * Backing list shared with liveTransactionAdapter; new rows are inserted into this same list
     * in place, so the adapter shows them after notifyDataSetChanged.
     */
    ArrayList<LiveTransactionsModal> liveTransactionDisplayItems;
    LiveTransactionsDataAdapter liveTransactionAdapter;
    View rootView;
    private TextView mLiveTransactionsError;
    private ProgressBar loadingProgress;
    private Handler handler;
    private Runnable runnable;
    private HttpClientService httpClientService;
    /**
     * Highest TransID received so far, sent as AfterID; starts at 0 so the first request asks for
     * everything, and it only ever grows.
     */
    private long latestTransID = 0;

    public LiveTransactionsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView starts the background tasks that use it.
        httpClientService = new HttpClientService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_live_transactions, container, false);

        mLiveTransactionsError = (TextView) rootView.findViewById(R.id.live_transactions_no_data);
        // Stays hidden unless handleException reports an error while the list is still empty.
        mLiveTransactionsError.setVisibility(View.GONE);

        //Change title bar caption
        getActivity().setTitle(getString(R.string.title_live_transactions));

        loadingProgress = (ProgressBar) rootView.findViewById(R.id.live_transaction_progressBar);
        // Shown until the first GetLiveTransactionsData result arrives; onPostExecute hides it
        // before parsing, even when the response is unusable.
        loadingProgress.setVisibility(View.VISIBLE);

        //Live Transaction list
        liveTransactionDisplayItems = new ArrayList<LiveTransactionsModal>();
        liveTransactionAdapter = new LiveTransactionsDataAdapter(getActivity(), liveTransactionDisplayItems);
        ListView itemsList = (ListView) rootView.findViewById(R.id.live_transactions_Items);
        itemsList.setAdapter(liveTransactionAdapter);
        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position maps straight into liveTransactionDisplayItems through the adapter.
                LiveTransactionsModal item = liveTransactionAdapter.getItem(position);
                showDetailsPopup(item);

            }
        });

        //Get Live Data
        new GetLiveTransactionsData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The handler is created on the UI thread, so every tick and every task it starts are
        // launched from the main thread.
        handler = new Handler();
        // Each tick starts one reflection check and then re-posts itself 1.5 s later; the finally
        // keeps the loop alive even if starting the task throws. Only onDetach or
        // handleException(-201) stop it.
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    new GetDealerReflection().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } finally {
                    handler.postDelayed(this, 1500);
                }
            }
        };
        // The first tick runs at once, so the first reflection check overlaps the initial full
        // fetch.
        handler.post(runnable);

        return rootView;
    }

    /**
     * Fills every field of a fresh dialog layout, then hides rows by TransLogType. Account,
     * ticket, amount, date, IP, transaction type, who and comment are never hidden here.
     */
    private void showDetailsPopup(LiveTransactionsModal modal) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialoglayout = getLayoutInflater().inflate(R.layout.item_live_trasactions_popup, null);

        TextView dSymbol_name = (TextView) dialoglayout.findViewById(R.id.symbol_name);
        TextView dAccount_id = (TextView) dialoglayout.findViewById(R.id.account_id);
        TextView dTicket_id = (TextView) dialoglayout.findViewById(R.id.ticket_id);
        TextView dTicket_id2 = (TextView) dialoglayout.findViewById(R.id.ticket_id2);
        TextView dTicket_id3 = (TextView) dialoglayout.findViewById(R.id.ticket_id3);
        TextView dAmount = (TextView) dialoglayout.findViewById(R.id.amount);
        TextView dBuy_sell = (TextView) dialoglayout.findViewById(R.id.buy_sell);
        TextView dClose_price = (TextView) dialoglayout.findViewById(R.id.close_price);
        TextView dDate_time = (TextView) dialoglayout.findViewById(R.id.date_time);
        TextView dInterest = (TextView) dialoglayout.findViewById(R.id.interest);
        TextView dIp = (TextView) dialoglayout.findViewById(R.id.ip);
        TextView dMethod = (TextView) dialoglayout.findViewById(R.id.method);
        TextView dPrice = (TextView) dialoglayout.findViewById(R.id.price);
        TextView dProfit = (TextView) dialoglayout.findViewById(R.id.profit);
        TextView dCommission = (TextView) dialoglayout.findViewById(R.id.commission);
        TextView dTrans_type = (TextView) dialoglayout.findViewById(R.id.trans_type);
        TextView dWho = (TextView) dialoglayout.findViewById(R.id.who);
        TextView dComment = (TextView) dialoglayout.findViewById(R.id.comment);

        LinearLayout symbolName_layout = (LinearLayout) dialoglayout.findViewById(R.id.symbolName_layout);
        LinearLayout ticket_id2_layout = (LinearLayout) dialoglayout.findViewById(R.id.ticket_id2_layout);
        LinearLayout ticket_id3_layout = (LinearLayout) dialoglayout.findViewById(R.id.ticket_id3_layout);
        LinearLayout buy_sell_layout = (LinearLayout) dialoglayout.findViewById(R.id.buy_sell_layout);
        LinearLayout close_price_layout = (LinearLayout) dialoglayout.findViewById(R.id.close_price_layout);
        LinearLayout interest_layout = (LinearLayout) dialoglayout.findViewById(R.id.interest_layout);
        LinearLayout method_layout = (LinearLayout) dialoglayout.findViewById(R.id.method_layout);
        LinearLayout price_layout = (LinearLayout) dialoglayout.findViewById(R.id.price_layout);
        LinearLayout profit_layout = (LinearLayout) dialoglayout.findViewById(R.id.profit_layout);
        LinearLayout commission_layout = (LinearLayout) dialoglayout.findViewById(R.id.commission_layout);

        // All toggled rows start visible, so only the TransLogType checks below decide what is
        // hidden.
        symbolName_layout.setVisibility(View.VISIBLE);
        ticket_id2_layout.setVisibility(View.VISIBLE);
        ticket_id3_layout.setVisibility(View.VISIBLE);
        buy_sell_layout.setVisibility(View.VISIBLE);
        close_price_layout.setVisibility(View.VISIBLE);
        interest_layout.setVisibility(View.VISIBLE);
        method_layout.setVisibility(View.VISIBLE);
        price_layout.setVisibility(View.VISIBLE);
        profit_layout.setVisibility(View.VISIBLE);
        commission_layout.setVisibility(View.VISIBLE);

        dSymbol_name.setText(modal.SymbolName);
        dAccount_id.setText(modal.AccountID);
        dTicket_id.setText(modal.TicketID);
        dTicket_id2.setText(modal.TicketID2);
        dTicket_id3.setText(modal.TicketID3);
        dAmount.setText(modal.Amount);
        dBuy_sell.setText(modal.BuySell);
        dClose_price.setText(modal.ClosePrice_TP);
        dDate_time.setText(modal.DateTime);
        dInterest.setText(modal.Interest);
        dIp.setText(modal.IP);
        dMethod.setText(modal.Method);
        dPrice.setText(modal.Price_SL);
        dProfit.setText(modal.Profit);
        dCommission.setText(modal.Commission);
        dTrans_type.setText(modal.TransactionType);
        dWho.setText(modal.Who);
        dComment.setText(modal.Comment);
        // The third ticket row is hidden whatever TransLogType is.
        ticket_id3_layout.setVisibility(View.GONE);

        // Type 1 keeps one ticket row and type 2 keeps two. Types 3 and 5 also drop buy/sell,
        // close price, price and profit, and type 3 additionally drops method, symbol, commission
        // and interest. Any other type, for example 4, keeps everything except the third ticket.
        if (modal.TransLogType == 1) {
            ticket_id2_layout.setVisibility(View.GONE);
            ticket_id3_layout.setVisibility(View.GONE);
        } else if (modal.TransLogType == 2) {
            ticket_id3_layout.setVisibility(View.GONE);
        } else if (modal.TransLogType == 3 || modal.TransLogType == 5) {
            ticket_id2_layout.setVisibility(View.GONE);
            ticket_id3_layout.setVisibility(View.GONE);
            buy_sell_layout.setVisibility(View.GONE);
            close_price_layout.setVisibility(View.GONE);
            price_layout.setVisibility(View.GONE);
            profit_layout.setVisibility(View.GONE);

            if (modal.TransLogType == 3) {
                method_layout.setVisibility(View.GONE);
                symbolName_layout.setVisibility(View.GONE);
                commission_layout.setVisibility(View.GONE);
                interest_layout.setVisibility(View.GONE);
            }

        }

        builder.setTitle("Information");
        builder.setView(dialoglayout);
        // The only button just closes the dialog; nothing is sent back.
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Stops the 1.5 s loop; without this the runnable keeps re-posting and starting requests
        // after the fragment has left its activity.
        super.onDetach();
        //Remove timer
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
    }

    /**
     * Code -201 means a login problem: polling stops, then the app logs in again if saveLogin is
     * set, otherwise it goes to the login page. For any other code, the message from
     * Constants.ERROR_MESSAGE_LIST is shown only while the list is empty, so errors after data has
     * appeared are not displayed.
     */
    private void handleException(int errorConstant) {
        if (errorConstant == -201) {
            // Task results can arrive after the fragment has detached, when there is no activity
            // to read preferences from.
            if (getActivity() == null)
                return;

            // Polling is stopped before logging in again; reloadFragment creates a new instance,
            // which starts its own loop.
            if (handler != null && runnable != null)
                handler.removeCallbacks(runnable);

            // The same "loginPrefs" file is cleared in navigateToLoginPage.
            SharedPreferences settings = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // A missing saveLogin flag counts as false, which leads to the login page.
            boolean saveLogin = settings.getBoolean("saveLogin", false);
            if (saveLogin) {
                new ReLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                navigateToLoginPage();
            }
        } else {
            if (liveTransactionDisplayItems.size() == 0) {
                mLiveTransactionsError.setText(Constants.ERROR_MESSAGE_LIST.get(errorConstant));
                mLiveTransactionsError.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears every entry in loginPrefs, including saveLogin, then opens LoginActivity and finishes
     * the host activity so Back does not return here.
     */
    private void navigateToLoginPage() {

        if (getActivity() == null)
            return;

        SharedPreferences settings = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
        Intent mIntent = new Intent(getActivity(), LoginActivity.class);
        startActivity(mIntent);
        getActivity().finish();
    }

    /**
     * Replaces this fragment in main_frame with a fresh instance, whose latestTransID of 0 and
     * empty list make it load the whole list again. getActivity() is not checked here; the caller
     * checks it first.
     */
    private void reloadFragment() {
        FragmentTransaction ftHome = getActivity().getSupportFragmentManager().beginTransaction();
        ftHome.replace(R.id.main_frame, new LiveTransactionsFragment());
        ftHome.commit();
    }

    /**
     * A failed call returns ""; storeLoginData decides between -1 (go to the login page) and
     * anything else (reload with the new session).
     */
    private class ReLoginTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                return HttpClientService.reLogin(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Left the screen meanwhile: there is no activity to store the login with or reload in.
            if (getActivity() == null)
                return;

            int exceptionId = HttpClientService.storeLoginData(getActivity(), result);
            if (exceptionId == -1) {
                navigateToLoginPage();
            } else {
                reloadFragment();
            }
        }
    }

    /**
     * Fetches rows after latestTransID. The response's "d" field is a string holding a JSON array;
     * a negative TransID in its first element is an error code, not a row.
     */
    private class GetLiveTransactionsData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... urls) {
            //Do the HTTP call and get response
            String apiUrl = Constants.API_END_POINT + "/GetTransactions?AfterID=" + latestTransID;
            try {
                return httpClientService.processAPICall(apiUrl);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                loadingProgress.setVisibility(View.GONE);
                mLiveTransactionsError.setVisibility(View.GONE);

                // An empty result from a failed call makes this throw a JSONException, which the
                // last catch only prints, leaving the list unchanged.
                JSONObject jObj = new JSONObject(result);
                JSONTokener jsonTokener = new JSONTokener(jObj.getString("d"));
                JSONArray jLiveTransArray = new JSONArray(jsonTokener);

                Log.e("Transaction", jLiveTransArray.toString());

                //Check for exception occurrence
                int errorConstant = ((JSONObject) jLiveTransArray.get(0)).getInt("TransID");
                if (errorConstant < 0) {
                    throw new MyException("" + errorConstant);
                }

                //Loading data
                ArrayList<LiveTransactionsModal> list = LiveTransactionsModal.fromJson(jLiveTransArray);

                ArrayList<LiveTransactionsModal> templist = new ArrayList<LiveTransactionsModal>();

                //Getting the maximum transaction id, so we can use for the next request
                LiveTransactionsModal max = Collections.max(list,
                        new Comparator<LiveTransactionsModal>() {
                            public int compare(LiveTransactionsModal ld1,
                                               LiveTransactionsModal ld2) {
                                return (ld1.TransID > ld2.TransID) ? 1 : -1;
                            }
                        });
                // Fetches can overlap (the first load and the first tick, or a fetch slower than a
                // tick) and ask from the same ID: rows up to shownTransID are already listed.
                long shownTransID = latestTransID;
                // Math.max keeps the ID from moving backwards when an older, overlapping fetch
                // finishes last.
                latestTransID = Math.max(latestTransID, max.TransID);

                //Sort by date and time
                Collections.sort(list, new Comparator<LiveTransactionsModal>() {
                    @Override
                    public int compare(LiveTransactionsModal lhs, LiveTransactionsModal rhs) {
                        int compareResult = -1;
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            Date date1 = sdf.parse(lhs.DateTime);
                            Date date2 = sdf.parse(rhs.DateTime);
                            compareResult = date1.compareTo(date2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        return compareResult;
                    }
                });

                // Drops rows an earlier fetch already added; with shownTransID 10 and rows 9, 11
                // and 12, only 11 and 12 remain.
                for (LiveTransactionsModal modal : list) {
                    if (modal.TransID <= shownTransID)
                        continue;
                    //If TransLogType=3, add to the beginning of the list, else add to the end of the list
                    if (modal.TransLogType == 3) {
                        templist.add(0, modal);
                    } else {
                        templist.add(modal);
                    }
                }

                // The whole batch goes above the rows already shown, so the newest fetch is always
                // on top.
                liveTransactionDisplayItems.addAll(0, templist);
                liveTransactionAdapter.notifyDataSetChanged();

            } catch (MyException ex) {
                handleException(Integer.parseInt(ex.getExceptionID()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Checks whether new transactions are waiting: "d" holds a JSON object whose DealerRef array
     * is scanned for the entry "3".
     */
    private class GetDealerReflection extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            //Do the HTTP call and get response
            String apiUrl = Constants.API_END_POINT + "/GetDealerReflection";
            try {
                return httpClientService.processAPICall(apiUrl);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jObj = new JSONObject(result);
                JSONTokener jsonTokener = new JSONTokener(jObj.getString("d"));
                JSONObject jReflection = new JSONObject(jsonTokener);

                JSONArray jArray = jReflection.getJSONArray("DealerRef");

                boolean isLive = false;

                for (int i = 0; i < jArray.length(); i++) {
                    if (jArray.getString(i).equals("3")) {
                        isLive = true;
                    }
                }

                // At most one fetch per tick, however many "3" entries there are.
                if (isLive) {
                    new GetLiveTransactionsData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            } catch (JSONException ex) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    JSONTokener jsonTokener = new JSONTokener(jObj.getString("d"));
                    int errorConstant = Integer.parseInt(jsonTokener.nextValue().toString());
                    if (errorConstant < 0) {
                        throw new MyException("" + errorConstant);
                    }
                } catch (JSONException ex2) {
                    // An empty or unparsable response ends here and is only printed; the next tick
                    // tries again.
                    ex2.printStackTrace();
                } catch (MyException ex2) {
                    handleException(Integer.parseInt(ex2.getExceptionID()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
