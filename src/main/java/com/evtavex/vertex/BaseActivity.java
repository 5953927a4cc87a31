/*
 * Base screen for the app's activities, giving each one an HttpClientService, a Gson instance, a
 * blocking progress dialog and shared helpers. The helpers cover spinners, auto-complete fields,
 * date and number formatting, and error-code messages. onCreate builds the service and the dialog,
 * so subclasses must call super.onCreate before using showProgress, hideProgress or
 * httpClientService. The date and number formats are static and shared by every activity.
 * displayError turns negative error codes into ErrorConstants messages.
 */
package com.evtavex.vertex;

import Utilities.HttpClientService;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evtavex.vertex.Utils.ErrorConstants;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    ProgressDialog pDialog;
    /**
     * Null until onCreate sets it.
     */
    public HttpClientService httpClientService;
    public Gson gson = new Gson();
    /**
     * Day, month, four-digit year and 24-hour time, shared by every screen through
     * getFormatedDate.
     */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * The two zeros force at least two integer digits, the decimals are fixed at two, and digits
     * group in threes: 5 gives "05.00" and 1234.5 gives "1,234.50".
     */
    public static DecimalFormat dFormatter = new DecimalFormat("#,###,#00.00");

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Created before the dialog, so subclass code running after super.onCreate can use it.
        httpClientService = new HttpClientService();

        initProgressDialog();
    }

    protected void initBack() {
        // Screens without an ivBack view get no handler, and nothing is found until setContentView
        // has run.
        ImageView ivBack = (ImageView) findViewById( R.id.ivBack );
        if (ivBack != null)
            ivBack.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            } );
    }

    private void initProgressDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Processing ...");
        // Not cancelable, so back presses do not close it and only hideProgress does.
        pDialog.setCancelable(false);
    }

    public void showProgress() {
        Log.e("Show", "Progress");
        pDialog.show();
    }

    public void hideProgress() {
        Log.e("Hide", "Progress");
        try {
            // isShowing prevents dismissing a dialog that is not shown, and any exception from the
            // check or the dismiss is ignored.
            if (pDialog.isShowing())
                pDialog.dismiss();
        } catch ( Exception e ) { }
    }

    public void setSpinner(Context context, final Spinner spinner, final TextView tvData, String[] spinerData) {
        // Arrays.asList wraps the given array without copying, so both listeners read entries
        // backed by spinerData.
        final List<String> stringsList = Arrays.asList(spinerData);
        spinner.setAdapter( new ArrayAdapter<>(context, R.layout.raw_spinner, stringsList) );

        // Tapping the text view opens the spinner's picker, while tvData is what displays the
        // choice.
        tvData.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.performClick();
            }
        } );

        spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Log.e("ITEm selected", ""+ stringsList.get( position ) );
                // Copies the chosen entry into tvData; Android also calls this for the initial
                // selection when the spinner is first laid out, so tvData starts with the first
                // item.
                tvData.setText( stringsList.get( position ) );
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        } );
    }

    public String getFormatedDate(Date date) {
        // Uses the shared static format, so every screen prints dates the same way.
        return simpleDateFormat.format( date );
    }

    public void setAutoCompleteAdapter(Context context,
                                       final AutoCompleteTextView atvField,
                                       String[] items) {

        ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, items);
        atvField.setAdapter( autoCompleteAdapter );
        // A tap shows the full dropdown at once, with no typing needed.
        atvField.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atvField.showDropDown();
            }
        } );
        // Every field set up this way starts with the text "All".
        atvField.setText( "All" );
    }

    public Boolean isEmpty( AutoCompleteTextView view ) {
        // A null view, or one holding only whitespace, counts as empty.
        if (view != null && view.getText().toString().trim().length() > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The int and long overloads use the same pattern, so 7 gives "07.00".
     */
    public String formatNumberToFloat( int num ) {
        return dFormatter.format( num ) ;
    }
    public String formatNumberToFloat( long num ) {
        return dFormatter.format( num ) ;
    }

    public String formatNumberToFloat( double num ) {
        try {
            return dFormatter.format( num ) ;
        } catch (Exception e) {
            // If formatting throws, this falls back to Java's plain text of the double, so 2.5
            // gives "2.5".
            return num +"";
        }
    }


    // maps a server error code to its message
    public String displayError(int error){
        // The cases are not in numeric order, and each code maps to exactly one message; -1 and
        // -207 share the invalid-login-info text.
        switch (error) {
            case -200:
                return ErrorConstants.InternalError;
            case -201:
                return ErrorConstants.LoginRequiredError;
            case -202:
                return ErrorConstants.InvalidAccountError;
            case -203:
                return ErrorConstants.InvalidTicketError;
            case -204:
                return ErrorConstants.InvalidOrderError;
            case -205:
                return ErrorConstants.InvalidAmountError;
            case -206:
                return ErrorConstants.InvalidCloseByHedgeError;
            case -207:
                return ErrorConstants.InvalidLoginInfoError;
            case -231:
                return ErrorConstants.NoAccount;
            case -208:
                return ErrorConstants.SymbolNotFoundError;
            case -209:
                return ErrorConstants.InvalidDateFormatError;
            case -1:
                return ErrorConstants.InvalidLoginInfoError;
            case -210:
                return ErrorConstants.NoDateFoundError;
            case -10:
                return ErrorConstants.PositionClosedError;
            case -211:
                return ErrorConstants.InvalidOrderTypeEror;
            case -212:
                return ErrorConstants.CancelLimitOrderError;
            case -213:
                return ErrorConstants.DeleteSLTPOrderError;
            case -214:
                return ErrorConstants.UpdateSLTPError;
            case -215:
                return ErrorConstants.NewLimitOrderError;
            case -216:
                return ErrorConstants.UpdateLimitOrderError;
            case -217:
                return ErrorConstants.LimitOrderNotFoundError;
            case -218:
                return ErrorConstants.LimitOrderDeletedExecutedError;
            case -219:
                return ErrorConstants.IsReadOnlyError;
            case -220:
                return ErrorConstants.IsLockedError;
            case -221:
                return ErrorConstants.SendingMailError;
            case -222:
                return ErrorConstants.SendMailInvalidUserError;
            case -223:
                return ErrorConstants.JustCloseSymbol;
            case -224:
                return ErrorConstants.BuyOnlySymbol;
            case -225:
                return ErrorConstants.DateISNotLogical;
            case -226:
                return ErrorConstants.InvalidDepositeAmountError;
            case -227:
                return ErrorConstants.InvalidOrMissingParametersError;
            case -228:
                return ErrorConstants.InvalidPrice;
            case -229:
                return ErrorConstants.MarketOrderNotFound;
            case -230:
                return ErrorConstants.AllLotsAreManaged;
            case -233:
                return ErrorConstants.InvalidOperationType;
            case -11:
                return ErrorConstants.PositionInPendingModeError;
            case -234:
                return ErrorConstants.NotEnoughMoneyError;
            case -4:
                return ErrorConstants.CannotHedgeError;
            case -50:
                return ErrorConstants.MarketConditionError;
            case -235:
                return ErrorConstants.InvalidSerial;
            case -5:
                return ErrorConstants.TradingIsClosedError;
            case -251:
                return ErrorConstants.InvalidPeriodID;
            case -1000:
                return ErrorConstants.NoData;
            case -1200:
                return ErrorConstants.IsPaging;
            case -51:
                return ErrorConstants.BadConnectionError;
            case -6:
                return ErrorConstants.OrderAlreadyProcessed;
            case -232:
                return ErrorConstants.InvalidLogin;
            case -236:
                return ErrorConstants.PositionIsFreezed;
            case -237:
                return ErrorConstants.InvalidNewOldSamePassword;
            case -238:
                return ErrorConstants.InvalidPassword;
            case -239:
                return ErrorConstants.InvalidOldPassword;
            case -240:
                return ErrorConstants.InvalidUsername;
            case -241:
                return ErrorConstants.NoPrivilege;
            case -242:
                return ErrorConstants.InvalidClientID;
            case -243:
                return ErrorConstants.PositionIsClosed;
            case -244:
                return ErrorConstants.PositionHasSLTP;
            case -246:
                return ErrorConstants.AlreadyProcessed;
            case -247:
                return ErrorConstants.DataBaseError;
            case -248:
                return ErrorConstants.HedgeingNotAllowed;
            case -249:
                return ErrorConstants.InvalidDeliveryPrice;

        }
        // Any code not listed, including 0 and every positive value, gives this generic text.
        return "Technical Error";
    }
}
