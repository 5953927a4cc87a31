/*
 * Back-office server stand-in (see BackOfficeStandIn): the reports menu's loads and the account and position reports.
 * Each report covers the accounts of the nodes below ClientID in the caller's tree; no rows, or wrong input, give the
 * lone row that the display screens read as an error: ClientID holding the code.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.BackOfficeStandIn.d;
import static standin.BackOfficeStandIn.row;

public class ReportsApi {
    /** a position's margin is this part of its value, lots x contract size x open price, in the quote currency */
    static final double MARGIN_RATE = 0.01;
    /** the maintenance margin is this part of the margin */
    static final double MAINTENANCE_RATE = 0.5;
    /** the client parameter that GetClientParam gives as Comm */
    static final String COMMISSION = "Comm";
    static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    static void register(BackOfficeStandIn standIn) {
        State state = standIn.state;

        // SymbolID 0: every symbol; P/L is in the quote currency, so no symbol needs a reference rate (RefSymbol 1)
        standIn.add("GetDealerSymbol", r -> {
            if (r.session == null) return d(Collections.singletonList(-201));
            int symbolId = r.intParam("SymbolID", 0);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Symbol s : state.symbols.values()) {
                if (symbolId != 0 && s.id != symbolId) continue;
                rows.add(row("ID", s.id, "Name", s.name, "Type", s.type, "HasPriv", true, "IsUsed", true,
                        "Bid", s.bid, "Ask", s.ask, "BidWithSpread", s.bid, "AskWithSpread", s.ask,
                        "SymbolFactor", s.contractSize, "PriceCase", 1, "RefPriceCase", 1, "RefSymbol", 1));
            }
            return d(rows);
        });

        // the client's parameters, each its own value or else its nearest parent's; Comm the commission
        standIn.add("GetClientParam", r -> {
            if (r.session == null) return error(-201);
            State.Node node = inTree(state, r, r.intParam("ClientID", 0));
            if (node == null) return error(-242);
            List<State.Node> chain = new ArrayList<>();
            for (State.Node n = node; n != null && !chain.contains(n); n = state.nodes.get(n.parentId)) {
                chain.add(0, n);
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (State.Node n : chain) {
                params.putAll(n.params);
            }
            Map<String, Object> row = row("ClientID", node.id);
            row.putAll(params);
            row.put("Comm", number(params.get(COMMISSION)));
            return d(Collections.singletonList(row));
        });

        // ClientID, AccountType
        standIn.add("AccountStatusReport", r -> {
            List<State.Account> accounts = new ArrayList<>();
            int error = accounts(state, r, accounts);
            if (error < 0) return error(error);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Account a : accounts) {
                double floating = 0, closed = 0, margin = 0;
                for (State.Position p : state.positions) {
                    if (p.accountId != a.id) continue;
                    if (p.closed) {
                        closed += profit(state, p);
                    } else {
                        floating += profit(state, p);
                        margin += margin(state, p);
                    }
                }
                double equity = a.balance + a.credit + floating;
                rows.add(row("ClientID", a.clientId, "AccountID", a.id, "Balance", money(a.balance),
                        "Credit", money(a.credit), "FLTPL", money(floating), "MarginReq", money(margin),
                        "Commission", 0, "ProfitLoss", money(closed),
                        "BOPercent", number(state.nodes.get(a.clientId).boPercent), "Equity", money(equity),
                        "MarginLevel", marginLevel(equity, margin), "FreeMargin", money(equity - margin),
                        "NetCredit", money(a.credit), "NetEquity", money(equity - a.credit)));
            }
            return d(rows);
        });

        // ClientID
        standIn.add("AccountInfoReport", r -> {
            List<State.Account> accounts = new ArrayList<>();
            int error = accounts(state, r, accounts);
            if (error < 0) return error(error);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Account a : accounts) {
                State.Node node = state.nodes.get(a.clientId);
                State.Node parent = state.nodes.get(node.parentId);
                rows.add(row("ClientID", node.id, "AccountID", a.id,
                        "Name", (node.firstName + " " + node.lastName).trim(), "Tel", node.phone,
                        "Mobile", node.mobile, "AccountType", a.type, "CLientType", node.type, "IsDemo", a.demo,
                        "Username", node.userName, "Email", node.email, "Country", node.country,
                        "DontLiquidate", a.dontLiquidate, "Locked", a.lockLiquidate,
                        "OpenDate", format(a.openDate), "LiqType", a.liqType, "LiqPoint", a.liqPoint,
                        "Parent", parent == null ? "" : parent.firstName));
            }
            return d(rows);
        });

        // ClientID, AccountType, SymbolID (0 all), PositionType (0 all, 1 buy, -1 sell): one row a position
        standIn.add("DetailedOpenPositionsReport", r -> {
            List<State.Position> positions = new ArrayList<>();
            int error = openPositions(state, r, positions);
            if (error < 0) return error(error);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Position p : positions) {
                rows.add(row("TicketID", p.ticket, "ClientID", state.accounts.get(p.accountId).clientId,
                        "AccountID", p.accountId, "SymbolID", p.symbolId,
                        "SymbolName", state.symbols.get(p.symbolId).name, "BuySell", p.buy ? 1 : -1,
                        "Amount", p.lots, "Price", p.openPrice, "Time", format(p.openTime),
                        "Commission", 0.0, "Interest", 0.0));
            }
            return d(rows);
        });

        // the same filters: one row an account, symbol and side, with its lots and their average open price
        standIn.add("NetOpenPositionsReport", r -> {
            List<State.Position> positions = new ArrayList<>();
            int error = openPositions(state, r, positions);
            if (error < 0) return error(error);
            Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
            Map<String, Double> value = new LinkedHashMap<>();
            for (State.Position p : positions) {
                String key = p.accountId + "/" + p.symbolId + "/" + p.buy;
                Map<String, Object> row = rows.computeIfAbsent(key, k -> row("ClientID",
                        state.accounts.get(p.accountId).clientId, "AccountId", p.accountId, "SymbolID", p.symbolId,
                        "SymbolName", state.symbols.get(p.symbolId).name, "BuySell", p.buy ? 1 : -1, "Amount", 0.0));
                double lots = (Double) row.get("Amount") + p.lots;
                value.merge(key, p.lots * p.openPrice, Double::sum);
                row.put("Amount", lots);
                row.put("AvgPrice", State.round(value.get(key) / lots, state.symbols.get(p.symbolId).digits));
            }
            return d(new ArrayList<>(rows.values()));
        });

        // ClientID, AccountType
        standIn.add("MaintenanceMarginReport", r -> {
            List<State.Account> accounts = new ArrayList<>();
            int error = accounts(state, r, accounts);
            if (error < 0) return error(error);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Account a : accounts) {
                double floating = 0, margin = 0;
                for (State.Position p : state.positions) {
                    if (p.accountId == a.id && !p.closed) {
                        floating += profit(state, p);
                        margin += margin(state, p);
                    }
                }
                double equity = a.balance + a.credit + floating;
                rows.add(row("ClientID", a.clientId, "AccountID", a.id, "Balance", money(a.balance),
                        "Equity", money(equity), "MarginReq", money(margin),
                        "MaintenanceMargin", money(margin * MAINTENANCE_RATE), "MarginLevel", marginLevel(equity, margin)));
            }
            return d(rows);
        });

        // ClientID, FromDate, ToDate, AccountID, OrderType (1 buy limit, -1 sell limit, 2 buy stop, -2 sell stop),
        // Lots, SymbolID, Price; 0 for any of the last five: all
        standIn.add("PendingOrdersReport", r -> {
            List<State.Account> accounts = new ArrayList<>();
            int error = accounts(state, r, accounts);
            if (error < 0) return error(error);
            Date from = parse(r.param("FromDate").trim()), to = parse(r.param("ToDate").trim());
            if (from == null || to == null) return error(-209);
            if (from.after(to)) return error(-225);
            double lots, price;
            long accountId;
            try {
                accountId = Long.parseLong(r.param("AccountID").trim());
                lots = Double.parseDouble(r.param("Lots").trim());
                price = Double.parseDouble(r.param("Price").trim());
            } catch (NumberFormatException e) {
                return error(-227);
            }
            int orderType = r.intParam("OrderType", 0), symbolId = r.intParam("SymbolID", 0);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.PendingOrder o : state.pendingOrders) {
                State.Account account = state.accounts.get(o.accountId);
                int code = new int[]{0, 1, -1, 2, -2}[o.type];
                if (!accounts.contains(account) || o.time.before(from) || o.time.after(to)
                        || (accountId != 0 && o.accountId != accountId) || (orderType != 0 && code != orderType)
                        || (lots != 0 && Math.abs(o.lots - lots) > 1e-9) || (symbolId != 0 && o.symbolId != symbolId)
                        || (price != 0 && Math.abs(o.price - price) > 1e-9)) {
                    continue;
                }
                rows.add(row("ClientID", account.clientId, "AccountID", o.accountId, "OrderID", o.id, "Type", 2,
                        "BuySell", code, "Amount", o.lots, "SymbolID", o.symbolId,
                        "SymbolName", state.symbols.get(o.symbolId).name, "Price", o.price, "SL", 0.0, "TP", 0.0,
                        "DateTime", format(o.time)));
            }
            return rows.isEmpty() ? error(-1000) : d(rows);
        });
    }

    /** The lone row the display screens read as an error. */
    static String error(int code) {
        return d(Collections.singletonList(row("ClientID", code)));
    }

    /** The node, when it is in the caller's tree and not in history; else null. */
    static State.Node inTree(State state, BackOfficeStandIn.Request r, int id) {
        for (State.Node node : state.subtree(r.session.clientId)) {
            if (node.id == id) return node;
        }
        return null;
    }

    /**
     * Fills the accounts of the nodes below ClientID, of AccountType when the call gives one; answers 0, or the
     * error code: -201 unknown session, -242 a ClientID out of the caller's tree, -1000 no account.
     */
    private static int accounts(State state, BackOfficeStandIn.Request r, List<State.Account> accounts) {
        if (r.session == null) return -201;
        State.Node node = inTree(state, r, r.intParam("ClientID", 0));
        if (node == null) return -242;
        int type = r.intParam("AccountType", 0);
        for (State.Node n : state.subtree(node.id)) {
            for (State.Account a : state.accountsOf(n.id)) {
                if (type == 0 || a.type == type) accounts.add(a);
            }
        }
        return accounts.isEmpty() ? -1000 : 0;
    }

    /** Fills the open positions of those accounts, of SymbolID (0 all) and PositionType (0 all, 1 buy, -1 sell). */
    private static int openPositions(State state, BackOfficeStandIn.Request r, List<State.Position> positions) {
        List<State.Account> accounts = new ArrayList<>();
        int error = accounts(state, r, accounts);
        if (error < 0) return error;
        int symbolId = r.intParam("SymbolID", 0), side = r.intParam("PositionType", 0);
        for (State.Position p : state.positions) {
            if (!p.closed && accounts.contains(state.accounts.get(p.accountId))
                    && (symbolId == 0 || p.symbolId == symbolId) && (side == 0 || (side == 1) == p.buy)) {
                positions.add(p);
            }
        }
        return positions.isEmpty() ? -1000 : 0;
    }

    /** In the quote currency; an open position closes at the current price (bid for a buy, ask for a sell). */
    static double profit(State state, State.Position p) {
        State.Symbol symbol = state.symbols.get(p.symbolId);
        double close = p.closed ? p.closePrice : (p.buy ? symbol.bid : symbol.ask);
        return (close - p.openPrice) * p.lots * symbol.contractSize * (p.buy ? 1 : -1);
    }

    static double margin(State state, State.Position p) {
        return p.lots * state.symbols.get(p.symbolId).contractSize * p.openPrice * MARGIN_RATE;
    }

    private static String marginLevel(double equity, double margin) {
        return margin == 0 ? "-" : String.format("%.2f%%", equity / margin * 100);
    }

    private static double money(double value) {
        return State.round(value, 2);
    }

    /** The parameter's value as a number; 0 when it has none. */
    private static Object number(String value) {
        try {
            double number = Double.parseDouble(value.trim());
            return number == Math.rint(number) ? (Object) (long) number : (Object) number;
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    static Date parse(String text) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
