/*
 * Shows the dealer's online sessions in a list and lets the dealer disconnect one. Startup is a
 * chain: GetClientInfoData loads the client list, then starts GetSessions, which parses the
 * sessions and names each one by looking its UserId up in that client list. A Handler timer polls
 * a reflection endpoint every SESSION_TIME ms and reloads the sessions when its DealerRef array
 * matches, until the screen is destroyed. Tapping a row opens a popup whose close action runs
 * disconnectSession, and that task removes the matching rows from the shared sessionBeans list on
 * success.
 */
package com.evtavex.vertex.Sessions;

import LorriDor.TreeModal;

import Utilities.Constants;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evtavex.vertex.BaseActivity;
import com.evtavex.vertex.Utils.ItemClickListener;
import com.evtavex.vertex.vertexfxbackendmobile.LoginActivity;
import com.evtavex.vertex.vertexfxbackendmobile.R;
import com.michael.easydialog.EasyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SessionsActivity extends BaseActivity {

    RecyclerView rvSessions;
    TextView tvError;
    SessionsAdapter sessionsAdapter;
    /**
     * Replaced on every GetSessions result and handed to the adapter as the same instance, so
     * disconnectSession's in-place removals appear after notifyDataSetChanged.
     */
    List<SessionBean> sessionBeans;
    /**
     * Lookup table for getUserName; it must be filled before sessions are parsed for names to
     * resolve.
     */
    public ArrayList<TreeModal> clientInfoList;

    String GetOnlineSessionsUrl;
    String reflectionUrl;
    Handler sessionHandler;
    /**
     * Delay in milliseconds before the first refresh and between later refreshes.
     */
    public static int SESSION_TIME=5000;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sessions);
        init();
    }


    private void init()
    {
        initBack();
        rvSessions=findViewById(R.id.rvSessions);
        rvSessions.setLayoutManager(new LinearLayoutManager(this));

        GetOnlineSessionsUrl= Constants.API_END_POINT+"/GetOnlineSessions";
        Log.e("ONLINE",""+GetOnlineSessionsUrl);

        reflectionUrl= Constants.API_END_POINT+"/GetDealerReflection";

        tvError=findViewById(R.id.tvError);
        showProgress();
        // Starts the load chain; GetSessions is only started from this task's onPostExecute.
        new GetClientInfoData().execute();

        sessionHandler=new Handler();
        // The runnable reposts itself after each run, so the refresh repeats every SESSION_TIME ms
        // (5000 by default), starting 5000 ms after init, until onDestroy removes it.
        sessionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //Make your API call here
                new GetRefreshParams().execute();
                sessionHandler.postDelayed(this, SESSION_TIME);
            }
        }, SESSION_TIME);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sessionHandler.removeCallbacksAndMessages(null);
    }

    private class GetClientInfoData extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... voids) {
            String url = Constants.API_END_POINT + "/GetClientsInfo?ClientID=" + LoginActivity.dealerTreePriv;

            try {
                return httpClientService.processAPICall(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty result makes new JSONObject throw in onPostExecute; the JSONException is
            // caught and GetSessions is not started.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                clientInfoList = new ArrayList<>();
                JSONObject jsonObject1 = new JSONObject(result);
                // The response carries the array as JSON text inside the string field "d", so it
                // is parsed a second time.
                JSONArray jsonArray = new JSONArray(new JSONTokener(jsonObject1.getString("d")));
                Log.e("ClientsInfo", "" + jsonArray.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TreeModal treeModal = new TreeModal(jsonObject);
                    // Each pass overwrites AccountID, so the last account wins: accounts 10 then
                    // 20 leave 20; an empty list leaves it unchanged.
                    for (TreeModal.AccountsInfo accountsInfo : treeModal.AccountsInfoList) {
                        treeModal.AccountID = accountsInfo.AccountID;
                    }
                    clientInfoList.add(treeModal);
                }
                // Sessions are loaded only once the client list exists, so getUserName can resolve
                // names.
                new GetSessions().execute();
            } catch (JSONException e) {
            }
        }
    }


    private class GetSessions extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {
                return httpClientService.processAPICall(GetOnlineSessionsUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            try {
                Log.e("RESULT", "" + result);
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = new JSONArray(new JSONTokener(jsonObject.getString("d")));
                Log.e("ITEMS", "" + jsonArray.toString());
                sessionBeans = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    // Gson maps fields by their @SerializedName keys; the object is round-tripped
                    // through its string form.
                    SessionBean sessionBean = gson.fromJson(jsonObject1.toString(), SessionBean.class);
                    // A non-numeric UserId throws NumberFormatException here, which the outer
                    // catch handles and no adapter is set.
                    sessionBean.setName(getUserName(Integer.parseInt(sessionBean.getUserId())));
                    sessionBeans.add(sessionBean);
                }

                // A single entry with UserId <= 0 is read as an error code, e.g. [{"UserId":"-1"}]
                // shows displayError(-1) text and hides the list.
                if (sessionBeans != null && sessionBeans.size() == 1 && Integer.parseInt(sessionBeans.get(0).getUserId()) <= 0) {

                    String error = displayError(Integer.parseInt(sessionBeans.get(0).getUserId()));
                    tvError.setText(error);
                    tvError.setVisibility(View.VISIBLE);
                    rvSessions.setVisibility(View.GONE);

                } else if (sessionBeans != null) {
                    tvError.setVisibility(View.GONE);
                    rvSessions.setVisibility(View.VISIBLE);
                    // A new adapter is built on every load, including each timed refresh.
                    sessionsAdapter = new SessionsAdapter(SessionsActivity.this, sessionBeans, new ItemClickListener() {
                        @Override
                        public void itemClicked(int position, View itemView) {
                            ShowSessionCloseDialog(position, itemView);
                        }
                    });
                    rvSessions.setAdapter(sessionsAdapter);
                }
            } catch (Exception e) {
                hideProgress();
                e.printStackTrace();
            }
        }
    }

    private class GetRefreshParams extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Void... params) {
            try {
                return httpClientService.processAPICall(reflectionUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            try {

                Log.e("RESULT", "" + result);
                JSONObject jsonObject = new JSONObject(result);
                // Unlike the other endpoints, "d" here holds an object text whose DealerRef field
                // is an array.
                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("d"));
                JSONArray jsonArray = jsonObject1.getJSONArray("DealerRef");

                Log.e("ITEMS", "" + jsonObject1.toString()+" "+jsonArray);

                // This is a substring test on the array's text, so [5] and [15] both trigger a
                // reload.
                if(jsonArray.toString().contains("5")){
                    new GetSessions().execute();
                }

            } catch (Exception e) {
                hideProgress();
                e.printStackTrace();
            
            }

        }
    }

    private class disconnectSession extends AsyncTask<Void, Void, String> {

        String sessionName;
        int sessionType;

        /**
         * sessionName is the row's UserName and sessionType its parsed UserType.
         */
        public disconnectSession(String sessionName, int sessionType) {
            this.sessionName = sessionName;
            this.sessionType = sessionType;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = Constants.API_END_POINT + "/DisconnectSession?SessionName=" + sessionName +
                    "&SessionType=" + sessionType;
            // Only spaces are encoded; other characters in the name go into the query unchanged.
            url = url.replaceAll(" ", "%20");
            Log.e("Calling", "" + url);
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
            hideProgress();
            Log.e("RESULT", "" + result);

            // Success is a "1" in "d"; an error code or the "" returned on failure leaves the list
            // as it is.
            boolean disconnected = false;
            try {
                disconnected = new JSONTokener(new JSONObject(result).getString("d")).nextValue().toString().equals("1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (disconnected) {

                // Removes every row whose UserName equals sessionName ignoring case; i-- re-checks
                // the element that shifted into slot i. E.g. [a, A, b] with "a": remove at 0 → [A,
                // b], recheck 0, remove → [b].
                for (int i = 0; i < sessionBeans.size(); i++) {

                    if (sessionBeans.get(i).getUserName().equalsIgnoreCase(sessionName)) {
                        sessionBeans.remove(i);
                        i--;
                    }
                }
                sessionsAdapter.notifyDataSetChanged();
            }
        }
    }



    /**
     * The bean is read at click time by adapter position, and the closure keeps it for the close
     * action.
     */
    private void ShowSessionCloseDialog(int position, View itemView) {

        SessionBean sessionBean = sessionBeans.get(position);

        View popupView = getLayoutInflater().inflate(R.layout.dialog_session, null);

        EasyDialog easyDialog = new EasyDialog(this)

                .setLayout(popupView)
                .setBackgroundColor(getResources().getColor(R.color.white))
                .setLocationByAttachedView(itemView)
                .setGravity(1)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(getResources().getColor(R.color.trans_black))
                .show();

        TextView tvSessionClose = popupView.findViewById(R.id.tvSessionClose);


        tvSessionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                easyDialog.dismiss();
                // The popup is dismissed before the request starts.
                new disconnectSession(sessionBean.getUserName(), Integer.parseInt(sessionBean.getUserType())).execute();
            }
        });

    }

    /**
     * Linear search returning the first client whose ClientID equals id as "First Last", or ""
     * when none match or the list is empty.
     */
    private String getUserName(int id) {
        for (int i = 0; i < clientInfoList.size(); i++) {
            if (clientInfoList.get(i).ClientID == id) {
                return clientInfoList.get(i).FirstName + " " + clientInfoList.get(i).lastName;
            }
        }
        return "";
    }

}
