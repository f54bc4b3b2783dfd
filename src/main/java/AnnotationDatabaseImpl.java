/*
 * Fills caller-supplied collections with string records of injection points: for each annotation
 * class name, which classes use it and on which constructors, fields or methods, plus a flat set
 * of type names in fillBindableClasses. Each annotation fill looks up the inner map for its
 * annotation key in the outer map, creates and registers that map when it is absent, and then puts
 * each class name mapped to a freshly built set of member strings. Constructor and method strings
 * are a name followed by ':'-joined parameter type names, while field strings are bare field
 * names. The object keeps no state, and fillClassesContainingInjectionPointSet reruns the three
 * annotation fills on a private map and collects every class key they produce.
 */
import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

/**
 * Declares no fields, so an instance carries nothing from one call to the next, and no method
 * stores data anywhere except the collection passed in or a map built locally. Calling a fill
 * twice on the same outer map leaves equal content, because each put replaces a class's set with a
 * freshly built set holding the same strings. Entries the caller placed under other class names or
 * other annotation keys are left untouched.
 */
@SuppressWarnings("all")
public class AnnotationDatabaseImpl extends AnnotationDatabase{

/**
 * Records constructor injection points under the key "com.google.inject.Inject". Each class gets a
 * set holding exactly one signature string: "<init>" for a constructor with no parameters, or
 * "<init>:" followed by the parameter type names. Map.put replaces, so a class that is already
 * present under this annotation in the caller's map loses its earlier set, while other classes
 * already stored there stay as they were.
 */
@Override
public void fillAnnotationClassesAndConstructors(HashMap<String, Map<String, Set<String>>> proceduresByAnnotation) {
    // Inner map from class binary name to its constructor signatures. After the null check below
    // it is the very object held by the outer map, so every put made through this variable is
    // visible to the caller without any further step.
    Map<String, Set<String>> proceduresByClass;
    // Reassigned to a new HashSet before each class. Reusing one set object for several classes
    // would make them all share it, and each later add would then also show up under every earlier
    // class that points at the same object.
    Set<String> procedures;
    // The existing inner map is read first, so entries added earlier under this annotation,
    // whether by the caller or by another fill on the same outer map, are extended rather than
    // thrown away.
    proceduresByClass = proceduresByAnnotation.get("com.google.inject.Inject");
    // A missing key and a key mapped to null both take this branch, since HashMap.get returns null
    // in either case; both end with a new empty map registered under the annotation name.
    if (proceduresByClass == null) {
      proceduresByClass = new HashMap<String, Set<String>>();
      // Registering the new map before filling it is enough, because the outer map holds a
      // reference to it and not a copy; the puts below land in the caller's structure. A null
      // outer map fails earlier, at the get, with a NullPointerException.
      proceduresByAnnotation.put("com.google.inject.Inject", proceduresByClass);
    }
    // First class: the bare "<init>" string carries no parameter types, and the set built here is
    // stored under login.l and then left alone, because the next class gets a new set.
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // The key is the class's binary name as a plain string; nothing checks that the class exists,
    // so a misspelt key is stored just as readily as a correct one.
    proceduresByClass.put("com.cylavel.mfm.login.l", procedures);
    procedures = new HashSet<String>();
    // Parameter types go after "<init>", separated by ":" and in declaration order. This entry
    // stands for a four-argument constructor taking MfmActivity, com.cylavel.mfm.ui.l and two
    // javax.inject.Provider values. Changing a constructor's parameters or their order means
    // changing this string to match exactly.
    procedures.add("<init>:com.cylavel.mfm.ui.MfmActivity:com.cylavel.mfm.ui.l:javax.inject.Provider:javax.inject.Provider");
    // The two application types among this constructor's parameters, ui.MfmActivity and ui.l, are
    // also listed in fillBindableClasses, and ui.a itself is the first entry of that list.
    // MfmActivity in turn has fifteen Inject fields, j through x, recorded in the field fill.
    proceduresByClass.put("com.cylavel.mfm.ui.a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // Entries like this one differ only in the key. The string "<init>" is stored in a separate
    // set for each class, so changing or clearing the set of one class does not touch the set of
    // another.
    proceduresByClass.put("com.cylavel.mfm.web.d", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.login.m", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.login.k", procedures);
    procedures = new HashSet<String>();
    // The parameter type is a nested class, written with '$' between the outer and inner name as
    // in a binary class name; a '.' there would instead name a top-level class in a package. The
    // same nested name is listed by fillBindableClasses and has its own field entry "value" in the
    // field fill.
    procedures.add("<init>:roboguice.inject.SharedPreferencesProvider$PreferencesNameHolder");
    // SharedPreferencesProvider also gets a field entry, "application", under this same annotation
    // key in the field fill, so its class name is written by both methods.
    proceduresByClass.put("roboguice.inject.SharedPreferencesProvider", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.login.h", procedures);
    procedures = new HashSet<String>();
    // login.d is built from one auth.b argument. auth.b is listed in fillBindableClasses, and
    // login.d also has sixteen Inject field names, a through p, in the field fill.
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
    // accounts.f and accounts.u are in fillBindableClasses, while accounts.e, registered just
    // above, is not; the two lists are filled by separate code, so a class can have an Inject
    // constructor record here without a bindable entry.
    proceduresByClass.put("com.cylavel.mfm.accounts.f", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.accounts.u", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // menu.e and menu.d, both registered here with no-arg constructors, are themselves parameter
    // types further down: b.d takes a menu.e and b.c takes a menu.d.
    proceduresByClass.put("com.cylavel.mfm.menu.e", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.menu.d", procedures);
    procedures = new HashSet<String>();
    // common.system.c is the parameter type of five constructors in this method: how_it_works.b,
    // analytics.a$a, app_agreement.a, analytics.b and feature_agreement.f. Renaming that class
    // means updating each of these five strings as well as its bindable entry.
    procedures.add("<init>:com.cylavel.common.system.c");
    proceduresByClass.put("com.cylavel.mfm.how_it_works.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // This key has no '$', so it names a class b in package com.cylavel.mfm.e rather than a nested
    // class. The same key has the Inject field c in the field fill and an entry in
    // fillBindableClasses.
    proceduresByClass.put("com.cylavel.mfm.e.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.iws.b", procedures);
    procedures = new HashSet<String>();
    // iws.d is the parameter type of five constructors here, those of iws.c, auth.aa,
    // analytics.a$a, aw and loan_transfer.b, and it also appears in eight of the Provides
    // signatures in fillAnnotationClassesAndMethods.
    procedures.add("<init>:com.cylavel.mfm.iws.d");
    proceduresByClass.put("com.cylavel.mfm.iws.c", procedures);
    procedures = new HashSet<String>();
    // Platform types such as android.content.Context are written with their full package name,
    // exactly like application classes. wallet.c also has the Inject method a in the method fill
    // and five InjectView fields, a through e, in the field fill.
    procedures.add("<init>:android.content.Context");
    proceduresByClass.put("com.cylavel.mfm.wallet.c", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // DeepLinkingManagerImpl pairs this no-arg constructor with nine Inject fields, p and h
    // through o, recorded in the field fill under the same annotation key.
    proceduresByClass.put("com.cylavel.mfm.deep_linking.DeepLinkingManagerImpl", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.iws.g", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // iws.g and iws.h have no entry in fillBindableClasses, while iws.b, iws.d, iws.j, iws.l and
    // iws.o do; nothing in this class keeps the two lists in step.
    proceduresByClass.put("com.cylavel.mfm.iws.h", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.iws.d");
    proceduresByClass.put("com.cylavel.mfm.auth.aa", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.edocs.EdocsAgreementViewData", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // TransferService has both this constructor record and an entry in fillBindableClasses; being
    // listed in one of the two places does not add a class to the other.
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
    // biometric.m is in fillBindableClasses together with biometric.b, e, i and l, while
    // biometric.d and biometric.f, registered just above, are not.
    proceduresByClass.put("com.cylavel.mfm.biometric.m", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.accounts.d");
    // TransferActivity3$c needs an accounts.d argument, and the next entry, TransferActivity3$b,
    // needs a $c. Building $b by constructor injection therefore first requires a $c, which in
    // turn requires an accounts.d; accounts.d and $c are both in fillBindableClasses.
    proceduresByClass.put("com.cylavel.mfm.accounts.TransferActivity3$c", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.accounts.TransferActivity3$c");
    // Both '$' names refer to classes nested in TransferActivity3, whose own Inject field E and
    // twelve InjectView fields are recorded separately in the field fill.
    proceduresByClass.put("com.cylavel.mfm.accounts.TransferActivity3$b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.skip_a_pay.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // biometric.e$a is nested in biometric.e; the outer class appears in fillBindableClasses,
    // while the nested class is registered here with a no-arg constructor.
    proceduresByClass.put("com.cylavel.mfm.biometric.e$a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // Package mfm.d has both d.a and d.b in fillBindableClasses, but only d.b gets a constructor
    // record in this method.
    proceduresByClass.put("com.cylavel.mfm.d.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.billpay.d", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // billpay.d also has the Inject fields g and h in the field fill, while billpay.c has only
    // this constructor record and a bindable entry.
    proceduresByClass.put("com.cylavel.mfm.billpay.c", procedures);
    procedures = new HashSet<String>();
    // Two-parameter example. The string splits on ":" into "<init>", "com.cylavel.mfm.iws.d" and
    // "com.cylavel.common.system.c", which gives two constructor arguments in that order.
    procedures.add("<init>:com.cylavel.mfm.iws.d:com.cylavel.common.system.c");
    // analytics.a$a is nested in analytics.a; the outer class has no constructor record of its own
    // in this method.
    proceduresByClass.put("com.cylavel.mfm.analytics.a$a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // targeted_ads.f is written under the Inject key by all three annotation fills: this no-arg
    // constructor, the fields d through g, and the method c.
    proceduresByClass.put("com.cylavel.mfm.targeted_ads.f", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // billpay.m has a no-arg constructor and is also the third parameter type of mfm.k below; it
    // is listed in fillBindableClasses as well.
    proceduresByClass.put("com.cylavel.mfm.billpay.m", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.edocs.h", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // edocs.h and edocs.f are both listed in fillBindableClasses too, so each has a constructor
    // record and a bindable entry.
    proceduresByClass.put("com.cylavel.mfm.edocs.f", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.common.system.c");
    // app_agreement.a and feature_agreement.f take the same single parameter type,
    // common.system.c, yet remain separate records, because each signature set is stored under its
    // own class key.
    proceduresByClass.put("com.cylavel.mfm.app_agreement.a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // app_agreement.b also has the Inject fields a and b in the field fill, under the same
    // annotation key as this record.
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
    // auth.g, auth.j and auth.i each get a no-arg constructor record; of the three, only auth.g
    // has a field entry, the single name a.
    proceduresByClass.put("com.cylavel.mfm.auth.i", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.link_membership.c", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:android.content.res.Resources");
    // StringResourceFactory is built from android.content.res.Resources, which fillBindableClasses
    // lists; ResourcesProvider further down takes an android.app.Application instead.
    proceduresByClass.put("roboguice.inject.StringResourceFactory", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:java.lang.String");
    // auth.w takes a java.lang.String. Core library types keep their java.lang prefix in these
    // strings, so the prefix is part of the recorded name, and java.lang.String also appears in
    // fillBindableClasses in the same form.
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
    // The key names a class i directly in package com.cylavel.mfm, with no '$'; the same key has
    // the Inject fields a, b and c in the field fill and an entry in fillBindableClasses.
    proceduresByClass.put("com.cylavel.mfm.i", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.auth.n", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // mfm.g pairs this no-arg constructor with sixteen Inject fields, e through t, and is the only
    // parameter of one Provides method a in mfm.e.
    proceduresByClass.put("com.cylavel.mfm.g", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.auth.m", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // p2p.g is registered with a no-arg constructor and also serves as the fourth parameter of
    // mfm.k below; it has no field entry.
    proceduresByClass.put("com.cylavel.mfm.p2p.g", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // The key names class c in package wallet.a; the dotted form marks a package, not nesting, and
    // is distinct from wallet.c registered earlier.
    proceduresByClass.put("com.cylavel.mfm.wallet.a.c", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:android.app.Application");
    // ResourcesProvider and LnImpl both record a single android.app.Application parameter; they
    // stay separate because each value set is keyed by its own class.
    proceduresByClass.put("roboguice.inject.ResourcesProvider", procedures);
    procedures = new HashSet<String>();
    // A multi-type entry must list every parameter. Here there are four: com.cylavel.mfm.ad, ofx.m,
    // billpay.m and p2p.g. Dropping one describes a different constructor. Two of these types,
    // billpay.m and p2p.g, are themselves registered with no-arg constructors in this method.
    procedures.add("<init>:com.cylavel.mfm.ad:com.cylavel.mfm.ofx.m:com.cylavel.mfm.billpay.m:com.cylavel.mfm.p2p.g");
    // mfm.k, its first parameter type mfm.ad and its second, ofx.m, are all listed in
    // fillBindableClasses, so all four parameter types of this constructor have bindable entries
    // there.
    proceduresByClass.put("com.cylavel.mfm.k", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.configurable_fields.ConfigurableWizardService", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.ad:com.cylavel.common.system.c");
    // Parameter order is part of the signature: the same two types swapped would form a different
    // string, and only the order written here describes analytics.b.
    proceduresByClass.put("com.cylavel.mfm.analytics.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.configurable_fields.c", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // mfm.y has nine Inject fields, c through k, alongside this no-arg constructor, and it is also
    // listed in fillBindableClasses.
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
    // analytics.d also has the Inject fields a and b in the field fill, so the class name is
    // written under the Inject key twice when both fills run on one outer map.
    proceduresByClass.put("com.cylavel.mfm.analytics.d", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:java.util.concurrent.Executor");
    // common.android.n takes a java.util.concurrent.Executor, and analytics.k below takes a
    // ScheduledExecutorService. Guice looks bindings up by exact type, so these parameters use
    // different keys even though the second interface extends the first; fillBindableClasses lists
    // Executor, ExecutorService and ScheduledExecutorService as three separate names.
    proceduresByClass.put("com.cylavel.common.android.n", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:java.util.concurrent.ScheduledExecutorService");
    // analytics.k also has seven Inject fields, c through i, recorded in the field fill.
    proceduresByClass.put("com.cylavel.mfm.analytics.k", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.common.system.c");
    proceduresByClass.put("com.cylavel.mfm.feature_agreement.f", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // user_settings.a has a no-arg constructor here and the Inject field e in the field fill.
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
    // layered_security.h and QuickLoginService are both listed in fillBindableClasses as well as
    // having these no-arg constructor records.
    proceduresByClass.put("com.cylavel.mfm.quick_login.QuickLoginService", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.push_notifications.e");
    // push_notifications.e$a takes an instance of push_notifications.e, the class it is nested in;
    // that outer class has ten Inject fields, b through k. The sibling e$b, next, has a no-arg
    // constructor, three Inject fields and the Inject method a.
    proceduresByClass.put("com.cylavel.mfm.push_notifications.e$a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.push_notifications.e$b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.at", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // mfm.ah also has the Inject fields a and b, while mfm.at, registered just above, has only
    // this constructor record.
    proceduresByClass.put("com.cylavel.mfm.ah", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.ad");
    // eft.a is one of four constructors here that take an mfm.ad: those of mfm.k, analytics.b,
    // eft.a and b.d.
    proceduresByClass.put("com.cylavel.mfm.eft.a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // eft.b also has the Inject fields k, l and m and an entry in fillBindableClasses.
    proceduresByClass.put("com.cylavel.mfm.eft.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // mfm.bb also has seven Inject fields, a through g, and an entry in fillBindableClasses.
    proceduresByClass.put("com.cylavel.mfm.bb", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.common.a.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.account_selector.c", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // common.a.b and common.a.a get no-arg constructor records here, while common.a.c appears only
    // in fillBindableClasses.
    proceduresByClass.put("com.cylavel.common.a.a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.auth.l");
    // account_selector.b takes an auth.l, which is in fillBindableClasses and also heads one
    // Provides signature in mfm.e; account_selector.b itself has seven Inject fields, e through k.
    proceduresByClass.put("com.cylavel.mfm.account_selector.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // The key names class a in package mfm.f; that class also has the Inject fields a and b, and
    // mfm.f as a class key has its own field a, so the package and the class of the same name are
    // separate entries.
    proceduresByClass.put("com.cylavel.mfm.f.a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.menu.d");
    // b.c depends on menu.d, which was registered above with a no-arg constructor, so neither
    // needs any further parameter recorded here.
    proceduresByClass.put("com.cylavel.mfm.b.c", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.ad:com.cylavel.mfm.menu.e");
    // b.d is the class with the most kinds of record here: this two-parameter constructor, the
    // Inject fields g, h and i, and the InjectResource fields j and k.
    proceduresByClass.put("com.cylavel.mfm.b.d", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // mfm.ay pairs this no-arg constructor with fifteen Inject fields, b through p, and an entry
    // in fillBindableClasses.
    proceduresByClass.put("com.cylavel.mfm.ay", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.bs:com.cylavel.mfm.br:com.cylavel.mfm.iws.d:com.cylavel.mfm.auth.b");
    // mfm.aw takes four arguments in the order bs, br, iws.d, auth.b. The next entry gives br a
    // no-arg constructor; aw is also the last parameter type of one Provides method a in mfm.e.
    proceduresByClass.put("com.cylavel.mfm.aw", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.br", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // mfm.bp has this no-arg constructor record and the Inject method c in the method fill.
    proceduresByClass.put("com.cylavel.mfm.bp", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:android.app.Application");
    // LnImpl is built from the Application; roboguice.util.Ln has the field "lnImpl" recorded in
    // the field fill under the Inject key.
    proceduresByClass.put("roboguice.util.LnImpl", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // common.android.ac also has the Inject field b and an entry in fillBindableClasses.
    proceduresByClass.put("com.cylavel.common.android.ac", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    proceduresByClass.put("com.cylavel.mfm.mobile_lending.MobileLendingPreapprovalService", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>:com.cylavel.mfm.iws.d");
    // loan_transfer.b takes an iws.d and is listed in fillBindableClasses.
    proceduresByClass.put("com.cylavel.mfm.loan_transfer.b", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // account_selector.a also has seven Inject fields: a through e, x and y.
    proceduresByClass.put("com.cylavel.mfm.account_selector.a", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // mfm.bl also has the Inject fields a, b and c and an entry in fillBindableClasses.
    proceduresByClass.put("com.cylavel.mfm.bl", procedures);
    procedures = new HashSet<String>();
    procedures.add("<init>");
    // Last record; the method returns nothing, and its whole result is the caller's map as
    // modified through proceduresByClass.
    proceduresByClass.put("com.cylavel.mfm.rdc.RdcAgreementViewData", procedures);
      }

	/**
	 * Records field injection points for three annotation keys, Inject, InjectView and
	 * InjectResource, one brace block per key. Values are bare field names with no type, so a
	 * field keeps its record only while its name is unchanged. The Inject block reuses the key
	 * written by the constructor and method fills, so on a shared outer map all three write into
	 * one inner map.
	 */
	@Override
	public void fillAnnotationClassesAndFieldsNames(HashMap<String, Map<String, Set<String>>> classMap) {
		{
			// Same annotation key as fillAnnotationClassesAndConstructors; if that method ran
			// first on this outer map, this get returns the map it created.
			Map<String, Set<String>> injectAnnotated=classMap.get("com.google.inject.Inject");
			if(injectAnnotated==null){
				injectAnnotated=new HashMap<String, Set<String>>();
				// The new inner map is registered before it is filled, so the puts below go
				// straight into the caller's structure.
				classMap.put("com.google.inject.Inject", injectAnnotated);
			}

			{
				// Each class sits in its own brace block, so injectNames can be declared again in
				// the next block, and each put receives its own new set object.
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				// A set with one name is still a set; Set.add ignores a second add of an equal
				// string, so listing a name twice would leave one entry.
				injectAnnotated.put("com.cylavel.common.lang.http.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				// ReviewClaimActivity has four Inject fields, d through g, and thirteen InjectView
				// fields, h through t; the two name sets for this class share no member.
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ReviewClaimActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				// PaypalHistoryViewActivity pairs four Inject fields, p through s, with twelve
				// InjectView fields, d through o; again the two sets share no name.
				injectAnnotated.put("com.cylavel.mfm.paypal.PaypalHistoryViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				// EftTabsActivity has three Inject fields, e, f and g, and two InjectView fields,
				// d and h.
				injectAnnotated.put("com.cylavel.mfm.eft.EftTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				// Sixteen roboguice.activity classes in this block list the single field name
				// "ignored", each under its own key with its own one-element set.
				injectAnnotated.put("roboguice.activity.RoboAccountAuthenticatorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboActivityGroup", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				// CardControlsTabsActivity has one Inject field, h, and six InjectView fields: f
				// and i through m.
				injectAnnotated.put("com.cylavel.mfm.card_controls.CardControlsTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("application");
				// SharedPreferencesProvider also has the constructor record taking its nested
				// PreferencesNameHolder, so its class name is written under this key by two
				// methods.
				injectAnnotated.put("roboguice.inject.SharedPreferencesProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("U");
				injectNames.add("V");
				injectNames.add("W");
				// Names are case sensitive: U, V and W here are different strings from u, v and w.
				// BillpayPaymentStatusActivity also has thirteen InjectView fields, H through T.
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				// CardsOptionsActivity has three Inject fields, d, e and f, and fifteen InjectView
				// fields, g through u.
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.CardsOptionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				// A numeric part after '$' follows the binary naming of anonymous classes, so
				// wear.e$3 is a class inside wear.e; its fields a and b are recorded like any
				// other class's.
				injectAnnotated.put("com.cylavel.mfm.wear.e$3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				// Most of the single-letter claims_center classes in this block record the field
				// pair e and f; each still has its own set object, so editing one leaves the
				// others unchanged.
				injectAnnotated.put("com.cylavel.mfm.claims_center.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				// claims_center.e was also put under this same annotation key by the constructor
				// fill, with {"<init>"}. Map.put replaces, so on one shared outer map the class
				// ends with {"f","g"}, while its key, the part
				// fillClassesContainingInjectionPointSet reads, stays present.
				injectAnnotated.put("com.cylavel.mfm.claims_center.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.k", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("h");
				// A set holds exactly the names added: here b, c, d, e and h, with no f or g. ui.l
				// is also a parameter type of the ui.a constructor.
				injectAnnotated.put("com.cylavel.mfm.ui.l", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				// RoboActivity is one of the sixteen classes recorded with the single field
				// "ignored"; the name is a plain string like any other.
				injectAnnotated.put("roboguice.activity.RoboActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.h", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.n", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				// Two '$' levels: EvmCardsActivity$b$1 is inside EvmCardsActivity$b, which is
				// inside EvmCardsActivity. The outer class has seven InjectView fields, g through
				// m.
				injectAnnotated.put("com.cylavel.mfm.wallet.EvmCardsActivity$b$1", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				// claims_center.o, like claims_center.m, records three fields, e, f and g, rather
				// than the e and f pair most of its neighbours have.
				injectAnnotated.put("com.cylavel.mfm.claims_center.o", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("k");
				// SelectOtpChannelActivity has the Inject fields d and k and the InjectView fields
				// e, f and g.
				injectAnnotated.put("com.cylavel.mfm.login.SelectOtpChannelActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.l", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.claims_center.m", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				// AccountStatusActivity$a has the fields a and b; the outer AccountStatusActivity
				// has the Inject field k and the InjectView fields d, e and l.
				injectAnnotated.put("com.cylavel.mfm.ui.AccountStatusActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.r", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				// FailedToObtainInitialIwsSettingsActivity has one Inject field, d, and four
				// InjectView fields, e through h.
				injectAnnotated.put("com.cylavel.mfm.iws.FailedToObtainInitialIwsSettingsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.s", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				// TransferInfoActivity has one Inject field, e, and fifteen InjectView fields, f
				// through t; its nested class $a has the Inject field c.
				injectAnnotated.put("com.cylavel.mfm.eft.TransferInfoActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.p", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.q", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("activity");
				// Four classes in this block record the field name "activity": this
				// FragmentManagerProvider, ContentViewListener, and the FragmentManagerProvider
				// classes nested in NativeFragmentUtil and SupportFragmentUtil.
				injectAnnotated.put("roboguice.inject.FragmentManagerProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.v", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.t", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				// ManageCardActivity has three Inject fields, d, e and f, and twenty-five
				// InjectView fields, D through M and g through u; its nested class $g has the
				// Inject fields a, b and c.
				injectAnnotated.put("com.cylavel.mfm.card_controls.ManageCardActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.u", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				// BillingAddressActivity has one Inject field, d, and eight InjectView fields, e
				// through l.
				injectAnnotated.put("com.cylavel.mfm.card_controls.BillingAddressActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				// NightModeActivity records a single Inject field, d, and a single InjectView
				// field, e.
				injectAnnotated.put("com.cylavel.mfm.NightModeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				// AddCardManuallyActivity$1 has the Inject field b; the outer class has seven
				// InjectView fields, f through l, and no Inject field entry.
				injectAnnotated.put("com.cylavel.mfm.wallet.AddCardManuallyActivity$1", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				// TransferConfirmActivity2 has the Inject field j, and its nested class $a has
				// four more, a through d.
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferConfirmActivity2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				// mfm.e.b has this field c, a no-arg constructor record and a bindable entry, so
				// on a shared outer map its Inject set ends as {"c"}.
				injectAnnotated.put("com.cylavel.mfm.e.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectNames.add("j");
				// SubmitForManualProcessingActivity has the Inject fields i and j and four
				// InjectView fields, e through h.
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.SubmitForManualProcessingActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ProsecuteConfirmationActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboSherlockFragmentActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				// AddPayeeActivity$4 has the field a; the outer AddPayeeActivity has the Inject
				// field d and twelve InjectView fields, p and e through o.
				injectAnnotated.put("com.cylavel.mfm.billpay.AddPayeeActivity$4", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("context");
				// Four classes in this block record the field name "context": EventManager,
				// AccountManagerProvider, AssetManagerProvider and ContentResolverProvider.
				injectAnnotated.put("roboguice.event.EventManager", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				// ActivateCardActivity has one Inject field, j, and six InjectView fields, d
				// through i.
				injectAnnotated.put("com.cylavel.mfm.card_controls.ActivateCardActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				// PaypalStatusActivity has the Inject fields e and f and fifteen InjectView
				// fields: g, h and H through T, where h and H are distinct names.
				injectAnnotated.put("com.cylavel.mfm.paypal.PaypalStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ClaimSubmittedActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.quick_login.QuickLoginActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectNames.add("v");
				injectNames.add("w");
				injectNames.add("x");
				// MfmActivity lists fifteen Inject fields, j through x; it is also a constructor
				// parameter type of ui.a and the parameter of one Provides method a in mfm.e.
				injectAnnotated.put("com.cylavel.mfm.ui.MfmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.layered_security.LeaveAwareLsActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				// LeaveAwareLsActivity and its nested $a both record a field named e; the two are
				// separate entries under separate keys, and the outer class adds f.
				injectAnnotated.put("com.cylavel.mfm.layered_security.LeaveAwareLsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				// TransferConfirmActivity2$a records four fields, a through d.
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferConfirmActivity2$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				// AccountRootActivity lists p, q, s, t and u, with no r, and has twelve InjectView
				// fields, d through o.
				injectAnnotated.put("com.cylavel.mfm.accounts.AccountRootActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("E");
				// TransferActivity3 has a single Inject field, uppercase E, and twelve InjectView
				// fields listed under the InjectView key.
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferActivity3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentDetailsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboSherlockActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				// login.d$a has the field b; the outer login.d has sixteen Inject fields, a
				// through p, and a constructor taking auth.b.
				injectAnnotated.put("com.cylavel.mfm.login.d$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				// AddPayeeActivity's Inject set holds one name, d, while its InjectView set,
				// written by the second block, holds twelve.
				injectAnnotated.put("com.cylavel.mfm.billpay.AddPayeeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.AfterCaptureActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.p2p.P2pPaymentConfirmActivity$2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.wallet.WalletNavigationActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				// skip_a_pay.c has the Inject field i and an entry in fillBindableClasses, but no
				// constructor record.
				injectAnnotated.put("com.cylavel.mfm.skip_a_pay.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				// TransferActivity3$c has the field a here and a constructor taking accounts.d in
				// the constructor fill.
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferActivity3$c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.eft.TransferInfoActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.skip_a_pay.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				// skip_a_pay.b records the fields a, b and c; the method fill later records a
				// method also named a for it. Both kinds are bare strings, so a name alone does
				// not show whether it is a field or a method, only which fill wrote it.
				injectAnnotated.put("com.cylavel.mfm.skip_a_pay.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboSherlockAccountAuthenticatorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("context");
				// AccountManagerProvider records the field name "context", the same string as
				// EventManager above, but each under its own class key.
				injectAnnotated.put("roboguice.inject.AccountManagerProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				// BillpayPaymentDetailsActivity$a$1 is two levels deep; its field a is recorded
				// separately from the outer class's Inject field d.
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentDetailsActivity$a$1", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayRegistrationActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.check_for_update.MandatoryAppUpdateActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				// LoginActivity has sixteen Inject fields, D, E and h through u; its InjectView
				// set holds fifteen, d and F through S, so lowercase d and uppercase D belong to
				// different sets.
				injectAnnotated.put("com.cylavel.mfm.login.LoginActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				// TransactionInfoActivity has the Inject fields f, g and h; its nested $b has f
				// and $a has e and f, each under its own '$' key.
				injectAnnotated.put("com.cylavel.mfm.accounts.TransactionInfoActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.p2p.f$3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.paypal.a.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.wallet.nfc.WalletNfcInstructionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("v");
				injectNames.add("g");
				// The adds here are c, d, e, v and g; a HashSet keeps no insertion order, so the
				// order written carries no meaning. paypal.a.b also has eleven InjectView fields.
				injectAnnotated.put("com.cylavel.mfm.paypal.a.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransactionInfoActivity$b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransactionInfoActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferActivity3$c$4", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				// RoboFragmentActivity is another of the sixteen "ignored" records, stored under
				// its full roboguice.activity class name.
				injectAnnotated.put("roboguice.activity.RoboFragmentActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.eft.LinkAccountActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				// BillpayAgreementActivity has four Inject fields, h through k, and the InjectView
				// fields l and m; its nested $a has e and f.
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayAgreementActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.stash_invest.StashDemoActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("context");
				injectAnnotated.put("roboguice.inject.AssetManagerProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.stash_invest.StashGetStartedActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboMapActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.common.android.y", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("activity");
				injectAnnotated.put("roboguice.inject.ContentViewListener", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				// AccountSelectorActivity has nine Inject fields, d through l, and two InjectView
				// fields, m and n.
				injectAnnotated.put("com.cylavel.mfm.account_selector.AccountSelectorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				// p2p.f has the Inject fields c and d and eight InjectView fields, e and g through
				// m; its anonymous class p2p.f$3 records the field a.
				injectAnnotated.put("com.cylavel.mfm.p2p.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.login.SelectOtpChannelCategoryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.p2p.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.PreferredContactMethodActivity$b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.p2p.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				// mfm.i records a, b and c here alongside its no-arg constructor record and
				// bindable entry.
				injectAnnotated.put("com.cylavel.mfm.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectAnnotated.put("com.cylavel.mfm.credit_score.CreditScoreTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				// mfm.g lists sixteen Inject fields, e through t.
				injectAnnotated.put("com.cylavel.mfm.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.p2p.P2pTabsActivity$2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				// MfmAppCompatActivity, in common.android.context, records one field, a.
				injectAnnotated.put("com.cylavel.common.android.context.MfmAppCompatActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("n");
				injectAnnotated.put("com.cylavel.mfm.wallet.FingerprintEnterActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.paypal.PaypalSpecifyCountryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.wallet.AddExistingCardsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.check_stop_payment.CheckStopPaymentActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.configurable_fields.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				// mfm.y lists nine Inject fields, c through k.
				injectAnnotated.put("com.cylavel.mfm.y", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.layered_security.SelectPhoneNumberActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.configurable_fields.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.credit_score.CreditScoreTabsActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("activity");
				// This provider nested in NativeFragmentUtil records the same field name,
				// "activity", as its counterpart nested in SupportFragmentUtil further down.
				injectAnnotated.put("roboguice.fragment.provided.NativeFragmentUtil$FragmentManagerProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.analytics.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.push_notifications.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.iws.IwsLoadActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				// push_notifications.e lists ten Inject fields, b through k; its nested e$a takes
				// an e in its constructor.
				injectAnnotated.put("com.cylavel.mfm.push_notifications.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.push_notifications.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.ui.AccountStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.analytics.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.check_stop_payment.CheckStopPaymentActivity$4", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.web.WebPageActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.wallet.PinSetupActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.g.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.analytics.k", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.layered_security.QuestionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.p2p.P2pPaymentDetailsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.app_agreement.AppAgreementActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.wear.DemoActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("D");
				injectNames.add("e");
				injectNames.add("u");
				injectNames.add("E");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("o");
				// AccountsActivity lists twelve Inject fields: p, q, r, s, t, D, e, u, E, f, g and
				// o. Its InjectView set holds seven more, h through n.
				injectAnnotated.put("com.cylavel.mfm.accounts.AccountsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.p2p.P2pInitialStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("j");
				injectAnnotated.put("com.cylavel.mfm.claims_center.ClaimsCenterActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.eft.EftTransferStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.aq", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.app_agreement.AppAgreementActivity$b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.wallet.AddExistingCardsActivity$4", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.app_agreement.AppAgreementActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.wallet.AddExistingCardsActivity$5", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				// BillpayAccountSelectorActivity has seven Inject fields, f through l, and four
				// InjectView fields: p, m, n and o.
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayAccountSelectorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.layered_security.FeatureBlockActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.RootedDevicePreventedActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.push_notifications.e$b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.ah", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.ui.StatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.al", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayNonRecoverableErrorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.menu.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				// mfm.bb lists seven Inject fields, a through g.
				injectAnnotated.put("com.cylavel.mfm.bb", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("context");
				injectAnnotated.put("roboguice.inject.ContentResolverProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("m");
				injectNames.add("n");
				// FeatureAgreementViewActivity records six fields: g, h, i, j, m and n, with no k
				// or l.
				injectAnnotated.put("com.cylavel.mfm.feature_agreement.FeatureAgreementViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.messages.MessageReplyActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.f.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.be", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.layered_security.SelectVerificationMethodActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				// mfm.ay lists fifteen Inject fields, b through p.
				injectAnnotated.put("com.cylavel.mfm.ay", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.messages.MessagesActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.rdc.RdcCheckPreviewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("activity");
				injectAnnotated.put("roboguice.fragment.support.SupportFragmentUtil$FragmentManagerProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("q");
				injectNames.add("r");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.EnterManuallyActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				// QuickBalanceActivity has nine Inject fields, r, s and e through k, and four
				// InjectView fields, l through o.
				injectAnnotated.put("com.cylavel.mfm.quick_balance.QuickBalanceActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayInformationActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("application");
				// RoboApplicationProvider records the field name "application", the same string as
				// SharedPreferencesProvider.
				injectAnnotated.put("roboguice.inject.RoboApplicationProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.feature_agreement.FeatureAgreementLoadingActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.check_stop_payment.CheckStopPaymentConfirmActivity$2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.CalculatorActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.paypal.PaypalTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("s");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.AboutActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayRecoverableErrorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.credit_score.CreditScoreTabsActivity$3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				// mfm.bl records a, b and c, plus a no-arg constructor record and a bindable
				// entry.
				injectAnnotated.put("com.cylavel.mfm.bl", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.accounts.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("D");
				injectNames.add("u");
				injectNames.add("j");
				// RdcConfirmActivity has five Inject fields, s, t, D, u and j, and eight
				// InjectView fields, p, q, r and k through o; the two sets share no name.
				injectAnnotated.put("com.cylavel.mfm.rdc.RdcConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.rdc.RdcHistoryViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("s");
				injectAnnotated.put("com.cylavel.mfm.accounts.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.login.m", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				// login.k has five Inject fields, e, f, i, j and k, alongside its no-arg
				// constructor record.
				injectAnnotated.put("com.cylavel.mfm.login.k", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.login.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				// login.d lists sixteen Inject fields, a through p.
				injectAnnotated.put("com.cylavel.mfm.login.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.accounts.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				// login.b also lists sixteen Inject fields, a through p; its InjectResource field
				// q is recorded under a different annotation key at the end of this method.
				injectAnnotated.put("com.cylavel.mfm.login.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.login.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.login.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectAnnotated.put("com.cylavel.mfm.accounts.s", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.accounts.o", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.accounts.m", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.p2p.P2pPaymentDetailsActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("injector");
				// FactoryProvider2 records the field "injector" here; the method fill records its
				// Inject method initialize taking an Injector, and it is also in
				// fillBindableClasses.
				injectAnnotated.put("com.google.inject.assistedinject.FactoryProvider2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.AfterCaptureActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.AbstractAgreementActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.rdc.RdcTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.LoanTransferTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.menu.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboSherlockListActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.menu.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.login.OtpErrorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.claims_center.ViewClaimActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.configurable_fields.ConfigurableFieldsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.messages.MessageViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.graph.GraphActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.billpay.ViewPayeeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("lnImpl");
				// roboguice.util.Ln records the field "lnImpl"; LnImpl has the constructor record
				// taking an Application.
				injectAnnotated.put("roboguice.util.Ln", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				// DeepLinkingManagerImpl records nine fields: p and h through o.
				injectAnnotated.put("com.cylavel.mfm.deep_linking.DeepLinkingManagerImpl", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.ManualProcessingConfirmActivity$2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboActionBarActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboExpandableListActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.iws.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				// auth.aa records c and d, with a constructor taking iws.d; its nested auth.aa$a
				// records b.
				injectAnnotated.put("com.cylavel.mfm.auth.aa", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.card_controls.ChangePinActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.iws.o", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.billpay.EditPayeeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.eft.EftTransferConfirmActivity$3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.biometric.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayAgreementActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.deep_linking.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.biometric.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("j");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("handlerProvider");
				// EventListenerThreadingDecorator records the field "handlerProvider"; library
				// classes keep their full names, so the name is the only link between this record
				// and the field.
				injectAnnotated.put("roboguice.event.eventListener.factory.EventListenerThreadingDecorator", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				// PaypalPaymentConfirmActivity lists d, D, E and F, which are four distinct
				// members because names are case sensitive; its InjectView set holds seventeen, e
				// through u.
				injectAnnotated.put("com.cylavel.mfm.paypal.PaypalPaymentConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.biometric.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.biometric.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboTabActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.biometric.l", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.AddTransactionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.biometric.i$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("C");
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				// rdc.j has four uppercase Inject fields, C through F, and nineteen InjectView
				// fields, h through z; its nested rdc.j$a records b.
				injectAnnotated.put("com.cylavel.mfm.rdc.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectAnnotated.put("com.cylavel.mfm.rdc.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentConfirmActivity$3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.billpay.ViewEbillsPayeeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.graph.GraphActivity$6", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentConfirmActivity$2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.billpay.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.accounts.p$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.billpay.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.rdc.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.billpay.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.rdc.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.rdc.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.rdc.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.billpay.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.eft.EftTransferConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.rdc.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.edocs.EdocsTabActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.targeted_ads.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboPreferenceActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				// OfmWizardLoginActivity lists fifteen Inject fields, g through u, and seven
				// InjectView fields, uppercase D through J.
				injectAnnotated.put("com.cylavel.mfm.login.OfmWizardLoginActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.billpay.l", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.paypal.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.paypal.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.edocs.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.billpay.h", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.paypal.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.layered_security.ObtainAuthorizationStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.personal_profile.PersonalProfileViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.quick_balance.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				// SettingsActivity lists fifteen Inject fields, e through s; its InjectView set is
				// the largest for this class, with twenty-seven names.
				injectAnnotated.put("com.cylavel.mfm.settings.SettingsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.app_agreement.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.quick_balance.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.paypal.h", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.quick_balance.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("provider");
				// ContextScopedProvider records the field "provider" under its full
				// roboguice.inject name.
				injectAnnotated.put("roboguice.inject.ContextScopedProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.biometric.BiometricService", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.paypal.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.auth.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.common.android.context.h", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboSherlockPreferenceActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.common.android.context.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.auth.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.auth.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.auth.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.link_membership.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.link_membership.LinkMembershipActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("D");
				injectAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.layered_security.OtpActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.auth.x", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.layered_security.LockoutActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				// MwMultiStepAuthService lists twelve Inject fields, a through l, and is also in
				// fillBindableClasses.
				injectAnnotated.put("com.cylavel.mfm.auth.MwMultiStepAuthService", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.auth.z", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ClaimDetailsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.SelectClaimReasonActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.auth.s", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				// auth.p lists five Inject fields, a through e, and is in fillBindableClasses.
				injectAnnotated.put("com.cylavel.mfm.auth.p", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.auth.o", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.auth.r", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.messages.MessageReplyActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectAnnotated.put("com.cylavel.mfm.wallet.PinEnterActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.auth.m", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.configurable_fields.AuthWizardActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayRegistrationActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.card_controls.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.SelectClaimReasonActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.card_controls.h", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.card_controls.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.card_controls.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.accounts.AccountsActivity$c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.card_controls.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.card_controls.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.p2p.i$2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ClaimSummaryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.billpay.j$3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.LoanTransferConfirmActivity$1", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectAnnotated.put("com.cylavel.mfm.ui.fab.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.login.OtpPinEntryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.ui.fab.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.ManualProcessingConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.feature_agreement.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.feature_agreement.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.user_settings.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.feature_agreement.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboLauncherActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.personal_profile.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("h");
				injectNames.add("o");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.d$2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.eft.LinkAccountActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.personal_profile.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.personal_profile.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				// QuickLoginActivity lists five Inject fields, f through j; its nested
				// QuickLoginActivity$a records c.
				injectAnnotated.put("com.cylavel.mfm.quick_login.QuickLoginActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.layered_security.k", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.layered_security.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.layered_security.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.auth.aa$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.layered_security.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.feature_agreement.h", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectAnnotated.put("com.cylavel.mfm.eft.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.eft.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.b.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.eft.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.b.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.eft.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.iws.ObtainingInitialIwsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.account_selector.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.p2p.P2pPaymentClaimActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("l");
				injectNames.add("m");
				injectAnnotated.put("com.cylavel.mfm.p2p.P2pTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.b.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("o");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.CalculatorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboListActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("n");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayTabsActivity2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayTabsActivity3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.common.lang.o$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.settings.SettingsActivity$2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.layered_security.SelectJointAccountActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.settings.SettingsActivity$3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayAgreementActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.rdc.j$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("N");
				// SkipAPayStatusActivity has five Inject fields, e and K through N, and twelve
				// InjectView fields: d, f, g, h, H, i, I, j, J, k, l and m.
				injectAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.common.android.ac", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferConfirmActivity3$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.card_controls.ManageCardActivity$g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.LoanTransferStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.personal_profile.PersonalProfileEditActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.PreferredContactMethodActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("x");
				injectNames.add("y");
				// account_selector.a lists seven fields: a through e, x and y.
				injectAnnotated.put("com.cylavel.mfm.account_selector.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.web.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("value");
				// PreferencesNameHolder records the field "value"; the nested class is also the
				// constructor parameter of SharedPreferencesProvider and is in
				// fillBindableClasses.
				injectAnnotated.put("roboguice.inject.SharedPreferencesProvider$PreferencesNameHolder", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.eft.ConfirmAccountActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				// Last Inject field record; the anonymous LoanTransferConfirmActivity$1 records a,
				// and this class has fourteen InjectView fields, e through r.
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.LoanTransferConfirmActivity", injectNames);
			}

		}


		{
			// Declared here and assigned inside the next block, so the temporary existingMap stays
			// scoped to that block while injectViewAnnotated remains usable for every put below.
			Map<String, Set<String>> injectViewAnnotated;
			{
				// The InjectView key is written only by this method, so on a fresh outer map this
				// get returns null and the branch below creates the map.
				Map<String, Set<String>> existingMap=classMap.get("roboguice.inject.InjectView");
				if (existingMap==null){
					existingMap=new HashMap<String, Set<String>>();
					classMap.put("roboguice.inject.InjectView", existingMap);
				}
				// After this line both names refer to the same inner map, the one registered in
				// classMap.
				injectViewAnnotated=existingMap;
			}
			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				// ReviewClaimActivity lists thirteen InjectView fields, h through t.
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ReviewClaimActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				// The adds run p, q, r and then k through o; the set simply holds these eight
				// names.
				injectViewAnnotated.put("com.cylavel.mfm.rdc.RdcConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.rdc.RdcHistoryViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				// accounts.a lists fifteen InjectView fields, c through r with no f, and one
				// Inject field, s.
				injectViewAnnotated.put("com.cylavel.mfm.accounts.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.paypal.PaypalHistoryViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.eft.EftTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectViewAnnotated.put("com.cylavel.mfm.card_controls.CardControlsTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("N");
				injectNames.add("O");
				injectNames.add("P");
				injectNames.add("Q");
				injectNames.add("R");
				injectNames.add("S");
				injectNames.add("T");
				// BillpayPaymentStatusActivity lists thirteen uppercase InjectView fields, H
				// through T.
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.CardsOptionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				// ui.h appears only under InjectView, with the field e; it has no Inject record in
				// this method.
				injectViewAnnotated.put("com.cylavel.mfm.ui.h", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.accounts.s", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.VerificationNotPossibleActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.login.SelectOtpChannelActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.iws.FailedToObtainInitialIwsSettingsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				// TransferInfoActivity lists fifteen InjectView fields, f through t.
				injectViewAnnotated.put("com.cylavel.mfm.eft.TransferInfoActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				// ManageCardActivity lists twenty-five InjectView fields: ten uppercase, D through
				// M, and fifteen lowercase, g through u.
				injectViewAnnotated.put("com.cylavel.mfm.card_controls.ManageCardActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectViewAnnotated.put("com.cylavel.mfm.card_controls.BillingAddressActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				// CameraActivity appears only under InjectView, with the fields s, t and u, and
				// has no Inject record.
				injectViewAnnotated.put("com.cylavel.mfm.document_photo.CameraActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.NightModeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectViewAnnotated.put("com.cylavel.mfm.rdc.RdcTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("m");
				injectNames.add("n");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.LoanTransferTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectNames.add("k");
				injectViewAnnotated.put("com.cylavel.mfm.accounts.TransferConfirmActivity3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.SubmitForManualProcessingActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ProsecuteConfirmationActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.login.OtpErrorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				// ViewClaimActivity lists fourteen InjectView fields, d, e and h through s; its
				// Inject fields are f and g.
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.ViewClaimActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.messages.MessageViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.graph.GraphActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.ViewPayeeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("H");
				// TransferActivity2 has five InjectView fields, D through H, and no Inject field
				// entry.
				injectViewAnnotated.put("com.cylavel.mfm.accounts.TransferActivity2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.card_controls.ActivateCardActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				// wallet.c lists five InjectView fields, a through e, alongside its constructor
				// and method records under Inject.
				injectViewAnnotated.put("com.cylavel.mfm.wallet.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("N");
				injectNames.add("O");
				injectNames.add("P");
				injectNames.add("Q");
				injectNames.add("R");
				injectNames.add("S");
				injectNames.add("T");
				injectViewAnnotated.put("com.cylavel.mfm.paypal.PaypalStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ClaimSubmittedActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.link_membership.LinkMembershipStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.accounts.AccountRootActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("P");
				injectNames.add("Q");
				injectNames.add("R");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("N");
				injectNames.add("O");
				// TransferActivity3's twelve names are P, Q, R, F through J and L through O; K is
				// not among them.
				injectViewAnnotated.put("com.cylavel.mfm.accounts.TransferActivity3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentDetailsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.card_controls.ChangePinActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.dialog.DialogActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.EditPayeeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.LogoutActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.AddPayeeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.AfterCaptureActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				// DebugActivity$a records b and c; its sibling $c records b, c and d, and the
				// outer DebugActivity records d and e, all only under InjectView.
				injectViewAnnotated.put("com.cylavel.mfm.ui.DebugActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectViewAnnotated.put("com.cylavel.mfm.ui.DebugActivity$c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.accounts.TransferConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.check_stop_payment.CheckStopPaymentConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				// PaypalPaymentConfirmActivity lists seventeen InjectView fields, e through u;
				// none of them matches its Inject names d, D, E or F.
				injectViewAnnotated.put("com.cylavel.mfm.paypal.PaypalPaymentConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectViewAnnotated.put("com.cylavel.mfm.wallet.ChooseCardActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("H");
				injectNames.add("i");
				injectNames.add("I");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectViewAnnotated.put("com.cylavel.mfm.p2p.P2pPaymentStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.AddTransactionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.ErrorAndRetryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.credit_score.CreditScoreOptInActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectNames.add("v");
				injectNames.add("w");
				injectNames.add("x");
				injectNames.add("y");
				injectNames.add("z");
				// rdc.j lists nineteen InjectView fields, h through z.
				injectViewAnnotated.put("com.cylavel.mfm.rdc.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("N");
				injectNames.add("O");
				injectNames.add("P");
				injectNames.add("Q");
				injectNames.add("R");
				injectNames.add("S");
				injectNames.add("T");
				injectViewAnnotated.put("com.cylavel.mfm.accounts.TransferStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.ViewEbillsPayeeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectViewAnnotated.put("com.cylavel.mfm.check_for_update.MandatoryAppUpdateActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("N");
				injectNames.add("O");
				injectNames.add("P");
				injectNames.add("Q");
				injectNames.add("R");
				injectNames.add("S");
				// LoginActivity lists fifteen InjectView fields, d and F through S.
				injectViewAnnotated.put("com.cylavel.mfm.login.LoginActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("H");
				injectNames.add("i");
				injectNames.add("I");
				injectNames.add("j");
				injectNames.add("J");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				// TransactionInfoActivity lists twenty InjectView fields: D through H, i, I, j, J
				// and k through u.
				injectViewAnnotated.put("com.cylavel.mfm.accounts.TransactionInfoActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectNames.add("v");
				injectNames.add("w");
				injectNames.add("x");
				injectNames.add("y");
				injectNames.add("z");
				// billpay.g lists twenty InjectView fields, g through z, and four Inject fields, b
				// through e.
				injectViewAnnotated.put("com.cylavel.mfm.billpay.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.paypal.a.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.wallet.nfc.WalletNfcInstructionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				// paypal.a.b lists eleven InjectView fields, p, q, r and h through o.
				injectViewAnnotated.put("com.cylavel.mfm.paypal.a.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.rdc.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.DisputingChargeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectViewAnnotated.put("com.cylavel.mfm.eft.EftTransferConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.edocs.EdocsTabActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				// OfmWizardLoginActivity lists seven uppercase InjectView fields, D through J.
				injectViewAnnotated.put("com.cylavel.mfm.login.OfmWizardLoginActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.l", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.edocs.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.how_it_works.HowItWorksActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayDateRangePickerActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.eft.LinkAccountSuccessActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.h", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.biometric.GoogleFpAuthenticationDialog", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectViewAnnotated.put("com.cylavel.mfm.accounts.TransferActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.ObtainAuthorizationStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				// PersonalProfileViewActivity lists eighteen InjectView fields, D through G and h
				// through u.
				injectViewAnnotated.put("com.cylavel.mfm.personal_profile.PersonalProfileViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectViewAnnotated.put("com.cylavel.mfm.eft.LinkAccountActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("N");
				injectNames.add("O");
				injectNames.add("P");
				injectNames.add("Q");
				injectNames.add("R");
				injectNames.add("S");
				injectNames.add("T");
				injectNames.add("U");
				injectNames.add("V");
				injectNames.add("W");
				injectNames.add("X");
				injectNames.add("Y");
				injectNames.add("Z");
				injectNames.add("aa");
				injectNames.add("ab");
				injectNames.add("t");
				injectNames.add("u");
				// SettingsActivity lists twenty-seven names: D through Z, then aa, ab, t and u.
				// Lowercase t and u differ from uppercase T and U, and multi-letter names such as
				// aa are stored the same way as single letters.
				injectViewAnnotated.put("com.cylavel.mfm.settings.SettingsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("l");
				injectNames.add("m");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayAgreementActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.intro.IntroActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.stash_invest.StashDemoActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectViewAnnotated.put("com.cylavel.mfm.biometric.EyeverifyInstructionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.stash_invest.StashGetStartedActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectViewAnnotated.put("com.cylavel.mfm.credit_score.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.link_membership.LinkMembershipActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				// SkipAPayActivity lists thirteen InjectView fields, d through p; its Inject
				// fields are q, r, s, t and D.
				injectViewAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.OtpActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.LockoutActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ClaimDetailsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("m");
				injectNames.add("n");
				injectViewAnnotated.put("com.cylavel.mfm.account_selector.AccountSelectorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.ui.DebugActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectViewAnnotated.put("com.cylavel.mfm.p2p.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectViewAnnotated.put("com.cylavel.mfm.login.SelectOtpChannelCategoryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectViewAnnotated.put("com.cylavel.mfm.p2p.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.credit_score.CreditScoreTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.rdc.RdcStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectViewAnnotated.put("com.cylavel.mfm.ui.BottomSheetActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectViewAnnotated.put("com.cylavel.mfm.wallet.FingerprintEnterActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.biometric.EyeverifyCaptureActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayRegistrationActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.paypal.PaypalSpecifyCountryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.wallet.AddExistingCardsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectViewAnnotated.put("com.cylavel.mfm.card_controls.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.SelectClaimReasonActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.check_stop_payment.CheckStopPaymentActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("A");
				injectNames.add("B");
				injectNames.add("C");
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("N");
				injectNames.add("O");
				injectNames.add("P");
				injectNames.add("Q");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectNames.add("v");
				injectNames.add("w");
				injectNames.add("x");
				injectNames.add("y");
				injectNames.add("z");
				// card_controls.i has the largest set here: thirty-five names, A through Q and i
				// through z. Lowercase q and uppercase Q are both present as separate members.
				injectViewAnnotated.put("com.cylavel.mfm.card_controls.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.SelectPhoneNumberActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectViewAnnotated.put("com.cylavel.mfm.card_controls.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectViewAnnotated.put("com.cylavel.mfm.iws.IwsLoadActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ClaimSummaryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.personal_profile.PersonalProfileConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("l");
				injectViewAnnotated.put("com.cylavel.mfm.ui.AccountStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.login.OtpPinEntryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectViewAnnotated.put("com.cylavel.mfm.configurable_fields.BaseConfigurableFieldsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.QuestionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.ManualProcessingConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("e");
				injectNames.add("E");
				injectNames.add("f");
				injectNames.add("F");
				injectNames.add("g");
				injectNames.add("G");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				// P2pPaymentDetailsActivity lists twenty-one fields: D, e, E, f, F, g, G and h
				// through u.
				injectViewAnnotated.put("com.cylavel.mfm.p2p.P2pPaymentDetailsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.wear.DemoActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("k");
				injectViewAnnotated.put("com.cylavel.mfm.PdfViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectViewAnnotated.put("com.cylavel.mfm.accounts.AccountsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectViewAnnotated.put("com.cylavel.mfm.p2p.P2pInitialStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.ClaimsCenterActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectViewAnnotated.put("com.cylavel.mfm.wallet.AddCardManuallyActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("H");
				injectNames.add("i");
				injectNames.add("I");
				injectNames.add("j");
				injectNames.add("J");
				injectNames.add("k");
				injectNames.add("K");
				injectNames.add("l");
				injectNames.add("L");
				injectNames.add("m");
				injectNames.add("M");
				injectNames.add("N");
				injectNames.add("O");
				injectNames.add("P");
				// EftTransferStatusActivity lists fifteen fields: h, H, i, I, j, J, k, K, l, L, m,
				// M, N, O and P.
				injectViewAnnotated.put("com.cylavel.mfm.eft.EftTransferStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayAccountSelectorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.FeatureBlockActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("D");
				injectNames.add("e");
				injectNames.add("u");
				injectViewAnnotated.put("com.cylavel.mfm.ui.StatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayNonRecoverableErrorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.login.LoginErrorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.eft.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectViewAnnotated.put("com.cylavel.mfm.eft.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectViewAnnotated.put("com.cylavel.mfm.eft.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.messages.MessageReplyActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectViewAnnotated.put("com.cylavel.mfm.check_stop_payment.CheckStopPaymentStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.p2p.P2pPaymentClaimActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.p2p.P2pTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectViewAnnotated.put("com.cylavel.mfm.AgreementDeclineWarningActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.SelectVerificationMethodActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.CalculatorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectViewAnnotated.put("com.cylavel.mfm.messages.MessagesActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.rdc.RdcCheckPreviewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectViewAnnotated.put("com.cylavel.mfm.wallet.EvmCardsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.EnterManuallyActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.quick_balance.QuickBalanceActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayInformationActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.p2p.P2pPaymentConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.SelectJointAccountActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.ui.ViewImagesActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.paypal.PaypalTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("H");
				injectNames.add("i");
				injectNames.add("I");
				injectNames.add("j");
				injectNames.add("J");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				// SkipAPayStatusActivity lists twelve InjectView fields, disjoint from its five
				// Inject fields.
				injectViewAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.AboutActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.LoanTransferStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("g");
				injectNames.add("G");
				injectNames.add("h");
				injectNames.add("H");
				injectNames.add("i");
				injectNames.add("I");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectViewAnnotated.put("com.cylavel.mfm.personal_profile.PersonalProfileEditActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayRecoverableErrorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("h");
				injectNames.add("H");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				// PreferredContactMethodActivity lists nineteen fields: D through G, h, H, i and j
				// through u.
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.PreferredContactMethodActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("d");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.web.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.eft.ConfirmAccountActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				// LoanTransferConfirmActivity lists fourteen InjectView fields, e through r, the
				// last InjectView record of this method.
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.LoanTransferConfirmActivity", injectNames);
			}

		}


		{
			// Third annotation key of this method; it is set up with the same get-or-create steps
			// as the InjectView block.
			Map<String, Set<String>> injectResourceAnnotated;
			{
				// The InjectResource key is written only by this method, so on a fresh outer map
				// this creates an inner map that ends up holding two classes.
				Map<String, Set<String>> existingMap=classMap.get("roboguice.inject.InjectResource");
				if (existingMap==null){
					existingMap=new HashMap<String, Set<String>>();
					classMap.put("roboguice.inject.InjectResource", existingMap);
				}
				injectResourceAnnotated=existingMap;
			}
			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectNames.add("k");
				// b.d records the resource fields j and k; with its Inject fields g, h and i and
				// its constructor record, it appears under two annotation keys.
				injectResourceAnnotated.put("com.cylavel.mfm.b.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("q");
				// login.b records q, the only one of its names outside the Inject list a through
				// p, under the InjectResource key.
				injectResourceAnnotated.put("com.cylavel.mfm.login.b", injectNames);
			}

		}

	}

// Annotation index that lets RoboGuice find injection points by class name.

    @Override
    public void fillAnnotationClassesAndMethods(HashMap<String, Map<String, Set<String>>> mapClassnameAnnotationsMap) {
        // Provides methods are recorded under their own annotation key, which no other fill in
        // this class writes.
        Map<String, Set<String>> mapLocalProvide = mapClassnameAnnotationsMap.get("com.google.inject.Provides");
        // The same get-or-create step as in the other fills, kept on one line; on a fresh outer
        // map it creates and registers an empty inner map.
        if (mapLocalProvide == null) { mapLocalProvide = new HashMap<String, Set<String>>(); mapClassnameAnnotationsMap.put("com.google.inject.Provides", mapLocalProvide); }
        Set<String> mapLocalMethods;
        // One new set per class, as in the other fills; the variable is reassigned before each
        // class so no two classes share a set object.
        mapLocalMethods = new HashSet<String>();
        // An entry is a method name followed by its parameter type names, each joined by ':'. For
        // example "a:com.cylavel.mfm.ad:com.cylavel.mfm.br" is a method a taking two parameters. A
        // bare name such as "b" has no parameters.
        mapLocalMethods.add("a:com.cylavel.mfm.ad:com.cylavel.mfm.br");
        // b, c, d and e take no parameters. The name a occurs in many strings below, and each
        // differs only by its parameter suffix, so overloaded methods are told apart solely by
        // that part of the string.
        mapLocalMethods.add("b");
        mapLocalMethods.add("c");
        mapLocalMethods.add("d");
        mapLocalMethods.add("e");
        // Here the method is a and its parameter type is database.a; the first segment is always
        // the method name, and the following segments are always types.
        mapLocalMethods.add("a:com.cylavel.mfm.database.a");
        mapLocalMethods.add("a:com.google.inject.Injector");
        // Two javax.inject.Provider parameters give identical segments, so only their positions
        // tell them apart. Generic type arguments are not part of the string, so Providers of
        // different element types look the same here.
        mapLocalMethods.add("a:com.cylavel.mfm.auth.l:javax.inject.Provider:javax.inject.Provider");
        mapLocalMethods.add("a:com.cylavel.mfm.ui.MfmActivity");
        // b and a each take an android.app.Activity; the two strings differ only in the method
        // name.
        mapLocalMethods.add("b:android.app.Activity");
        mapLocalMethods.add("a:android.app.Activity");
        mapLocalMethods.add("a:com.cylavel.mfm.ofx.m");
        mapLocalMethods.add("a:com.cylavel.mfm.g");
        mapLocalMethods.add("a:com.cylavel.mfm.ad");
        mapLocalMethods.add("a:com.cylavel.mfm.accounts.d");
        mapLocalMethods.add("a:com.cylavel.mfm.iws.d:com.cylavel.common.system.c");
        // This method takes ad, br and aw, and aw's own constructor record lists br among its
        // parameters.
        mapLocalMethods.add("a:com.cylavel.mfm.ad:com.cylavel.mfm.br:com.cylavel.mfm.aw");
        mapLocalMethods.add("b:com.cylavel.mfm.database.a");
        mapLocalMethods.add("b:com.google.inject.Injector");
        mapLocalMethods.add("a:com.cylavel.common.android.context.f");
        // mfm.e gets twenty distinct Provides strings, the largest method set here.
        mapLocalProvide.put("com.cylavel.mfm.e", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("a:com.cylavel.mfm.iws.d:javax.inject.Provider:javax.inject.Provider");
        // billpay.e has a single Provides method, a, with iws.d and two Providers as parameters.
        mapLocalProvide.put("com.cylavel.mfm.billpay.e", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("providesPackageInfo");
        mapLocalMethods.add("providesAndroidId");
        // DefaultRoboModule's method names are stored whole, with no parameter suffix, so both are
        // recorded as methods without parameters.
        mapLocalProvide.put("roboguice.config.DefaultRoboModule", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("b:com.cylavel.mfm.iws.d:javax.inject.Provider:javax.inject.Provider");
        mapLocalMethods.add("a:com.cylavel.mfm.iws.d:javax.inject.Provider:javax.inject.Provider");
        mapLocalMethods.add("a:com.cylavel.mfm.iws.d:com.cylavel.mfm.auth.z:com.cylavel.mfm.auth.l:javax.inject.Provider");
        mapLocalMethods.add("c:com.cylavel.mfm.iws.d:javax.inject.Provider:javax.inject.Provider");
        // auth.a holds four strings: b, c and two overloads of a, one with two Providers and one
        // with auth.z, auth.l and one Provider.
        mapLocalProvide.put("com.cylavel.mfm.auth.a", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("a:com.cylavel.mfm.iws.d:javax.inject.Provider:javax.inject.Provider");
        mapLocalMethods.add("a:com.cylavel.mfm.iws.d");
        // accounts.j holds two overloads of a: one taking only iws.d, and one taking iws.d and two
        // Providers.
        mapLocalProvide.put("com.cylavel.mfm.accounts.j", mapLocalMethods);

        // Same Inject key as the constructor and field fills; on a shared outer map, this get
        // returns the inner map they already filled.
        Map<String, Set<String>> mapLocalInject = mapClassnameAnnotationsMap.get("com.google.inject.Inject");
        // Six of the eight classes put below were already written under this key by the
        // constructor or field fill, so on a shared outer map these puts replace those earlier
        // sets while the class keys remain.
        if (mapLocalInject == null) { mapLocalInject = new HashMap<String, Set<String>>(); mapClassnameAnnotationsMap.put("com.google.inject.Inject", mapLocalInject); }
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("a");
        mapLocalInject.put("com.cylavel.mfm.wallet.c", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("c");
        mapLocalInject.put("com.cylavel.mfm.bp", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("a");
        mapLocalInject.put("com.cylavel.mfm.push_notifications.e$b", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        // Library method names appear in full, followed by their single Injector parameter.
        mapLocalMethods.add("initialize:com.google.inject.Injector");
        mapLocalInject.put("com.google.inject.assistedinject.FactoryProvider2", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("initialize:com.google.inject.Injector");
        // Providers$GuicifiedProviderWithDependencies is nested in
        // com.google.inject.util.Providers and has no record in the other fills.
        mapLocalInject.put("com.google.inject.util.Providers$GuicifiedProviderWithDependencies", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("setInjectorAndCheckUnboundParametersAreInjectable:com.google.inject.Injector");
        // FactoryProvider's method is recorded with its full name and single Injector parameter.
        mapLocalInject.put("com.google.inject.assistedinject.FactoryProvider", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("a");
        mapLocalInject.put("com.cylavel.mfm.skip_a_pay.b", mapLocalMethods);
        mapLocalMethods = new HashSet<String>();
        mapLocalMethods.add("c");
        // targeted_ads.f closes the method fill, completing its records under the Inject key in
        // all three fills.
        mapLocalInject.put("com.cylavel.mfm.targeted_ads.f", mapLocalMethods);
    }

    /**
     * Adds type names to the caller's set, with no annotation key. HashSet.add ignores a name
     * already present, so repeats or names the caller added earlier leave one entry, and nothing
     * is removed from the set.
     */
    @Override
    public void fillBindableClasses(HashSet<String> classes) {
        // Application classes, platform widgets and library interfaces are mixed in one list, all
        // as fully qualified names.
        classes.add("com.cylavel.mfm.ui.a");
        classes.add("com.cylavel.mfm.claims_center.b");
        classes.add("com.cylavel.mfm.claims_center.c");
        // Platform classes such as ProgressBar are stored as the same kind of plain string as
        // application classes.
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
        classes.add("com.cylavel.mfm.layered_security.LeaveAwareLsActivity$a");
        classes.add("com.cylavel.mfm.p2p.CurrencyEditText");
        classes.add("com.cylavel.mfm.accounts.TransferService");
        classes.add("androidx.drawerlayout.widget.DrawerLayout");
        classes.add("com.cylavel.mfm.skip_a_pay.e");
        classes.add("com.cylavel.mfm.skip_a_pay.c");
        classes.add("com.cylavel.mfm.accounts.TransferActivity3$c");
        // A library class with a one-letter name is stored exactly as given, like any other entry.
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
        // com.google.inject.Provider is listed here, and javax.inject.Provider further down; the
        // two are distinct strings, so both are kept.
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
        // java.lang.String matches the single constructor parameter recorded for auth.w.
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
        // The nested name uses '$', matching the string in the SharedPreferencesProvider
        // constructor record.
        classes.add("roboguice.inject.SharedPreferencesProvider$PreferencesNameHolder");
        // FragmentUtil's static flags are read on each call: a false flag skips its entry, and
        // when both are true both FragmentManager names are added, since their packages differ.
        if(FragmentUtil.hasNative) classes.add("android.app.FragmentManager");
        // The support FragmentManager name is added only when FragmentUtil.hasSupport is true at
        // the moment of the call.
        if(FragmentUtil.hasSupport) classes.add("android.support.v4.app.FragmentManager");
    }

    /**
     * Every class that holds an injection point: the classes listed by the three fills above.
     */
    @Override
    public void fillClassesContainingInjectionPointSet(HashSet<String> classes) {
        // A private scratch map, so the caller's collections are not used as the build target;
        // every call rebuilds it from scratch.
        HashMap<String, Map<String, Set<String>>> map = new HashMap<String, Map<String, Set<String>>>();
        // The three fills are called in this order, but each one gets or creates its own inner
        // maps, so any order yields the same set of class keys.
        fillAnnotationClassesAndConstructors(map);
        fillAnnotationClassesAndFieldsNames(map);
        fillAnnotationClassesAndMethods(map);
        // Loops over every annotation key present: Inject, InjectView, InjectResource and
        // Provides. A class such as ReviewClaimActivity, listed under both Inject and InjectView,
        // is added once because the target is a set. When fills share a map, a later put can
        // replace a class's member set, but its key stays.
        for (Map<String, Set<String>> byClass : map.values()) {
            // addAll keeps whatever the caller's set already held and adds only key names; the
            // member sets themselves are not copied.
            classes.addAll(byClass.keySet());
        }
    }
}
