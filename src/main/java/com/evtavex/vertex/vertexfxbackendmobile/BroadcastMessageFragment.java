/*
 * Lets a user write a title and message for one client and send them to the backend as a
 * broadcast. The client comes from the "ClientInfo" argument read in onCreateView, and init wires
 * the send button, which checks both fields and starts the broadcastMessage task. That task builds
 * a query URL and calls the shared HttpClientService off the UI thread. It then returns to the
 * accounts screen for the same client, or shows a toast when the message was not sent.
 */
package com.evtavex.vertex.vertexfxbackendmobile;

import LorriDor.TreeModal;

import Utilities.Constants;
import Utilities.HttpClientService;

import com.evtavex.vertex.Utils.ErrorConstants;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.json.JSONTokener;

public class BroadcastMessageFragment extends Fragment implements MainActivity.OnBackPressedListener {

    private HttpClientService httpClientService;
    private TreeModal clientInfo;
    private int selectedClientId;
    private View rootView;
    EditText etTitle,etMessage;

    Button btnSend;

    public BroadcastMessageFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The HTTP service is created before any view exists, so the task started from the send
        // button always finds it set.
        httpClientService = new HttpClientService();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_broadcastmessage, null);
        getActivity().setTitle(" Broadcast Message");
        // Requires an argument bundle holding a serializable TreeModal under "ClientInfo"; a
        // missing bundle or entry ends in a NullPointerException here or on the next line.
        clientInfo = (TreeModal) getArguments().getSerializable("ClientInfo");
        selectedClientId = clientInfo.ClientID;
        //Init here
        init();


        return rootView;
    }

    private void init() {
        etMessage = (EditText) rootView.findViewById(R.id.etMessage);
        etTitle = (EditText) rootView.findViewById(R.id.etTitle);

        btnSend = (Button) rootView.findViewById(R.id.btnSend);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Length is checked after trimming, so " a " counts as one character and is
                // rejected; the text passed to the task below is the untrimmed input.
                if(etTitle.getText().toString().trim().length() < 2){
                    Toast.makeText(getContext(), "Please enter valid Title", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(etMessage.getText().toString().trim().length() < 2){
                    Toast.makeText(getContext(), "Please enter valid Message", Toast.LENGTH_SHORT).show();
                    return;
                }

                new broadcastMessage(etTitle.getText().toString(),etMessage.getText().toString()).execute();
            }
        });
    }

    /**
     * Opens AccountFragment in client mode, with "from" set to "Client" and the id passed as a
     * string under "NewClientId", replacing whatever is in main_frame (also when the answer
     * comes after the activity saved its state).
     */
    private void gotoAccountsPage(int clientId) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Bundle b = new Bundle();
        b.putString("from", "Client");
        b.putString("NewClientId", Integer.toString(clientId));
        Fragment fragment = new AccountFragment();
        fragment.setArguments(b);
        ft.replace(R.id.main_frame, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back navigation always returns to the account list of the client this message was for.
        gotoAccountsPage(selectedClientId);
    }

    private class broadcastMessage extends AsyncTask<Void, Void ,String>{

        String title,message;
        int sessionType;

        public broadcastMessage(String title, String message) {
            this.title = title;
            this.message = message;
        }


        @Override
        protected String doInBackground(Void... params) {

            // The URL carries the client id, title and message as query parameters of the
            // BroadcastMessage endpoint, the texts URL-encoded.
            String strApiURL = Constants.API_END_POINT + "/BroadcastMessage?ClientID="
                    + selectedClientId + "&Title=" + encodeParam(title) + "&Message=" + encodeParam(message);

            Log.e("Calling", "" + strApiURL);
            String response = "";
            // Any exception from the call is printed and the empty string is returned instead, so
            // onPostExecute still runs and reports the failure.
            try {
                response = httpClientService.processAPICall(strApiURL);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("RESULT", "" + s);
            // The user may have left the screen already: then there is nothing to show.
            if (!isAdded())
                return;
            // Runs on the UI thread after the call: the server answers the message's id, or a
            // negative error code. Only a sent message navigates back to the client's accounts.
            Integer messageId = null;
            try {
                messageId = Integer.parseInt(new JSONTokener(new JSONObject(s).getString("d")).nextValue().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (messageId == null || messageId < 0) {
                Toast.makeText(getContext(), "Sending the message failed, due to " + (messageId == null
                        ? ErrorConstants.BadConnectionError : Constants.ERROR_MESSAGE_LIST.get(messageId)), Toast.LENGTH_SHORT).show();
                return;
            }
            onBackPressed();
        }
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
