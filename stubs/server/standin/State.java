/*
 * The back-office server stand-in's state (see BackOfficeStandIn): in memory, seeded small and plain at start.
 * Each endpoint reads and changes it under the stand-in's lock.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class State {
    public static final String DEALER_USERNAME = "dealer";
    public static final String DEALER_PASSWORD = "dealer123";
    /** The dealer's password now: DEALER_PASSWORD at start. */
    public String dealerPassword = DEALER_PASSWORD;
    public static final int DEALER_USER_ID = 1;
    /** The dealer's tree root: the node whose subtree the dealer manages. */
    public static final int DEALER_TREE_ROOT = 1;
    public static final String LOGO_FILE = "logo.png";
    /** name, site, phone, e-mail, company, copyright, address lines 1-3 */
    public static final String[][] SERVERS = {
            {"live", "www.example.com", "+1 555 0100", "support@example.com", "Example Trading Ltd",
                    "2026 Example Trading Ltd", "1 Market Street", "Harbour City", "Example Land"},
            {"demo", "demo.example.com", "+1 555 0200", "demo@example.com", "Example Demo Trading Ltd",
                    "2026 Example Demo Trading Ltd", "2 Exchange Road", "River Town", "Example Land"},
    };

    public static final int CLIENT = 1, OFFICE = 2, GROUP = 3;

    public static class Node {
        public int id, parentId, type, forceChangePW;
        public String firstName = "", secondName = "", thirdName = "", lastName = "", userName = "", password = "",
                phone = "", mobile = "", email = "", fax = "", telFax = "", address = "", country = "", pop = "",
                boPercent = "0";
        public boolean demo, readOnly;
        /** moved to history: out of the tree */
        public boolean history;
        /** parameters set through ChangeClientParam and read by GetClientParam */
        public final Map<String, String> params = new LinkedHashMap<>();
    }

    public static class Account {
        public long id;
        public int clientId;
        /** 1 normal, 2 coverage */
        public int type = 1;
        public double balance, credit;
        public boolean isMargin = true, demo, dontLiquidate, lockLiquidate;
        /** set on creation; liquidation kept as the report shows it */
        public Date openDate;
        public String liqType = "Margin Level", liqPoint = "50%";
    }

    public static class Symbol {
        public int id, digits, type;
        public String name, typeName;
        public double bid, ask, high, low, contractSize;
    }

    public static class Position {
        public long ticket, accountId;
        public int symbolId;
        public boolean buy, closed;
        public double lots, openPrice, closePrice;
        public Date openTime, closeTime;
    }

    public static class PendingOrder {
        public long id, accountId;
        public int symbolId;
        /** 1 buy limit, 2 sell limit, 3 buy stop, 4 sell stop */
        public int type;
        public double lots, price;
        public Date time;
    }

    public static class MarketOrder {
        public long id, accountId;
        public int symbolId;
        public boolean buy;
        public double lots, price;
        public Date time;
        public String status = "Accepted", who = "SYSTEM", orderType = "Open Position";
        /** the position the order opened or closed */
        public long ticket;
        public String ip = "127.0.0.1";
    }

    public static class MoneyTrans {
        public long id, accountId, ticket;
        public int clientId;
        /** the app's TransType: Deposit, Withdrawal, Adjustment, Credit In, Credit Out */
        public String type, description = "";
        public double amount;
        public Date time;
    }

    /** transaction log entry; ids increase */
    public static class TransLog {
        public long id, accountId, ticket;
        public int clientId, symbolId;
        public String type = "", action = "New", buySell = "", who = "Dealer", description = "";
        public double amount, lots, price;
        public Date time;
        public String ip = "127.0.0.1";
    }

    public static class Session {
        public String id;
        public int userId, clientId;
        public String userName, ip = "127.0.0.1";
        public boolean dealer;
        public Date loginTime;
    }

    public static class LoginEntry {
        public long id;
        public int clientId;
        public String userName, ip = "127.0.0.1", who;
        /** 0 a successful login, below 0 the failure's error code */
        public int status;
        public Date time;
    }

    public static class Sms {
        public long id;
        public int clientId;
        public String phone, message;
        public boolean sent = true;
        public Date time;
    }

    /** a change event for GetDealerReflection: "3" transactions changed, "5" sessions changed */
    public static class Event {
        public long id;
        public String type;
        /** the session whose call raised it (not echoed back to that session), or null */
        public String origin;
    }

    /** a message sent through BroadcastMessage to the clients under a node */
    public static class Broadcast {
        public long id;
        public int clientId;
        public String title, message;
        public Date time;
    }

    public final Map<Integer, Node> nodes = new LinkedHashMap<>();
    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    public final Map<Integer, Symbol> symbols = new LinkedHashMap<>();
    public final List<Position> positions = new ArrayList<>();
    public final List<PendingOrder> pendingOrders = new ArrayList<>();
    public final List<MarketOrder> marketOrders = new ArrayList<>();
    public final List<MoneyTrans> moneyTransactions = new ArrayList<>();
    public final List<TransLog> transLog = new ArrayList<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final List<LoginEntry> loginHistory = new ArrayList<>();
    public final List<Sms> smsLog = new ArrayList<>();
    public final List<Event> events = new ArrayList<>();
    public final List<Broadcast> broadcasts = new ArrayList<>();
    private long nextId = 5000;
    private int ticks;

    public State() {
        long now = System.currentTimeMillis();
        node(1, 0, OFFICE, "Head Office");
        node(2, 1, GROUP, "Retail");
        node(3, 2, CLIENT, "John").userName = "john";
        node(4, 2, CLIENT, "Mary").userName = "mary";
        node(5, 1, OFFICE, "Branch Office");
        node(6, 5, CLIENT, "Ali").userName = "ali";
        nodes.get(3).lastName = "Smith";
        nodes.get(4).lastName = "Jones";
        nodes.get(6).lastName = "Khan";
        nodes.get(1).params.put("Comm", "5");
        account(1001, 1, 2, 0);
        account(1002, 2, 2, 0);
        account(1003, 5, 2, 0);
        account(2001, 3, 1, 10000);
        account(2002, 3, 2, 5000);
        account(2003, 4, 1, 20000);
        account(2004, 6, 1, 15000);

        symbol(1, "EURUSD", 1, "Currencies", 1.1000, 0.0002, 5, 100000);
        symbol(2, "GBPUSD", 1, "Currencies", 1.2700, 0.0003, 5, 100000);
        symbol(3, "USDJPY", 1, "Currencies", 150.00, 0.02, 3, 100000);
        symbol(4, "XAUUSD", 2, "Metals", 2000.00, 0.50, 2, 100);

        position(2001, 1, true, 1, 1.0950, now - 86400000L * 2);
        position(2003, 4, false, 2, 2010.00, now - 86400000L);
        position(2004, 2, true, 0.5, 1.2650, now - 3600000L);
        Position closed = position(2001, 3, false, 1, 151.00, now - 86400000L * 3);
        closed.closed = true;
        closed.closePrice = 150.50;
        closed.closeTime = new Date(now - 86400000L);
        Position closedToday = position(2003, 1, true, 2, 1.0980, now - 7200000L);
        closedToday.closed = true;
        closedToday.closePrice = 1.1000;
        closedToday.closeTime = new Date(now - 600000L);

        PendingOrder order = new PendingOrder();
        order.id = nextId();
        order.accountId = 2003;
        order.symbolId = 1;
        order.type = 1;
        order.lots = 1;
        order.price = 1.0900;
        order.time = new Date(now - 1800000L);
        pendingOrders.add(order);

        for (Position p : positions) {
            MarketOrder marketOrder = new MarketOrder();
            marketOrder.id = nextId();
            marketOrder.accountId = p.accountId;
            marketOrder.symbolId = p.symbolId;
            marketOrder.buy = p.buy;
            marketOrder.lots = p.lots;
            marketOrder.price = p.openPrice;
            marketOrder.time = p.openTime;
            marketOrder.ticket = p.ticket;
            marketOrders.add(marketOrder);
        }
        for (Position p : positions) {
            transLog(p, "New", p.openPrice, p.openTime);
            if (p.closed) transLog(p, "Liquidate", p.closePrice, p.closeTime);
        }

        Sms sms = new Sms();
        sms.id = nextId();
        sms.clientId = 3;
        sms.phone = "+1 555 0111";
        sms.message = "Your account 2001 margin level is low";
        sms.time = new Date(now - 5400000L);
        smsLog.add(sms);
    }

    public synchronized long nextId() {
        return ++nextId;
    }

    public Node node(int id, int parentId, int type, String firstName) {
        Node node = new Node();
        node.id = id;
        node.parentId = parentId;
        node.type = type;
        node.firstName = firstName;
        node.password = "pass" + id;
        node.country = "Example Land";
        nodes.put(id, node);
        return node;
    }

    public Account account(long id, int clientId, int type, double balance) {
        Account account = new Account();
        account.id = id;
        account.clientId = clientId;
        account.type = type;
        account.balance = balance;
        account.openDate = new Date(System.currentTimeMillis() - 86400000L * 30);
        accounts.put(id, account);
        return account;
    }

    public void symbol(int id, String name, int type, String typeName, double bid, double spread, int digits, double contractSize) {
        Symbol symbol = new Symbol();
        symbol.id = id;
        symbol.name = name;
        symbol.type = type;
        symbol.typeName = typeName;
        symbol.bid = bid;
        symbol.ask = bid + spread;
        symbol.high = symbol.ask;
        symbol.low = symbol.bid;
        symbol.digits = digits;
        symbol.contractSize = contractSize;
        symbols.put(id, symbol);
    }

    public Position position(long accountId, int symbolId, boolean buy, double lots, double openPrice, long openTime) {
        Position position = new Position();
        position.ticket = nextId();
        position.accountId = accountId;
        position.symbolId = symbolId;
        position.buy = buy;
        position.lots = lots;
        position.openPrice = openPrice;
        position.openTime = new Date(openTime);
        positions.add(position);
        return position;
    }

    /** A transaction log entry for a position: type "New" when opened, "Liquidate" when closed. */
    private void transLog(Position p, String type, double price, Date time) {
        TransLog entry = new TransLog();
        entry.id = nextId();
        entry.accountId = p.accountId;
        entry.clientId = accounts.get(p.accountId).clientId;
        entry.ticket = p.ticket;
        entry.symbolId = p.symbolId;
        entry.type = type;
        entry.buySell = p.buy ? "Buy" : "Sell";
        entry.who = "Client";
        entry.lots = p.lots;
        entry.price = price;
        entry.time = time;
        transLog.add(entry);
    }

    /** The node and every node below it that is not in history, parents before children. */
    public List<Node> subtree(int rootId) {
        List<Node> result = new ArrayList<>();
        Node root = nodes.get(rootId);
        if (root == null || root.history) return result;
        result.add(root);
        for (int i = 0; i < result.size(); i++) {
            for (Node node : nodes.values()) {
                if (node.parentId == result.get(i).id && !node.history && node.id != node.parentId) {
                    result.add(node);
                }
            }
        }
        return result;
    }

    public List<Account> accountsOf(int clientId) {
        List<Account> result = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (account.clientId == clientId) result.add(account);
        }
        return result;
    }

    public Session newSession(int userId, int clientId, String userName, boolean dealer) {
        Session session = new Session();
        session.id = UUID.randomUUID().toString().replace("-", "");
        session.userId = userId;
        session.clientId = clientId;
        session.userName = userName;
        session.dealer = dealer;
        session.loginTime = new Date();
        sessions.put(session.id, session);
        return session;
    }

    public void event(String type) {
        Event event = new Event();
        event.id = nextId();
        event.type = type;
        events.add(event);
    }

    /** Moves every price a step, as a new tick: up or down in turn by symbol and tick. */
    public void tick() {
        ticks++;
        for (Symbol symbol : symbols.values()) {
            double spread = symbol.ask - symbol.bid;
            int turn = ticks + symbol.id;
            double step = Math.pow(10, -symbol.digits) * (3 + (turn * 5 % 7)) * ((turn % 2 == 0) ? 1 : -1);
            symbol.bid = round(symbol.bid + step, symbol.digits);
            symbol.ask = round(symbol.bid + spread, symbol.digits);
            symbol.high = Math.max(symbol.high, symbol.ask);
            symbol.low = Math.min(symbol.low, symbol.bid);
        }
    }

    public static double round(double value, int digits) {
        double scale = Math.pow(10, digits);
        return Math.round(value * scale) / scale;
    }

    /** The placeholder logo: a solid dark blue disc, seen on the gold header and on white; a small PNG made here. */
    public static byte[] logoPng() {
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                double dx = x - 31.5, dy = y - 31.5;
                boolean inside = dx * dx + dy * dy <= 30 * 30;
                raw.write(inside ? 0x1F : 0);
                raw.write(inside ? 0x3A : 0);
                raw.write(inside ? 0x6B : 0);
                raw.write(inside ? 255 : 0);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 6)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] typeBytes = type.getBytes();
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        png.write(typeBytes, 0, 4);
        png.write(data, 0, data.length);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
