// Stand-in IWS asset (seed data of the stand-in server): helpers for the presets' account format scripts (type_format, account_details_format).
var color = {};
// "S:01" for share 100200300-S01, "L:50" for loan 100200300-L50; else the app's id suffix.
function shareLoanId(account) {
  var m = /-([SL])(\d+)$/.exec(String(account.id));
  return m ? m[1] + ":" + m[2] : account.idSuffix;
}
// The rest of the account's description after its head ("Checking, Joint" gives "Joint").
function descriptionTail(account) {
  var parts = account.descriptionParts;
  return parts && parts.length > 1 && parts[1] ? String(parts[1]) : "";
}
// A loan's due line, e.g. "Due $325.00"; nothing when nothing is due.
function loanDue(account) {
  var loan = account.loanDetails;
  return loan && loan.dueAmount && Number(loan.dueAmount) > 0 ? "Due " + loan.dueAmountCurrencyValue : "";
}
// The balance line of an account in lists: what is owed on a loan, else the available balance.
function balanceLine(account) {
  if (account.loanDetails) {
    return "Owed " + account.ledgerBalanceCurrencyValue;
  }
  return account.availableBalanceCurrencyValue ? "Available " + account.availableBalanceCurrencyValue : "";
}
