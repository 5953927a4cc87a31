/*
 * Back-office server stand-in (see BackOfficeStandIn): money management, quotes, live transactions, settled and floating status, sessions.
 * Everything is over the caller's tree (the subtree of its session's node); wrong input gets the code the app maps.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static standin.BackOfficeStandIn.d;
import static standin.BackOfficeStandIn.row;

public class MarketApi {
    /** MoneyTrans' TransType codes and the State.MoneyTrans types they stand for */
    static final List<String> MONEY_CODES = Arrays.asList("1", "-1", "2", "3", "-3");
    static final List<String> MONEY_TYPES = Arrays.asList("Deposit", "Withdrawal", "Adjustment", "Credit In", "Credit Out");
    /** State.TransLog types; TransLogType is the place in this list plus one */
    static final List<String> LOG_TYPES = Arrays.asList("New", "Liquidate", "DP/WD/AJ/CI/CO", "TP/SL Order", "Limit/Stop Order");

    static void register(BackOfficeStandIn standIn) {
        State state = standIn.state;
        // per session: the last change event it has been told of
        Map<String, Long> reflected = new HashMap<>();

        // AccountID, TransType (a code of MONEY_CODES), Amount, Description, UserDefinedDate ("" for now)
        standIn.add("MoneyTrans", r -> {
            if (r.session == null) return d("-201");
            State.Account account = state.accounts.get(r.longParam("AccountID", 0));
            if (account == null || !tree(state, r.session.clientId).contains(account.clientId)) return d("-202");
            int kind = MONEY_CODES.indexOf(r.param("TransType"));
            if (kind < 0) return d("-233");
            double amount = r.doubleParam("Amount", 0);
            // an adjustment may take money off; the others move a positive amount
            if (!(amount > 0 || (kind == 2 && amount < 0))) return d("-205");
            Date time = new Date();
            if (!r.param("UserDefinedDate").trim().isEmpty()) {
                time = parse("dd/MM/yyyy H:m:s", r.param("UserDefinedDate").trim());
                if (time == null) return d("-209");
            }
            double signed = (kind == 1 || kind == 4) ? -amount : amount;
            if (kind < 3) {
                account.balance += signed;
            } else {
                account.credit += signed;
            }
            State.MoneyTrans money = new State.MoneyTrans();
            money.id = money.ticket = state.nextId();
            money.accountId = account.id;
            money.clientId = account.clientId;
            money.type = MONEY_TYPES.get(kind);
            money.description = r.param("Description");
            money.amount = amount;
            money.time = time;
            state.moneyTransactions.add(money);
            State.TransLog entry = new State.TransLog();
            entry.id = state.nextId();
            entry.accountId = account.id;
            entry.clientId = account.clientId;
            entry.ticket = money.ticket;
            entry.type = LOG_TYPES.get(2);
            entry.amount = amount;
            entry.description = money.description;
            entry.time = time;
            state.transLog.add(entry);
            raise(state, "3", r.session);
            return d(String.valueOf(money.ticket));
        });

        standIn.add("GetMWSymbols", r -> {
            if (r.session == null) return d(Collections.singletonList(-201));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Symbol s : state.symbols.values()) {
                rows.add(row("ID", s.id, "Name", s.name, "BidWithSpread", s.bid, "AskWithSpread", s.ask,
                        "High", s.high, "Low", s.low, "LastQuoteTime", format("dd/MM/yyyy HH:mm:ss", new Date())));
            }
            return d(rows);
        });

        // every call is a new tick: the prices move
        standIn.add("GetMWNewTick", r -> {
            if (r.session == null) return d(-201);
            state.tick();
            List<Map<String, Object>> symbols = new ArrayList<>();
            for (State.Symbol s : state.symbols.values()) {
                symbols.add(row("I", s.id, "B", s.bid, "A", s.ask, "H", s.high, "L", s.low));
            }
            return d(row("TickTime", format("dd/MM/yyyy HH:mm:ss", new Date()), "Symbols", symbols));
        });

        // the kinds of change raised since the session's last call, other than its own
        standIn.add("GetDealerReflection", r -> {
            if (r.session == null) return d(-201);
            long after = reflected.getOrDefault(r.session.id, 0L), last = after;
            Set<String> kinds = new TreeSet<>();
            for (State.Event event : state.events) {
                if (event.id > after && !r.session.id.equals(event.origin)) kinds.add(event.type);
                last = Math.max(last, event.id);
            }
            reflected.put(r.session.id, last);
            return d(row("DealerRef", new ArrayList<>(kinds)));
        });

        // the transaction log entries after AfterID over the caller's tree; a lone row with TransID < 0 for an error
        standIn.add("GetTransactions", r -> {
            if (r.session == null) return d(Collections.singletonList(row("TransID", -201)));
            long afterId = r.longParam("AfterID", 0);
            Set<Integer> tree = tree(state, r.session.clientId);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.TransLog entry : state.transLog) {
                if (entry.id > afterId && tree.contains(entry.clientId)) rows.add(transactionRow(state, entry));
            }
            if (rows.isEmpty()) return d(Collections.singletonList(row("TransID", -1000)));
            return d(rows);
        });

        // ClientID, lastXDays (0: fromDate and ToDate as dd/MM/yyyy HH:mm:ss, either may be empty)
        standIn.add("GetSettledStatus", r -> {
            if (r.session == null) return statusError("-201");
            Date from = null, to = null;
            int days = r.intParam("lastXDays", 0);
            if (days > 0) {
                from = new Date(System.currentTimeMillis() - days * 86400000L);
            } else {
                if (!r.param("fromDate").trim().isEmpty()) {
                    from = parse("dd/MM/yyyy HH:mm:ss", r.param("fromDate").trim());
                    if (from == null) return statusError("-209");
                }
                if (!r.param("ToDate").trim().isEmpty()) {
                    to = parse("dd/MM/yyyy HH:mm:ss", r.param("ToDate").trim());
                    if (to == null) return statusError("-209");
                }
                if (from != null && to != null && from.after(to)) return statusError("-225");
            }
            List<State.Position> closed = new ArrayList<>();
            for (State.Position p : state.positions) {
                if (p.closed && (from == null || !p.closeTime.before(from)) && (to == null || !p.closeTime.after(to))) {
                    closed.add(p);
                }
            }
            return status(state, r, closed);
        });

        // ClientID: the open positions below it; each call is a new tick too, so the live P/L moves
        standIn.add("GetFloatingStatus", r -> {
            if (r.session == null) return statusError("-201");
            state.tick();
            List<State.Position> open = new ArrayList<>();
            for (State.Position p : state.positions) {
                if (!p.closed) open.add(p);
            }
            return status(state, r, open);
        });

        // the dealer sessions and the sessions of the clients in the caller's tree; a lone row with UserId <= 0 for an error
        standIn.add("GetOnlineSessions", r -> {
            if (r.session == null) return d(Collections.singletonList(row("UserId", "-201")));
            Set<Integer> tree = tree(state, r.session.clientId);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Session s : state.sessions.values()) {
                if (!s.dealer && !tree.contains(s.clientId)) continue;
                rows.add(row("UserId", String.valueOf(s.dealer ? s.userId : s.clientId), "UserName", s.userName,
                        "StartSession", format("dd/MM/yyyy HH:mm:ss", s.loginTime), "IP", s.ip,
                        "DealerPriv", String.valueOf(s.dealer ? s.clientId : 0), "UserType", String.valueOf(userType(state, s))));
            }
            if (rows.isEmpty()) return d(Collections.singletonList(row("UserId", "-1000")));
            return d(rows);
        });

        // SessionName (the user name) and SessionType (its UserType): ends those sessions; "1" when done
        standIn.add("DisconnectSession", r -> {
            if (r.session == null) return d("-201");
            String name = r.param("SessionName");
            int type = r.intParam("SessionType", 0);
            Set<Integer> tree = tree(state, r.session.clientId);
            boolean ended = state.sessions.values().removeIf(s -> s.userName.equalsIgnoreCase(name)
                    && userType(state, s) == type && (s.dealer || tree.contains(s.clientId)));
            if (!ended) return d("-227");
            raise(state, "5", r.session);
            return d("1");
        });
    }

    private static void raise(State state, String type, State.Session origin) {
        state.event(type);
        state.events.get(state.events.size() - 1).origin = origin.id;
    }

    /** 1 dealer, 2 client, 3 demo client */
    private static int userType(State state, State.Session s) {
        if (s.dealer) return 1;
        State.Node node = state.nodes.get(s.clientId);
        return node != null && node.demo ? 3 : 2;
    }

    private static Map<String, Object> transactionRow(State state, State.TransLog entry) {
        int logType = LOG_TYPES.indexOf(entry.type) + 1;
        int subType = 0;
        double amount = entry.lots, price = entry.price, closePrice = 0, profit = 0;
        String symbolName = "";
        if (logType == 3) {
            amount = entry.amount;
            for (State.MoneyTrans money : state.moneyTransactions) {
                if (money.ticket == entry.ticket) subType = Integer.parseInt(MONEY_CODES.get(MONEY_TYPES.indexOf(money.type)));
            }
        } else {
            State.Symbol symbol = state.symbols.get(entry.symbolId);
            symbolName = symbol == null ? "" : symbol.name;
            for (State.Position p : state.positions) {
                if (p.ticket == entry.ticket && logType == 2 && symbol != null) {
                    price = p.openPrice;
                    closePrice = p.closePrice;
                    profit = profit(p, p.closePrice, symbol);
                }
            }
        }
        return row("TransID", entry.id, "TransLogType", logType, "TransLogSubType", subType,
                "AccountID", entry.accountId, "Ticket", entry.ticket, "Ticket2", 0, "Ticket3", 0,
                "Amount", amount, "Price", price, "ClosePrice", closePrice, "WhoID", entry.who, "Method", entry.who,
                "BuySell", entry.buySell.startsWith("Buy") ? 1 : -1, "Commission", "0",
                "DateTime", format("dd-MM-yyyy HH:mm:ss", entry.time), "Interest", "0", "IP", "",
                "Profit", String.valueOf(profit), "SymbolName", symbolName, "Comment", entry.description);
    }

    /**
     * Per symbol, the positions of the accounts below ClientID: deals, lots, average open and close prices and
     * profit or loss, for normal and coverage accounts apart. Closed positions close at their close price, open
     * ones at the current price (bid for a buy, ask for a sell).
     */
    private static String status(State state, BackOfficeStandIn.Request r, List<State.Position> positions) {
        int clientId = r.intParam("ClientID", -1);
        if (!tree(state, r.session.clientId).contains(clientId)) return statusError("-242");
        Set<Integer> below = tree(state, clientId);
        // per symbol: [coverage][sell] deals, lots, lots x open, lots x close, profit
        Map<Integer, double[][][]> sums = new LinkedHashMap<>();
        for (State.Position p : positions) {
            State.Account account = state.accounts.get(p.accountId);
            State.Symbol symbol = state.symbols.get(p.symbolId);
            if (account == null || symbol == null || !below.contains(account.clientId)) continue;
            double close = p.closed ? p.closePrice : (p.buy ? symbol.bid : symbol.ask);
            double[] s = sums.computeIfAbsent(p.symbolId, k -> new double[2][2][5])[account.type == 2 ? 1 : 0][p.buy ? 0 : 1];
            s[0]++;
            s[1] += p.lots;
            s[2] += p.lots * p.openPrice;
            s[3] += p.lots * close;
            s[4] += profit(p, close, symbol);
        }
        if (sums.isEmpty()) return statusError("-1000");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Integer, double[][][]> e : sums.entrySet()) {
            State.Symbol symbol = state.symbols.get(e.getKey());
            double[][][] s = e.getValue();
            int digits = symbol.digits;
            double normalPl = State.round(s[0][0][4] + s[0][1][4], 2), covPl = State.round(s[1][0][4] + s[1][1][4], 2);
            rows.add(row("Symbol", symbol.name, "SymbolID", symbol.id,
                    "NormalDeal", String.valueOf((int) (s[0][0][0] + s[0][1][0])),
                    "CovDeal", String.valueOf((int) (s[1][0][0] + s[1][1][0])),
                    "NormalSelllot", s[0][1][1], "NormalSellPrice", average(s[0][1], 2, digits),
                    "CovSellPrice", average(s[1][1], 2, digits), "NormalSellClose", average(s[0][1], 3, digits),
                    "CovSellClose", average(s[1][1], 3, digits), "NormalBuyLot", s[0][0][1],
                    "NormalBuyPrice", average(s[0][0], 2, digits), "CovBuyPrice", average(s[1][0], 2, digits),
                    "NormalbuyClose", average(s[0][0], 3, digits), "CovBuyClose", average(s[1][0], 3, digits),
                    "TotalNetLots", s[0][0][1] + s[1][0][1] - s[0][1][1] - s[1][1][1],
                    "NormalprofitLoss", normalPl, "CovProfitLoss", covPl, "NetProfit", State.round(normalPl + covPl, 2),
                    "TotalNormalBuyLot", s[0][0][1]));
        }
        return d(rows);
    }

    /** The ids of the node and the nodes below it. */
    private static Set<Integer> tree(State state, int nodeId) {
        Set<Integer> ids = new HashSet<>();
        for (State.Node node : state.subtree(nodeId)) {
            ids.add(node.id);
        }
        return ids;
    }

    /** the lone row the status screens read as an error: SymbolID 0, the code in Symbol */
    private static String statusError(String code) {
        return d(Collections.singletonList(row("SymbolID", 0, "Symbol", code)));
    }

    private static double average(double[] sums, int index, int digits) {
        return sums[1] == 0 ? 0 : State.round(sums[index] / sums[1], digits);
    }

    private static double profit(State.Position p, double close, State.Symbol symbol) {
        return State.round((close - p.openPrice) * p.lots * symbol.contractSize * (p.buy ? 1 : -1), 2);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** the date in the pattern, or null when it isn't one */
    private static Date parse(String pattern, String text) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
