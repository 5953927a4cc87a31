/*
 * Holds user-facing error message texts as static strings and translates numeric error codes into
 * one of them. The codes are negative integers, most of them between -251 and -200, plus a few
 * outside that range such as -1, -4, -1000 and -1200. displayError switches on a code and returns
 * the matching string, and it falls back to a generic text for any code it does not list. The
 * fields carry only the text, so the mapping from code to message exists only in that switch.
 */
package com.evtavex.vertex.Utils;

/**
 * Class containing the errors as constant strings
 * 
 */
public class ErrorConstants  {
	/**
	 * Returned by displayError for code -202. The text covers both an unknown account identifier
	 * and one the logged in client may not access.
	 */
	public static String InvalidAccountError = "Invalid account identifier or account is not accessible by logged in client";

	public static String InvalidOrderError = "Invalid order identifier or order is not accessible by logged in client";

	/**
	 * Returned for code -211.
	 */
	public static String InvalidOrderTypeEror = "Order type is not buy neither sell";

	public static String InvalidTicketError = "Invalid ticket identifier or ticket is not accessible by logged in client";

	public static String InvalidDepositeAmountError = "Deposit amount is not valid";

	public static String InvalidCloseByHedgeError = "Error closing given tickets with each other";

	public static String SymbolNotFoundError = "Invalid symbol name or identifier";

	public static String InvalidOrMissingParametersError = "Missing parameters or invalid given value.";

	/**
	 * Shared by two codes: displayError returns it for both -207 and -1.
	 */
	public static String InvalidLoginInfoError = "Invalid username or password";

	/**
	 * Returned for -10. PositionIsClosed below is a separate text returned for -243, so the two
	 * closed-position codes give different messages.
	 */
	public static String PositionClosedError = "Position is already closed.";

	public static String TradingIsClosedError = "Trading session is closed";

	public static String IsLockedError = "Account is locked, cannot trade";

	public static String IsReadOnlyError = "Account is readonly, cannot trade";

	public static String BadConnectionError = "Bad connection";

	public static String NoDateFoundError = "No data found for given identifier";

	public static String InvalidDateFormatError = "Date format must be in DD/MM/YYYY HH:NN:SS format";

	public static String LoginRequiredError = "Login is required";

	public static String DateISNotLogical = "Not logical date";

	public static String InternalError = "Web Service internal error";

	public static String MarketConditionError = "Market condition violated";

	public static String NotEnoughMoneyError = "Not enough money to make a position";


	/**
	 * Returned for -6. It is distinct from AlreadyProcessed, which is returned for -246.
	 */
	public static String OrderAlreadyProcessed = "Request order is already processed";

	/**
	 * Returned for -217. LimitOrderDeletedExecutedError below holds the same text and is returned
	 * for -218, so those two codes produce identical messages.
	 */
	public static String LimitOrderNotFoundError = "Limit order not exist or processed";

	public static String LimitOrderDeletedExecutedError = "Limit order not exist or processed";

	public static String InvalidAmountError = "Invalid amount";

	public static String NewLimitOrderError = "Couldn’t place limit order";

	public static String UpdateLimitOrderError = "Couldn’t update limit order";

	public static String UpdateSLTPError = "Couldn't update SLTP order";

	public static String SendingMailError = "Could not send mail to department";

	public static String DeleteSLTPOrderError = "Could not delete SLTP order";

	public static String CancelLimitOrderError = "Could not delete limit order";

	public static String CannotHedgeError = "Hedging is not allowed";

	public static String SendMailInvalidUserError = "Invalid user /sending failure";

	public static String DataBaseError = "unexpected database error";

	public static String InvalidOperationType = "Not valid money trans type.";

	public static String NoPrivilege = "When making an operation the dealer does not have a privilege on it";

	/**
	 * Returned for -1200. The text tells the caller to repeat the report request with
	 * isPaging=true to get the remaining rows.
	 */
	public static String IsPaging = "The report operation has returned more than 3000 rows and so you’ll need to call it with isPaging=true to retrieve remaining rows";

	public static String MarketOrderNotFound = "Invalid order ID";

	public static String InvalidPrice = "Invalid price value.";

	public static String InvalidLogin = "Not valid login.";

	public static String InvalidClientID = "When passing invalid client id.";

	public static String InvalidDeliveryPrice = "When enter invalid price for delivery";

	/**
	 * Returned for -1000.
	 */
	public static String NoData = "Request returned 0 data in list";

	public static String PositionIsClosed = "When making an operation on the position already closed";

	public static String PositionIsFreezed = "When making any operation on the freezed position";

	public static String InvalidNewOldSamePassword = "When changing password and the old password is the same of the new password";

	public static String InvalidOldPassword = " When changing password and old password is invalid";

	public static String InvalidUsername = "Create client with used client username.";

	public static String InvalidPassword = "When enter invalid password";

	public static String InvalidSerial = "Enter invalid serial.";

	public static String AlreadyProcessed = "When making an operation on the position that already processed.";

	public static String AllLotsAreManaged = "Open managed order with a position previously had managed at the overall amount.";

	public static String NoAccount = "Login with a client does not have an account.";

	/**
	 * Returned for -224, while JustCloseSymbol below is returned for -223.
	 */
	public static String BuyOnlySymbol = "Symbol in buy mode only";

	public static String JustCloseSymbol = "Symbol is in just close only";

	public static String InvalidPeriodID = "When enter invalid period for chart function";

	/**
	 * Returned for -11.
	 */
	public static String PositionInPendingModeError = "Position in pending mode";

	public static String HedgeingNotAllowed = "When hedging not allowed.";

	public static String PositionHasSLTP = "When making an operation on the position has SLTP.";

	/**
	 * Maps a numeric error code to its message through a list of cases. Each case returns at once,
	 * so no break statements are needed. For example, displayError(-234) returns
	 * NotEnoughMoneyError, while displayError(-245) matches no case and yields the fallback text.
	 */
	private String displayError(int eID){
		switch (eID){
			case -200:  return InternalError;
			case -201:  return LoginRequiredError;
			case -202:  return InvalidAccountError;
			case -203:  return InvalidTicketError;
			case -204:  return InvalidOrderError;
			case -205:  return InvalidAmountError;
			case -206:  return InvalidCloseByHedgeError;
			case -207:  return InvalidLoginInfoError;
			case -208:  return SymbolNotFoundError;
			case -209:  return InvalidDateFormatError;
			case -210:  return NoDateFoundError;
			case -211: return InvalidOrderTypeEror;
			case -212: return CancelLimitOrderError;
			case -213: return DeleteSLTPOrderError;
			case -214: return UpdateSLTPError;
			case -215: return NewLimitOrderError;
			case -216: return UpdateLimitOrderError;
			case -217: return LimitOrderNotFoundError;
			case -218: return LimitOrderDeletedExecutedError;
			case -219: return IsReadOnlyError;
			case -220: return IsLockedError;
			case -221: return SendingMailError;
			case -222: return SendMailInvalidUserError;
			case -223: return JustCloseSymbol;
			case -224: return BuyOnlySymbol;
			case -225: return DateISNotLogical;
			case -226: return InvalidDepositeAmountError;
			case -227: return InvalidOrMissingParametersError;
			case -228: return InvalidPrice;
			case -229: return MarketOrderNotFound;
			case -230: return AllLotsAreManaged;
			case -231: return NoAccount;
			case -232: return InvalidLogin;
			case -233: return InvalidOperationType;
			case -234: return NotEnoughMoneyError;
			case -235: return InvalidSerial;
			case -236: return PositionIsFreezed;
			case -237: return InvalidNewOldSamePassword;
			case -238: return InvalidPassword;
			case -239: return InvalidOldPassword;
			case -240: return InvalidUsername;
			case -241: return NoPrivilege;
			case -242: return InvalidClientID;
			case -243: return PositionIsClosed;
			case -244: return PositionHasSLTP;
			case -246: return AlreadyProcessed;
			case -247: return DataBaseError;
			case -248: return HedgeingNotAllowed;
			case -249: return InvalidDeliveryPrice;
			// From here the cases leave the -200 block and handle -1000, -1, -1200, -10, -11, -4,
			// -5, -6, -50 and -51.
			case -1000: return NoData;
			case -1: return InvalidLoginInfoError;
			case -1200: return IsPaging;
			case -10: return PositionClosedError;
			case -11: return PositionInPendingModeError;
			case -4: return CannotHedgeError;
			case -5: return TradingIsClosedError;
			case -6: return OrderAlreadyProcessed;
			case -50: return MarketConditionError;
			case -51: return BadConnectionError;
			// -251 is listed out of numeric order. -250 has no case and falls through to the
			// fallback.
			case -251: return InvalidPeriodID;
		}
		// Reached for any code without a case, including zero and positive values, so the method
		// never returns null.
		return "Technical Error";
	}
}
