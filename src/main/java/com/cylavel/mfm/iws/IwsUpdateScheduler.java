/*
 * Coordinates IWS updates for the active institution. scheduleUpdates runs IwsUpdateCheckTask
 * periodically, and resetActivation applies a pending settings payload once its app version
 * matches. A task list holds work until the app is started, the IwsRuntime scope is active and the
 * platform is the default one; resetActivation ends by draining that list through drainQueue.
 */
package com.cylavel.mfm.iws;

import com.cylavel.common.android.AppContext;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.AccountInfo;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class IwsUpdateScheduler {
    private static final Log2 log = Log2.LogFactory.create();

    @Inject
    private ScheduledExecutorService executor;
    @Inject
    private Provider<FinancialInstitution> activeDataProvider;
    @Inject
    private CacheLifecycle activationManager;
    @Inject
    private IwsUpdateCheckTask updateCheckTask;
    @Inject
    private IwsRuntime readiness;

    private final Collection<Runnable> pendingTasks = new ArrayList<>();

    public void scheduleUpdates() {
        // Zero initial delay, then five minutes between the end of one run and the start of the
        // next. Catching Throwable keeps the schedule alive, since an exception escaping run would
        // cancel every later run.
        executor.scheduleWithFixedDelay(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        updateCheckTask.execute();
                    } catch (Throwable ex) {
                        log.error(ex);
                    }
                }
            },
            0L,
            5L, TimeUnit.MINUTES
        );
    }

    public void resetActivation() {
        FinancialInstitution activeFi = activeDataProvider.get();

        if ( activeFi.pendingIwsSettings == null ) { // нет ожидающей конфигурации
            return;
        }

        // first is the app version stored by IwsUpdateCheckTask; a payload from another version is
        // dropped without being applied.
        if ( !MfmApp.appVersionName.equals( activeFi.pendingIwsSettings.first ) ) {
            // конфигурация получена для другой версии приложения
            activeFi.pendingIwsSettings = null;
            return;
        }

        MfmApp.appContextHolder.updateActive(activeFi.pendingIwsSettings.second);

        // Asked again so the following steps use whatever instance the provider returns after
        // updateActive.
        activeFi = activeDataProvider.get();

        // The selected account's sync state is cleared only when the stored data version differs
        // and keepOnUpgrade is off; dataVersion is updated right after in either case.
        if ( !LangUtils.isEqual(MfmApp.dataVersion, MfmApp.appVersionName) && !activeFi.settings.cacheSettings.keepOnUpgrade ) {
            // версия данных изменилась: сбрасываем состояние синхронизации выбранного счёта
            AccountInfo account = activeFi.getSelectedAccount();
            if ( account!=null ) {
                account.lastSyncTime = 0L;
                account.syncFailures = 0;
                account.syncAttempts = 0;
                account.nextSyncTime = 0L;
                account.syncInProgress = false;
                account.syncCompleted = false;
            }
        }
        MfmApp.dataVersion = MfmApp.appVersionName;

        activeFi.pendingIwsSettings = null;

        drainQueue();

        activationManager.start();
    }

    public void enqueue(Runnable task) {
        if( task == null ){ return; }

        // The task stays in the list even when it runs at once, so a plain enqueued task runs
        // again on every drainQueue.
        pendingTasks.add(task);

        if (AppContext.isStarted() && readiness.isActive() && activeDataProvider.get().isDefaultPlatform()) {
            task.run();
        }
    }

    /**
     * Выполняет задачу сразу, если всё готово, иначе ставит её в очередь на однократное выполнение.
     */
    public void runOrQueue(@Nonnull final Runnable task) {
        if (AppContext.isStarted() && readiness.isActive() && activeDataProvider.get().isDefaultPlatform()) {
            task.run();
        } else {
            // The wrapper removes itself from pendingTasks when it runs, so a deferred task runs
            // only once, on the first drainQueue that runs it.
            enqueue(
                new Runnable() {
                    @Override
                    public void run() {
                        pendingTasks.remove(this);
                        task.run();
                    }
                }
            );
        }
    }

    public void drainQueue(){
        // Restarts the readiness scope before running the tasks; off the default platform nothing
        // runs and the tasks stay queued.
        readiness.restart();

        if ( activeDataProvider.get().isDefaultPlatform() ) {
            LangUtils.runAll(pendingTasks);
        }
    }

}
