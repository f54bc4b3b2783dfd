import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

// Annotation index that lets RoboGuice find injection points by class name.
public class AnnotationDatabaseImpl extends AnnotationDatabase {

    /**
     * Fills a map keyed by annotation class name. Each value maps a declaring class name to the
     * set of its methods carrying that annotation. The map is shared, so entries from other
     * sources must be kept.
     */
    @Override
    public void fillAnnotationClassesAndMethods(HashMap<String, Map<String, Set<String>>> mapClassnameAnnotationsMap) {
        // The key must be the annotation's fully qualified name exactly, or lookups by annotation
        // class will not find this map.
        Map<String, Set<String>> mapLocalProvide = mapClassnameAnnotationsMap.get("com.google.inject.Provides");
        // Get-or-create rather than a plain put, so a map already filled for @Provides by another
        // call is extended, not discarded.
        if (mapLocalProvide == null) { mapLocalProvide = new HashMap<String, Set<String>>(); mapClassnameAnnotationsMap.put("com.google.inject.Provides", mapLocalProvide); }
        Set<String> mapLocalMethods;
        // Each declaring class gets its own new set. Reusing one set across put calls would make
        // several classes share, and later mutate, the same entries.
        mapLocalMethods = new HashSet<String>();
        // An entry is a method name followed by its parameter type names, each joined by ':'. For
        // example "a:com.cylavel.mfm.ad:com.cylavel.mfm.br" is a method a taking two parameters. A
        // bare name such as "b" has no parameters.
        mapLocalMethods.add("a:com.cylavel.mfm.ad:com.cylavel.mfm.br");
        mapLocalMethods.add("b");
        mapLocalMethods.add("c");
        mapLocalMethods.add("d");
        mapLocalMethods.add("e");
        // Several entries share the name a but differ in parameter types. Each overload is a
        // separate string, so dropping the types would merge distinct methods into one entry.
        mapLocalMethods.add("a:com.cylavel.mfm.database.a");
        mapLocalMethods.add("a:com.google.inject.Injector");
        mapLocalMethods.add("a:com.cylavel.mfm.auth.l:javax.inject.Provider:javax.inject.Provider");
        mapLocalMethods.add("a:com.cylavel.mfm.ui.MfmActivity");
        // "a:android.app.Activity" and "b:android.app.Activity" are distinct entries: same
        // parameter, different method names.
        mapLocalMethods.add("b:android.app.Activity");
        mapLocalMethods.add("a:android.app.Activity");
        mapLocalMethods.add("a:com.cylavel.mfm.ofx.m");
        mapLocalMethods.add("a:com.cylavel.mfm.g");
        mapLocalMethods.add("a:com.cylavel.mfm.ad");
        mapLocalMethods.add("a:com.cylavel.mfm.accounts.d");
        mapLocalMethods.add("a:com.cylavel.mfm.iws.d:com.cylavel.common.system.c");
        // This differs from the entry above only by a third parameter. Parameter order and count
        // are part of the key, so both must stay.
        mapLocalMethods.add("a:com.cylavel.mfm.ad:com.cylavel.mfm.br:com.cylavel.mfm.aw");
        mapLocalMethods.add("b:com.cylavel.mfm.database.a");
        mapLocalMethods.add("b:com.google.inject.Injector");
        mapLocalMethods.add("a:com.cylavel.common.android.context.f");
        // put replaces any set already stored for this class in the shared map. Sets are not
        // merged, so a class listed twice keeps only the later set.
        mapLocalProvide.put("com.cylavel.mfm.e", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("a:com.cylavel.mfm.iws.d:javax.inject.Provider:javax.inject.Provider");
        mapLocalProvide.put("com.cylavel.mfm.billpay.e", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        // Descriptive method names here still follow the same format. Neither method takes
        // parameters, so the entries carry no ':' suffix.
        mapLocalMethods.add("providesPackageInfo");
        mapLocalMethods.add("providesAndroidId");
        // Library and framework classes are listed alongside application classes. Lookup is by
        // name only, whatever package the class comes from.
        mapLocalProvide.put("roboguice.config.DefaultRoboModule", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("b:com.cylavel.mfm.iws.d:javax.inject.Provider:javax.inject.Provider");
        mapLocalMethods.add("a:com.cylavel.mfm.iws.d:javax.inject.Provider:javax.inject.Provider");
        // Parameter types can mix application classes and javax.inject.Provider. Every parameter
        // is listed, including repeated types such as the two Provider parameters in other
        // entries.
        mapLocalMethods.add("a:com.cylavel.mfm.iws.d:com.cylavel.mfm.auth.z:com.cylavel.mfm.auth.l:javax.inject.Provider");
        mapLocalMethods.add("c:com.cylavel.mfm.iws.d:javax.inject.Provider:javax.inject.Provider");
        mapLocalProvide.put("com.cylavel.mfm.auth.a", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("a:com.cylavel.mfm.iws.d:javax.inject.Provider:javax.inject.Provider");
        mapLocalMethods.add("a:com.cylavel.mfm.iws.d");
        mapLocalProvide.put("com.cylavel.mfm.accounts.j", mapLocalMethods);

        // Same get-or-create step for @Inject, so existing @Inject entries are preserved while
        // these are added.
        Map<String, Set<String>> mapLocalInject = mapClassnameAnnotationsMap.get("com.google.inject.Inject");
        if (mapLocalInject == null) { mapLocalInject = new HashMap<String, Set<String>>(); mapClassnameAnnotationsMap.put("com.google.inject.Inject", mapLocalInject); }
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("a");
        mapLocalInject.put("com.cylavel.mfm.wallet.c", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("c");
        mapLocalInject.put("com.cylavel.mfm.bp", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("a");
        // Nested classes use the '$' binary-name form, as Class.getName returns it. A '.'
        // separator here would not match at lookup.
        mapLocalInject.put("com.cylavel.mfm.push_notifications.e$b", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        // The Guice assisted-inject and util classes are listed with their injector-taking
        // methods. Without these entries those methods would not be found under @Inject.
        mapLocalMethods.add("initialize:com.google.inject.Injector");
        mapLocalInject.put("com.google.inject.assistedinject.FactoryProvider2", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("initialize:com.google.inject.Injector");
        mapLocalInject.put("com.google.inject.util.Providers$GuicifiedProviderWithDependencies", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("setInjectorAndCheckUnboundParametersAreInjectable:com.google.inject.Injector");
        mapLocalInject.put("com.google.inject.assistedinject.FactoryProvider", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("a");
        mapLocalInject.put("com.cylavel.mfm.skip_a_pay.b", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("c");
        mapLocalInject.put("com.cylavel.mfm.targeted_ads.f", mapLocalMethods);
    }

    /**
     * Adds class names to the caller's set and never clears it. Being a HashSet, a name already
     * present from another source is ignored rather than duplicated. Order of the add calls has no
     * effect.
     */
    @Override
    public void fillBindableClasses(HashSet<String> classes) {
        classes.add("com.cylavel.mfm.ui.a");
        classes.add("com.cylavel.mfm.claims_center.b");
        classes.add("com.cylavel.mfm.claims_center.c");
        // Platform widget and service types sit in the same set as application classes. Membership
        // is by fully qualified name alone.
        classes.add("android.widget.ProgressBar");
        classes.add("com.cylavel.mfm.claims_center.f");
        classes.add("com.cylavel.mfm.claims_center.g");
        classes.add("com.cylavel.mfm.claims_center.e");
        classes.add("com.cylavel.mfm.claims_center.j");
        classes.add("com.cylavel.mfm.claims_center.k");
        classes.add("com.cylavel.mfm.ui.l");
        classes.add("com.cylavel.mfm.claims_center.h");
        classes.add("com.cylavel.mfm.claims_center.i");
        classes.add("com.cylavel.mfm.claims_center.n");
        classes.add("com.cylavel.mfm.claims_center.o");
        classes.add("com.cylavel.mfm.claims_center.l");
        classes.add("com.cylavel.mfm.claims_center.m");
        classes.add("com.cylavel.mfm.claims_center.r");
        classes.add("com.cylavel.mfm.claims_center.s");
        classes.add("com.cylavel.mfm.claims_center.p");
        classes.add("com.cylavel.mfm.claims_center.q");
        classes.add("com.cylavel.mfm.claims_center.v");
        classes.add("com.cylavel.mfm.claims_center.t");
        classes.add("com.cylavel.mfm.claims_center.u");
        classes.add("android.net.ConnectivityManager");
        classes.add("com.cylavel.mfm.e.b");
        classes.add("com.cylavel.mfm.settings.SettingsSwitch");
        classes.add("com.cylavel.mfm.ui.ExpandedListView");
        classes.add("com.cylavel.mfm.wallet.c");
        classes.add("com.cylavel.mfm.ui.Footer");
        classes.add("com.cylavel.mfm.ui.MfmActivity");
        // Inner classes again use the '$' form, matching Class.getName, like the @Inject entries
        // above.
        classes.add("com.cylavel.mfm.layered_security.LeaveAwareLsActivity$a");
        classes.add("com.cylavel.mfm.p2p.CurrencyEditText");
        classes.add("com.cylavel.mfm.accounts.TransferService");
        classes.add("androidx.drawerlayout.widget.DrawerLayout");
        classes.add("com.cylavel.mfm.skip_a_pay.e");
        classes.add("com.cylavel.mfm.skip_a_pay.c");
        classes.add("com.cylavel.mfm.accounts.TransferActivity3$c");
        classes.add("okhttp3.v");
        classes.add("com.cylavel.mfm.skip_a_pay.d");
        classes.add("com.cylavel.mfm.skip_a_pay.b");
        classes.add("java.util.concurrent.ScheduledExecutorService");
        classes.add("com.cylavel.mfm.billpay.BillpayRegistrationActivity$a");
        classes.add("com.cylavel.mfm.d.a");
        classes.add("com.cylavel.mfm.d.b");
        classes.add("com.cylavel.mfm.ofx.m");
        classes.add("roboguice.util.LnInterface");
        classes.add("android.widget.EditText");
        classes.add("android.widget.ImageButton");
        classes.add("android.widget.LinearLayout");
        classes.add("com.cylavel.mfm.layered_security.SelectJointAccountActivity$a");
        classes.add("androidx.core.widget.NestedScrollView");
        classes.add("roboguice.inject.ContentViewListener");
        classes.add("android.widget.Button");
        classes.add("com.cylavel.mfm.p2p.d");
        classes.add("androidx.recyclerview.widget.RecyclerView");
        classes.add("com.cylavel.mfm.claims_center.draft_wizard.PreferredContactMethodActivity$b");
        classes.add("com.cylavel.mfm.i");
        classes.add("com.cylavel.mfm.g");
        classes.add("com.cylavel.mfm.p2p.g");
        classes.add("android.widget.ViewSwitcher");
        classes.add("com.cylavel.mfm.k");
        classes.add("com.google.android.material.tabs.TabLayout");
        classes.add("com.cylavel.mfm.o");
        classes.add("com.cylavel.mfm.settings.BiometricSettingsSwitch");
        classes.add("com.cylavel.mfm.wallet.a.b");
        classes.add("com.cylavel.mfm.v");
        classes.add("com.cylavel.mfm.configurable_fields.b");
        classes.add("android.hardware.fingerprint.FingerprintManager");
        classes.add("com.cylavel.mfm.y");
        classes.add("com.cylavel.mfm.check_stop_payment.a");
        classes.add("com.cylavel.mfm.configurable_fields.f");
        classes.add("com.cylavel.mfm.analytics.i");
        classes.add("com.cylavel.mfm.analytics.h");
        classes.add("com.cylavel.mfm.push_notifications.b");
        classes.add("com.cylavel.mfm.push_notifications.e");
        classes.add("android.app.Application");
        classes.add("com.cylavel.mfm.analytics.c");
        classes.add("com.cylavel.mfm.push_notifications.f");
        classes.add("com.cylavel.mfm.ui.MoneyFloatingLabelTextInput");
        classes.add("com.cylavel.common.android.n");
        classes.add("android.widget.ListView");
        classes.add("com.cylavel.mfm.g.c");
        classes.add("com.cylavel.mfm.analytics.k");
        classes.add("com.cylavel.mfm.settings.SettingsGroup");
        classes.add("com.cylavel.mfm.ad");
        classes.add("com.cylavel.mfm.ab");
        classes.add("com.cylavel.common.system.c");
        classes.add("com.cylavel.mfm.app_agreement.AppAgreementActivity$a");
        classes.add("com.cylavel.common.system.b");
        classes.add("com.cylavel.mfm.push_notifications.e$a");
        classes.add("com.cylavel.mfm.af");
        classes.add("java.util.concurrent.ExecutorService");
        classes.add("com.cylavel.mfm.bb");
        classes.add("com.cylavel.mfm.loan_transfer.LoanTypeSpinner");
        classes.add("com.cylavel.mfm.bc");
        classes.add("com.cylavel.mfm.biometric.TargetRectangle");
        classes.add("com.cylavel.mfm.ay");
        classes.add("com.cylavel.mfm.aw");
        classes.add("com.cylavel.mfm.av");
        classes.add("com.cylavel.mfm.az");
        classes.add("com.cylavel.mfm.br");
        classes.add("com.cylavel.mfm.ui.SelectableClearableAutoCompleteTextInput");
        classes.add("com.cylavel.mfm.bq");
        // Both com.google.inject.Provider and javax.inject.Provider (further down) are listed.
        // They are different types, so each needs its own entry.
        classes.add("com.google.inject.Provider");
        classes.add("com.cylavel.mfm.ui.EmptyView");
        classes.add("com.cylavel.mfm.bo");
        classes.add("com.cylavel.mfm.bs");
        classes.add("com.cylavel.mfm.mobile_lending.MobileLendingPreapprovalService");
        classes.add("android.app.Activity");
        classes.add("com.cylavel.mfm.layered_security.SelectJointAccountActivity$b");
        classes.add("com.cylavel.mfm.bl");
        classes.add("android.content.res.Resources");
        classes.add("com.cylavel.mfm.accounts.d");
        classes.add("com.cylavel.mfm.web.d");
        classes.add("com.cylavel.mfm.accounts.b");
        classes.add("com.cylavel.mfm.login.m");
        classes.add("com.cylavel.mfm.ui.PagerIndicator");
        classes.add("com.cylavel.mfm.login.h");
        classes.add("com.cylavel.mfm.login.i");
        classes.add("android.widget.ImageView");
        classes.add("com.cylavel.mfm.accounts.k");
        classes.add("android.widget.RadioButton");
        classes.add("android.widget.FrameLayout");
        classes.add("com.cylavel.mfm.login.d");
        classes.add("com.cylavel.mfm.layered_security.SelectPhoneNumberActivity$a");
        classes.add("com.cylavel.mfm.accounts.f");
        classes.add("com.cylavel.mfm.accounts.m");
        classes.add("com.cylavel.mfm.ui.daterangepicker.DateRangeDayPickerView");
        classes.add("com.google.inject.assistedinject.FactoryProvider2");
        classes.add("com.cylavel.mfm.accounts.u");
        classes.add("com.cylavel.mfm.menu.e");
        classes.add("com.cylavel.mfm.menu.d");
        classes.add("com.cylavel.mfm.iws.b");
        classes.add("com.cylavel.mfm.iws.d");
        classes.add("com.cylavel.mfm.iws.j");
        classes.add("com.cylavel.mfm.iws.l");
        classes.add("com.cylavel.mfm.iws.o");
        classes.add("com.cylavel.mfm.biometric.b");
        classes.add("com.cylavel.mfm.deep_linking.b");
        classes.add("com.cylavel.mfm.ui.PrefixedEditText");
        classes.add("com.cylavel.mfm.biometric.e");
        classes.add("com.google.android.material.textfield.TextInputLayout");
        classes.add("com.cylavel.mfm.biometric.i");
        classes.add("androidx.viewpager.widget.ViewPager");
        classes.add("com.cylavel.mfm.database.a");
        classes.add("com.cylavel.mfm.biometric.l");
        classes.add("com.cylavel.mfm.biometric.m");
        classes.add("android.widget.RadioGroup");
        classes.add("com.cylavel.mfm.accounts.AccountRootActivity$b");
        classes.add("com.google.android.material.appbar.a");
        classes.add("com.cylavel.mfm.rdc.i");
        // JDK types such as java.lang.String and the java.util.concurrent executors are included
        // by name like any other class.
        classes.add("java.lang.String");
        classes.add("com.cylavel.mfm.layered_security.SelectVerificationMethodActivity$b");
        classes.add("java.util.concurrent.Executor");
        classes.add("com.cylavel.mfm.layered_security.SelectVerificationMethodActivity$a");
        classes.add("androidx.swiperefreshlayout.widget.SwipeRefreshLayout");
        classes.add("com.cylavel.mfm.rdc.d");
        classes.add("com.cylavel.mfm.billpay.d");
        classes.add("com.cylavel.mfm.billpay.c");
        classes.add("com.cylavel.mfm.billpay.b");
        classes.add("com.cylavel.mfm.rdc.c");
        classes.add("com.cylavel.mfm.rdc.a");
        classes.add("com.cylavel.mfm.targeted_ads.f");
        classes.add("com.cylavel.mfm.paypal.f");
        classes.add("com.cylavel.mfm.billpay.m");
        classes.add("com.cylavel.mfm.paypal.d");
        classes.add("com.cylavel.mfm.b.b$a");
        classes.add("com.cylavel.mfm.edocs.h");
        classes.add("com.cylavel.mfm.paypal.b");
        classes.add("android.widget.ScrollView");
        classes.add("com.cylavel.mfm.paypal.c");
        classes.add("com.cylavel.mfm.edocs.f");
        classes.add("com.cylavel.mfm.paypal.a");
        classes.add("com.cylavel.mfm.ui.dropdown.DatePickerTextInput");
        classes.add("com.cylavel.mfm.quick_balance.a");
        classes.add("com.cylavel.mfm.app_agreement.a");
        classes.add("com.cylavel.mfm.app_agreement.b");
        classes.add("com.cylavel.mfm.quick_balance.d");
        classes.add("com.cylavel.mfm.quick_balance.e");
        classes.add("com.cylavel.mfm.paypal.h");
        classes.add("com.cylavel.mfm.paypal.i");
        classes.add("com.cylavel.mfm.ui.FloatingLabelTextInput");
        classes.add("com.cylavel.mfm.credit_score.c");
        classes.add("com.cylavel.mfm.ui.SelectableClearableTextInput");
        classes.add("javax.inject.Provider");
        classes.add("android.view.SurfaceView");
        classes.add("com.cylavel.mfm.auth.c");
        classes.add("com.cylavel.mfm.auth.f");
        classes.add("com.cylavel.mfm.ui.MfmProgressBar");
        classes.add("com.cylavel.mfm.auth.b");
        classes.add("com.cylavel.mfm.link_membership.c");
        classes.add("com.cylavel.common.android.context.c");
        classes.add("com.cylavel.mfm.link_membership.b");
        classes.add("com.cylavel.mfm.layered_security.QuestionsActivity$a");
        classes.add("com.cylavel.common.android.context.f");
        classes.add("com.cylavel.mfm.layered_security.QuestionsActivity$b");
        classes.add("com.cylavel.mfm.auth.x");
        classes.add("com.cylavel.mfm.auth.z");
        classes.add("com.cylavel.mfm.auth.MwMultiStepAuthService");
        classes.add("android.widget.CheckBox");
        classes.add("com.cylavel.mfm.claims_center.draft_wizard.SelectClaimReasonActivity$a");
        classes.add("com.cylavel.mfm.auth.p");
        classes.add("com.cylavel.mfm.layered_security.OtpActivity$b");
        classes.add("android.view.View");
        classes.add("com.cylavel.mfm.layered_security.OtpActivity$c");
        classes.add("com.cylavel.mfm.auth.r");
        classes.add("com.cylavel.mfm.auth.l");
        classes.add("android.webkit.WebView");
        classes.add("com.cylavel.mfm.layered_security.OtpActivity$a");
        classes.add("com.cylavel.mfm.configurable_fields.ConfigurableWizardService");
        classes.add("com.cylavel.mfm.accounts.AccountsActivity$c");
        classes.add("android.view.ViewGroup");
        classes.add("android.widget.TextView");
        classes.add("com.cylavel.mfm.card_controls.a");
        classes.add("com.cylavel.mfm.loan_transfer.AccountItemDropdown");
        classes.add("com.cylavel.mfm.ui.fab.c");
        classes.add("android.content.Context");
        classes.add("com.cylavel.mfm.feature_agreement.f");
        classes.add("com.cylavel.mfm.user_settings.a");
        classes.add("com.cylavel.mfm.feature_agreement.e");
        classes.add("com.cylavel.mfm.ui.dropdown.Dropdown");
        classes.add("com.cylavel.mfm.personal_profile.d");
        classes.add("com.cylavel.mfm.personal_profile.b");
        classes.add("com.cylavel.mfm.personal_profile.a");
        classes.add("com.cylavel.mfm.personal_profile.f");
        classes.add("com.cylavel.mfm.personal_profile.e");
        classes.add("com.cylavel.mfm.layered_security.h");
        classes.add("com.cylavel.mfm.quick_login.QuickLoginService");
        classes.add("com.cylavel.mfm.layered_security.k");
        classes.add("com.cylavel.mfm.layered_security.j");
        classes.add("com.cylavel.mfm.layered_security.d");
        classes.add("com.cylavel.mfm.eft.b");
        classes.add("com.cylavel.mfm.b.b");
        classes.add("com.cylavel.common.a.c");
        classes.add("android.widget.CompoundButton");
        classes.add("android.widget.Spinner");
        classes.add("com.google.inject.Injector");
        classes.add("com.cylavel.mfm.billpay.BillpayAgreementActivity$a");
        classes.add("com.cylavel.common.android.ac");
        classes.add("com.cylavel.mfm.loan_transfer.b");
        classes.add("roboguice.inject.SharedPreferencesProvider$PreferencesNameHolder");
        // The two flags are checked independently, so either, both or neither FragmentManager name
        // may end up in the set. Each name is added only when its FragmentUtil flag is true.
        if(FragmentUtil.hasNative) classes.add("android.app.FragmentManager");
        if(FragmentUtil.hasSupport) classes.add("android.support.v4.app.FragmentManager");
    }
}
