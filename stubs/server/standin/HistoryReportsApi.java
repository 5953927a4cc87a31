/*
 * Back-office server stand-in (see BackOfficeStandIn): the login history, money transactions, market orders, symbol, SMS and transaction log reports (issue 8).
 */
package standin;

public class HistoryReportsApi {
    static void register(BackOfficeStandIn standIn) {
    }
}
