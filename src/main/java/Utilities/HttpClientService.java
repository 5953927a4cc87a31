/*
 * Sends the app's requests to the back-office service over Apache HttpClient and turns the replies
 * into strings, TreeModal lists or image bytes. Most calls go through processAPICall, which
 * attaches the session id held in LoginActivity.sessionID as a cookie. It returns the body of a
 * 200 reply, or an empty string on any failure. Login works as a pair called in order: reLogin
 * posts the saved credentials, then storeLoginData parses the reply into LoginActivity.sessionID
 * and LoginActivity.dealerTreePriv, which later calls such as getClientInfoData read. postOf moves
 * a URL's query into a JSON POST body, both for login and for post-mode calls.
 */
package Utilities;

import LorriDor.TreeModal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.evtavex.vertex.vertexfxbackendmobile.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpClientService {
    /**
     * Plain GET form of the call below, with no JSON body.
     */
    public String processAPICall(String strServiceAPI) {
        return processAPICall(strServiceAPI, false);
    }

    /** With post, the query goes as the JSON body of a POST (see postOf), so that no password stands in the URL. */
    public String processAPICall(String strServiceAPI, boolean post) {
        // Stays empty unless a 200 reply arrives; every exception below is printed and swallowed,
        // so callers see only an empty string on failure.
        String result = "";
        // Only spaces are escaped, so "a b" becomes "a%20b"; in post mode postOf decodes that back
        // to a space inside the JSON body.
        strServiceAPI = strServiceAPI.replaceAll(" ", "%20");
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpRequestBase request = post ? postOf( strServiceAPI ) : new HttpGet( strServiceAPI );

            CookieStore cookieStore = new BasicCookieStore();
            // A fresh cookie store is built for each call and carries whatever
            // LoginActivity.sessionID holds at that moment, normally the id saved by the last
            // storeLoginData.
            BasicClientCookie c = new BasicClientCookie("ASP.NET_SessionId", LoginActivity.sessionID );
            // The cookie is scoped to the request's own host, so the client sends it with this
            // request.
            c.setDomain((new URL(strServiceAPI).getHost()));
            c.setAttribute("domain", "true");

            cookieStore.addCookie(c);
            httpClient.setCookieStore(cookieStore);

            HttpResponse response = httpClient.execute(request);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if(statusCode == HttpStatus.SC_OK){
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                result = out.toString();
                out.close();
            } else{
                //Closes the connection.
                response.getEntity().getContent().close();
                // Turns a non-200 status into an exception, so the catch below leaves result
                // empty.
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public List<TreeModal> getClientInfoData() {
        // dealerTreePriv must already have been set by storeLoginData, or the query carries its
        // unset value.
        String strServiceAPI = Constants.API_END_POINT + "/GetClientsInfo?ClientID="+ LoginActivity.dealerTreePriv;

        String strResult = processAPICall( strServiceAPI );
        List<TreeModal> listAccountsData = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject( strResult );
            // The reply wraps its data as a JSON string under key "d", so that string is parsed a
            // second time into the array of client rows.
            JSONArray jsonArray = new JSONArray(new JSONTokener( jsonObject.getString("d") ));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objTemp = jsonArray.getJSONObject( i );
                listAccountsData.add( new TreeModal( objTemp ) );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        // After a parse error the list holds only the rows read before it, and it is empty when
        // the call itself failed.
        return listAccountsData;
    }

    public String getQuotesData() {
        String strServiceAPI;
        String strResult = "";
        try {

            strServiceAPI = Constants.API_END_POINT + "/GetMWSymbols";

            // Returns the raw reply, or an empty string if the call failed.
            strResult = processAPICall( strServiceAPI );

        } catch ( Exception e ) {
            e.printStackTrace();
        }

        return strResult;
    }

    public ByteArrayOutputStream getAboutImage() {

        // The image address joins the selected server's hosted domain with its logo path; unlike
        // processAPICall, no session cookie is sent.
        String strImageUrl = Constants.SELECTED_SERVER.domainHostedUrl + Constants.SELECTED_SERVER.logoUrl;
        InputStream imageStream = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet request = new HttpGet( strImageUrl );

            HttpResponse response = httpClient.execute(request);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if(statusCode == HttpStatus.SC_OK){
                imageStream = response.getEntity().getContent();
            } else{
                //Closes the connection.
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[1024];

        // A failed request leaves imageStream null, so callers get an empty stream rather than
        // null.
        if (imageStream == null)
            return bos;

        try {
            // Copies the body in chunks of up to 1024 bytes until read reports end of stream with
            // -1.
            for ( int nRead; ( nRead = imageStream.read(data)) != -1; ) {
                    bos.write(data, 0, nRead);
            }
            bos.close();
        } catch ( IOException e ) {
            e.printStackTrace();
        }
        return bos;
    }

    public static String reLogin(Context context) {

        // Credentials come from the same "loginPrefs" file that storeLoginData writes the session
        // data to.
        SharedPreferences sharedPref = context.getSharedPreferences("loginPrefs", Activity.MODE_PRIVATE);

        String username = sharedPref.getString("username", ""),
                password = sharedPref.getString("password", "") ,
                strUrl, strReturn = "", strPrivateKey = "";
        // the private key is the username's character codes written one after another
        for (char c : username.toCharArray()) {
            // Appends each character's decimal code, so "ab" gives "9798"; an empty username gives
            // an empty key.
            strPrivateKey += (int) c;
        }

        try {
            // Values are URL-encoded so postOf can split the query safely; postOf decodes them
            // again, so the password travels in the POST body and not in the address.
            strUrl = Constants.API_END_POINT + "/BackofficeLogin" +
                    "?username=" + URLEncoder.encode(username, "UTF-8") +
                    "&password=" + URLEncoder.encode(password, "UTF-8") +
                    "&PrivateKey=" + strPrivateKey;
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost request = postOf( strUrl );

            HttpResponse response = httpClient.execute(request);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if(statusCode == HttpStatus.SC_OK){
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                strReturn = out.toString();
                out.close();
            } else{
                //Closes the connection.
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        // The raw reply on a 200 status, otherwise an empty string.
        return strReturn;
    }

    /**
     * A POST to the call's address whose JSON body holds the query's parameters, URL-decoded, as the service
     * takes them in a POST: credentials travel in the body and stay out of URLs and their logs.
     */
    public static HttpPost postOf(String strServiceAPI) throws IOException, JSONException {
        int query = strServiceAPI.indexOf('?');
        JSONObject body = new JSONObject();
        // For ".../BackofficeLogin?username=a%40b&password=x" the body becomes
        // {"username":"a@b","password":"x"}.
        for (String pair : strServiceAPI.substring(query + 1).split("&")) {
            int eq = pair.indexOf('=');
            // A key that appears twice in the query keeps only its last value, because put
            // replaces the earlier one.
            body.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        // The address without its query string becomes the POST target, here
        // ".../BackofficeLogin".
        HttpPost request = new HttpPost(strServiceAPI.substring(0, query));
        request.setEntity(new StringEntity(body.toString(), "UTF-8"));
        request.setHeader("Content-Type", "application/json; charset=utf-8");
        return request;
    }

    public static int storeLoginData(Context context, String strLoginResponse) {
        try {
            // As with other replies, the login data sits as a JSON string under "d" and is parsed
            // twice.
            JSONObject jsonObject = new JSONObject( strLoginResponse );
            JSONObject objLoginData = new JSONObject(new JSONTokener( jsonObject.getString("d") ));
            // The session id is stored before the UserId check, so even a rejected login replaces
            // the one held in memory.
            LoginActivity.sessionID = objLoginData.getString("sessionid");

            // A negative UserId means the login was refused; -1 is the code that displayError maps
            // to ErrorConstants.InvalidLoginInfoError.
            if (objLoginData.getInt("UserId") < 0)
                return -1; //ERROR_INVALID_AUTHORISATION;

            LoginActivity.dealerTreePriv = objLoginData.getInt("DealerTreePriv");

            SharedPreferences sharedPref = context.getSharedPreferences("loginPrefs", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // Both values are also saved, with dealerTreePriv written as text, and commit writes
            // them synchronously before returning.
            editor.putString("sessionID", LoginActivity.sessionID );
            editor.putString("dealerTreePriv", LoginActivity.dealerTreePriv +"" );
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
            return -1; //ERROR_INVALID_AUTHORISATION;
        }

        // 0 means the session id and dealer privilege are set in memory and saved.
        return 0;
    }
}
