/*
 * Shows a live list of market quotes. onCreate loads the full quote list once and starts a handler
 * loop that fetches the latest ticks every 500 ms. Each tick updates the matching quote in place
 * and colours bid and ask green or red by the direction of the move. The quote list outlives the
 * view, so a rebuilt view shows quotes already loaded, and the loop runs until onDetach removes
 * it. Both tasks apply their results on the main thread, where they change the shared list and
 * adapter.
 */
package com.evtavex.vertex.vertexfxbackendmobile;

import DataAdapters.QuotesDataAdapter;

import LorriDor.QuotesModal;

import Utilities.Constants;
import Utilities.HttpClientService;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QuotesFragment extends Fragment {

    private HttpClientService httpClientService;
    private ProgressBar loadingProgress;
    private List<QuotesModal> quotesDisplayItems;
    private QuotesDataAdapter quotesAdapter;
    /**
     * Made in onCreate, so it posts to the main thread's looper.
     */
    private Handler handler;
    private Runnable runnable;
    private View rootView;

    public QuotesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpClientService = new HttpClientService();
        // The full list is fetched once per fragment instance, before the view exists.
        new GetQuotesData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // The finally block reschedules even if starting the task throws, so one failure
                // does not end polling; a new task is made each time because an AsyncTask runs
                // only once.
                try {
                    //Do asynchronous operation
                    new GetNewQuotesData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } finally {
                    //repeat the process after 500ms
                    handler.postDelayed(this, 500);
                }
            }
        };
        //Starting handler
        handler.post(runnable);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_quotes, container, false);

        getActivity().setTitle(getString(R.string.title_quotes));


        loadingProgress = (ProgressBar) rootView.findViewById(R.id.quotes_progressBar);
        // A view made again for this fragment keeps the quotes loaded once in onCreate.
        if (quotesDisplayItems == null)
            quotesDisplayItems = new ArrayList<>();
        // The progress bar shows only while nothing has loaded yet.
        loadingProgress.setVisibility(quotesDisplayItems.isEmpty() ? View.VISIBLE : View.GONE);
        // The adapter wraps the same list the tasks fill, so notifyDataSetChanged is enough to
        // show updates.
        quotesAdapter = new QuotesDataAdapter(getActivity(), quotesDisplayItems);

        ListView quotesList = (ListView) rootView.findViewById(R.id.quotes_items);
        quotesList.setAdapter(quotesAdapter);


        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removing the pending callback ends the poll loop; a tick task already started still runs
        // to its end.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);

        }

    }


    private class GetQuotesData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                return httpClientService.getQuotesData();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject quotesResponse = new JSONObject(s);
                // Field d holds the quote array as JSON text, parsed in a second step.
                JSONTokener quotesTokener = new JSONTokener(quotesResponse.getString("d"));
                JSONArray quotesJsonArray = new JSONArray(quotesTokener);
                ArrayList<QuotesModal> results = QuotesModal.fromJson(quotesJsonArray);
                // Results are appended to any entries already in the list rather than replacing
                // them.
                quotesDisplayItems.addAll(results);
                quotesAdapter.notifyDataSetChanged();

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The progress bar is hidden whether parsing worked or not.
                loadingProgress.setVisibility(View.GONE);
            }

        }
    }

    private class GetNewQuotesData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            String url = Constants.API_END_POINT + "/GetMWNewTick";
            try {

                return httpClientService.processAPICall(url);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed call returns an empty string, which the JSONObject constructor rejects,
                // so that tick is skipped.
                return "";
            }


        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                JSONObject jsonObject = new JSONObject(s);
                JSONTokener tokener = new JSONTokener(jsonObject.getString("d"));
                // The d text holds an object with TickTime and Symbols, and Symbols is itself JSON
                // text.
                JSONObject quotesNewData = new JSONObject(tokener);
                JSONArray symbols = new JSONArray(quotesNewData.getString("Symbols"));

                // Ticks can arrive before onCreateView has made the list and adapter; they are
                // dropped until then.
                if (quotesDisplayItems != null && quotesAdapter != null) {
                    for (int i = 0; i < symbols.length(); i++) {
                        JSONObject eachSymbolData = symbols.getJSONObject(i);
                        for (QuotesModal quotesModal : quotesDisplayItems) {
                            if (quotesModal.id == eachSymbolData.getInt("I")) {
                                String dynamicTickTime = quotesNewData.getString("TickTime");
                                // The time is the text after the first space, so a stamp of a
                                // date, a space and 12:30:05 gives 12:30:05; with no space the
                                // whole string is kept.
                                String quoteTime = dynamicTickTime.substring(dynamicTickTime.indexOf(" ") + 1);
                                quotesModal.lastQuoteTime = quoteTime;
                                quotesModal.high = "High: " + eachSymbolData.getString("H");
                                quotesModal.low = "Low: " + eachSymbolData.getString("L");
                                String bid = eachSymbolData.getString("B");
                                // Compares the old bid with the new one: a rise such as 1.10 to
                                // 1.12 sets green, a fall sets red, and an equal value keeps the
                                // previous colour.
                                if (Float.parseFloat(quotesModal.bidWithSpread) < Float.parseFloat(bid)) {
                                    quotesModal.bidbgColor = "green";
                                }
                                if (Float.parseFloat(quotesModal.bidWithSpread) > Float.parseFloat(bid)) {
                                    quotesModal.bidbgColor = "red";
                                }
                                quotesModal.bidWithSpread = bid;


                                String ask = eachSymbolData.getString("A");
                                // The ask colour follows the same rule as the bid.
                                if (Float.parseFloat(quotesModal.askWithSpread) < Float.parseFloat(ask)) {
                                    quotesModal.askbgColor = "green";
                                }
                                if (Float.parseFloat(quotesModal.askWithSpread) > Float.parseFloat(ask)) {
                                    quotesModal.askbgColor = "red";
                                }

                                quotesModal.askWithSpread = ask;
                                // The list is refreshed once per matched symbol.
                                quotesAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
