import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Suppresses every compiler warning for the class. The method body is a long run of repetitive put
 * calls.
 */
@SuppressWarnings("all")
public class AnnotationDatabaseImpl extends AnnotationDatabase{

/**
 * Records, under the fully qualified name of com.google.inject.Inject, each listed class and the
 * constructor signatures registered for it. No other annotation key is read or written. Keys are
 * binary class names, and values hold signature strings of the form "<init>[:type...]".
 */
@Override
public void fillAnnotationClassesAndConstructors(HashMap<String, Map<String, Set<String>>> proceduresByAnnotation) {
    Map<String, Set<String>> proceduresByClass;
    Set<String> procedures;
    // Get-or-create keeps any classes already stored under the Inject key by an earlier fill.
    // Creating a fresh inner map here would drop them. A null argument map throws
    // NullPointerException here, before anything is written.
    proceduresByClass = proceduresByAnnotation.get("com.google.inject.Inject");
    if (proceduresByClass == null) {
      proceduresByClass = new HashMap<String, Set<String>>();
      // The new inner map is stored before it is filled. Every later put therefore lands in the
      // map the caller holds, with no copy-back step.
      proceduresByAnnotation.put("com.google.inject.Inject", proceduresByClass);
    }
    // Each class needs its own set. Reusing one set across puts would make every class share the
    // last signatures added.
    procedures = new HashSet<String>();
    // A bare "<init>" with no ":" suffix marks a constructor with no parameters.
    procedures.add("<init>");
    // put replaces any set already stored for this class, so a class listed twice keeps only its
    // last entry. Signatures are not merged. To give a class a second constructor, add both
    // strings to one set.
    proceduresByClass.put("com.cylavel.mfm.login.l", procedures);
    procedures = new HashSet<String>();
    // Parameter types go after "<init>", separated by ":" and in declaration order. This entry
    // stands for a four-argument constructor taking MfmActivity, com.cylavel.mfm.ui.l and two
    // javax.inject.Provider values. Changing a constructor's parameters or their order means
    // changing this string to match exactly.
    procedures.add("<init>:com.cylavel.mfm.ui.MfmActivity:com.cylavel.mfm.ui.l:javax.inject.Provider:javax.inject.Provider");
    proceduresByClass.put("com.cylavel.mfm.ui.a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.web.d", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.login.m", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.login.k", procedures);
    procedures = new HashSet<String>();
    // Third-party classes are registered the same way as application classes. This nested
    // parameter type also uses the "$" form.
    procedures.add("<init>:roboguice.inject.SharedPreferencesProvider$PreferencesNameHolder");
    proceduresByClass.put("roboguice.inject.SharedPreferencesProvider", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.login.h", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.auth.b");
    proceduresByClass.put("com.cylavel.mfm.login.d", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.claims_center.e", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.accounts.e", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.accounts.f", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.accounts.u", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.menu.e", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.menu.d", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.common.system.c");
    proceduresByClass.put("com.cylavel.mfm.how_it_works.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.e.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.iws.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.iws.d");
    proceduresByClass.put("com.cylavel.mfm.iws.c", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:android.content.Context");
    proceduresByClass.put("com.cylavel.mfm.wallet.c", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.deep_linking.DeepLinkingManagerImpl", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.iws.g", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.iws.h", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.iws.d");
    proceduresByClass.put("com.cylavel.mfm.auth.aa", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.edocs.EdocsAgreementViewData", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.accounts.TransferService", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.biometric.d", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.biometric.f", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.skip_a_pay.e", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.biometric.m", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.accounts.d");
    // A nested class is written with "$" between the outer and inner names, not with ".". Writing
    // "TransferActivity3.c" would be a different key and would never match this class.
    proceduresByClass.put("com.cylavel.mfm.accounts.TransferActivity3$c", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.accounts.TransferActivity3$c");
    // This constructor takes the nested class registered just above. Renaming TransferActivity3$c
    // means changing both its own key and this signature.
    proceduresByClass.put("com.cylavel.mfm.accounts.TransferActivity3$b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.skip_a_pay.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.biometric.e$a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.d.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.billpay.d", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.billpay.c", procedures);
    procedures = new HashSet<String>();
    // Two-parameter example. The string splits on ":" into "<init>", "com.cylavel.mfm.iws.d" and
    // "com.cylavel.common.system.c", which gives two constructor arguments in that order.
    procedures.add("<init>:com.cylavel.mfm.iws.d:com.cylavel.common.system.c");
    proceduresByClass.put("com.cylavel.mfm.analytics.a$a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.targeted_ads.f", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.billpay.m", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.edocs.h", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.edocs.f", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.common.system.c");
    proceduresByClass.put("com.cylavel.mfm.app_agreement.a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.app_agreement.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.credit_score.c", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.auth.g", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.auth.j", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.auth.i", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.link_membership.c", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:android.content.res.Resources");
    proceduresByClass.put("roboguice.inject.StringResourceFactory", procedures);
    procedures = new HashSet<String>();
    // A constructor taking one java.lang.String. Nothing in the signature distinguishes String
    // values from each other.
    procedures.add("<init>:java.lang.String");
    proceduresByClass.put("com.cylavel.mfm.auth.w", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.auth.t", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.auth.s", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.auth.o", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.i", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.auth.n", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.g", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.auth.m", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.p2p.g", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.wallet.a.c", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:android.app.Application");
    proceduresByClass.put("roboguice.inject.ResourcesProvider", procedures);
    procedures = new HashSet<String>();
    // A multi-type entry must list every parameter. Here there are four: com.cylavel.mfm.ad, ofx.m,
    // billpay.m and p2p.g. Dropping one describes a different constructor. Two of these types,
    // billpay.m and p2p.g, are themselves registered with no-arg constructors in this method.
    procedures.add("<init>:com.cylavel.mfm.ad:com.cylavel.mfm.ofx.m:com.cylavel.mfm.billpay.m:com.cylavel.mfm.p2p.g");
    proceduresByClass.put("com.cylavel.mfm.k", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.configurable_fields.ConfigurableWizardService", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.ad:com.cylavel.common.system.c");
    proceduresByClass.put("com.cylavel.mfm.analytics.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.configurable_fields.c", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.y", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.check_stop_payment.a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.configurable_fields.f", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.analytics.j", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.card_controls.a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.push_notifications.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.analytics.d", procedures);
    procedures = new HashSet<String>();
    // Parameter types include standard library and platform classes, with their full package names
    // and no generic arguments.
    procedures.add("<init>:java.util.concurrent.Executor");
    proceduresByClass.put("com.cylavel.common.android.n", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:java.util.concurrent.ScheduledExecutorService");
    proceduresByClass.put("com.cylavel.mfm.analytics.k", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.common.system.c");
    proceduresByClass.put("com.cylavel.mfm.feature_agreement.f", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.user_settings.a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.ErrorDialogManagerImpl", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.personal_profile.d", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.layered_security.h", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.quick_login.QuickLoginService", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.push_notifications.e");
    proceduresByClass.put("com.cylavel.mfm.push_notifications.e$a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.push_notifications.e$b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.at", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.ah", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.ad");
    proceduresByClass.put("com.cylavel.mfm.eft.a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.eft.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.bb", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.common.a.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.account_selector.c", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.common.a.a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.auth.l");
    proceduresByClass.put("com.cylavel.mfm.account_selector.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.f.a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.menu.d");
    proceduresByClass.put("com.cylavel.mfm.b.c", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.ad:com.cylavel.mfm.menu.e");
    proceduresByClass.put("com.cylavel.mfm.b.d", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.ay", procedures);
    procedures = new HashSet<String>();
    // A multi-type entry whose parameter types (br, iws.d, auth.b) also appear as keys elsewhere
    // in this method. Renaming or moving any of those classes means updating every signature
    // string that names it, not just its own key.
    procedures.add("<init>:com.cylavel.mfm.bs:com.cylavel.mfm.br:com.cylavel.mfm.iws.d:com.cylavel.mfm.auth.b");
    proceduresByClass.put("com.cylavel.mfm.aw", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.br", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.bp", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:android.app.Application");
    proceduresByClass.put("roboguice.util.LnImpl", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.common.android.ac", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.mobile_lending.MobileLendingPreapprovalService", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.iws.d");
    proceduresByClass.put("com.cylavel.mfm.loan_transfer.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.account_selector.a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.bl", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.rdc.RdcAgreementViewData", procedures);
      }
}
