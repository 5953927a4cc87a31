/*
 * Back-office server stand-in (see BackOfficeStandIn): the login history, money transactions, market orders, symbol, SMS and transaction log reports.
 * Each report covers the nodes below ClientID in the caller's tree and the FromDate-ToDate range (dd/MM/yyyy HH:mm:ss,
 * ToDate to the end of its second), and applies each filter the form sends, 0 or empty for all. No rows, or wrong
 * input, give the lone row that the display screens read as an error: ClientID (Status for the login history) holding
 * the code.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.BackOfficeStandIn.d;
import static standin.BackOfficeStandIn.row;
import static standin.ReportsApi.error;
import static standin.ReportsApi.format;

public class HistoryReportsApi {
    /** MarketOrdersHistoryReport's TransType codes and the State.MarketOrder order types they stand for */
    private static final List<String> ORDER_CODES = Arrays.asList("OP", "CP", "DL");
    private static final List<String> ORDER_TYPES = Arrays.asList("Open Position", "Close Position", "Delivery Order");
    /** its Status codes and the State.MarketOrder statuses they stand for */
    private static final List<Integer> STATUS_CODES = Arrays.asList(20, 21, 44, 45);
    private static final List<String> STATUSES = Arrays.asList("Accepted", "Invalid Price", "Price changed - Timer expired",
            "Price changed - client rejected");
    /** TransactionLogReport's Trans codes are the place in this list plus one */
    private static final List<String> ACTIONS = Arrays.asList("New", "Update", "Delete");
    /** and its BuySell codes */
    private static final List<String> SIDES = Arrays.asList("Sell Stop", "Sell", "", "Buy", "Buy Stop");
    /** MoneyTransReport's periods, TransType 2 to 5, back from ToDate */
    private static final int[] PERIODS = {Calendar.DATE, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};

    static void register(BackOfficeStandIn standIn) {
        State state = standIn.state;

        // ClientID, FromDate, ToDate, IP and Username ("" quoted, or nothing: all), API (-1 all, 1 API, 0 non-API),
        // Status (-1 all, 0 succeeded, 1 failed), WhoType (0 all, 1 dealer, 2 client), WhoID (0 all, or a client's
        // account); every login here is a non-API one. The display screen drops a first row of Status 0 or below, so
        // the rows follow one of Status 0.
        standIn.add("LoginHistoryReport", r -> {
            Scope scope = new Scope(state, r);
            if (scope.error < 0) return loginError(scope.error);
            String ip = text(r, "IP"), username = text(r, "Username");
            int api = r.intParam("API", -1), status = r.intParam("Status", -1), whoType = r.intParam("WhoType", 0);
            long whoId;
            try {
                whoId = Long.parseLong(r.param("WhoID").trim());
            } catch (NumberFormatException e) {
                return loginError(-227);
            }
            State.Account whoAccount = state.accounts.get(whoId);
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(row("Status", 0));
            for (State.LoginEntry e : state.loginHistory) {
                int type = "Dealer".equals(e.who) ? 1 : 2, failed = e.status < 0 ? 1 : 0;
                if (!scope.holds(e.clientId, e.time) || (!ip.isEmpty() && !ip.equals(e.ip)) || api == 1
                        || (!username.isEmpty() && !username.equalsIgnoreCase(e.userName))
                        || (status >= 0 && status != failed) || (whoType != 0 && whoType != type)
                        || (whoId != 0 && (type != 2 || whoAccount == null || whoAccount.clientId != e.clientId))) {
                    continue;
                }
                rows.add(row("Name", type == 1 ? e.userName : name(state.nodes.get(e.clientId)), "Username", e.userName,
                        "IP", e.ip, "LoginTime", format(e.time), "LogoutTime", "", "IsAPI", false,
                        "Status", failed, "Type", type));
            }
            return rows.size() == 1 ? loginError(-1000) : d(rows);
        });

        // ClientID, TransType (the period: 1 all, 2 a day, 3 a week, 4 a month, 5 a year back from ToDate), FromDate, ToDate
        standIn.add("MoneyTransReport", r -> {
            Scope scope = new Scope(state, r);
            if (scope.error < 0) return error(scope.error);
            int period = r.intParam("TransType", 0);
            if (period < 1 || period > 5) return error(-251);
            Calendar since = Calendar.getInstance();
            since.setTime(scope.to);
            if (period > 1) since.add(PERIODS[period - 2], -1);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.MoneyTrans m : state.moneyTransactions) {
                if (!scope.holds(m.clientId, m.time) || (period > 1 && m.time.before(since.getTime()))) continue;
                rows.add(row("ClientID", m.clientId, "AccountID", m.accountId, "TicketID", m.ticket,
                        "Type", Integer.parseInt(MarketApi.MONEY_CODES.get(MarketApi.MONEY_TYPES.indexOf(m.type))),
                        "Amount", m.amount, "Description", m.description, "DateTime", format(m.time)));
            }
            return rows.isEmpty() ? error(-1000) : d(rows);
        });

        // ClientID, FromDate, ToDate, OrderID, TicketID, AccountID, Amount, SymbolID, Price (0: all), TransType (OP
        // open, CP close, DL delivery; empty: all), OrderType (0 all, 1 buy, -1 sell), IP, Status (0 all, or a code
        // of STATUS_CODES), WhoID (0 all, 1 SYSTEM)
        standIn.add("MarketOrdersHistoryReport", r -> {
            Scope scope = new Scope(state, r);
            if (scope.error < 0) return error(scope.error);
            double orderId, ticket, accountId, lots, symbolId, price;
            try {
                orderId = number(r, "OrderID");
                ticket = number(r, "TicketID");
                accountId = number(r, "AccountID");
                lots = number(r, "Amount");
                symbolId = number(r, "SymbolID");
                price = number(r, "Price");
            } catch (NumberFormatException e) {
                return error(-227);
            }
            String type = r.param("TransType").trim(), ip = text(r, "IP");
            int side = r.intParam("OrderType", 0), status = r.intParam("Status", 0), who = r.intParam("WhoID", 0);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.MarketOrder o : state.marketOrders) {
                State.Account account = state.accounts.get(o.accountId);
                String code = ORDER_CODES.get(ORDER_TYPES.indexOf(o.orderType));
                int statusCode = STATUS_CODES.get(STATUSES.indexOf(o.status));
                if (!scope.holds(account.clientId, o.time) || !matches(orderId, o.id) || !matches(ticket, o.ticket)
                        || !matches(accountId, o.accountId) || !matches(lots, o.lots) || !matches(symbolId, o.symbolId)
                        || !matches(price, o.price) || (!type.isEmpty() && !type.equalsIgnoreCase(code))
                        || (side != 0 && (side == 1) != o.buy) || (!ip.isEmpty() && !ip.equals(o.ip))
                        || (status != 0 && status != statusCode) || (who == 1 && !"SYSTEM".equals(o.who))) {
                    continue;
                }
                String time = format(o.time);
                rows.add(row("ClientID", account.clientId, "AccountID", o.accountId, "OrderID", o.id,
                        "TicketID", o.ticket, "Type", code, "Status", statusCode, "BuySell", o.buy ? 1 : -1,
                        "Amount", o.lots, "SymbolID", o.symbolId, "SymbolName", state.symbols.get(o.symbolId).name,
                        "Price", o.price, "OldPrice", o.price, "WhoID", o.who, "RequestedTime", time, "CatchTime", time,
                        "DealerTime", time, "ClientTime", time, "IP", o.ip, "DeliveryItem", ""));
            }
            return rows.isEmpty() ? error(-1000) : d(rows);
        });

        // ClientID, FromDate, ToDate: per account and symbol type, the positions closed in the range
        standIn.add("SymbolTypesReport", r -> closedDeals(state, r, true));

        // ClientID, FromDate, ToDate: per account and symbol, the positions closed in the range
        standIn.add("SymbolLotsReport", r -> closedDeals(state, r, false));

        // ClientID, FromDate, ToDate
        standIn.add("SMSReport", r -> {
            Scope scope = new Scope(state, r);
            if (scope.error < 0) return error(scope.error);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Sms s : state.smsLog) {
                if (!scope.holds(s.clientId, s.time)) continue;
                // SMSType 2: a normal SMS; Status 2 sent, 3 failed
                rows.add(row("ClientID", s.clientId, "FullName", name(state.nodes.get(s.clientId)), "Mobile", s.phone,
                        "Message", s.message, "DateTime", format(s.time), "SMSType", 2, "Status", s.sent ? 2 : 3));
            }
            return rows.isEmpty() ? error(-1000) : d(rows);
        });

        // ClientID, FromDate, ToDate, TicketOrder, Account, LotsAmount, SymbolID, Price, ClosePrice (0: all), Trans
        // (0 all, or a place in ACTIONS plus one), TransType (0 all, or a place in MarketApi.LOG_TYPES plus one),
        // BuySell (0 all, 1 buy, -1 sell, 2 buy stop, -2 sell stop), WhoType (0 all, 1 dealer, 2 client), WhoID (0
        // all, or the dealer's user id or the client's id), IP and Method (the who; empty: all)
        standIn.add("TransactionLogReport", r -> {
            Scope scope = new Scope(state, r);
            if (scope.error < 0) return error(scope.error);
            double ticket, accountId, lots, symbolId, price, closePrice, whoId;
            try {
                ticket = number(r, "TicketOrder");
                accountId = number(r, "Account");
                lots = number(r, "LotsAmount");
                symbolId = number(r, "SymbolID");
                price = number(r, "Price");
                closePrice = number(r, "ClosePrice");
                whoId = number(r, "WhoID");
            } catch (NumberFormatException e) {
                return error(-227);
            }
            int trans = r.intParam("Trans", 0), type = r.intParam("TransType", 0), side = r.intParam("BuySell", 0),
                    whoType = r.intParam("WhoType", 0);
            String ip = text(r, "IP"), method = text(r, "Method");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.TransLog e : state.transLog) {
                int logType = MarketApi.LOG_TYPES.indexOf(e.type) + 1, code = SIDES.indexOf(e.buySell) - 2;
                int entryWhoType = "Dealer".equals(e.who) ? 1 : 2, entryWhoId = entryWhoType == 1 ? State.DEALER_USER_ID : e.clientId;
                boolean money = logType == 3;
                double open = e.price, close = 0, profit = 0;
                int subType = 0;
                long ticket2 = 0;
                for (State.MoneyTrans m : state.moneyTransactions) {
                    if (money && m.ticket == e.ticket) subType = Integer.parseInt(MarketApi.MONEY_CODES.get(MarketApi.MONEY_TYPES.indexOf(m.type)));
                }
                for (State.Position p : state.positions) {
                    if (logType == 2 && p.ticket == e.ticket) {
                        open = p.openPrice;
                        close = e.price;
                        profit = State.round(ReportsApi.profit(state, p), 2);
                        ticket2 = p.ticket;
                    }
                }
                double amount = money ? e.amount : e.lots;
                if (!scope.holds(e.clientId, e.time) || !matches(ticket, e.ticket) || !matches(accountId, e.accountId)
                        || !matches(lots, amount) || !matches(symbolId, e.symbolId) || !matches(price, open)
                        || !matches(closePrice, close) || !matches(whoId, entryWhoId)
                        || (trans != 0 && trans != ACTIONS.indexOf(e.action) + 1) || (type != 0 && type != logType)
                        || (side != 0 && side != code) || (whoType != 0 && whoType != entryWhoType)
                        || (!ip.isEmpty() && !ip.equals(e.ip)) || (!method.isEmpty() && !method.equalsIgnoreCase(e.who))) {
                    continue;
                }
                State.Symbol symbol = state.symbols.get(e.symbolId);
                rows.add(row("ClientID", e.clientId, "AccountID", e.accountId, "Time", format(e.time),
                        "TicketOrder", e.ticket, "Trans", String.valueOf(ACTIONS.indexOf(e.action) + 1),
                        "TransType", String.valueOf(logType), "TransSubType", String.valueOf(subType),
                        "TicketOrder2", ticket2, "BuySell", code, "Amount", amount, "SymbolID", e.symbolId,
                        "PriceSL", open, "ClosePriceTP", close, "Commission", 0.0, "Interest", 0.0, "RefPrice", 0.0,
                        "WhoType", String.valueOf(entryWhoType), "who", e.who, "Method", e.who, "IP", e.ip,
                        "profit", String.valueOf(profit), "SymbolName", symbol == null ? "" : symbol.name,
                        "TicketOrder3", "0", "Comment", e.description));
            }
            return rows.isEmpty() ? error(-1000) : d(rows);
        });
    }

    /** What each report here covers: the nodes below ClientID in the caller's tree and the From-To range. */
    private static class Scope {
        final Set<Integer> clients = new HashSet<>();
        Date from, to;
        /** 0, or the code: -201 unknown session, -242 ClientID out of the caller's tree, -209 not a date, -225 From after To */
        int error;

        Scope(State state, BackOfficeStandIn.Request r) {
            if (r.session == null) {
                error = -201;
                return;
            }
            State.Node node = ReportsApi.inTree(state, r, r.intParam("ClientID", 0));
            if (node == null) {
                error = -242;
                return;
            }
            for (State.Node n : state.subtree(node.id)) {
                clients.add(n.id);
            }
            from = ReportsApi.parse(r.param("FromDate").trim());
            to = ReportsApi.parse(r.param("ToDate").trim());
            if (from == null || to == null) {
                error = -209;
            } else if (from.after(to)) {
                error = -225;
            }
        }

        /** The client is below ClientID and the time in the range, ToDate to the end of its second. */
        boolean holds(int clientId, Date time) {
            return clients.contains(clientId) && !time.before(from) && time.getTime() < to.getTime() + 1000;
        }
    }

    /** Per account and symbol type (or symbol), the lots and profit of the positions closed in the range. */
    private static String closedDeals(State state, BackOfficeStandIn.Request r, boolean byType) {
        Scope scope = new Scope(state, r);
        if (scope.error < 0) return error(scope.error);
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (State.Position p : state.positions) {
            State.Account account = state.accounts.get(p.accountId);
            if (!p.closed || !scope.holds(account.clientId, p.closeTime)) continue;
            State.Symbol symbol = state.symbols.get(p.symbolId);
            Map<String, Object> row = rows.computeIfAbsent(p.accountId + "/" + (byType ? symbol.type : symbol.id),
                    k -> byType ? row("ClientID", account.clientId, "AccountId", p.accountId, "SymbolName", symbol.typeName)
                            : row("ClientID", account.clientId, "AccountID", p.accountId, "SymbolID", symbol.id,
                            "SymbolName", symbol.name));
            row.merge("Amount", p.lots, (a, b) -> (Double) a + (Double) b);
            row.put("Commission", 0.0);
            row.put("Interest", 0.0);
            row.merge("PL", State.round(ReportsApi.profit(state, p), 2), (a, b) -> State.round((Double) a + (Double) b, 2));
        }
        return rows.isEmpty() ? error(-1000) : d(new ArrayList<>(rows.values()));
    }

    /** The lone row the login history screen reads as an error: Status holding the code. */
    private static String loginError(int code) {
        return d(Collections.singletonList(row("Status", code)));
    }

    /** A text filter: empty, or "" in quotes, for all. */
    private static String text(BackOfficeStandIn.Request r, String name) {
        return r.param(name).replace("\"", "").trim();
    }

    /** A number filter: 0, or nothing, for all; NumberFormatException for text that isn't a number. */
    private static double number(BackOfficeStandIn.Request r, String name) {
        String value = r.param(name).trim();
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static boolean matches(double filter, double value) {
        return filter == 0 || Math.abs(filter - value) < 1e-9;
    }

    private static String name(State.Node node) {
        return node == null ? "" : (node.firstName + " " + node.lastName).trim();
    }
}
