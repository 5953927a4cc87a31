/*
 * Signs a back-office user in against a server chosen from a list fetched at startup, or skips the
 * form by restoring a saved session. onCreate wires the views, then reads the "loginPrefs" store:
 * with "saveLogin" set and "loggedOut" clear it rebuilds the server and session and jumps to
 * MainActivity, and with both set it only prefills the form. GetServerDetailsTask downloads an XML
 * server list and fills the autocomplete dropdown, where picking an entry records the server in
 * Constants. LoginTask reads the fields on the UI thread, calls the login endpoint in the
 * background, then on success stores the session and server in preferences and opens the home
 * page.
 */
package com.evtavex.vertex.vertexfxbackendmobile;

import DataAdapters.ServerDropdownDataAdapter;

import LorriDor.ServerModel;

import Utilities.Constants;
import Utilities.HttpClientService;
import Utilities.MyException;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends AppCompatActivity {
    private AutoCompleteTextView serversInfoAuto;
    private TextView mErrorView;
    private CheckBox mRememberMe;
    private ServerDropdownDataAdapter serverInfoAdapter;
    /**
     * Server the login uses; set by a dropdown pick and overwritten from Constants.SELECTED_SERVER
     * whenever a LoginTask is built, and its fields are what a successful login saves.
     */
    private ServerModel selectedServerModel;
    private ProgressDialog progressDialog;
    private EditText mUsernameView;
    private EditText mPasswordView;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    /**
     * Static so the session outlives this activity; filled either from saved preferences at
     * startup or from the login response.
     */
    public static String sessionID;
    /**
     * Privilege value from the response's DealerTreePriv field, saved as text in preferences and
     * turned back into an int on restore.
     */
    public static int dealerTreePriv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mUsernameView = (EditText) findViewById(R.id.usernameEditText);
        mPasswordView = (EditText) findViewById(R.id.passwordEditText);
        mErrorView = (TextView) findViewById(R.id.errorTextView);
        mRememberMe = (CheckBox) findViewById(R.id.rememberMeCheckBox);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Enter or Done on the password field logs in without the button, so no progress
                // dialog is created on this path.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        //Initializing AutoCompleteTextView
        serversInfoAuto = (AutoCompleteTextView) findViewById(R.id.servers_info_auto);
        // Suggestions appear after a single typed character.
        serversInfoAuto.setThreshold(1);
        serversInfoAuto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position becomes the login target, kept both
                // here and in Constants; the box then shows only its domain name.
                selectedServerModel = serverInfoAdapter.getItem(position);
                Constants.setSelectedServer(selectedServerModel);
                serversInfoAuto.setText(selectedServerModel.domainName);
            }
        });
        ((Button) findViewById(R.id.loginButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is made on each tap; LoginTask dismisses it in its finally block
                // whether the login succeeds or fails.
                progressDialog = new ProgressDialog(LoginActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setTitle("Please Wait");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                attemptLogin();
                // The keyboard is hidden only when some view holds focus, since its window token
                // is needed for the call.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
        });

        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        boolean saveLogin = loginPreferences.getBoolean("saveLogin", false);
        boolean loggedOut = loginPreferences.getBoolean("loggedOut", false);
        // Three cases: nothing saved leaves the form empty; saved but logged out (set by logout in
        // MainActivity) prefills username and password; saved and not logged out restores the
        // session and skips the form.
        if (saveLogin) {
            if (loggedOut) {
                mUsernameView.setText(loginPreferences.getString("username", ""));
                mPasswordView.setText(loginPreferences.getString("password", ""));
            } else {
                sessionID = loginPreferences.getString("sessionID", "");
                // Stored as text by the login, so it is parsed back to an int here.
                dealerTreePriv = Integer.parseInt(loginPreferences.getString("dealerTreePriv", ""));
                String domainName = loginPreferences.getString("domainName", "");
                String domainHostedUrl = loginPreferences.getString("domainHostedUrl", "");
                String site = loginPreferences.getString("site", "");
                String email = loginPreferences.getString("email", "");
                String phoneNumber = loginPreferences.getString("phoneNumber", "");
                String logoUrl = loginPreferences.getString("logoUrl", "");
                String companyName = loginPreferences.getString("companyName", "");
                String copyRightText = loginPreferences.getString("copyRightText", "");
                String address = loginPreferences.getString("address", "");
                // The server is rebuilt from the saved strings and published through Constants so
                // the home screen works against the same server as before.
                ServerModel serverModel = new ServerModel(domainName, domainHostedUrl, site, email, phoneNumber, logoUrl, companyName, copyRightText, address);
                Constants.setSelectedServer(serverModel);
                // finish() does not end onCreate, so the server list fetch below still starts
                // after this.
                navigateToHomePage();
            }
        }

        //Fetching Servers Information
        new GetServerDetailsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Each call builds a new LoginTask, which snapshots the fields and server at that moment, and
     * runs it on the shared thread pool rather than the serial executor.
     */
    private void attemptLogin() {
        new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void navigateToHomePage() {
        Intent homePageIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(homePageIntent);
        // finish() removes the login screen so pressing back on the home page does not return to
        // it.
        finish();
    }

    /**
     * Fetches the server list once per onCreate; doInBackground returns the raw XML, or an empty
     * string on any error, and onPostExecute converts and binds it on the UI thread.
     */
    private class GetServerDetailsTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String xml = "";
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The list's URL comes from the backoffice.serverList system property, falling
                // back to the built-in address when it is unset.
                HttpGet httpGet = new HttpGet(System.getProperty("backoffice.serverList", "http://203.0.113.10/webtrader/ServerDetails.xml"));
                HttpResponse httpResponse = httpClient.execute(httpGet);
                StatusLine statusLine = httpResponse.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // Only status 200 yields a body; any other status releases the response stream and
                // throws, landing in the catch so the result stays empty.
                if (statusCode == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    httpEntity.writeTo(out);
                    xml = out.toString();
                    out.close();
                } else {
                    httpResponse.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return xml;
        }

        @Override
        protected void onPostExecute(String xml) {
            super.onPostExecute(xml);
            Log.e("SERVERS", "" + xml);
            // The XML is converted to JSON so the list can be read as the "server" array inside
            // the "servers" root.
            XmlToJson xmlToJson = new XmlToJson.Builder(xml).build();
            JSONObject jsonObject = xmlToJson.toJson();
            try {

                // A JSONException from a missing key or an unexpected shape is printed and leaves
                // the dropdown without an adapter.
                JSONObject servers = jsonObject.getJSONObject("servers");
                JSONArray serverArray = servers.getJSONArray("server");
                ArrayList<ServerModel> serverModels = ServerModel.fromJson(serverArray);
                if (getApplicationContext() != null) {
                    // The adapter uses the application context and the item_dropdown_list row, and
                    // replaces any adapter set before.
                    serverInfoAdapter = new ServerDropdownDataAdapter(getApplicationContext(), R.layout.item_dropdown_list, serverModels, "Server");
                    serverInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    serversInfoAuto.setAdapter(serverInfoAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Performs one login attempt; username and password are captured in the constructor because it
     * runs on the UI thread, while doInBackground does not touch any view.
     */
    private class LoginTask extends AsyncTask<String, Void, String> {
        String username;
        String password;

        public LoginTask() {
            // the server the call goes to: the one picked here, or kept from before when none was picked
            selectedServerModel = Constants.SELECTED_SERVER;
            username = mUsernameView.getText().toString();
            password = mPasswordView.getText().toString();
        }

        @Override
        protected String doInBackground(String... params) {
            // PrivateKey is the decimal code of each username character joined together: "ab"
            // gives 97 then 98, so "9798"; an empty username gives an empty key.
            char[] chars = username.toCharArray();
            String privateKey = "";
            for (char c : chars) {
                privateKey += (int) c;
            }
            Log.e("Loginurl", Constants.API_END_POINT + "/BackofficeLogin?username=" + username);
            String json = "";
            try {
                // Username and password are URL-encoded as UTF-8; the key holds only digits, so it
                // is appended as is.
                String url = Constants.API_END_POINT + "/BackofficeLogin?username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&PrivateKey=" + privateKey;
                HttpClient httpClient = new DefaultHttpClient();
                // sent as a POST body (see HttpClientService.postOf), so the password stays out of the URL
                HttpResponse httpResponse = httpClient.execute(HttpClientService.postOf(url));
                StatusLine statusLine = httpResponse.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // As in the server fetch, any non-200 status or exception leaves json empty.
                if (statusCode == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    httpEntity.writeTo(out);
                    json = out.toString();
                    out.close();
                } else {
                    httpResponse.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {
                // An empty body from a failed request makes this throw JSONException, caught
                // below: the error text is left as it was and only the dialog is dismissed.
                JSONObject loginResponseJson = new JSONObject(jsonString);
                Log.e("LResp", "" + jsonString);
                // The "d" field holds the login data as a JSON string, so it is parsed a second
                // time to get the inner object.
                JSONObject loginDataObj = new JSONObject(new JSONTokener(loginResponseJson.getString("d")));
                sessionID = loginDataObj.getString("sessionid");
                int userId = loginDataObj.getInt("UserId");
                // A negative UserId marks a rejected login; its value travels as text inside
                // MyException to the handler below.
                if (userId < 0) {
                    throw new MyException(userId + "");
                }
                mErrorView.setText("");
                dealerTreePriv = loginDataObj.getInt("DealerTreePriv");
                // Both branches save the session and server details; only the remembered branch
                // sets saveLogin and clears loggedOut so the next start restores the session,
                // while the other clears saveLogin so the form is shown again.
                if (mRememberMe.isChecked()) {
                    loginPrefsEditor.putBoolean("saveLogin", true);
                    loginPrefsEditor.putBoolean("loggedOut", false);
                    loginPrefsEditor.putString("username", username);
                    loginPrefsEditor.putString("password", password);
                    loginPrefsEditor.putString("sessionID", sessionID);
                    loginPrefsEditor.putString("dealerTreePriv", dealerTreePriv + "");
                    loginPrefsEditor.putString("domainName", selectedServerModel.domainName);
                    loginPrefsEditor.putString("domainHostedUrl", selectedServerModel.domainHostedUrl);
                    loginPrefsEditor.putString("site", selectedServerModel.site);
                    loginPrefsEditor.putString("email", selectedServerModel.email);
                    loginPrefsEditor.putString("phoneNumber", selectedServerModel.phoneNumber);
                    loginPrefsEditor.putString("logoUrl", selectedServerModel.logoUrl);
                    loginPrefsEditor.putString("companyName", selectedServerModel.companyName);
                    loginPrefsEditor.putString("copyRightText", selectedServerModel.copyRightText);
                    loginPrefsEditor.putString("address", selectedServerModel.address);
                    // commit() writes synchronously before navigating, so MainActivity reads the
                    // new username from preferences.
                    loginPrefsEditor.commit();
                } else {
                    loginPrefsEditor.putBoolean("saveLogin", false);
                    loginPrefsEditor.putString("username", username);
                    // the password is kept only when remembered, for logging in again by itself
                    loginPrefsEditor.remove("password");
                    loginPrefsEditor.putString("sessionID", sessionID);
                    loginPrefsEditor.putString("dealerTreePriv", dealerTreePriv + "");
                    loginPrefsEditor.putString("domainName", selectedServerModel.domainName);
                    loginPrefsEditor.putString("domainHostedUrl", selectedServerModel.domainHostedUrl);
                    loginPrefsEditor.putString("site", selectedServerModel.site);
                    loginPrefsEditor.putString("email", selectedServerModel.email);
                    loginPrefsEditor.putString("phoneNumber", selectedServerModel.phoneNumber);
                    loginPrefsEditor.putString("logoUrl", selectedServerModel.logoUrl);
                    loginPrefsEditor.putString("companyName", selectedServerModel.companyName);
                    loginPrefsEditor.putString("copyRightText", selectedServerModel.copyRightText);
                    loginPrefsEditor.putString("address", selectedServerModel.address);
                    loginPrefsEditor.commit();
                }
                navigateToHomePage();
            } catch (MyException myEx) {
                // Only ids -1 and -207 show a message, both the text Constants maps to -207; any
                // other negative id leaves the error view unchanged.
                if (Integer.parseInt(myEx.getExceptionID()) == -1 || Integer.parseInt(myEx.getExceptionID()) == -207) {
                    mErrorView.setText(Constants.getErrorMessageList().get(-207));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Null-checked because a keyboard-triggered login before any button tap has no
                // dialog to dismiss.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
