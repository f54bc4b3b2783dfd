/*
 * Shows an account's history on a SurfaceView, either as bars of income and expense per interval
 * or as a line of daily balances, with range buttons choosing the period. updateStateOwner wires
 * the dropdown, mode labels, range buttons and touch handling, and on first create picks the first
 * eligible account and starts its load. Each refresh, onRefreshViews reapplies account, mode and
 * range, then draws through notifyHeightListeners. loadGraphData sets the pager's date window,
 * runs its full loader and then calls ActivityState.refresh. Both series builders bucket the
 * per-day totals that fillDailyTotals derives from the pager's transactions. A touch on the graph
 * opens the account screen for a matching date range.
 */
package com.cylavel.mfm.graph;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.lang.function.Supplier;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accounts.AccountSelectionAdapter;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.TransactionsPager;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.Status;
import com.cylavel.mfm.accounts.json.Transaction;
import com.cylavel.mfm.graph.geometry.GraphRect;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.ofxclmobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import org.joda.time.LocalDate;

import roboguice.inject.InjectView;

/**
 * Implements SurfaceHolder.Callback so that surfaceCreated can draw once the surface exists, since
 * any earlier draw found no canvas.
 */
public class GraphActivity extends MfmActivity implements SurfaceHolder.Callback
{
	public GraphActivity()
	{
		super(UiRegions.graphRegion, new MfmActivity.ActivityOptions().setDrawerArrow(true));
	}

	/**
	 * The per-day totals in fillDailyTotals hold MAX_DAYS + 1 entries, the last being today, so
	 * longer ranges are clipped to this many days back.
	 */
	private static final int MAX_DAYS     = 366;

	private enum GraphMode {BALANCE, EXPENSE}

	/**
	 * Parallel arrays with one entry per interval; incomes and expenses are both non-negative
	 * sums.
	 */
	private static class ExpenseSeries
	{
		double[] incomes  = null;
		double[] expenses = null;
		String[] labels   = null;
	}

	/**
	 * balances has one entry per day from the range start to today; days gives each label's offset
	 * in days from that start.
	 */
	private static class BalanceSeries
	{
		double[] balances = null;
		int[]    days     = null;
		String[] labels   = null;
	}

	@Inject private AccountsService accountDao;

	private LineGraph            balanceGraph;
	private BarGraph expenseGraph;
	@InjectView(R.id.FormExpense) private TextView                _expenseLabel;
	@InjectView(R.id.FormBalance) private TextView                _balanceLabel;
	@InjectView(R.id.graphAcctDropdown) private Dropdown<Account> _accountDropdown;
	@RecordManaged
	private                                   Account             account;
	@InjectView(R.id.FormGraphSurface) private SurfaceView        _graphSurface;
	@RecordManaged
	private                                   GraphMode           mode         = GraphMode.EXPENSE;
	@RecordManaged
	private                                   int                 rangeButtonId = R.id.ButtonGraph3Months;

	/**
	 * Filled in updateStateOwner in the order 7 days, 30 days, 3 months, 6 months, 1 year.
	 */
	private TextView[] rangeButtons = new TextView[5];

	@Override protected void updateStateOwner()
	{
		setContentView(R.layout.graph_activity);
		setTitle(R.string.titleGraphs);

		_accountDropdown.setOnSelectionChangedListener(new Consumer<Account>()
		{
			@Override public void accept(Account account)
			{
				onAccountSelected(account);
			}

			public void onAccountSelected(Account account)
			{
				setAccount(account);
				UserInteractionTracker.trackMenuItem(account);
			}
		});
		_accountDropdown.setAdjusterClass(AccountSelectionAdapter.class);

		_graphSurface.getHolder().addCallback(this);
		_graphSurface.setOnTouchListener(new View.OnTouchListener()
		{
			@Override public boolean onTouch(View v, MotionEvent event)
			{
				onGraphTouched(event.getX());
				// Returning false leaves the event unconsumed.
				return false;
			}
		});

		ViewListeners.setOnClickListener(_expenseLabel, new Runnable()
		{
			@Override public void run()
			{
				setMode(GraphMode.EXPENSE);
			}
		});

		ViewListeners.setOnClickListener(_balanceLabel, new Runnable()
		{
			@Override public void run()
			{
				setMode(GraphMode.BALANCE);
			}
		});

		rangeButtons[0] = findTextView(R.id.ButtonGraph7Days);
		rangeButtons[1] = findTextView(R.id.ButtonGraph30Days);
		rangeButtons[2] = findTextView(R.id.ButtonGraph3Months);
		rangeButtons[3] = findTextView(R.id.ButtonGraph6Months);
		rangeButtons[4] = findTextView(R.id.ButtonGraph1Year);
		ViewListeners.setOnClickListeners(new Runnable()
		{
			@Override public void run()
			{
				// Range clicks are ignored without an account because a range change reads
				// account.id in setRange.
				if(account == null)
					return;

				setRange(ViewOverride.getView().getId());
			}
		}, rangeButtons);

		if(isFirstCreate())
		{
			List<Account> goBack = goBack();
			if(goBack.isEmpty())
			{
				// Returning here leaves account null, which the touch, range and redraw paths
				// check for.
				MfmApp.showMessageWithAction(Android.getString(R.string.msgGraphNoAccounts), ViewUtils.finishActivityRunnable);
				return;
			}
			account = goBack.get(0);
			// On first create rangeButtonId still holds its 3-month default, so this loads 3
			// months.
			loadGraphData(account, getRangeMonths());
		}
	}

	/**
	 * Re-fetches the account by id so the selection matches the service's current list. setMode
	 * and setRange pass unchanged values here, so they only restyle. updateAccountMenuItem must
	 * run before the final redraw because it creates the graphs and first sets needsRedraw.
	 */
	@Override protected void onRefreshViews()
	{
		List<Account> goBack = goBack();
		_accountDropdown.setItems(goBack);
		if(account != null)
		{
			account = accountDao.findAccountById(account.id);
			_accountDropdown.setSelectedItem(account);
		}
		setMode(mode);
		setRange(rangeButtonId);
		updateAccountMenuItem();
		notifyHeightListeners();
	}

	/**
	 * For 7- and 30-day ranges any touch opens the last 30 days; for monthly ranges the x position
	 * picks one month column. Example: 3 months gives 4 ticks; with bounds.x 0 and width 400, x
	 * 350 gives (int)3.5 = 3, so whichTick = 4 - 3 - 1 = 0, the current month, while x 10 gives
	 * whichTick 3, three months back.
	 */
	private void onGraphTouched(float x)
	{
		if(account == null)
			return;

		// If the chosen graph class has no bounds yet, monthly-range touches do nothing.
		GraphRect bounds = (mode == GraphMode.BALANCE ? LineGraph.lastBounds : BarGraph.lastBounds);
		if(rangeButtonId == R.id.ButtonGraph7Days || rangeButtonId == R.id.ButtonGraph30Days)
		{
			long last = System.currentTimeMillis();
			long first = last - 30L*24*60*60*1000;
			// The end date passed is one day after today.
			trackGraphOpened(new LocalDate(first), new LocalDate(last + 24*60*60*1000));
		}
		else if(bounds != null && x >= bounds.x && x <= bounds.right())
		{
			// number of monthly marks shown for the range
			int ticks;
			// Tick counts are range months plus one, matching the monthly intervals in
			// buildExpenseSeries: for 3 months, the first of the month three back, then each first
			// through the current month.
			if(rangeButtonId == R.id.ButtonGraph3Months)
			{
				ticks = 4;
			}
			else if(rangeButtonId == R.id.ButtonGraph6Months)
			{
				ticks = 7;
			}
			else
			{
				ticks = 13;
			}

			int whichTick = ticks - (int)((x - bounds.x)/bounds.width*ticks) - 1;
			// The selected month runs from its first day to the first day of the next month.
			LocalDate start = new LocalDate().withDayOfMonth(1).minusMonths(whichTick);
			LocalDate end = start.plusMonths(1);
			trackGraphOpened(start, end);
		}
	}

	/**
	 * Builds a URI with host "open" whose query names the account screen, the account id and both
	 * dates in LocalDate's ISO text, then routes it through deepLinkRouter. Needs account to be
	 * non-null, which both callers check.
	 */
	private void trackGraphOpened(@Nonnull LocalDate startDate, @Nonnull LocalDate endDate)
	{
		deepLinkRouter.navigateToUri(org.springframework.web.util.UriComponentsBuilder.newInstance()
			.host("open")
			.queryParam("screen", UiRegions.accountRootRegion3.name)
			.queryParam(AppScreen.ParamKeys.ACCOUNT_ID, account.id)
			.queryParam(AppScreen.ParamKeys.START_DATE, startDate.toString())
			.queryParam(AppScreen.ParamKeys.END_DATE, endDate.toString())
			.build());
	}

	/**
	 * Returns only accounts that support transaction history and are not transfer-only; an empty
	 * result stops the activity on first create.
	 */
	private List<Account> goBack()
	{
		List<Account> list = new ArrayList<Account>();
		for(Account account : accountDao.accounts)
		{
			if(account.isTransactionsHistorySupported && !account.isForCrossAccountTransferOnly)
			{
				list.add(account);
			}
		}
		return list;
	}

	/**
	 * Always restyles both labels but redraws only when the mode actually changes.
	 */
	private void setMode(GraphMode mode)
	{
		styleRangeButton(_expenseLabel, mode == GraphMode.EXPENSE);
		styleRangeButton(_balanceLabel, mode == GraphMode.BALANCE);
		if(this.mode != mode)
		{
			this.mode = mode;
			notifyHeightListeners();
		}
	}

	/**
	 * On a real change, reloads only when the new range reaches before the pager's loaded
	 * startDate. Example: loaded from 3 months ago, choosing 6 months starts earlier, so it loads;
	 * going back to 3 months just redraws.
	 */
	private void setRange(int viewId)
	{
		for(TextView view : rangeButtons)
			styleRangeButton(view, view.getId() == viewId);

		if(rangeButtonId != viewId)
		{
			rangeButtonId = viewId;
			TransactionsPager accountHelper = accountDao.accountHelperFor(account.id);
			if(new LocalDate().minusMonths(getRangeMonths()).isBefore(accountHelper.startDate))
			{
				loadGraphData(account, getRangeMonths());
			}
			else
			{
				// We have the data; no need to query the server
				notifyHeightListeners();
			}
		}
	}

	private static void styleRangeButton(TextView view, boolean checked)
	{
		view.setTextColor(Android.getColor(checked ? R.color.activeButtonText : R.color.inactiveButtonText));
		view.setBackgroundColor(Android.getColor(checked ? R.color.activeButton : R.color.inactiveButton));
	}

	/**
	 * Static so the running task keeps no reference to the activity; the anonymous controller has
	 * its own injected AccountsService. The pager window is set through ViewUtils.callOnMainThread
	 * before its full loader executes.
	 */
	private static void loadGraphData(final Account account, final int months)
	{
		new ServiceProgressController()
		{
			@Inject AccountsService accountDao;

			@Override protected void execute()
			{
				ViewUtils.callOnMainThread(new Supplier<TransactionsPager>()
				{
					@Override public TransactionsPager get()
					{

						return createPager();
					}

					public TransactionsPager createPager()
					{

						TransactionsPager pager = accountDao.accountHelperFor(account.id);
						pager.startDate = new LocalDate().minusMonths(months);
						pager.endDate = new LocalDate();
						return pager;
					}
				}).fullLoader.execute();
			}

			@Override protected void onFinally()
			{
				// Refreshing state leads back to redrawing with whatever data the pager now holds.
				ActivityState.refresh();
			}
		}.setAnalyticsKeys("GRAPHS", "LOADGRAPHS").start();
	}

	private boolean graphsCreated;

	/**
	 * Runs once per instance. LineGraph padding is set through the class, BarGraph padding through
	 * the instance. Setting needsRedraw allows the first draw.
	 */
	private void updateAccountMenuItem()
	{
		if(graphsCreated)
			return;
		graphsCreated = true;

		balanceGraph = new LineGraph(this);
		LineGraph.setPadding(2);
		balanceGraph.setLegend(Android.getString(R.string.labelAmountAxis));
		expenseGraph = new BarGraph(this);
		expenseGraph.setPadding(2);
		expenseGraph.setLegend(Android.getString(R.string.labelAmountAxis));
		needsRedraw = true;
	}

	/**
	 * False until the graphs exist. notifyHeightListeners clears it while drawing and sets it back
	 * afterwards, so a nested call during a draw returns at once.
	 */
	private boolean needsRedraw;

	private void setAccount(Account account)
	{
		// Ignores null and the already selected instance; a different account starts a new load.
		if(this.account != account && account != null)
		{
			this.account = account;
			needsRedraw = true;
			loadGraphData(this.account, getRangeMonths());
		}
	}

	/**
	 * Rebuilds the current mode's series and draws it into the surface's drawing rect. lockCanvas
	 * returns null while the surface is not ready, and then nothing is drawn.
	 */
	private void notifyHeightListeners()
	{
		if(!needsRedraw)
			return;
		needsRedraw = false;

		if(mode == GraphMode.BALANCE)
		{
			BalanceSeries series = buildBalanceSeries();
			// balances stays null when no account is set.
			balanceGraph.setRow(0, series.balances, "");
			balanceGraph.setXLabels(series.days, series.labels);

			Rect bounds = new Rect();
			_graphSurface.getDrawingRect(bounds);
			Canvas canvas = _graphSurface.getHolder().lockCanvas(null);
			if(canvas != null)
			{
				balanceGraph.setCanvas(canvas, new GraphRect(bounds.left, bounds.top, bounds.width(), bounds.height()));
				balanceGraph.draw();
				_graphSurface.getHolder().unlockCanvasAndPost(canvas);
			}
		}
		else if(mode == GraphMode.EXPENSE)
		{
			ExpenseSeries series = buildExpenseSeries();
			expenseGraph.setRow(0, series.incomes, Android.getString(R.string.labelIncomeRowName));
			expenseGraph.setRow(1, series.expenses, Android.getString(R.string.labelExpenseRowName));
			expenseGraph.setXLabels(series.labels);

			Rect bounds = new Rect();
			_graphSurface.getDrawingRect(bounds);
			Canvas canvas = _graphSurface.getHolder().lockCanvas(null);
			if(canvas != null)
			{
				expenseGraph.setCanvas(canvas, new GraphRect(bounds.left, bounds.top, bounds.width(), bounds.height()));
				expenseGraph.draw();
				_graphSurface.getHolder().unlockCanvasAndPost(canvas);
			}
		}
		needsRedraw = true;
	}

	/**
	 * Label positions and daily balances for the balance graph. Monthly ranges start on the first
	 * of the month getRangeMonths back. Example: on March 15 with 3 months, labels fall on Dec 1,
	 * Jan 1, Feb 1 and Mar 1 in "M/yy" form.
	 */
	private BalanceSeries buildBalanceSeries()
	{
		BalanceSeries result = new BalanceSeries();

		long nowMillis = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		long dayCount;
		long startMillis;

		List<Long> startTimes = new ArrayList<Long>();
		String pattern = "M/d";
		switch(rangeButtonId)
		{
			case R.id.ButtonGraph1Year:
			case R.id.ButtonGraph3Months:
			case R.id.ButtonGraph6Months:
				pattern = "M/yy";
				cal.setTime(new Date(nowMillis));
				// Calendar is lenient by default, so a negative month rolls into the previous
				// year; January minus 3 becomes October.
				cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - getRangeMonths());
				cal.set(Calendar.DAY_OF_MONTH, 1);
				startMillis = cal.getTime().getTime();
				long time;
				if(cal.get(Calendar.DAY_OF_MONTH) == 1)
				{
					// We start on the first
					time = startMillis;
				}
				else
				{
					// add a month
					cal.set(Calendar.DAY_OF_MONTH, 1);
					cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
					time = cal.getTime().getTime();
				}
				cal.setTime(new Date(time));
				while(time <= nowMillis)
				{
					startTimes.add(time);
					cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
					time = cal.getTime().getTime();
				}
				break;
			case R.id.ButtonGraph7Days:
				// make it end today
				pattern = "M/d";
				// Six days in milliseconds, 518,400,000, still fits in an int, giving seven daily
				// marks ending at the current time of day.
				startMillis = nowMillis - 6*24*60*60*1000;
				time = startMillis;
				while(time <= nowMillis)
				{
					startTimes.add(time);
					time += 24*60*60*1000;
				}
				break;
			case R.id.ButtonGraph30Days:
			default:
				pattern = "M/d";
				// Going 29 days back makes a 30-day span that includes today.
				startMillis = nowMillis - 29L*24*60*60*1000;
				cal.setTime(new Date(startMillis));
				// Weekly marks; the first one is shifted unless the start is a Saturday
				int dx;
				time = nowMillis - 29L*24*60*60*1000;
				switch(cal.get(Calendar.DAY_OF_WEEK))
				{
					case Calendar.SATURDAY:
						break;
					default:
						// Shifts by 6 minus DAY_OF_WEEK days, where Sunday is 1; a Wednesday start
						// (4) moves two days forward.
						dx = 24*60*60*1000*(-cal.get(Calendar.DAY_OF_WEEK) + 6);
						time += dx;
				}
				while(time <= nowMillis)
				{
					startTimes.add(time);
					time += 24*60*60*1000*7;
				}
				break;
		}
		// The range starts no earlier than the MAX_DAYS + 1 per-day totals reach back, so day
		// offsets and balances share the same start.
		long earliestMillis = nowMillis - (long)MAX_DAYS*86400000;
		// The 1-year range can exceed the limit. Example: on Dec 31, Dec 1 of the previous year is
		// 395 days back, so the start becomes 366 days back and earlier labels are dropped.
		if(startMillis < earliestMillis)
		{
			startMillis = earliestMillis;
			while(!startTimes.isEmpty() && startTimes.get(0) < startMillis)
				startTimes.remove(0);
		}
		result.days = new int[startTimes.size()];
		result.labels = new String[startTimes.size()];
		SimpleDateFormat fmt = new SimpleDateFormat(pattern, Locale.US);
		for(int i = 0; i < startTimes.size(); i++)
		{
			long sample = startTimes.get(i);
			// Integer division truncates, so a mark 45.5 days after the start maps to day 45.
			result.days[i] = (int)((sample - startMillis)/86400000);
			result.labels[i] = fmt.format(sample);
		}

		if(account != null)
		{
			// Inclusive day count: a start of today gives 1. It is capped at MAX_DAYS + 1 so it
			// never exceeds the totals array.
			dayCount = 1 + (nowMillis - startMillis)/86400000;
			if(dayCount > MAX_DAYS + 1)
				dayCount = MAX_DAYS + 1;
			result.balances = new double[(int)dayCount];
			// If the full load has not completed, fillDailyTotals leaves every balance at zero.
			fillDailyTotals(account, result.balances, null, null);
		}

		return result;
	}

	/**
	 * Sums per-day income and expense into intervals; interval i starts at times[i], and the last
	 * interval runs to now.
	 */
	private ExpenseSeries buildExpenseSeries()
	{
		ExpenseSeries result = new ExpenseSeries();

		long endTime = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		long startTimeMillis = endTime;

		List<Long> startTimes = new ArrayList<Long>();
		long[] times;
		switch(rangeButtonId)
		{
			case R.id.ButtonGraph1Year:
			case R.id.ButtonGraph3Months:
			case R.id.ButtonGraph6Months:
				cal.setTime(new Date(endTime));
				cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - getRangeMonths());
				cal.set(Calendar.DAY_OF_MONTH, 1);
				// First milestone is also the first separate interval
				startTimeMillis = cal.getTime().getTime();
				// The month start is both the first label and the first interval; each later first
				// of a month up to now adds one more.
				startTimes.add(startTimeMillis);
				cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
				long time = cal.getTime().getTime();
				while(time <= endTime)
				{
					startTimes.add(time);
					cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
					time = cal.getTime().getTime();
				}
				result.labels = new String[startTimes.size()];
				times = new long[startTimes.size()];
				SimpleDateFormat fmt = new SimpleDateFormat("M/yy", Locale.US);
				for(int i = 0; i < times.length; i++)
				{
					times[i] = startTimes.get(i);
					result.labels[i] = fmt.format(times[i]);
				}
				break;
			case R.id.ButtonGraph7Days:
				// seven daily intervals ending today
				startTimeMillis = endTime - 6*24*60*60*1000;
				times = new long[7];
				result.labels = new String[7];
				fmt = new SimpleDateFormat("M/d", Locale.US);
				time = startTimeMillis;
				for(int i = 0; i < 7; i++)
				{
					times[i] = time;
					result.labels[i] = fmt.format(time);
					time += 24*60*60*1000;
				}
				break;
			case R.id.ButtonGraph30Days:
			default:
				startTimeMillis = endTime - 29L*24*60*60*1000;
				cal.setTime(new Date(startTimeMillis));
				// Weekly milestones
				time = startTimeMillis + 24*60*60*1000*(-cal.get(Calendar.DAY_OF_WEEK) - 1);
				while(time <= endTime)
				{
					startTimes.add(time);
					time += 24*60*60*1000*7;
				}
				times = new long[startTimes.size()];
				result.labels = new String[startTimes.size()];
				// The first milestone becomes the first separate interval
				times[0] = startTimeMillis;
				fmt = new SimpleDateFormat("M/d", Locale.US);
				// Each interval is labelled by the date the next one starts, so the labels shift
				// down one index.
				for(int i = 1; i < times.length; i++)
				{
					times[i] = startTimes.get(i);
					result.labels[i - 1] = fmt.format(times[i]);
				}
				// The last label shows today
				result.labels[result.labels.length - 1] = fmt.format(endTime);
				break;
		}
		result.incomes = new double[result.labels.length];
		result.expenses = new double[result.labels.length];
		for(int i = 0; i < result.incomes.length; i++)
		{
			result.incomes[i] = 0;
			result.expenses[i] = 0;
		}

		if(account != null)
		{
			// The day span from start to now, capped at MAX_DAYS, plus one extra day. Example: 7
			// days gives 6 + 1 + 1 = 8 daily entries ending today.
			int dayCount = 1 + (int)((endTime - startTimeMillis)/86400000);
			if(dayCount > MAX_DAYS)
				dayCount = MAX_DAYS;
			dayCount += 1;
			double[] incomes = new double[dayCount];
			double[] expenses = new double[dayCount];
			fillDailyTotals(account, null, incomes, expenses);
			dayCount = times.length - 1;
			// Walks days backwards from today, iDay 0, moving the interval index back while that
			// interval starts after the day's time. The index stops at 0, so any day before
			// times[0] adds to interval 0.
			for(int iDay = 0; iDay < incomes.length; iDay++)
			{
				while(dayCount > 0 && times[dayCount] > endTime - iDay*86400000L)
				{
					dayCount -= 1;
				}
				result.incomes[dayCount] += incomes[incomes.length - 1 - iDay];
				result.expenses[dayCount] += expenses[incomes.length - 1 - iDay];
			}
		}

		return result;
	}

	/**
	 * The 7- and 30-day ranges fall through to 3, so they load three months of data.
	 */
	private int getRangeMonths()
	{
		switch(rangeButtonId)
		{
			case R.id.ButtonGraph1Year:
				return 12;
			case R.id.ButtonGraph6Months:
				return 6;
		}
		return 3;
	}

	@Override public void surfaceCreated(SurfaceHolder holder)
	{
		notifyHeightListeners();
	}

	@Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{

	}

	@Override public void surfaceDestroyed(SurfaceHolder holder)
	{

	}

	/**
	 * Does nothing unless the pager's full load has completed, leaving the caller's arrays as they
	 * were. Only posted, non-future transactions count. Amounts of zero or more add to incomes,
	 * and negative amounts are negated into expenses. Days further back than MAX_DAYS are skipped.
	 * Example: yesterday, dayBack 1, lands at index 365.
	 */
	private void fillDailyTotals(Account account, @Nullable double[] balances, @Nullable double[] incomes, @Nullable double[] expenses)
	{
		TransactionsPager accountHelper = accountDao.accountHelperFor(account.id);
		if(accountHelper.fullLoader.isCompleted())
		{
			LocalDate today = new LocalDate();
			// per-day totals; the last element is today
			double[] totalIncomes = new double[MAX_DAYS + 1];
			double[] totalExpenses = new double[MAX_DAYS + 1];
			double tmp;
			for(Transaction tran : accountHelper.transactions)
			{
				if(tran.status != Status.POSTED)
					continue;

				int dayBack = org.joda.time.Days.daysBetween(tran.date, today).getDays();
				if(dayBack < 0)
					continue;

				// Double.parseDouble throws on unparsable text, and nothing here catches it.
				tmp = Double.parseDouble(tran.amount);
				if(tmp >= 0 && totalIncomes.length > dayBack)
				{
					totalIncomes[totalIncomes.length - 1 - dayBack] += tmp;
				}
				if(tmp < 0 && totalExpenses.length > dayBack)
				{
					totalExpenses[totalExpenses.length - 1 - dayBack] -= tmp;
				}
			}
			if(balances != null)
			{
				balances[balances.length - 1] = account.getDefaultBalance().doubleValue();
				for(int i = 1; i < balances.length; i++)
				{
					// Works backwards from today's balance: each earlier day equals the next day's
					// balance minus that day's incomes plus its expenses. Example: balance 100
					// with income 30 and expense 10 today gives 80 for yesterday.
					balances[balances.length - i - 1] = balances[balances.length - i] - totalIncomes[totalIncomes.length - i] + totalExpenses[totalExpenses.length - i];
				}
			}
			if(incomes != null)
			{
				// Copies the most recent days right-aligned, so the last entry of incomes is
				// today; any leading entries beyond the totals' length stay zero.
				System.arraycopy(totalIncomes, Math.max(totalIncomes.length - incomes.length, 0), incomes, Math.max(0, incomes.length - totalIncomes.length), Math.min(incomes.length, totalIncomes.length));
			}
			if(expenses != null)
			{
				System.arraycopy(totalExpenses, Math.max(totalExpenses.length - expenses.length, 0), expenses, Math.max(0, expenses.length - totalExpenses.length), Math.min(expenses.length, totalExpenses.length));
			}
		}
	}
}
