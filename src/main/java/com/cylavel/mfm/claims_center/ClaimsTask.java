/*
 * Base of the claims-center tasks. Each subclass gets the member's service and the shared
 * ClaimDraft injected, so the tasks pass data to each other only through that draft.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.ResultFuture;
import com.cylavel.common.android.VoidTask;

import javax.inject.Inject;

/**
 * A claims-center call run on the executor. doRun makes the call; onSuccessCallback puts the result
 * into the member's claim draft on the main thread, before the run counts as finished.
 */
abstract class ClaimsTask extends VoidTask {
	@Inject
	ClaimsCenterService service;
	@Inject
	ClaimDraft draft;

	/**
	 * isLoading and isSubmitting both report the same pending flag, so either name works for any
	 * task.
	 */
	public boolean isLoading() {
		return hasPending();
	}

	public boolean isSubmitting() {
		return hasPending();
	}

	/**
	 * A stale error from an earlier visit is not shown again.
	 */
	public void restore() {
		clearError();
	}

	/**
	 * Forgets the last run: a pending run is cancelled, and its error and completion are cleared.
	 */
	public void reset() {
		cancelAll();
		invalidate();
	}

	/**
	 * Starts a run unless one is pending; the pending one is joined then.
	 */
	public Step load() {
		// The returned Step wraps the future from executeAndGet, so listeners added with then also
		// attach to a joined run.
		return new Step(executeAndGet());
	}

	public Step submit() {
		return load();
	}

	/**
	 * What comes after a run.
	 */
	public static final class Step {
		private final ResultFuture future;

		Step(ResultFuture future) {
			this.future = future;
		}

		/**
		 * next runs on the main thread once the run succeeds, and never after a failure or a
		 * cancel.
		 */
		public void then(Runnable next) {
			future.addListener(next);
		}

		public void onSuccess(Runnable next) {
			then(next);
		}
	}
}
