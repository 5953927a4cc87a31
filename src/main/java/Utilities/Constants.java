/*
 * Holds static state shared across the whole app. setSelectedServer derives both service endpoints
 * from the chosen server, and until it runs both are empty strings. resetSelectedServer puts all
 * three values back. The error-code table and the sorted country names are each built once, when
 * the class is first loaded.
 */
package Utilities;

import LorriDor.ServerModel;

import com.evtavex.vertex.Utils.ErrorConstants;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * App wide values: the service addresses of the selected server, the server itself, the error code
 * texts and the country names. The addresses stay empty until a server is picked.
 */
public class Constants {
    public static String API_END_POINT = "";
    public static String PRIVATE_API_ENDPOINT = "";
    public static ServerModel SELECTED_SERVER;
    /**
     * Static initialisers run in the order they are written. When getErrorMessageList runs here,
     * ERROR_MESSAGE_LIST is still null, so the table is built. Every later call returns this same
     * map.
     */
    public static HashMap<Integer, String> ERROR_MESSAGE_LIST = getErrorMessageList();
    /**
     * Built once, at class load, from the country codes the runtime knows.
     */
    public static String[] COUNTRIES_LIST = getCountriesList();

    /**
     * domainHostedUrl ends with "/", so "http://host/app/" gives
     * "http://host/app/BackOfficeService.asmx", and callers append "/Method?query".
     */
    public static void setSelectedServer(ServerModel serverModel) {
        // serverModel must not be null, since its domainHostedUrl is read on the next two lines.
        // The server and both endpoints are set together in this one call.
        SELECTED_SERVER = serverModel;
        API_END_POINT = serverModel.domainHostedUrl + "BackOfficeService.asmx";
        PRIVATE_API_ENDPOINT = serverModel.domainHostedUrl + "BackOfficePrivateService.asmx";
    }

    public static void resetSelectedServer() {
        // Returns to the state before any server was picked, with both endpoints empty again.
        SELECTED_SERVER = null;
        API_END_POINT = "";
        PRIVATE_API_ENDPOINT = "";
    }

    /**
     * The same codes and texts as BaseActivity.displayError; a code not listed gives null.
     */
    public static HashMap<Integer, String> getErrorMessageList() {
        // Once the static field is set, this returns that same instance instead of building a new
        // map.
        if (ERROR_MESSAGE_LIST != null) {
            return ERROR_MESSAGE_LIST;
        }
        HashMap<Integer, String> errors = new HashMap<>();
        errors.put(-200, ErrorConstants.InternalError);
        errors.put(-201, ErrorConstants.LoginRequiredError);
        errors.put(-202, ErrorConstants.InvalidAccountError);
        errors.put(-203, ErrorConstants.InvalidTicketError);
        errors.put(-204, ErrorConstants.InvalidOrderError);
        errors.put(-205, ErrorConstants.InvalidAmountError);
        errors.put(-206, ErrorConstants.InvalidCloseByHedgeError);
        errors.put(-207, ErrorConstants.InvalidLoginInfoError);
        errors.put(-208, ErrorConstants.SymbolNotFoundError);
        errors.put(-209, ErrorConstants.InvalidDateFormatError);
        errors.put(-210, ErrorConstants.NoDateFoundError);
        errors.put(-211, ErrorConstants.InvalidOrderTypeEror);
        errors.put(-212, ErrorConstants.CancelLimitOrderError);
        errors.put(-213, ErrorConstants.DeleteSLTPOrderError);
        errors.put(-214, ErrorConstants.UpdateSLTPError);
        errors.put(-215, ErrorConstants.NewLimitOrderError);
        errors.put(-216, ErrorConstants.UpdateLimitOrderError);
        errors.put(-217, ErrorConstants.LimitOrderNotFoundError);
        errors.put(-218, ErrorConstants.LimitOrderDeletedExecutedError);
        errors.put(-219, ErrorConstants.IsReadOnlyError);
        errors.put(-220, ErrorConstants.IsLockedError);
        errors.put(-221, ErrorConstants.SendingMailError);
        errors.put(-222, ErrorConstants.SendMailInvalidUserError);
        errors.put(-223, ErrorConstants.JustCloseSymbol);
        errors.put(-224, ErrorConstants.BuyOnlySymbol);
        errors.put(-225, ErrorConstants.DateISNotLogical);
        errors.put(-226, ErrorConstants.InvalidDepositeAmountError);
        errors.put(-227, ErrorConstants.InvalidOrMissingParametersError);
        errors.put(-228, ErrorConstants.InvalidPrice);
        errors.put(-229, ErrorConstants.MarketOrderNotFound);
        errors.put(-230, ErrorConstants.AllLotsAreManaged);
        errors.put(-231, ErrorConstants.NoAccount);
        errors.put(-232, ErrorConstants.InvalidLogin);
        errors.put(-233, ErrorConstants.InvalidOperationType);
        errors.put(-234, ErrorConstants.NotEnoughMoneyError);
        errors.put(-235, ErrorConstants.InvalidSerial);
        errors.put(-236, ErrorConstants.PositionIsFreezed);
        errors.put(-237, ErrorConstants.InvalidNewOldSamePassword);
        errors.put(-238, ErrorConstants.InvalidPassword);
        errors.put(-239, ErrorConstants.InvalidOldPassword);
        errors.put(-240, ErrorConstants.InvalidUsername);
        errors.put(-241, ErrorConstants.NoPrivilege);
        errors.put(-242, ErrorConstants.InvalidClientID);
        errors.put(-243, ErrorConstants.PositionIsClosed);
        errors.put(-244, ErrorConstants.PositionHasSLTP);
        // There is no entry for -245, so looking it up gives null, as for any code not added here.
        // The same holds for -250.
        errors.put(-246, ErrorConstants.AlreadyProcessed);
        errors.put(-247, ErrorConstants.DataBaseError);
        errors.put(-248, ErrorConstants.HedgeingNotAllowed);
        errors.put(-249, ErrorConstants.InvalidDeliveryPrice);
        errors.put(-251, ErrorConstants.InvalidPeriodID);
        errors.put(-1000, ErrorConstants.NoData);
        errors.put(-1200, ErrorConstants.IsPaging);
        // These short codes lie outside the -200 range, yet some share texts with it. For example,
        // -1 and -207 both map to InvalidLoginInfoError.
        errors.put(-1, ErrorConstants.InvalidLoginInfoError);
        errors.put(-4, ErrorConstants.CannotHedgeError);
        errors.put(-5, ErrorConstants.TradingIsClosedError);
        errors.put(-6, ErrorConstants.OrderAlreadyProcessed);
        errors.put(-10, ErrorConstants.PositionClosedError);
        errors.put(-11, ErrorConstants.PositionInPendingModeError);
        errors.put(-50, ErrorConstants.MarketConditionError);
        errors.put(-51, ErrorConstants.BadConnectionError);
        return errors;
    }

    /**
     * English names of the ISO countries, sorted.
     */
    private static String[] getCountriesList() {
        // getISOCountries gives two-letter codes. A Locale with an empty language and that country
        // code yields the country's English name.
        List<String> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new Locale("", code).getDisplayCountry(Locale.ENGLISH));
        }
        String[] names = countries.toArray(new String[0]);
        // A Collator orders names by English rules rather than by raw char value. So "Åland
        // Islands" sorts among the A names instead of after "Zimbabwe".
        Arrays.sort(names, Collator.getInstance(Locale.ENGLISH));
        return names;
    }
}
